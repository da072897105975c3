// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.block.data;

public class BlockData implements Cloneable {
  @Override
  public BlockData clone() {
    try {
      return (BlockData) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }
}
