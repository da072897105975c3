// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

public class BlockExplodeEvent extends Event {
  private final Block block;

  public BlockExplodeEvent(Block block) { this.block = block; }

  public Block getBlock() { return block; }
}
