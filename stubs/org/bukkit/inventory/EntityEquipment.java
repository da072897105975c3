// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

/** Armour and held items by slot, with the chance of each dropping. */
public class EntityEquipment {
  private final Map<String, ItemStack> items = new HashMap<>();
  private final Map<String, Float> dropChances = new HashMap<>();

  public void clear() { items.clear(); }
  public void setHelmet(ItemStack item) { items.put("helmet", item); }
  public void setChestplate(ItemStack item) { items.put("chestplate", item); }
  public void setLeggings(ItemStack item) { items.put("leggings", item); }
  public void setBoots(ItemStack item) { items.put("boots", item); }
  public void setItemInMainHand(ItemStack item) { items.put("hand", item); }
  public void setHelmetDropChance(float chance) { dropChances.put("helmet", chance); }
  public void setChestplateDropChance(float chance) { dropChances.put("chestplate", chance); }
  public void setLeggingsDropChance(float chance) { dropChances.put("leggings", chance); }
  public void setBootsDropChance(float chance) { dropChances.put("boots", chance); }
  public void setItemInMainHandDropChance(float chance) { dropChances.put("hand", chance); }
}
