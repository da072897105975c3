// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;

public class LivingEntity extends Entity {
  private final List<PotionEffect> potionEffects = new ArrayList<>();
  private final EntityEquipment equipment = new EntityEquipment();
  private boolean ai = true;
  private boolean collidable = true;
  private boolean canPickupItems;

  public void setAI(boolean ai) { this.ai = ai; }
  public void setCollidable(boolean collidable) { this.collidable = collidable; }
  public void setCanPickupItems(boolean pickup) { this.canPickupItems = pickup; }
  public EntityEquipment getEquipment() { return equipment; }

  /**
   * Each call appends here, even a repeated type, while Bukkit keeps one effect per type.
   */
  public boolean addPotionEffect(PotionEffect effect) { return potionEffects.add(effect); }
}
