// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.potion;

public enum PotionEffectType {
  FIRE_RESISTANCE, INCREASE_DAMAGE, INVISIBILITY, DAMAGE_RESISTANCE, SPEED
}
