// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.entity;

public class Mob extends LivingEntity {
  private LivingEntity target;

  public LivingEntity getTarget() { return target; }
  public void setTarget(LivingEntity target) { this.target = target; }
}
