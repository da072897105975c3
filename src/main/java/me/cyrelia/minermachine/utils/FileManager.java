package me.cyrelia.minermachine.utils;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One YAML file in the plugin's data folder, loaded when it exists and written back by save().
 */
public class FileManager {
  private File file;
  private YamlConfiguration config;

  public FileManager(JavaPlugin plugin, String name) {
    plugin.getDataFolder().mkdirs();
    this.file = new File(plugin.getDataFolder(), name);
    this.config = this.file.exists() ? YamlConfiguration.loadConfiguration(this.file) : new YamlConfiguration();
  }

  public YamlConfiguration getConfig() {
    return this.config;
  }

  public void save() {
    try {
      this.config.save(this.file);
    } catch (IOException e) {
      Bukkit.getLogger().severe("Could not save " + this.file + ": " + e.getMessage());
    }
  }
}
