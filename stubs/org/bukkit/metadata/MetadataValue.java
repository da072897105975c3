// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.metadata;

public interface MetadataValue {
  String asString();
}
