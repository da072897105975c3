// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Runs tasks by tick; the server advances the ticks one by one. */
public class BukkitScheduler {
  private final List<Task> tasks = new ArrayList<>();
  private long currentTick;
  private int lastId;

  private static class Task {
    int id;
    JavaPlugin plugin;
    Runnable runnable;
    long due;
    long period;
  }

  public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable runnable, long delay) {
    return runTaskTimer(plugin, runnable, delay, 0L);
  }

  /** Runs the task after delay ticks (the next tick at 0), then every period ticks unless period is 0. */
  public int runTaskTimer(JavaPlugin plugin, Runnable runnable, long delay, long period) {
    Task task = new Task();
    task.id = ++lastId;
    task.plugin = plugin;
    task.runnable = runnable;
    task.due = currentTick + delay;
    task.period = period;
    tasks.add(task);
    return task.id;
  }

  public void cancelTask(int id) { tasks.removeIf(task -> task.id == id); }

  public void cancelTasks(JavaPlugin plugin) { tasks.removeIf(task -> task.plugin == plugin); }

  public void tick() {
    currentTick++;
    for (Task task : new ArrayList<>(tasks)) {
      if (task.due <= currentTick && tasks.contains(task)) {
        if (task.period > 0) {
          task.due += task.period;
        } else {
          tasks.remove(task);
        }
        task.runnable.run();
      }
    }
  }
}
