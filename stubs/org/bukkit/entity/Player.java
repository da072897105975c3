// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.PlayerInventory;

/** A player; being op stands in for holding every permission. */
public class Player extends LivingEntity {
  public final List<String> messages = new ArrayList<>();
  private final PlayerInventory inventory = new PlayerInventory();
  private String name;
  private boolean op;

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public void setOp(boolean op) { this.op = op; }
  public boolean hasPermission(String permission) { return op; }
  public PlayerInventory getInventory() { return inventory; }
  public void updateInventory() {}

  public void sendMessage(String message) {
    System.out.println("[to " + name + "] " + message);
    messages.add(message);
  }
}
