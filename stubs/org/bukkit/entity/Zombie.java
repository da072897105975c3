// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.entity;

public class Zombie extends Monster {
  private boolean baby;

  public void setBaby(boolean baby) { this.baby = baby; }
}
