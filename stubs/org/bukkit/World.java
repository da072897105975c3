// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** A flat world: ground up to the surface height, air above, blocks kept by position. */
public class World {
  public final List<Sound> sounds = new ArrayList<>();
  private final String name;
  private final int surface;
  private final Map<String, Block> blocks = new HashMap<>();
  private final List<Entity> entities = new ArrayList<>();

  public World(String name, int surface) {
    this.name = name;
    this.surface = surface;
  }

  public String getName() { return name; }
  public List<Entity> getEntities() { return entities; }

  public Block getBlockAt(int x, int y, int z) {
    return blocks.computeIfAbsent(x + "," + y + "," + z, key -> new Block(this, x, y, z, y <= surface ? Material.GRASS_BLOCK : Material.AIR));
  }

  public Block getBlockAt(Location location) {
    return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
  }

  public Block getHighestBlockAt(Location location) {
    int y = 255;
    while (y > 0 && getBlockAt(location.getBlockX(), y, location.getBlockZ()).getType() == Material.AIR) {
      y--;
    }
    return getBlockAt(location.getBlockX(), y, location.getBlockZ());
  }

  public <T extends Entity> T spawn(Location location, Class<T> type) {
    try {
      T entity = type.getDeclaredConstructor().newInstance();
      entity.teleport(location);
      entities.add(entity);
      return entity;
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /** The entities whose position lies in the box of these half-extents around location. */
  public List<Entity> getNearbyEntities(Location location, double x, double y, double z) {
    // Only an entity's position point is tested here, whereas Bukkit checks the entity's bounding
    // box against the box.
    List<Entity> nearby = new ArrayList<>();
    for (Entity entity : entities) {
      Location at = entity.getLocation();
      if (Math.abs(at.getX() - location.getX()) <= x && Math.abs(at.getY() - location.getY()) <= y && Math.abs(at.getZ() - location.getZ()) <= z) {
        nearby.add(entity);
      }
    }
    return nearby;
  }

  public Item dropItem(Location location, ItemStack item) {
    Item drop = spawn(location, Item.class);
    drop.setItemStack(item);
    return drop;
  }

  /**
   * This stub only records the sound and ignores location, volume and pitch, while Bukkit plays
   * the sound at that location.
   */
  public void playSound(Location location, Sound sound, float volume, float pitch) { sounds.add(sound); }
}
