/*
 * Base for the plugin tests. Before each test, startServer builds a new server rooted in the
 * @TempDir folder, so plugins/MinerMachine starts empty. Tests then may write config.yml, call
 * enable() or buildMachine(), and fire events through the plugin manager. Finally they inspect the
 * world, Steve's messages and the server's log, broadcasts and commands lists. The machine helpers
 * assume the machine was spawned from a click on 0 64 0.
 */
package me.cyrelia.minermachine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * A fresh stand-in server per test, with a flat world "world" and the op player Steve holding two
 * Thumper papers; the plugin is loaded from plugin.yml as the server loads it.
 */
abstract class PluginTest {
  /**
   * In each command, %player becomes the owner's name, which is why the tests expect say Steve
   * destroyed.
   */
  static final String COMMANDS = "miner-cmds:\n  finished:\n  - say %player finished\n  destroyed:\n  - say %player destroyed\n";

  /**
   * JUnit gives each test a new empty directory, so no file carries over between tests.
   */
  @TempDir
  File folder;
  Server server;
  World world;
  Player steve;
  Core core;

  @BeforeEach
  void startServer() {
    this.server = new Server(this.folder);
    this.world = this.server.createWorld("world");
    this.steve = this.server.addPlayer("Steve", new Location(this.world, 0, 65, 0));
    this.steve.setOp(true);
    ItemStack thumper = new ItemStack(Material.PAPER, 2);
    // The display name marks the paper as a Thumper. Holding two papers lets a test see that
    // exactly one is used.
    thumper.getItemMeta().setDisplayName("§cThumper");
    this.steve.getInventory().setItemInMainHand(thumper);
  }

  /** Writes config.yml before the plugin is enabled. */
  void writeConfig(String yaml) throws IOException {
    File dataFolder = new File(this.folder, "plugins/MinerMachine");
    dataFolder.mkdirs();
    Files.write(new File(dataFolder, "config.yml").toPath(), yaml.getBytes(StandardCharsets.UTF_8));
  }

  YamlConfiguration onDisk(String name) {
    // The file is read fresh from disk, so only what the plugin has saved shows, not changes it
    // holds only in memory.
    return YamlConfiguration.loadConfiguration(new File(this.folder, "plugins/MinerMachine/" + name));
  }

  void enable() throws Exception {
    // Keeps the enabled plugin as core, so tests can reach its config and mac fields directly.
    this.core = (Core) this.server.loadPlugin();
  }

  <E extends Event> E fire(E event) {
    // The event is returned so the caller can check whether a listener cancelled it.
    this.server.getPluginManager().callEvent(event);
    return event;
  }

  PlayerInteractEvent click(Block block) {
    return fire(new PlayerInteractEvent(this.steve, Action.RIGHT_CLICK_BLOCK, block));
  }

  /** Enables the plugin, clicks the ground at 0 64 0 and ticks until its 8 layers stand. */
  void buildMachine() throws Exception {
    enable();
    click(this.world.getBlockAt(0, 64, 0));
    this.server.tick(80);
  }

  String lastMessage() {
    // Throws when Steve has received no message at all.
    return this.steve.messages.get(this.steve.messages.size() - 1);
  }

  <T extends Entity> List<T> entities(Class<T> type) {
    List<T> found = new ArrayList<>();
    for (Entity entity : this.world.getEntities()) {
      // isInstance also matches subtypes, so entities(Mob.class) includes the villager and any
      // zombie.
      if (type.isInstance(entity)) {
        found.add(type.cast(entity));
      }
    }
    return found;
  }

  Villager joe() {
    for (Villager villager : entities(Villager.class)) {
      if ("JoeTheMiner".equals(villager.getCustomName())) {
        return villager;
      }
    }
    // null when no such villager exists, which assertTornDown requires.
    return null;
  }

  /** The 5x5x8 space the machine at 0 64 0 fills. */
  List<Block> machineSpace() {
    List<Block> space = new ArrayList<>();
    // y runs from 65 to 72 and x and z from -2 to 2: 8 layers of 25 blocks, 200 in all.
    for (int y = 65; y < 73; y++) {
      for (int x = -2; x < 3; x++) {
        for (int z = -2; z < 3; z++) {
          space.add(this.world.getBlockAt(x, y, z));
        }
      }
    }
    return space;
  }

  int taggedBlocks() {
    int tagged = 0;
    for (Block block : machineSpace()) {
      tagged += block.hasMetadata("MinerMachine") ? 1 : 0;
    }
    return tagged;
  }

  /** The machine is gone: blocks, villager and stands removed, the command run, machine.yml empty. */
  void assertTornDown(String command) {
    assertEquals(0, taggedBlocks());
    assertEquals(Material.AIR, this.world.getBlockAt(0, 65, 0).getType());
    assertNull(joe());
    assertTrue(entities(ArmorStand.class).isEmpty());
    assertTrue(this.server.commands.contains(command), this.server.commands.toString());
    // getValues(false) is empty only when machine.yml has no top-level key left.
    assertTrue(onDisk("machine.yml").getValues(false).isEmpty());
  }
}
