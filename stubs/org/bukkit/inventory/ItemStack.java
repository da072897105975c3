// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
  private final Material type;
  private int amount;
  private ItemMeta meta;

  public ItemStack(Material type, int amount) {
    this.type = type;
    this.amount = amount;
  }

  public Material getType() { return type; }
  public int getAmount() { return amount; }
  public void setAmount(int amount) { this.amount = amount; }
  public boolean hasItemMeta() { return meta != null && meta.hasDisplayName(); }

  public ItemMeta getItemMeta() {
    if (meta == null) {
      meta = new ItemMeta();
    }
    return meta;
  }

  /** Same material and display name, whatever the amount. */
  public boolean isSimilar(ItemStack other) {
    // A null other throws here, while Bukkit returns false.
    return type == other.type && Objects.equals(getItemMeta().getDisplayName(), other.getItemMeta().getDisplayName());
  }

  public ItemStack clone() {
    ItemStack copy = new ItemStack(type, amount);
    copy.getItemMeta().setDisplayName(getItemMeta().getDisplayName());
    return copy;
  }
}
