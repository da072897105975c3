// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

/** A piston moving blocks. */
public abstract class BlockPistonEvent extends Event {
  private final List<Block> blocks;

  protected BlockPistonEvent(List<Block> blocks) { this.blocks = blocks; }

  public List<Block> getBlocks() { return blocks; }
}
