// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.event.block;

public enum Action {
  LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK
}
