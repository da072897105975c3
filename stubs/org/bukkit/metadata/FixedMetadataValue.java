// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.metadata;

import org.bukkit.plugin.java.JavaPlugin;

public class FixedMetadataValue implements MetadataValue {
  private final Object value;

  public FixedMetadataValue(JavaPlugin owningPlugin, Object value) { this.value = value; }

  public String asString() { return String.valueOf(value); }
}
