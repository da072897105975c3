// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.block.data;

public interface Bisected {
  enum Half { TOP, BOTTOM }

  Half getHalf();
  void setHalf(Half half);
}
