// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.metadata;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

/** Metadata of a block or an entity, one value a key (one plugin sets them here). */
public class Metadatable {
  private final Map<String, MetadataValue> metadata = new HashMap<>();

  public void setMetadata(String key, MetadataValue value) { metadata.put(key, value); }
  public boolean hasMetadata(String key) { return metadata.containsKey(key); }
  public void removeMetadata(String key, JavaPlugin owningPlugin) { metadata.remove(key); }

  public List<MetadataValue> getMetadata(String key) {
    return metadata.containsKey(key) ? Collections.singletonList(metadata.get(key)) : Collections.<MetadataValue>emptyList();
  }
}
