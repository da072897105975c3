// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.block;

public enum Biome {
  PLAINS, DESERT, FOREST
}
