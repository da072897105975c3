// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.entity;

import org.bukkit.inventory.meta.FireworkMeta;

public class Firework extends Entity {
  private FireworkMeta meta = new FireworkMeta();

  public FireworkMeta getFireworkMeta() { return meta; }
  public void setFireworkMeta(FireworkMeta meta) { this.meta = meta; }
}
