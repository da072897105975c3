// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.entity;

public class Villager extends Mob {
  private boolean adult;
  private boolean ageLock;

  public void setAdult() { this.adult = true; }
  public void setAgeLock(boolean lock) { this.ageLock = lock; }
}
