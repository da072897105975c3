// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * The server, and the host that runs it: worlds, players, console, scheduler and plugin manager,
 * loading a plugin from plugin.yml and advancing ticks. What players and the console see is printed
 * and kept in the lists below.
 */
public class Server {
  public final List<String> log = new ArrayList<>();
  public final List<String> broadcasts = new ArrayList<>();
  public final List<String> commands = new ArrayList<>();
  private final File folder;
  private final Logger logger = Logger.getAnonymousLogger();
  private final Map<String, World> worlds = new HashMap<>();
  private final List<Player> players = new ArrayList<>();
  private final ConsoleCommandSender console = new ConsoleCommandSender();
  private final PluginManager pluginManager = new PluginManager();
  private final BukkitScheduler scheduler = new BukkitScheduler();

  /** A fresh server, made Bukkit's current one, whose plugins keep their data in folder/plugins. */
  public Server(File folder) {
    this.folder = folder;
    logger.setUseParentHandlers(false);
    logger.addHandler(new Handler() {
      public void publish(LogRecord record) { print(log, "[log] ", record.getMessage()); }
      public void flush() {}
      public void close() {}
    });
    Bukkit.setServer(this);
  }

  private static void print(List<String> lines, String label, String line) {
    System.out.println(label + line);
    lines.add(line);
  }

  public World createWorld(String name) {
    World world = new World(name, 64);
    worlds.put(name, world);
    return world;
  }

  public World getWorld(String name) { return worlds.get(name); }

  public Player addPlayer(String name, Location location) {
    Player player = location.getWorld().spawn(location, Player.class);
    player.setName(name);
    players.add(player);
    return player;
  }

  public Logger getLogger() { return logger; }
  public ConsoleCommandSender getConsoleSender() { return console; }
  public PluginManager getPluginManager() { return pluginManager; }
  public BukkitScheduler getScheduler() { return scheduler; }

  public void broadcastMessage(String message) {
    print(broadcasts, "[broadcast] ", message);
    for (Player player : players) {
      player.messages.add(message);
    }
  }

  public boolean dispatchCommand(ConsoleCommandSender sender, String commandLine) {
    print(commands, "[console ran] ", commandLine);
    return true;
  }

  /** Loads plugin.yml's main class from the classpath, gives it its data folder and enables it. */
  public JavaPlugin loadPlugin() throws Exception {
    Map<String, Object> description;
    try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
      description = new Yaml().load(in);
    }
    JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
    plugin.init(new File(folder, "plugins/" + description.get("name")));
    plugin.onEnable();
    return plugin;
  }

  public void disablePlugin(JavaPlugin plugin) {
    plugin.onDisable();
    scheduler.cancelTasks(plugin);
    pluginManager.unregisterEvents(plugin);
  }

  public void tick(int ticks) {
    for (int i = 0; i < ticks; i++) {
      scheduler.tick();
    }
  }
}
