// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.plugin.java;

import java.io.File;

/** The base of a plugin; the server hands it its data folder before enabling it. */
public abstract class JavaPlugin {
  private File dataFolder;

  public final void init(File dataFolder) { this.dataFolder = dataFolder; }
  public File getDataFolder() { return dataFolder; }
  public void onEnable() {}
  public void onDisable() {}
}
