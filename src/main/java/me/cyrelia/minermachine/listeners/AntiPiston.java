/*
 * Cancels any piston extension or retraction whose list of moved blocks contains a block tagged
 * "MinerMachine", so pistons cannot shift machine parts. One tagged block is enough, and the loop
 * stops at the first one found.
 */
package me.cyrelia.minermachine.listeners;

import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;

public class AntiPiston implements Listener {

    @EventHandler
    public void onPistonExtand(BlockPistonExtendEvent event) {
        for(Block block : event.getBlocks()) {
            if(block.hasMetadata("MinerMachine")) {
                event.setCancelled(true);
                break;
            }
        }
    }

    @EventHandler
    public void onPistonRetract(BlockPistonRetractEvent event) {
        for(Block block : event.getBlocks()) {
            if(block.hasMetadata("MinerMachine")) {
                event.setCancelled(true);
                break;
            }
        }
    }
}
