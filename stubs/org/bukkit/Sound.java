// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit;

public enum Sound {
  ENTITY_PLAYER_LEVELUP, ENTITY_ENDER_DRAGON_DEATH, BLOCK_BEACON_ACTIVATE, BLOCK_BEACON_AMBIENT
}
