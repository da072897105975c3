/*
 * Guards blocks tagged with "MinerMachine" metadata against breaking and explosions. A break by a
 * player without the "minerm.destroy" permission is cancelled with a message. A permitted break,
 * or one with no player, turns every tagged block in a cube around the broken block to air. If
 * that scan passes the location stored in the machine config, it also runs the configured
 * destroyed commands, stops the scheduled task and wipes that config. Villagers named
 * "JoeTheMiner" and tagged armor stands nearby are then removed, and explosions whose source block
 * is tagged are cancelled.
 */
package me.cyrelia.minermachine.listeners;

import java.util.List;
import java.util.Map;

import me.cyrelia.minermachine.Core;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;

public class AntiBreak implements Listener {

    /**
     * Gives access to two config wrappers: mac holds the running machine's keys under machine.*,
     * and config holds settings such as miner-cmds.
     */
    private Core core;

    public AntiBreak(Core core) {
        this.core = core;
    }

    @EventHandler
    public void onAntiBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        if(block.hasMetadata("MinerMachine")) {
            if(event.getPlayer() == null || event.getPlayer().hasPermission("minerm.destroy")) {
                // The scan starts 10 blocks lower in every axis, so the cube covers offsets -10 to
                // +9 from the broken block. Cloning keeps the block's own location unchanged.
                Location loc = block.getLocation().clone();
                loc.setY(loc.getY() - 10D);
                loc.setX(loc.getX() - 10D);
                loc.setZ(loc.getZ() - 10D);
                double targetX = 0D;
                double targetY = 0D;
                double targetZ = 0D;
                World targetWorld = null;
                // A non-null machine.taskid marks an active machine. Without it the target stays
                // at 0,0,0 with a null world, and the loop check also requires the task id, so it
                // can never match.
                if(core.mac.getConfig().getString("machine.taskid") != null) {
                    targetX = core.mac.getConfig().getDouble("machine.location.x");
                    targetY = core.mac.getConfig().getDouble("machine.location.y");
                    targetZ = core.mac.getConfig().getDouble("machine.location.z");
                    targetWorld = Bukkit.getWorld(core.mac.getConfig().getString("machine.location.world"));
                }
                // Scan a 20x20x20 cube around the broken block for machine parts
                for(int y = 0; y < 20; y++) {
                    for(int x = 0; x < 20; x++) {
                        for(int z = 0; z < 20; z++) {
                            Block currentBlock = loc.getBlock();
                            // Tagged blocks are set to air and lose their tag, so each machine
                            // part inside the cube disappears whichever block was broken.
                            if(currentBlock.hasMetadata("MinerMachine")) {
                                currentBlock.setType(Material.AIR);
                                currentBlock.removeMetadata("MinerMachine", core);
                            }
                            // Integer block coordinates are compared with the stored doubles, so a
                            // match needs a whole-number stored location. After a match the config
                            // is wiped and the task id check fails for the rest of the scan, so
                            // this branch runs at most once.
                            if(core.mac.getConfig().getString("machine.taskid") != null && loc.getWorld().equals(targetWorld) && loc.getBlockX() == targetX && loc.getBlockY() == targetY && loc.getBlockZ() == targetZ) {
                                List<String> cmds = core.config.getConfig().getStringList("miner-cmds.destroyed");
                                for (String cmd : cmds) {
                                    // Each command runs as the console, with %player replaced by
                                    // the stored owner name.
                                    Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), cmd.replaceAll("%player", core.mac.getConfig().getString("machine.player-name")));
                                }
                                Bukkit.broadcastMessage(core.INGAME_NAME + "§b" + core.mac.getConfig().getString("machine.player-name") + " §6fúróját szétvert §b" + event.getPlayer().getName() + "§6!");
                                // The stored task id is the one SpawnTheMachine got from the
                                // scheduler, so cancelling it stops the timed end of the machine.
                                Bukkit.getScheduler().cancelTask(core.mac.getConfig().getInt("machine.taskid"));
                                // getValues(false) returns only top-level keys, so setting each
                                // one to null drops whole sections such as machine, including
                                // machine.taskid, before the save.
                                Map<String, Object> configValues = core.mac.getConfig().getValues(false);
                                for (Map.Entry<String, Object> entry : configValues.entrySet()) {
                                    core.mac.getConfig().set(entry.getKey(), null);
                                }
                                core.mac.save();
                            }
                            // The step is applied after the check; the rewinds below go back 20 so
                            // each row and layer restarts from the same corner.
                            loc.setZ(loc.getZ() + 1);
                        }
                        loc.setZ(loc.getZ() - 20);
                        loc.setX(loc.getX() + 1);
                    }
                    loc.setX(loc.getX() - 20);
                    loc.setY(loc.getY() + 1);
                }
                // By this point loc has moved to x-10, y+10, z-10 relative to the broken block.
                // The 40-block half-sizes still enclose the whole scanned cube.
                for (Entity entity : loc.getWorld().getNearbyEntities(loc, 40D, 40D, 40D)) {
                    // The villager is matched only by its visible custom name, not by metadata.
                    if (entity instanceof Villager && entity.isCustomNameVisible() && entity.getCustomName().equals("JoeTheMiner")) {
                        entity.remove();
                    }
                }
                // Only the machine's tagged armor stands in that box are removed.
                for (Entity entity : loc.getWorld().getNearbyEntities(loc, 40D, 40D, 40D)) {
                    if (entity instanceof ArmorStand && entity.hasMetadata("MinerMachine")) {
                        entity.remove();
                    }
                }
            } else {
                // Cancelling the event leaves the block in place.
                event.getPlayer().sendMessage(core.INGAME_NAME + "§cNem törheted szét ezt a blokkot!");
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onAntiExplosion(BlockExplodeEvent event) {
        // Only the exploding block itself, taken from getBlock, is checked.
        if(event.getBlock().hasMetadata("MinerMachine")) {
            event.setCancelled(true);
        }
    }
}
