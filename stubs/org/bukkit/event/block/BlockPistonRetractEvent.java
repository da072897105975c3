// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;

public class BlockPistonRetractEvent extends BlockPistonEvent {
  public BlockPistonRetractEvent(List<Block> blocks) { super(blocks); }
}
