// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.block.data.type;

import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.BlockData;

/** The data of a *_STAIRS block. */
public class Stairs extends BlockData implements Bisected {
  public enum Shape { STRAIGHT }

  private BlockFace facing;
  private Half half;
  private Shape shape;
  private boolean waterlogged;

  public BlockFace getFacing() { return facing; }
  public void setFacing(BlockFace facing) { this.facing = facing; }
  public Half getHalf() { return half; }
  public void setHalf(Half half) { this.half = half; }
  public Shape getShape() { return shape; }
  public void setShape(Shape shape) { this.shape = shape; }
  public boolean isWaterlogged() { return waterlogged; }
  public void setWaterlogged(boolean waterlogged) { this.waterlogged = waterlogged; }
}
