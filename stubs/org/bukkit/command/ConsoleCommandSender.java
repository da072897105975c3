// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.command;

/** The server's console, which runs the commands handed to Server.dispatchCommand. */
public class ConsoleCommandSender {
}
