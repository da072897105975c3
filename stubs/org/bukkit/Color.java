// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit;

public enum Color {
  ORANGE, GREEN, YELLOW
}
