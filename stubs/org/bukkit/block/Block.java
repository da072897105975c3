// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Stairs;
import org.bukkit.metadata.Metadatable;

public class Block extends Metadatable {
  BlockData data;
  private final World world;
  private final int x;
  private final int y;
  private final int z;
  private Material type;
  private Biome biome = Biome.PLAINS;

  public Block(World world, int x, int y, int z, Material type) {
    this.world = world;
    this.x = x;
    this.y = y;
    this.z = z;
    setType(type);
  }

  public World getWorld() { return world; }
  public Location getLocation() { return new Location(world, x, y, z); }
  public Material getType() { return type; }
  public Biome getBiome() { return biome; }
  public void setBiome(Biome biome) { this.biome = biome; }
  public BlockState getState() { return new BlockState(this, data.clone()); }

  public void setType(Material type) {
    this.type = type;
    // Only *_STAIRS types get typed data here, while Bukkit also gives other materials their own
    // data subtypes.
    this.data = type.name().endsWith("_STAIRS") ? new Stairs() : new BlockData();
  }
}
