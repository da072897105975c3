// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.event;

/** An event, each of the ones fired here cancellable. */
public abstract class Event {
  private boolean cancelled;

  public boolean isCancelled() { return cancelled; }
  public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
