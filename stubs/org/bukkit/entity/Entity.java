// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.Metadatable;

public class Entity extends Metadatable {
  private Location location;
  private String customName;
  private boolean customNameVisible;
  private boolean gravity = true;
  private boolean invulnerable;
  private boolean silent;

  /**
   * Location is null until teleport, so this throws before it, while Bukkit entities always have a
   * location.
   */
  public Location getLocation() { return location.clone(); }
  public World getWorld() { return location.getWorld(); }
  public void teleport(Location location) { this.location = location.clone(); }
  public void remove() { getWorld().getEntities().remove(this); }
  public String getCustomName() { return customName; }
  public void setCustomName(String customName) { this.customName = customName; }
  public boolean isCustomNameVisible() { return customNameVisible; }
  public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }
  public void setGravity(boolean gravity) { this.gravity = gravity; }
  public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
  public void setSilent(boolean silent) { this.silent = silent; }
}
