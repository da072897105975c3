/*
 * Lets a player place the machine by clicking a block while holding paper named "§cThumper". The
 * checks run in order: permission minerm.create, minimum build height, an enabled world, no active
 * machine, free air above the block, and a remaining allowance for the biome. Each failed check
 * only sends a message. On success Core builds the schematic, the biome allowance drops by one,
 * and a delayed task is scheduled to destroy the machine later. The task id and finish time go
 * into the machine config that AntiBreak and AntiKillJoe read, and one paper from the held stack
 * is used up.
 */
package me.cyrelia.minermachine.listeners;

import me.cyrelia.minermachine.Core;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class SpawnTheMachine implements Listener {

    private Core core;

    public SpawnTheMachine(Core core) {
        this.core = core;
    }

    @EventHandler
    public void onPlayerSpawnTheMachine(PlayerInteractEvent event) {
        Action act = event.getAction();
        // Both left and right clicks on a block count. Clicks on air never get this far.
        if (act.equals(Action.RIGHT_CLICK_BLOCK) || act.equals(Action.LEFT_CLICK_BLOCK)) {
            final Player player = event.getPlayer();
            if (player.getInventory().getItemInMainHand() != null && player.getInventory().getItemInMainHand().getType().equals(Material.PAPER)) {
                ItemStack heldItem = player.getInventory().getItemInMainHand();
                if (heldItem.hasItemMeta() && heldItem.getItemMeta().hasDisplayName() && heldItem.getItemMeta().getDisplayName().equals("§cThumper")) {
                    // The event is cancelled before the other checks, so the paper never acts on
                    // the block, even when spawning is refused.
                    event.setCancelled(true);
                    if(player.hasPermission("minerm.create")) {
                        // The clicked block's Y must be at least miner-build-height. With a
                        // setting of 40, a click at Y 39 is refused.
                        if(event.getClickedBlock().getLocation().getBlockY() >= core.config.getConfig().getInt("miner-build-height")) {
                            boolean worldOk = false;
                            for (String worldName : core.config.getConfig().getStringList("enabled-worlds")) {
                                World world = Bukkit.getWorld(worldName);
                                // World names are compared case-insensitively. Listed worlds that
                                // are not loaded give null from getWorld and are skipped.
                                if (world != null && player.getWorld().getName().toLowerCase().equals(world.getName().toLowerCase())) {
                                    worldOk = true;
                                    break;
                                }
                            }
                            if(worldOk) {
                                // Only one machine may exist at a time, and a stored task id means
                                // one is already running.
                                if (core.mac.getConfig().getString("machine.taskid") == null) {
                                    // The clone lets the scan move loc without changing the
                                    // clicked block's location.
                                    Location loc = event.getClickedBlock().getLocation().clone();
                                    boolean isOk = true;
                                    // The column is 5 wide, 5 deep and 8 high. Z is stepped after
                                    // each read, so from the z-2 start it reads z-2..z+2, x-2..x+2
                                    // and y+1..y+8 around the clicked block. One non-air block
                                    // ends the whole scan through the labeled break.
                                    loc.setY(loc.getY() + 1D);
                                    loc.setX(loc.getX() - 2D);
                                    loc.setZ(loc.getZ() - 2D);
                                    // The machine needs free air space above the clicked block
                                    top:
                                    for (int y = 0; y < 8; y++) {
                                        for (int x = 0; x < 5; x++) {
                                            for (int z = 0; z < 5; z++) {
                                                Block block = loc.getWorld().getBlockAt(loc);
                                                if (!block.getType().equals(Material.AIR)) {
                                                    isOk = false;
                                                    break top;
                                                }
                                                loc.setZ(loc.getZ() + 1D);
                                            }
                                            loc.setZ(loc.getZ() - 5D);
                                            loc.setX(loc.getX() + 1D);
                                        }
                                        loc.setX(loc.getX() - 5D);
                                        loc.setY(loc.getY() + 1D);
                                    }
                                    if (!isOk) {
                                        player.sendMessage(core.INGAME_NAME + "§cNincs elég hely a leidézéshez!");
                                    } else {
                                        final Biome biome = event.getClickedBlock().getBiome();
                                        // The allowance is read from
                                        // biomes.<BIOME>.miner.current-time. A value of 0 refuses
                                        // the spawn, and getInt also returns 0 when the key is
                                        // missing.
                                        if(core.config.getConfig().getInt("biomes." + biome.name() + ".miner.current-time") > 0) {
                                            player.sendMessage(core.INGAME_NAME + "§aSikeresen leidézted a §cfúrót!");
                                            core.loadSchematic(event.getClickedBlock().getLocation(), player, core);
                                            // The allowance is lowered and saved, so a restart
                                            // does not hand the spawn back.
                                            core.config.getConfig().set("biomes." + biome.name() + ".miner.current-time", core.config.getConfig().getInt("biomes." + biome.name() + ".miner.current-time") - 1);
                                            core.config.save();
                                            // The delay is in ticks at 20 per second, so a
                                            // life-time-seconds of 300 gives 6000 ticks. The
                                            // returned task id is stored so AntiBreak can cancel
                                            // the task.
                                            core.mac.getConfig().set("machine.taskid", Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(core, new Runnable() {
                                                @Override
                                                public void run() {
                                                    // When the task fires it reads the clicked block
                                                    // again and destroys the machine one block above it.
                                                    // It passes true and the biome captured at spawn
                                                    // time.
                                                    Location loc = event.getClickedBlock().getLocation().clone();
                                                    loc.setY(loc.getY() + 1D);
                                                    Bukkit.broadcastMessage(core.INGAME_NAME + "§b" + core.mac.getConfig().getString("machine.player-name") + "§6 fúrója befejezte a munkálatokat!");
                                                    core.destroySchematic(loc, true, biome);
                                                }
                                            }, 20 * core.config.getConfig().getInt("biomes." + biome.name() + ".miner.life-time-seconds")));
                                            // The finish time is stored in Unix seconds as now
                                            // plus the lifetime, so 1000 plus 300 gives 1300.
                                            core.mac.getConfig().set("machine.finished-time", (System.currentTimeMillis() / 1000) + core.config.getConfig().getInt("biomes." + biome.name() + ".miner.life-time-seconds"));
                                            core.mac.save();
                                            // Removing a clone with amount 1 takes away a single
                                            // paper instead of the whole held stack.
                                            ItemStack clonedItem = heldItem.clone();
                                            clonedItem.setAmount(1);
                                            player.getInventory().removeItem(clonedItem);
                                            // Resends the inventory to the client so the lower
                                            // paper count shows at once.
                                            player.updateInventory();
                                        } else {
                                            player.sendMessage(core.INGAME_NAME + "§cIde nem lehet leidézni több fúrót amíg nem frissül a biome!");
                                        }
                                    }
                                } else {
                                    player.sendMessage(core.INGAME_NAME + "§cMár van leidézve 1 fúró!");
                                }
                            } else {
                                player.sendMessage(core.INGAME_NAME + "§cEbben a világban le van tiltva a fúró!");
                            }
                        } else {
                            player.sendMessage(core.INGAME_NAME + "§cNem lehet ide építeni a gépet, minimum építési magasság: " + core.config.getConfig().getInt("miner-build-height"));
                        }
                    } else {
                        player.sendMessage(core.INGAME_NAME + "§cNincs jogod leidézni a fúrót!");
                    }
                }
            }
        }
    }
}
