// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.entity;

public class ArmorStand extends LivingEntity {
  private boolean arms;
  private boolean visible = true;

  public void setArms(boolean arms) { this.arms = arms; }
  public void setVisible(boolean visible) { this.visible = visible; }
}
