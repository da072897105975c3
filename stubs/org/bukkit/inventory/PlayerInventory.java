// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.inventory;

import org.bukkit.Material;

/** A player's inventory, reduced to the item in the main hand. */
public class PlayerInventory {
  private ItemStack mainHand = new ItemStack(Material.AIR, 0);

  public ItemStack getItemInMainHand() { return mainHand; }
  public void setItemInMainHand(ItemStack item) { this.mainHand = item; }

  public void removeItem(ItemStack... items) {
    for (ItemStack item : items) {
      if (mainHand.isSimilar(item)) {
        mainHand.setAmount(mainHand.getAmount() - item.getAmount());
        if (mainHand.getAmount() <= 0) {
          mainHand = new ItemStack(Material.AIR, 0);
        }
      }
    }
  }
}
