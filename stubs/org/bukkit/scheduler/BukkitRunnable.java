// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
  private int taskId;

  public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
    this.taskId = Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period);
  }

  public void cancel() { Bukkit.getScheduler().cancelTask(taskId); }
}
