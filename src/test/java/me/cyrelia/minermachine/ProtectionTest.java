/*
 * Checks how a built machine withstands harm. Before each test a machine is built with a PLAINS
 * life-time of 5 seconds. Damage, block break, explosion and piston events are then fired straight
 * through the plugin manager. The tests assert each event's cancellation, the hp saved in
 * machine.yml and, where the machine falls, its full teardown.
 */
package me.cyrelia.minermachine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.entity.Zombie;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Protections of a machine spawned by a Thumper click with a life-time of 5 seconds. */
class ProtectionTest extends PluginTest {
  @BeforeEach
  void spawnMachine() throws Exception {
    writeConfig(COMMANDS + "biomes:\n  PLAINS:\n    miner:\n      life-time-seconds: 5\n");
    buildMachine();
  }

  @Test
  void joeTakesNoDamageButMonsterHitsCostTheMachine() {
    Villager joe = joe();
    // A player's hit on the villager is cancelled and leaves hp at 35.
    assertTrue(fire(new EntityDamageByEntityEvent(this.steve, joe)).isCancelled());
    assertEquals(35, onDisk("machine.yml").getInt("machine.hp"));

    Zombie zombie = this.world.spawn(new Location(this.world, 20, 65, 20), Zombie.class);
    // A zombie's hit, even from 20 blocks away, is also cancelled but costs 1 hp, from 35 to 34.
    // The health stand then shows 97, since 34 of 35 is 97.1 percent.
    assertTrue(fire(new EntityDamageByEntityEvent(zombie, joe)).isCancelled());
    assertEquals(34, onDisk("machine.yml").getInt("machine.hp"));
    // The health stand is the one east of the machine.
    ArmorStand health = entities(ArmorStand.class).stream().filter(stand -> stand.getLocation().getX() > 0).findFirst().get();
    assertTrue(health.getCustomName().startsWith("§6Fúró élete - §c97"), health.getCustomName());

    // With hp forced to 0 in memory, the next monster hit destroys the machine.
    this.core.mac.getConfig().set("machine.hp", 0);
    fire(new EntityDamageByEntityEvent(zombie, joe));
    assertTrue(this.server.broadcasts.get(1).endsWith("§6felrobbant §bSteve§6 fúróját!"));
    assertTornDown("say Steve destroyed");
  }

  @Test
  void onlyThePermissionToDestroyBreaksTheMachine() {
    // Alex is not an op, so he lacks the permission to break the machine.
    Player alex = this.server.addPlayer("Alex", new Location(this.world, 5, 65, 5));
    ArmorStand shop = this.world.spawn(new Location(this.world, 6, 65, 6), ArmorStand.class);
    Block rod = this.world.getBlockAt(0, 65, 0);
    assertTrue(fire(new BlockBreakEvent(rod, alex)).isCancelled());
    assertTrue(alex.messages.get(alex.messages.size() - 1).endsWith("§cNem törheted szét ezt a blokkot!"));
    assertEquals(59, taggedBlocks());

    // Steve, an op, breaks the rod. The event goes through and the whole machine is removed, while
    // the unrelated stand stays.
    assertFalse(fire(new BlockBreakEvent(rod, this.steve)).isCancelled());
    assertTrue(this.server.broadcasts.get(1).endsWith("§bSteve §6fúróját szétvert §bSteve§6!"));
    assertEquals(Collections.singletonList(shop), entities(ArmorStand.class));
    // shop is removed only so that assertTornDown's check for no stands holds.
    shop.remove();
    assertTornDown("say Steve destroyed");
    // 100 ticks covers the 5-second life-time. The finished command never runs, so the machine's
    // timer ended with it.
    this.server.tick(100);
    assertFalse(this.server.commands.contains("say Steve finished"));
  }

  @Test
  void explosionsAndPistonsCannotMoveTaggedBlocks() {
    Block tagged = this.world.getBlockAt(0, 65, 0);
    Block untagged = this.world.getBlockAt(5, 64, 5);
    // An explosion is cancelled when its block is tagged.
    assertTrue(fire(new BlockExplodeEvent(tagged)).isCancelled());
    assertFalse(fire(new BlockExplodeEvent(untagged)).isCancelled());
    // A piston move is cancelled when any moved block is tagged, wherever that block is in the
    // list.
    assertTrue(fire(new BlockPistonExtendEvent(Arrays.asList(untagged, tagged))).isCancelled());
    assertFalse(fire(new BlockPistonExtendEvent(Collections.singletonList(untagged))).isCancelled());
    assertTrue(fire(new BlockPistonRetractEvent(Arrays.asList(untagged, tagged))).isCancelled());
    assertFalse(fire(new BlockPistonRetractEvent(Collections.singletonList(untagged))).isCancelled());
  }
}
