// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.block;

import org.bukkit.block.data.BlockData;

/** A copy of a block's data, written back to the block by update(). */
public class BlockState {
  private final Block block;
  private BlockData data;

  BlockState(Block block, BlockData data) {
    this.block = block;
    this.data = data;
  }

  public BlockData getBlockData() { return data; }
  public void setBlockData(BlockData data) { this.data = data; }

  public boolean update() {
    block.data = data.clone();
    return true;
  }
}
