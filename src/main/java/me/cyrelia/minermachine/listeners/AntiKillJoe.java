/*
 * Shields the villager named "JoeTheMiner" from all entity damage and turns hits from non-player
 * attackers into wear on the machine. Each such hit lowers machine.hp in the machine config by
 * one, saves it, and renames the nearby health armor stand to show the new share of miner-max-hp.
 * When hp is already zero, the next non-player hit broadcasts an explosion message and has Core
 * destroy the schematic at the stored machine location.
 */
package me.cyrelia.minermachine.listeners;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import me.cyrelia.minermachine.Core;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class AntiKillJoe implements Listener {

    private Core core;

    public AntiKillJoe(Core core) {
        this.core = core;
    }

    @EventHandler
    public void onAntiKillJoe(EntityDamageByEntityEvent event) {
        if(event.getEntity() instanceof Villager && event.getEntity().isCustomNameVisible() && event.getEntity().getCustomName().equals("JoeTheMiner")) {
            // The damage is always cancelled, so the villager never loses health. A hit from a
            // player does nothing further.
            event.setCancelled(true);
            if(!(event.getDamager() instanceof Player)) {
                int hp = core.mac.getConfig().getInt("machine.hp");
                // The check comes before the decrement: with hp 1 a hit sets it to 0, and only the
                // following hit reaches the else branch.
                if (hp > 0) {
                    hp--;
                    core.mac.getConfig().set("machine.hp", hp);
                    core.mac.save();
                    // Share of the configured maximum as a percentage, e.g. 15 of 20 gives 75.00;
                    // the cast avoids integer division.
                    double percent = (double)core.mac.getConfig().getInt("machine.hp") / core.config.getConfig().getInt("miner-max-hp") * 100D;
                    // The health stand (metadata "a") within 10 blocks of the villager gets the
                    // new percentage as its name.
                    for (Entity entity : event.getEntity().getLocation().getWorld().getNearbyEntities(event.getEntity().getLocation(), 10D, 10D, 10D)) {
                        if (entity instanceof ArmorStand && entity.hasMetadata("MinerMachine") && entity.getMetadata("MinerMachine").get(0).asString().equals("a")) {
                            // "#0.00" keeps two decimals and at least one integer digit, so 7.5 is
                            // shown as 7.50.
                            NumberFormat formatter = new DecimalFormat("#0.00");
                            entity.setCustomName("§6Fúró élete - §c" + formatter.format(percent) + "%");
                        }
                    }
                } else {
                    // Without an active task id the location stays 0,0,0 in a null world when it
                    // is passed to destroySchematic, with false and PLAINS as the other arguments.
                    double targetX = 0D;
                    double targetY = 0D;
                    double targetZ = 0D;
                    World targetWorld = null;
                    if(core.mac.getConfig().getString("machine.taskid") != null) {
                        targetX = core.mac.getConfig().getDouble("machine.location.x");
                        targetY = core.mac.getConfig().getDouble("machine.location.y");
                        targetZ = core.mac.getConfig().getDouble("machine.location.z");
                        targetWorld = Bukkit.getWorld(core.mac.getConfig().getString("machine.location.world"));
                    }
                    Bukkit.broadcastMessage(core.INGAME_NAME + "§6felrobbant §b" + core.mac.getConfig().getString("machine.player-name") + "§6 fúróját!");
                    core.destroySchematic(new Location(targetWorld, targetX, targetY, targetZ), false, Biome.PLAINS);
                }
            }
        }
    }
}
