// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Hands each fired event to every registered @EventHandler method that takes its type. */
public class PluginManager {
  private final Map<Listener, JavaPlugin> listeners = new LinkedHashMap<>();

  public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.put(listener, plugin); }

  public void unregisterEvents(JavaPlugin plugin) { listeners.values().removeIf(owner -> owner == plugin); }

  public void callEvent(Event event) {
    for (Listener listener : new ArrayList<>(listeners.keySet())) {
      // Only public methods count here, while Bukkit also finds non-public handlers.
      for (Method method : listener.getClass().getMethods()) {
        if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
          try {
            method.invoke(listener, event);
          } catch (InvocationTargetException e) {
            // Dispatch stops here, while Bukkit logs a handler's exception and continues.
            throw new IllegalStateException(e.getCause());
          } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
          }
        }
      }
    }
  }
}
