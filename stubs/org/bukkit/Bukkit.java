// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** Static access to the one current server, which the host sets. */
public final class Bukkit {
  private static Server server;

  public static void setServer(Server server) { Bukkit.server = server; }
  public static Server getServer() { return server; }
  public static Logger getLogger() { return server.getLogger(); }
  public static void broadcastMessage(String message) { server.broadcastMessage(message); }
  public static PluginManager getPluginManager() { return server.getPluginManager(); }
  public static BukkitScheduler getScheduler() { return server.getScheduler(); }
  public static World getWorld(String name) { return server.getWorld(name); }
}
