// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.potion;

public class PotionEffect {
  private final PotionEffectType type;
  private final int duration;
  private final int amplifier;
  private final boolean ambient;

  public PotionEffect(PotionEffectType type, int duration, int amplifier) {
    this(type, duration, amplifier, true);
  }

  public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient) {
    this.type = type;
    this.duration = duration;
    this.amplifier = amplifier;
    this.ambient = ambient;
  }
}
