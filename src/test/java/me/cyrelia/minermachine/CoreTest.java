/*
 * Checks the plugin's lifecycle through PluginTest's helpers. Each test first writes or leaves
 * config.yml, then calls enable(), then drives the plugin with ticks or direct calls on core.
 * Afterwards it reads the saved YAML back from disk with onDisk() or inspects the world.
 * writeConfig() must come before enable(), because the file is read when the plugin is enabled.
 * disablePlugin runs onDisable, cancels the plugin's tasks and unregisters its listeners.
 */
package me.cyrelia.minermachine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.type.Stairs;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.junit.jupiter.api.Test;

/** Enable and disable, a machine left from the last run, the daily reset, stairs. */
class CoreTest extends PluginTest {
  @Test
  void enableWritesMissingDefaultsAndKeepsSetValues() throws Exception {
    // Only miner-max-hp is set. The value 10 shows that a set key survives, and every other
    // asserted key shows a default that enable wrote.
    writeConfig("miner-max-hp: 10\n");
    enable();
    YamlConfiguration config = onDisk("config.yml");
    assertEquals(10, config.getInt("miner-max-hp"));
    assertEquals(50, config.getInt("miner-build-height"));
    assertEquals("[MinerMachine] ", config.getString("console-name"));
    assertEquals(Collections.singletonList("world"), config.getStringList("enabled-worlds"));
    assertEquals(5, config.getInt("biomes.DESERT.miner.max-time"));
    assertEquals(5, config.getInt("biomes.DESERT.miner.current-time"));
    assertEquals(300, config.getInt("biomes.DESERT.miner.life-time-seconds"));
    assertEquals(Collections.singletonList("IRON_ORE"), config.getStringList("biomes.DESERT.ores"));
    // machine.yml is created at enable even when no machine exists.
    assertTrue(new File(this.folder, "plugins/MinerMachine/machine.yml").exists());
    assertTrue(this.server.log.contains("[MinerMachine] Sikeresen betöltött!"));
    this.server.disablePlugin(this.core);
    assertTrue(this.server.log.contains("[MinerMachine] Sikeresen kikapcsolt!"));
  }

  @Test
  void machineLeftFromTheLastRunIsDestroyedAtEnable() throws Exception {
    // COMMANDS makes destruction run a console command naming the owner, which assertTornDown
    // looks for.
    writeConfig(COMMANDS);
    buildMachine();
    this.server.disablePlugin(this.core);
    // A restart keeps the blocks and stands but not their metadata.
    for (Block block : machineSpace()) {
      block.removeMetadata("MinerMachine", this.core);
    }
    for (ArmorStand stand : entities(ArmorStand.class)) {
      stand.removeMetadata("MinerMachine", this.core);
    }
    // Nothing carries the tag now, yet enable still tears the whole machine down and runs the
    // destroyed command.
    enable();
    assertTornDown("say Steve destroyed");
  }

  @Test
  void dailyResetRestoresEveryBiomeOnceADay() throws Exception {
    // A last-reset of 0 is long past, so the first tick resets every biome. PLAINS has no max-time
    // here and returns to the default 5, while DESERT returns to its own max-time of 3.
    writeConfig("last-reset: 0\nbiomes:\n  PLAINS:\n    miner:\n      current-time: 1\n"
        + "  DESERT:\n    miner:\n      max-time: 3\n      current-time: 0\n");
    enable();
    this.server.tick(1);
    YamlConfiguration config = onDisk("config.yml");
    assertEquals(5, config.getInt("biomes.PLAINS.miner.current-time"));
    assertEquals(3, config.getInt("biomes.DESERT.miner.current-time"));
    // last-reset is kept in epoch milliseconds; here it lies within one minute of now.
    assertTrue(System.currentTimeMillis() - config.getLong("last-reset") < 60000L);
    assertTrue(this.server.broadcasts.get(0).endsWith("§6A biomeok újra bányászhatóak a fúróval!"));

    // The next check comes before a day is up: nothing changes.
    this.core.config.getConfig().set("biomes.PLAINS.miner.current-time", 2);
    // 12000 ticks is ten minutes at 20 ticks a second, far short of a day after the last reset, so
    // no second reset or broadcast happens.
    this.server.tick(12000);
    assertEquals(2, this.core.config.getConfig().getInt("biomes.PLAINS.miner.current-time"));
    assertEquals(1, this.server.broadcasts.size());
  }

  @Test
  void makeBlockTagsEveryBlockAndShapesStairs() throws Exception {
    enable();
    Location at = new Location(this.world, 5, 70, 5);
    // For a stairs material, makeBlock takes the facing from the direction name and makes the
    // block an upside-down, straight, dry stair, tagged like every machine block.
    this.core.makeBlock(at, Material.OAK_STAIRS, "north");
    Block block = this.world.getBlockAt(at);
    assertEquals(Material.OAK_STAIRS, block.getType());
    assertTrue(block.hasMetadata("MinerMachine"));
    Stairs stairs = (Stairs) block.getState().getBlockData();
    assertEquals(Arrays.asList(BlockFace.NORTH, Bisected.Half.TOP, Stairs.Shape.STRAIGHT, false),
        Arrays.asList(stairs.getFacing(), stairs.getHalf(), stairs.getShape(), stairs.isWaterlogged()));

    Location beside = new Location(this.world, 6, 70, 5);
    // The same direction given for a non-stair material still places and tags the block, but adds
    // no stair data.
    this.core.makeBlock(beside, Material.QUARTZ_BLOCK, "north");
    assertEquals(Material.QUARTZ_BLOCK, this.world.getBlockAt(beside).getType());
    assertTrue(this.world.getBlockAt(beside).hasMetadata("MinerMachine"));
    assertFalse(this.world.getBlockAt(beside).getState().getBlockData() instanceof Stairs);
  }
}
