// Stand-in for the server's Bukkit API (stubs/), not part of the plugin.
package org.bukkit.entity;

/** A mob, but not a Monster, as on a server. */
public class Phantom extends Mob {
}
