// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

/** An item stack lying in the world. */
public class Item extends Entity {
  private ItemStack itemStack;

  public ItemStack getItemStack() { return itemStack; }
  public void setItemStack(ItemStack itemStack) { this.itemStack = itemStack; }
}
