// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.inventory.meta;

public class ItemMeta {
  private String displayName;

  public boolean hasDisplayName() { return displayName != null; }
  public String getDisplayName() { return displayName; }
  public void setDisplayName(String name) { this.displayName = name; }
}
