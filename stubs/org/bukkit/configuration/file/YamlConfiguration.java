// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A YAML file's values under dotted paths into nested sections, read and written by snakeyaml.
 * Defaults are read through the getters where no value is set, and written by save once
 * options().copyDefaults(true) is given.
 */
public class YamlConfiguration {
  private final Map<String, Object> values = new LinkedHashMap<>();
  private final Map<String, Object> defaults = new LinkedHashMap<>();
  private boolean copyDefaults;

  public class Options {
    public Options copyDefaults(boolean value) {
      copyDefaults = value;
      return this;
    }
  }

  public static YamlConfiguration loadConfiguration(File file) {
    YamlConfiguration config = new YamlConfiguration();
    try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
      Map<String, Object> loaded = new Yaml().load(reader);
      if (loaded != null) {
        config.values.putAll(loaded);
      }
    } catch (IOException e) {
      // A missing or unreadable file throws here, while Bukkit logs the error and returns an empty
      // configuration.
      throw new IllegalArgumentException("Cannot load " + file, e);
    }
    return config;
  }

  public void save(File file) throws IOException {
    if (copyDefaults) {
      for (Map.Entry<String, Object> entry : defaults.entrySet()) {
        if (lookup(entry.getKey()) == null) {
          set(entry.getKey(), entry.getValue());
        }
      }
    }
    DumperOptions options = new DumperOptions();
    options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
      new Yaml(options).dump(values, writer);
    }
  }

  public Options options() { return new Options(); }

  public void addDefault(String path, Object value) { defaults.put(path, value); }

  private Object lookup(String path) {
    Object value = values;
    for (String key : path.split("\\.")) {
      if (!(value instanceof Map)) {
        return null;
      }
      value = ((Map<?, ?>) value).get(key);
    }
    return value;
  }

  public Object get(String path) {
    Object value = lookup(path);
    return value != null ? value : defaults.get(path);
  }

  /** Sets the value under path, creating the sections on the way; null removes it. */
  @SuppressWarnings("unchecked")
  public void set(String path, Object value) {
    String[] keys = path.split("\\.");
    Map<String, Object> section = values;
    for (int i = 0; i < keys.length - 1; i++) {
      if (!(section.get(keys[i]) instanceof Map)) {
        if (value == null) {
          return;
        }
        section.put(keys[i], new LinkedHashMap<String, Object>());
      }
      section = (Map<String, Object>) section.get(keys[i]);
    }
    if (value == null) {
      section.remove(keys[keys.length - 1]);
    } else {
      section.put(keys[keys.length - 1], value);
    }
  }

  public String getString(String path) {
    Object value = get(path);
    return value != null ? value.toString() : null;
  }

  public int getInt(String path) { return (int) getDouble(path); }
  /**
   * Longs pass through double here, so 9007199254740993 reads back as 9007199254740992, while
   * Bukkit reads longValue directly.
   */
  public long getLong(String path) { return (long) getDouble(path); }
  public double getDouble(String path) {
    Object value = get(path);
    return value instanceof Number ? ((Number) value).doubleValue() : 0D;
  }

  public List<String> getStringList(String path) {
    List<String> list = new ArrayList<>();
    Object value = get(path);
    if (value instanceof List) {
      for (Object item : (List<?>) value) {
        // Every item is kept here, null as "null", while Bukkit keeps only strings and primitive
        // wrappers.
        list.add(String.valueOf(item));
      }
    }
    return list;
  }

  /** The top-level keys and their values; deep is not followed here. */
  public Map<String, Object> getValues(boolean deep) { return new LinkedHashMap<>(values); }
}
