/*
 * Drives a machine from a Thumper right-click to its end. click() fires a PlayerInteractEvent, and
 * ticks let the build run until all layers stand. Each test then checks blocks, entities,
 * broadcasts, console commands and the YAML saved in machine.yml and config.yml. The build, the
 * refusals, the monster defence with its hp countdown and the finished payout share buildMachine()
 * and assertTornDown() from PluginTest.
 */
package me.cyrelia.minermachine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Item;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Villager;
import org.bukkit.entity.Zombie;
import org.junit.jupiter.api.Test;

/** Spawn with the Thumper, build, defence, finish and destruction. */
class MachineTest extends PluginTest {
  @Test
  void thumperClickBuildsTheMachine() throws Exception {
    enable();
    // The click is cancelled even when it builds the machine.
    assertTrue(click(this.world.getBlockAt(0, 64, 0)).isCancelled());
    assertTrue(lastMessage().endsWith("§aSikeresen leidézted a §cfúrót!"));
    // 80 ticks let every layer stand, from the end rod at y 65 up to y 72.
    this.server.tick(80);
    assertEquals(Material.END_ROD, this.world.getBlockAt(0, 65, 0).getType());
    assertEquals(Material.BEACON, this.world.getBlockAt(0, 71, 0).getType());
    assertEquals(Material.NETHER_BRICKS, this.world.getBlockAt(2, 69, 0).getType());
    assertEquals(Material.NETHER_BRICKS, this.world.getBlockAt(0, 72, -2).getType());
    for (Block block : machineSpace()) {
      assertEquals(block.getType() != Material.AIR, block.hasMetadata("MinerMachine"));
    }
    // 59 of the 200 blocks in the 5x5x8 space are not air, and each of those carries the tag.
    assertEquals(59, taggedBlocks());
    // The stands three blocks east and west of the rod, at y 65, carry a and b as their tag
    // values.
    assertEquals("a", stand(3).getMetadata("MinerMachine").get(0).asString());
    assertEquals("b", stand(-3).getMetadata("MinerMachine").get(0).asString());
    // The villager JoeTheMiner stands at y 73, one above the top layer at y 72.
    assertEquals(73, joe().getLocation().getBlockY());
    assertTrue(this.server.broadcasts.get(0).endsWith("§bSteve§6 felépített egy fúrót!"));

    YamlConfiguration machine = onDisk("machine.yml");
    // The saved location is the block above the one clicked. The hp starts at 35 when miner-max-hp
    // is not set.
    assertEquals(Arrays.asList(0, 65, 0, "world", "Steve", 35), Arrays.asList(machine.getInt("machine.location.x"),
        machine.getInt("machine.location.y"), machine.getInt("machine.location.z"), machine.getString("machine.location.world"),
        machine.getString("machine.player-name"), machine.getInt("machine.hp")));
    assertTrue(machine.getInt("machine.taskid") > 0);
    // finished-time is in epoch seconds: now plus the default life-time of 300, with 5 seconds of
    // slack.
    assertEquals(System.currentTimeMillis() / 1000L + 300L, machine.getLong("machine.finished-time"), 5D);
    // The spawn took one of PLAINS's default 5 from current-time.
    assertEquals(4, onDisk("config.yml").getInt("biomes.PLAINS.miner.current-time"));
    // One of Steve's two papers was used up.
    assertEquals(1, this.steve.getInventory().getItemInMainHand().getAmount());
  }

  /**
   * Finds the armor stand in block column x at y 65, and fails the test when there is none.
   */
  private ArmorStand stand(int x) {
    for (ArmorStand stand : entities(ArmorStand.class)) {
      if (stand.getLocation().getBlockX() == x && stand.getLocation().getBlockY() == 65) {
        return stand;
      }
    }
    throw new AssertionError("no armor stand at x " + x);
  }

  @Test
  void eachCheckRefusesWithItsOwnMessage() throws Exception {
    enable();
    Block ground = this.world.getBlockAt(0, 64, 0);
    // Each refusal is set up by breaking one condition while the earlier ones are restored.
    this.steve.setOp(false);
    assertRefused(ground, "§cNincs jogod leidézni a fúrót!");
    this.steve.setOp(true);
    // y 40 is below the default minimum build height of 50.
    assertRefused(this.world.getBlockAt(0, 40, 0), "minimum építési magasság: 50");
    World other = this.server.createWorld("other");
    this.steve.teleport(new Location(other, 0, 65, 0));
    // The world "other" is missing from the default enabled-worlds list, which holds only "world".
    assertRefused(other.getBlockAt(0, 64, 0), "§cEbben a világban le van tiltva a fúró!");
    this.steve.teleport(new Location(this.world, 0, 65, 0));
    // z-2 is part of the machine's space, z+3 is not.
    this.world.getBlockAt(0, 72, -2).setType(Material.STONE);
    assertRefused(ground, "§cNincs elég hely a leidézéshez!");
    this.world.getBlockAt(0, 72, -2).setType(Material.AIR);
    this.world.getBlockAt(0, 65, 3).setType(Material.STONE);
    // A current-time of 0 leaves the biome no spawns until the next reset.
    this.core.config.getConfig().set("biomes.PLAINS.miner.current-time", 0);
    assertRefused(ground, "§cIde nem lehet leidézni több fúrót amíg nem frissül a biome!");
    this.core.config.getConfig().set("biomes.PLAINS.miner.current-time", 5);
    click(ground);
    assertTrue(lastMessage().endsWith("§aSikeresen leidézted a §cfúrót!"));
    // While one machine exists, a click elsewhere is refused even before the first one is built,
    // and the later check shows nothing rose at 10 65 10.
    assertRefused(this.world.getBlockAt(10, 64, 10), "§cMár van leidézve 1 fúró!");
    this.server.tick(80);
    assertEquals(Material.AIR, this.world.getBlockAt(10, 65, 10).getType());
  }

  /**
   * A refusal must leave the paper count unchanged; on failure the actual last message is shown.
   */
  private void assertRefused(Block clicked, String message) {
    int papers = this.steve.getInventory().getItemInMainHand().getAmount();
    click(clicked);
    assertTrue(lastMessage().endsWith(message), lastMessage());
    assertEquals(papers, this.steve.getInventory().getItemInMainHand().getAmount());
  }

  @Test
  void monstersAtJoeWearTheMachineDownUntilItIsDestroyed() throws Exception {
    // With miner-max-hp 2, the zombie's hit within 10 ticks leaves hp at 1, and the health stand
    // shows 50 (1 of 2 as a percentage).
    writeConfig(COMMANDS + "miner-max-hp: 2\n");
    buildMachine();
    Villager joe = joe();
    Zombie attacker = this.world.spawn(joe.getLocation(), Zombie.class);
    this.server.tick(10);
    assertSame(joe, attacker.getTarget());
    assertEquals(1, onDisk("machine.yml").getInt("machine.hp"));
    assertTrue(stand(3).getCustomName().startsWith("§6Fúró élete - §c50"), stand(3).getCustomName());

    // Apart from the villager and the placed zombie, exactly one mob has spawned. It stands 10 to
    // 24 blocks out on both axes at y 65, targets the villager and bears one of four names.
    List<Mob> spawned = new ArrayList<>(entities(Mob.class));
    spawned.removeAll(Arrays.asList(joe, attacker));
    assertEquals(1, spawned.size());
    Location at = spawned.get(0).getLocation();
    assertTrue(Math.abs(at.getBlockX()) >= 10 && Math.abs(at.getBlockX()) <= 24, at.getBlockX() + "");
    assertTrue(Math.abs(at.getBlockZ()) >= 10 && Math.abs(at.getBlockZ()) <= 24, at.getBlockZ() + "");
    assertEquals(65, at.getBlockY());
    assertSame(joe, spawned.get(0).getTarget());
    assertTrue(Arrays.asList("§cFlying minion", "§cMinion", "§7Ghost", "§cCrazy Zombie").contains(spawned.get(0).getCustomName()));

    // After 140 more ticks hp is 0, but all 59 blocks still stand; only after another 140 ticks is
    // the machine torn down.
    this.server.tick(140);
    assertEquals(0, onDisk("machine.yml").getInt("machine.hp"));
    assertEquals(59, taggedBlocks());
    this.server.tick(140);
    assertTornDown("say Steve destroyed");
  }

  @Test
  void finishedMachinePaysOutTheBiomesOres() throws Exception {
    // A life-time of 5 seconds is 100 ticks. buildMachine already ran 80 of them, so the finish
    // comes 20 ticks later, not 19.
    writeConfig(COMMANDS + "biomes:\n  PLAINS:\n    miner:\n      life-time-seconds: 5\n"
        + "    ores:\n    - IRON_ORE\n    - NOT_AN_ORE\n    - GOLD_ORE\n");
    buildMachine();
    this.server.tick(19);
    assertFalse(this.server.commands.contains("say Steve finished"));
    this.server.tick(1);
    assertTrue(this.server.broadcasts.get(1).endsWith("§bSteve§6 fúrója befejezte a munkálatokat!"));
    assertTornDown("say Steve finished");
    List<Material> drops = new ArrayList<>();
    for (Item item : entities(Item.class)) {
      drops.add(item.getItemStack().getType());
    }
    // Only the two valid ore names drop, in config order; the invalid name is skipped and logged.
    assertEquals(Arrays.asList(Material.IRON_ORE, Material.GOLD_ORE), drops);
    assertTrue(this.server.log.get(this.server.log.size() - 1).endsWith("Wrong material name: NOT_AN_ORE"));
  }
}
