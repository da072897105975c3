/*
 * Builds and runs one drilling machine at a time, storing it under the machine section of
 * machine.yml; biome timers, reward commands and ore lists live in config.yml. On enable it writes
 * default settings, tears down any machine still recorded from the previous run, registers four
 * listeners and starts a daily refill of every biome's current-time. loadSchematic records the
 * machine, raises an 8-layer tower half a second per layer, then every 7 seconds pulls monsters
 * toward the villager on top, refreshes the two label stands, takes health per nearby monster and
 * spawns one attacker. destroySchematic clears every block and stand tagged with "MinerMachine"
 * metadata, runs the configured commands and wipes machine.yml, which ends the attack loop through
 * its machine.taskid check.
 */
package me.cyrelia.minermachine;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Logger;

import me.cyrelia.minermachine.listeners.AntiBreak;
import me.cyrelia.minermachine.listeners.AntiKillJoe;
import me.cyrelia.minermachine.listeners.AntiPiston;
import me.cyrelia.minermachine.listeners.SpawnTheMachine;
import me.cyrelia.minermachine.utils.FileManager;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.type.Stairs;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Phantom;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.entity.Zombie;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class Core
  extends JavaPlugin {
  /**
   * Wraps config.yml: names, the machine's max health, reward command lists, enabled worlds,
   * last-reset and per-biome timers and ore lists.
   */
  public FileManager config;
  /**
   * Wraps machine.yml, the shared record of the active machine: location, player-name and hp are
   * written here, and taskid and finished-time are read back by the loops.
   */
  public FileManager mac;
  /**
   * Chat prefix with '&' colour codes already turned into section-sign codes by loadConfig.
   */
  public String INGAME_NAME;
  public String CONSOLE_NAME;
  public Logger log;
  
  /**
   * Order matters: makeDefaultConfig creates both FileManagers that loadConfig reads, and
   * listeners are registered only after the prefixes and any leftover machine have been handled.
   */
  public void onEnable() {
    this.log = Bukkit.getLogger();
    makeDefaultConfig();
    loadConfig();
    makeListeners();
    
    // Once a day, restore every biome's current-time to its max-time
    new BukkitRunnable()
    {
      // Runs at once and then every 12000 ticks, which is 10 minutes at 20 ticks per second, so a
      // refill lands at most about 10 minutes after the 24 hours have passed.
      public void run() {
        // 86,400,000 ms is 24 hours; with last-reset at T, the refill fires on the first check at
        // or after T plus one day.
        if (Core.this.config.getConfig().getLong("last-reset") + 86400000L <= System.currentTimeMillis()) {
          for (Biome b : Biome.values()) {
            // Copies the stored max-time value as-is into current-time for every Biome constant,
            // whatever type it holds.
            Core.this.config.getConfig().set("biomes." + b.name() + ".miner.current-time", Core.this.config.getConfig().get("biomes." + b.name() + ".miner.max-time"));
          }
          // last-reset is written and saved before the broadcast, so the next check, or a restart,
          // waits another full day.
          Core.this.config.getConfig().set("last-reset", System.currentTimeMillis());
          Core.this.config.save();
          Bukkit.broadcastMessage(Core.this.INGAME_NAME + "§6A biomeok újra bányászhatóak a fúróval!");
        }
      }
    }.runTaskTimer(this, 0L, 12000L);
    this.log.info(this.CONSOLE_NAME + "Sikeresen betöltött!");
  }
  


  public void onDisable() { this.log.info(this.CONSOLE_NAME + "Sikeresen kikapcsolt!"); }
  

  /**
   * Declares defaults and lets copyDefaults write only the keys missing from config.yml, so values
   * an admin has edited are kept.
   */
  private void makeDefaultConfig()
  {
    this.config = new FileManager(this, "/config.yml");
    this.config.getConfig().addDefault("console-name", "[MinerMachine] ");
    this.config.getConfig().addDefault("in-game-name", "&0[&aMiner&bMachine&0]&r ");
    this.config.getConfig().addDefault("miner-max-hp", 35);
    this.config.getConfig().addDefault("miner-build-height", 50);
    List<String> success_cmds = new ArrayList<>();
    success_cmds.add("say Ó hellóóóóó");
    this.config.getConfig().addDefault("miner-cmds.finished", success_cmds);
    List<String> unsuccess_cmds = new ArrayList<>();
    unsuccess_cmds.add("say Ó hellóóóóó2");
    this.config.getConfig().addDefault("miner-cmds.destroyed", unsuccess_cmds);
    List<String> worlds = new ArrayList<>();
    worlds.add("world");
    this.config.getConfig().addDefault("enabled-worlds", worlds);
    // Defaulting last-reset to now means a fresh config.yml gets its first biome refill a day
    // after it is created, not on the first check.
    this.config.getConfig().addDefault("last-reset", System.currentTimeMillis());
    // Each biome gets max-time and current-time of 5, a 300-second life time and IRON_ORE as its
    // only ore, under biomes.<NAME>.
    for (Biome b : Biome.values()) {
      List<String> ores = new ArrayList<>();
      ores.add("IRON_ORE");
      this.config.getConfig().addDefault("biomes." + b.name() + ".miner.max-time", 5);
      this.config.getConfig().addDefault("biomes." + b.name() + ".miner.current-time", 5);
      this.config.getConfig().addDefault("biomes." + b.name() + ".miner.life-time-seconds", 300);
      
      this.config.getConfig().addDefault("biomes." + b.name() + ".ores", ores);
    }
    this.config.getConfig().options().copyDefaults(true);
    this.config.save();
    
    // machine.yml has no defaults; saving here only makes sure the file exists, empty until
    // loadSchematic writes to it.
    this.mac = new FileManager(this, "/machine.yml");
    this.mac.getConfig().options().copyDefaults(true);
    this.mac.save();
  }
  





  /**
   * Reads the two name prefixes and, if machine.yml still holds a taskid, removes that machine
   * before any listener runs.
   */
  private void loadConfig()
  {
    this.CONSOLE_NAME = this.config.getConfig().getString("console-name");
    // Turns '&' codes into section-sign colour codes, so the default "&0[&aMiner..." prints as
    // coloured text in chat.
    this.INGAME_NAME = ChatColor.translateAlternateColorCodes('&', this.config.getConfig().getString("in-game-name"));
    // A machine left over from the previous run is torn down
    if (this.mac.getConfig().getString("machine.taskid") != null) {
      double x = this.mac.getConfig().getDouble("machine.location.x");
      double y = this.mac.getConfig().getDouble("machine.location.y");
      double z = this.mac.getConfig().getDouble("machine.location.z");
      // The coordinates were saved as block integers by loadSchematic, so this rebuilds the
      // machine's base block.
      World world = Bukkit.getWorld(this.mac.getConfig().getString("machine.location.world"));
      Location loc = new Location(world, x, y, z);
      // Metadata does not outlive a restart, so the blocks in the machine's space and its two
      // display stands are tagged again for the teardown to find.
      for (int dy = 0; dy < 8; dy++) {
        for (int dx = -2; dx < 3; dx++) {
          for (int dz = -2; dz < 3; dz++) {
            Block part = world.getBlockAt(loc.getBlockX() + dx, loc.getBlockY() + dy, loc.getBlockZ() + dz);
            if (part.getType() != Material.AIR) {
              part.setMetadata("MinerMachine", new FixedMetadataValue(this, true));
            }
          }
        }
      }
      // Only stands whose names start with the health or timer label are tagged; their value is
      // the string "MinerMachine", not "a" or "b", which is enough because the teardown checks
      // only that the key is present.
      for (Entity ent : world.getNearbyEntities(loc, 30.0D, 30.0D, 30.0D)) {
        if (ent instanceof ArmorStand && ent.getCustomName() != null && (ent.getCustomName().startsWith("§6Fúró élete - ") || ent.getCustomName().startsWith("§6Hátralevő idő - "))) {
          ent.setMetadata("MinerMachine", new FixedMetadataValue(this, "MinerMachine"));
        }
      }
      // With finished false the "destroyed" commands run and no ores drop; the biome argument is
      // read only on the finished path.
      destroySchematic(loc, false, Biome.PLAINS);
    }
  }
  



  private void makeListeners()
  {
    PluginManager pm = Bukkit.getPluginManager();
    pm.registerEvents(new SpawnTheMachine(this), this);
    pm.registerEvents(new AntiBreak(this), this);
    pm.registerEvents(new AntiPiston(), this);
    pm.registerEvents(new AntiKillJoe(this), this);
  }
  

  /**
   * Records the machine in machine.yml, then starts two timers: the layer builder and, 90 ticks
   * later, the attack loop. Both share loc, the machine's base block, and the attack loop keeps
   * running until machine.yml loses its taskid.
   */
  public void loadSchematic(Location loc, final Player player, final Core plugin)
  {
    // Changes the caller's Location itself, so the base sits one block above the given point and
    // the saved coordinates and both timers use that raised spot.
    loc.setY(loc.getY() + 1.0D);
    this.mac.getConfig().set("machine.location.x", loc.getBlockX());
    this.mac.getConfig().set("machine.location.y", loc.getBlockY());
    this.mac.getConfig().set("machine.location.z", loc.getBlockZ());
    this.mac.getConfig().set("machine.location.world", loc.getWorld().getName());
    this.mac.getConfig().set("machine.player-name", player.getName());
    // Health starts at miner-max-hp (35 by default) and goes down one point per monster contact in
    // the attack loop.
    this.mac.getConfig().set("machine.hp", this.config.getConfig().get("miner-max-hp"));
    this.mac.save();
    
    // Builds the machine one layer per run
    new BukkitRunnable()
    {
      // Moving cursor for the current layer; each branch returns it to the central column, and the
      // code after the branches lifts it by one.
      private Location center;
      private int y = 0;
      
      {
        this.center = loc.clone();
      }
      
      public void run()
      {
        // On the ninth run y is 8 and no branch matches; cancel stops later runs only, so this run
        // still finishes and the increments below still happen.
        if (this.y > 7) {
          cancel();
        }
        
        if (this.y == 0) {
          Location armorLoc = this.center.clone();
          // The health stand goes three blocks east of the base, on the ground layer.
          ArmorStand as = loc.getWorld().spawn(armorLoc.add(3.0D, 0.0D, 0.0D), ArmorStand.class);
          as.setAI(false);
          as.setGravity(false);
          as.setArms(false);
          as.setCanPickupItems(false);
          as.setCustomName("§6Fúró élete - §c100%");
          as.setCustomNameVisible(true);
          as.setCollidable(false);
          as.setVisible(false);
          as.setInvulnerable(true);
          // The value "a" marks the health stand; the attack loop looks for it when it rewrites
          // the percentage.
          as.setMetadata("MinerMachine", new FixedMetadataValue(plugin, "a"));
          
          // timerLoc is the same object as armorLoc, already moved to +3, so adding -6 puts the
          // timer stand three blocks west of the base.
          Location timerLoc = armorLoc;
          ArmorStand tim = loc.getWorld().spawn(timerLoc.add(-6.0D, 0.0D, 0.0D), ArmorStand.class);
          tim.setAI(false);
          tim.setArms(false);
          tim.setGravity(false);
          tim.setCanPickupItems(false);
          tim.setCustomName("§6Hátralevő idő - §c");
          tim.setCustomNameVisible(true);
          tim.setCollidable(false);
          tim.setVisible(false);
          tim.setInvulnerable(true);
          // The value "b" marks the countdown stand that the attack loop refreshes.
          tim.setMetadata("MinerMachine", new FixedMetadataValue(plugin, "b"));
          


          // Ground layer: an end rod in the centre with quartz on the four sides one block out;
          // each step reverses the previous one so the cursor ends back in the centre.
          Core.this.makeBlock(this.center, Material.END_ROD);
          this.center.setX(this.center.getX() - 1.0D);
          Core.this.makeBlock(this.center, Material.QUARTZ_BLOCK);
          this.center.setX(this.center.getX() + 2.0D);
          Core.this.makeBlock(this.center, Material.QUARTZ_BLOCK);
          this.center.setX(this.center.getX() - 1.0D);
          this.center.setZ(this.center.getZ() - 1.0D);
          Core.this.makeBlock(this.center, Material.QUARTZ_BLOCK);
          this.center.setZ(this.center.getZ() + 2.0D);
          Core.this.makeBlock(this.center, Material.QUARTZ_BLOCK);
          this.center.setZ(this.center.getZ() - 1.0D);
        } else if (this.y == 1) {
          Core.this.makeBlock(this.center, Material.IRON_BARS);
          this.center.setX(this.center.getX() - 1.0D);
          Core.this.makeBlock(this.center, Material.NETHER_BRICKS);
          this.center.setX(this.center.getX() + 2.0D);
          Core.this.makeBlock(this.center, Material.NETHER_BRICKS);
          this.center.setX(this.center.getX() - 1.0D);
          this.center.setZ(this.center.getZ() - 1.0D);
          Core.this.makeBlock(this.center, Material.NETHER_BRICKS);
          this.center.setZ(this.center.getZ() + 2.0D);
          Core.this.makeBlock(this.center, Material.NETHER_BRICKS);
          this.center.setZ(this.center.getZ() - 1.0D);
        } else if (this.y == 2) {
          Core.this.makeBlock(this.center, Material.IRON_BARS);
          this.center.setX(this.center.getX() - 1.0D);
          Core.this.makeBlock(this.center, Material.PRISMARINE_BRICK_SLAB);
          this.center.setX(this.center.getX() + 2.0D);
          Core.this.makeBlock(this.center, Material.PRISMARINE_BRICK_SLAB);
          this.center.setX(this.center.getX() - 1.0D);
          this.center.setZ(this.center.getZ() - 1.0D);
          Core.this.makeBlock(this.center, Material.PRISMARINE_BRICK_SLAB);
          this.center.setZ(this.center.getZ() + 2.0D);
          Core.this.makeBlock(this.center, Material.PRISMARINE_BRICK_SLAB);
          this.center.setZ(this.center.getZ() - 1.0D);
        } else if (this.y == 3) {
          Core.this.makeBlock(this.center, Material.SEA_LANTERN);
          this.center.setX(this.center.getX() - 1.0D);
          Core.this.makeBlock(this.center, Material.WHITE_STAINED_GLASS);
          this.center.setX(this.center.getX() + 2.0D);
          Core.this.makeBlock(this.center, Material.WHITE_STAINED_GLASS);
          this.center.setX(this.center.getX() - 1.0D);
          this.center.setZ(this.center.getZ() - 1.0D);
          Core.this.makeBlock(this.center, Material.WHITE_STAINED_GLASS);
          this.center.setZ(this.center.getZ() + 2.0D);
          Core.this.makeBlock(this.center, Material.WHITE_STAINED_GLASS);
          this.center.setZ(this.center.getZ() - 1.0D);
        } else if (this.y == 4) {
          // Layer 4 makes a 3x3 quartz pad: the cursor starts at the (-1,-1) corner, places three
          // blocks down each column, steps back 3 in Z and moves one column east.
          Core.this.makeBlock(this.center, Material.QUARTZ_BLOCK);
          this.center.setX(this.center.getX() - 1.0D);
          this.center.setZ(this.center.getZ() - 1.0D);
          for (int x = -1; x < 2; x++) {
            for (int z = -1; z < 2; z++) {
              Core.this.makeBlock(this.center, Material.QUARTZ_BLOCK);
              this.center.setZ(this.center.getZ() + 1.0D);
            }
            this.center.setZ(this.center.getZ() - 3.0D);
            this.center.setX(this.center.getX() + 1.0D);
          }
          // After the pad loop the cursor is at (+2, -1) from the centre; these three moves bring
          // it back to the centre before the four nether bricks are placed two blocks out.
          this.center.setX(this.center.getX() - 3.0D);
          this.center.setX(this.center.getX() + 1.0D);
          this.center.setZ(this.center.getZ() + 1.0D);
          this.center.setX(this.center.getX() - 2.0D);
          Core.this.makeBlock(this.center, Material.NETHER_BRICKS);
          this.center.setX(this.center.getX() + 4.0D);
          Core.this.makeBlock(this.center, Material.NETHER_BRICKS);
          this.center.setX(this.center.getX() - 2.0D);
          this.center.setZ(this.center.getZ() - 2.0D);
          Core.this.makeBlock(this.center, Material.NETHER_BRICKS);
          this.center.setZ(this.center.getZ() + 4.0D);
          Core.this.makeBlock(this.center, Material.NETHER_BRICKS);
          this.center.setZ(this.center.getZ() - 2.0D);
        } else if (this.y == 5) {
          // The quartz placed first in the centre is overwritten by iron, since the 3x3 pass that
          // follows covers the centre too.
          Core.this.makeBlock(this.center, Material.QUARTZ_BLOCK);
          this.center.setX(this.center.getX() - 1.0D);
          this.center.setZ(this.center.getZ() - 1.0D);
          for (int x = -1; x < 2; x++) {
            for (int z = -1; z < 2; z++) {
              Core.this.makeBlock(this.center, Material.IRON_BLOCK);
              this.center.setZ(this.center.getZ() + 1.0D);
            }
            this.center.setZ(this.center.getZ() - 3.0D);
            this.center.setX(this.center.getX() + 1.0D);
          }
          this.center.setX(this.center.getX() - 3.0D);
          this.center.setX(this.center.getX() + 1.0D);
          this.center.setZ(this.center.getZ() + 1.0D);
          this.center.setX(this.center.getX() - 2.0D);
          Core.this.makeBlock(this.center, Material.QUARTZ_BLOCK);
          this.center.setX(this.center.getX() + 4.0D);
          Core.this.makeBlock(this.center, Material.QUARTZ_BLOCK);
          this.center.setX(this.center.getX() - 2.0D);
          this.center.setZ(this.center.getZ() - 2.0D);
          Core.this.makeBlock(this.center, Material.QUARTZ_BLOCK);
          this.center.setZ(this.center.getZ() + 4.0D);
          Core.this.makeBlock(this.center, Material.QUARTZ_BLOCK);
          this.center.setZ(this.center.getZ() - 2.0D);
        } else if (this.y == 6) {
          // Layer 6 has a beacon in the centre, quartz one block out and nether bricks two blocks
          // out on all four sides.
          Core.this.makeBlock(this.center, Material.BEACON);
          this.center.setX(this.center.getX() - 1.0D);
          Core.this.makeBlock(this.center, Material.QUARTZ_BLOCK);
          this.center.setX(this.center.getX() + 2.0D);
          Core.this.makeBlock(this.center, Material.QUARTZ_BLOCK);
          this.center.setX(this.center.getX() - 1.0D);
          this.center.setZ(this.center.getZ() - 1.0D);
          Core.this.makeBlock(this.center, Material.QUARTZ_BLOCK);
          this.center.setZ(this.center.getZ() + 2.0D);
          Core.this.makeBlock(this.center, Material.QUARTZ_BLOCK);
          this.center.setZ(this.center.getZ() - 1.0D);
          this.center.setX(this.center.getX() - 2.0D);
          Core.this.makeBlock(this.center, Material.NETHER_BRICKS);
          this.center.setX(this.center.getX() + 4.0D);
          Core.this.makeBlock(this.center, Material.NETHER_BRICKS);
          this.center.setX(this.center.getX() - 2.0D);
          this.center.setZ(this.center.getZ() - 2.0D);
          Core.this.makeBlock(this.center, Material.NETHER_BRICKS);
          this.center.setZ(this.center.getZ() + 4.0D);
          Core.this.makeBlock(this.center, Material.NETHER_BRICKS);
          this.center.setZ(this.center.getZ() - 2.0D);
        } else if (this.y == 7) {
          // The top layer only places the four corner posts two blocks out, leaving the centre
          // free for the villager.
          this.center.setX(this.center.getX() - 2.0D);
          Core.this.makeBlock(this.center, Material.NETHER_BRICKS);
          this.center.setX(this.center.getX() + 4.0D);
          Core.this.makeBlock(this.center, Material.NETHER_BRICKS);
          this.center.setX(this.center.getX() - 2.0D);
          this.center.setZ(this.center.getZ() - 2.0D);
          Core.this.makeBlock(this.center, Material.NETHER_BRICKS);
          this.center.setZ(this.center.getZ() + 4.0D);
          Core.this.makeBlock(this.center, Material.NETHER_BRICKS);
          this.center.setZ(this.center.getZ() - 2.0D);
          // The villager stands one block above layer 7; every "JoeTheMiner" lookup in this file
          // finds the machine by this name.
          this.center.setY(this.center.getY() + 1.0D);
          Villager v = this.center.getWorld().spawn(this.center, Villager.class);
          v.setAdult();
          v.setAgeLock(true);
          v.setAI(false);
          v.setSilent(true);
          v.setCanPickupItems(false);
          v.setCollidable(false);
          v.setCustomName("JoeTheMiner");
          v.setCustomNameVisible(true);
          // Durations are in ticks, so 9999 is about 8 minutes 20 seconds; amplifier 1 means level
          // II.
          v.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 9999, 1, false));
          loc.getWorld().playSound(loc, Sound.BLOCK_BEACON_ACTIVATE, 2.0F, 0.0F);
          Bukkit.broadcastMessage(Core.this.INGAME_NAME + "§b" + Core.this.mac.getConfig().getString("machine.player-name") + "§6 felépített egy fúrót!");
        }
        
        this.y += 1;
        
        this.center.setY(this.center.getY() + 1.0D);
      } }.runTaskTimer(this, 0L, 10L);
    

    // Drives monsters at the machine, updates its displays and spawns attackers
    new BukkitRunnable()
    {
      public void run()
      {
        // machine.yml is emptied by destroySchematic, so the first run after a teardown sees no
        // taskid and stops this loop.
        if (Core.this.mac.getConfig().getString("machine.taskid") == null) {
          cancel();
          return;
        }
        
        Random r = new Random();
        

        for (Entity ent : loc.getWorld().getNearbyEntities(loc, 40.0D, 40.0D, 40.0D))
        {
          // Targeting uses only the first visible-named "JoeTheMiner" villager found within 40
          // blocks; every monster within 40 blocks of it is aimed at it.
          if (ent instanceof Villager && ent.isCustomNameVisible() && ent.getCustomName().equals("JoeTheMiner"))
          {

            for (Entity ent2 : ent.getLocation().getWorld().getNearbyEntities(ent.getLocation(), 40.0D, 40.0D, 40.0D))
            {
              if (ent2 instanceof LivingEntity && ent2 instanceof Monster) {
                ((Monster)ent2).setTarget((LivingEntity)ent);
              }
            }
            break;
          }
        }
        loc.getWorld().playSound(loc, Sound.BLOCK_BEACON_AMBIENT, 3.0F, 1.0F);
        for (Entity ent : loc.getWorld().getNearbyEntities(loc, 40.0D, 40.0D, 40.0D))
        {
          if (ent instanceof Villager && ent.isCustomNameVisible() && ent.getCustomName().equals("JoeTheMiner"))
          {

            // finished-time is compared with the current epoch seconds, so the label shows seconds
            // left: a finished-time of 1,000,300 at 1,000,000 seconds shows 300.
            for (Entity ent2 : ent.getLocation().getWorld().getNearbyEntities(ent.getLocation(), 10.0D, 10.0D, 10.0D))
            {
              if (ent2 instanceof ArmorStand && ent2.hasMetadata("MinerMachine") && ent2.getMetadata("MinerMachine").get(0).asString().equals("b"))
              {

                ent2.setCustomName("§6Hátralevő idő - §c" + (Core.this.mac.getConfig().getLong("machine.finished-time") - System.currentTimeMillis() / 1000L));
              }
            }
            

            // Half-sizes 4, 8, 4 give a contact zone 4 blocks each way horizontally and 8
            // vertically around the villager.
            for (Entity ent2 : ent.getLocation().getWorld().getNearbyEntities(ent.getLocation(), 4.0D, 8.0D, 4.0D))
            {
              if (ent2 instanceof LivingEntity && ent2 instanceof Monster) {
                // Each monster in the zone costs one health point per run, saved at once, so three
                // monsters take 3 points every 7 seconds.
                int hp = Core.this.mac.getConfig().getInt("machine.hp");
                if (hp > 0) {
                  hp--;
                  Core.this.mac.getConfig().set("machine.hp", hp);
                  Core.this.mac.save();
                  // The cast keeps the division in floating point: 34 of 35 health gives
                  // 97.142..., which the formatter shows as "97.14%".
                  double percent = (double)Core.this.mac.getConfig().getInt("machine.hp") / Core.this.config.getConfig().getInt("miner-max-hp") * 100.0D;
                  


                  for (Entity ent3 : ent.getLocation().getWorld().getNearbyEntities(ent.getLocation(), 10.0D, 10.0D, 10.0D))
                  {
                    if (ent3 instanceof ArmorStand && ent3.hasMetadata("MinerMachine") && ent3.getMetadata("MinerMachine").get(0).asString().equals("a"))
                    {

                      NumberFormat formatter = new DecimalFormat("#0.00");
                      ent3.setCustomName("§6Fúró élete - §c" + formatter.format(percent) + "%");
                    }
                  }
                }
                else if (Core.this.mac.getConfig().getString("machine.taskid") != null) {
                  Bukkit.broadcastMessage(Core.this.INGAME_NAME + "§6felrobbant §b" + Core.this.mac.getConfig().getString("machine.player-name") + "§6 fúrója");
                  Core.this.destroySchematic(loc, false, Biome.PLAINS);
                }
              }
            }
          }
        }
        

        // Random spawn point 10-24 blocks away on each axis
        Location spawn = loc.clone();
        

        // nextInt(15) gives 0 to 14, so the offset is 10 to 24 blocks on a random side of each
        // axis.
        if (r.nextInt(2) == 0) {
          spawn.setX(spawn.getX() + (r.nextInt(15) + 10));
        } else {
          spawn.setX(spawn.getX() - (r.nextInt(15) + 10));
        }
        if (r.nextInt(2) == 0) {
          spawn.setZ(spawn.getZ() + (r.nextInt(15) + 10));
        } else {
          spawn.setZ(spawn.getZ() - (r.nextInt(15) + 10));
        }
        
        // The spawn is moved to the top solid block of that column and raised by one so the mob
        // stands on it.
        Block b = spawn.getWorld().getHighestBlockAt(spawn);
        spawn = b.getLocation();
        spawn.setY(spawn.getY() + 1.0D);
        // nextFloat is in [0, 1): up to 0.2 spawns a phantom, over 0.2 up to 0.5 a Minion, over
        // 0.5 up to 0.8 a Ghost, the rest a Crazy Zombie; 0.63 gives a Ghost.
        float chance = r.nextFloat();
        if (chance <= 0.2D)
        {

          Phantom ph = spawn.getWorld().spawn(spawn, Phantom.class);
          ph.setCanPickupItems(false);
          ph.setCollidable(true);
          ph.setCustomName("§cFlying minion");
          ph.setCustomNameVisible(true);
          // Fire resistance keeps the phantom from taking fire damage while it burns.
          ph.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 9999, 1));
          

          for (Entity ent : spawn.getWorld().getNearbyEntities(spawn, 40.0D, 40.0D, 40.0D))
          {
            if (ent instanceof Villager && ent.isCustomNameVisible() && ent.getCustomName().equals("JoeTheMiner"))
            {
              ph.setTarget((LivingEntity)ent);
              break;
            }
          }
        }
        else {
          Zombie z;
          if (chance <= 0.5D && chance > 0.2D)
          {
            z = spawn.getWorld().spawn(spawn, Zombie.class);
            z.setCustomName("§cMinion");
            z.setCustomNameVisible(true);
            z.setBaby(false);
            z.getEquipment().setHelmet(new ItemStack(Material.GOLDEN_HELMET, 1));
            z.getEquipment().setHelmetDropChance(0.0F);
            z.getEquipment().setItemInMainHand(new ItemStack(Material.DIAMOND_PICKAXE, 1));
            z.getEquipment().setItemInMainHandDropChance(0.0F);
            // Strength III for the 9999-tick effect time; the zero drop chances keep the gear from
            // falling as loot.
            z.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 9999, 2));
            

            for (Entity ent : spawn.getWorld().getNearbyEntities(spawn, 40.0D, 40.0D, 40.0D))
            {
              if (ent instanceof Villager && ent.isCustomNameVisible() && ent.getCustomName().equals("JoeTheMiner"))
              {
                z.setTarget((LivingEntity)ent);
                break;
              }
            }
          }
          else if (chance > 0.5D && chance <= 0.8D) {
            z = spawn.getWorld().spawn(spawn, Zombie.class);
            z.setCustomName("§7Ghost");
            z.setCustomNameVisible(true);
            z.setBaby(false);
            // Equipment is cleared first so only the pumpkin, chestplate and hoe remain;
            // invisibility hides the body while that gear stays visible.
            z.getEquipment().clear();
            z.getEquipment().setHelmet(new ItemStack(Material.CARVED_PUMPKIN, 1));
            z.getEquipment().setHelmetDropChance(0.0F);
            z.getEquipment().setChestplate(new ItemStack(Material.IRON_CHESTPLATE, 1));
            z.getEquipment().setChestplateDropChance(0.0F);
            z.getEquipment().setItemInMainHand(new ItemStack(Material.IRON_HOE, 1));
            z.getEquipment().setItemInMainHandDropChance(0.0F);
            z.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 9999, 2));
            z.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 9999, 1));
            z.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 9999, 1));
            

            for (Entity ent : spawn.getWorld().getNearbyEntities(spawn, 40.0D, 40.0D, 40.0D))
            {
              if (ent instanceof Villager && ent.isCustomNameVisible() && ent.getCustomName().equals("JoeTheMiner"))
              {
                z.setTarget((LivingEntity)ent);
                break;
              }
            }
          }
          else {
            z = spawn.getWorld().spawn(spawn, Zombie.class);
            z.setCustomName("§cCrazy Zombie");
            z.setCustomNameVisible(true);
            z.setBaby(false);
            z.getEquipment().clear();
            z.getEquipment().setHelmet(new ItemStack(Material.GOLDEN_HELMET, 1));
            z.getEquipment().setHelmetDropChance(0.0F);
            z.getEquipment().setChestplate(new ItemStack(Material.CHAINMAIL_CHESTPLATE, 1));
            z.getEquipment().setChestplateDropChance(0.0F);
            z.getEquipment().setLeggings(new ItemStack(Material.CHAINMAIL_LEGGINGS, 1));
            z.getEquipment().setLeggingsDropChance(0.0F);
            z.getEquipment().setBoots(new ItemStack(Material.CHAINMAIL_BOOTS, 1));
            z.getEquipment().setBootsDropChance(0.0F);
            z.getEquipment().setItemInMainHand(new ItemStack(Material.IRON_SWORD, 1));
            z.getEquipment().setItemInMainHandDropChance(0.0F);
            // Strength II with Speed II and Resistance III, and a full chainmail set that never
            // drops.
            z.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 9999, 1));
            z.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 9999, 1));
            z.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 9999, 2));
            

            for (Entity ent : spawn.getWorld().getNearbyEntities(spawn, 40.0D, 40.0D, 40.0D))
            {
              if (ent instanceof Villager && ent.isCustomNameVisible() && ent.getCustomName().equals("JoeTheMiner"))
              {
                z.setTarget((LivingEntity)ent);
                break;
              }
            }
          }
        }
      }
    }.runTaskTimer(this, 90L, 140L);
  }
  


  /**
   * Removes the machine at its base center: marked stands, the named villager and every marked
   * block in the 5x5 by 8 box, then runs the finished or destroyed commands, cancels the taskid
   * task and empties machine.yml. finished adds ore drops for biome b and a level-up effect;
   * otherwise a dragon-death effect plays.
   */
  @SuppressWarnings("deprecation")
public void destroySchematic(Location center, boolean finished, final Biome b)
  {
    if (finished) {
      for (Entity ent : center.getWorld().getNearbyEntities(center, 30.0D, 30.0D, 30.0D))
      {
        if (ent instanceof ArmorStand && ent.hasMetadata("MinerMachine")) {
          ent.remove();
        }
      }
      for (Entity ent : center.getWorld().getNearbyEntities(center, 30.0D, 30.0D, 30.0D))
      {
        if (ent instanceof Villager && ent.isCustomNameVisible() && ent.getCustomName().equals("JoeTheMiner")) {
          ent.remove();
        }
      }
      // A clone is walked through the box so center stays on the base for the ore drops, the sound
      // and the firework.
      Location cursor = center.clone();
      cursor.setX(cursor.getX() - 2.0D);
      cursor.setZ(cursor.getZ() - 2.0D);
      // Starting at (-2,-2), 8 layers of 5 by 5 blocks are checked, the same box the builder fills
      // and loadConfig tags.
      for (int y = 0; y < 8; y++) {
        for (int x = 0; x < 5; x++) {
          for (int z = 0; z < 5; z++) {
            Block block = cursor.getBlock();
            if (block.hasMetadata("MinerMachine")) {
              block.setType(Material.AIR);
              block.removeMetadata("MinerMachine", this);
            }
            cursor.setZ(cursor.getZ() + 1.0D);
          }
          cursor.setZ(cursor.getZ() - 5.0D);
          cursor.setX(cursor.getX() + 1.0D);
        }
        cursor.setX(cursor.getX() - 5.0D);
        cursor.setY(cursor.getY() + 1.0D);
      }
      
      List<String> cmds = this.config.getConfig().getStringList("miner-cmds.finished");
      for (String cmd : cmds) {
        // "%player" in each command becomes the stored player name; this must run before
        // machine.yml is cleared below.
        Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), cmd.replaceAll("%player", this.mac.getConfig().getString("machine.player-name")));
      }
      // Reads taskid before the wipe; getInt gives 0 when the key is missing.
      Bukkit.getScheduler().cancelTask(this.mac.getConfig().getInt("machine.taskid"));
      // getValues(false) returns only top-level keys, so setting each to null removes the whole
      // machine section at once.
      Map<String, Object> configValues = this.mac.getConfig().getValues(false);
      for (Map.Entry<String, Object> entry : configValues.entrySet()) {
        this.mac.getConfig().set(entry.getKey(), null);
      }
      this.mac.save();
      List<String> items = this.config.getConfig().getStringList("biomes." + b.name() + ".ores");
      Random r = new Random();
      for (String item : items)
        try {
          // Material.valueOf throws on an unknown name, which lands in the catch and logs the bad
          // entry instead of stopping the other drops.
          Material mat = Material.valueOf(item);
          if (mat != null) {
            // nextInt(20) gives 0 to 19, so each ore drops up to 19 items and may drop none.
            center.getWorld().dropItem(center, new ItemStack(mat, r.nextInt(20)));
          }
        } catch (Exception ex) {
          this.log.warning(this.CONSOLE_NAME + " Wrong material name: " + item);
        }
      center.getWorld().playSound(center, Sound.ENTITY_PLAYER_LEVELUP, 2.0F, 0.0F);
      center.setY(center.getY() + 1.0D);
      Firework fw = center.getWorld().spawn(center, Firework.class);
      FireworkMeta fwm = fw.getFireworkMeta();
      // One builder is reused, so each effect keeps the earlier settings: the second is orange,
      // flickering and trailed, and the last adds the yellow fade and the large-ball shape.
      FireworkEffect.Builder builder = FireworkEffect.builder();
      fwm.addEffect(builder.flicker(true).withColor(Color.ORANGE).build());
      fwm.addEffect(builder.trail(true).build());
      fwm.addEffect(builder.withFade(Color.YELLOW).build());
      fwm.addEffect(builder.with(FireworkEffect.Type.BALL_LARGE).build());
      fwm.setPower(1);
      fw.setFireworkMeta(fwm);
      return;
    }
    // Destroyed path: the same stand, villager and block removal, but with the "destroyed"
    // commands and no drops.
    for (Entity ent : center.getWorld().getNearbyEntities(center, 30.0D, 30.0D, 30.0D))
    {
      if (ent instanceof ArmorStand && ent.hasMetadata("MinerMachine")) {
        ent.remove();
      }
    }
    for (Entity ent : center.getWorld().getNearbyEntities(center, 30.0D, 30.0D, 30.0D))
    {
      if (ent instanceof Villager && ent.isCustomNameVisible() && ent.getCustomName().equals("JoeTheMiner")) {
        ent.remove();
      }
    }
    // Here the passed Location itself is walked through the box, so afterwards it sits at the
    // (-2,-2) column eight blocks above the base.
    center.setX(center.getX() - 2.0D);
    center.setZ(center.getZ() - 2.0D);
    for (int y = 0; y < 8; y++) {
      for (int x = 0; x < 5; x++) {
        for (int z = 0; z < 5; z++) {
          Block block = center.getBlock();
          if (block.hasMetadata("MinerMachine")) {
            block.setType(Material.AIR);
            block.removeMetadata("MinerMachine", this);
          }
          
          center.setZ(center.getZ() + 1.0D);
        }
        center.setZ(center.getZ() - 5.0D);
        center.setX(center.getX() + 1.0D);
      }
      center.setX(center.getX() - 5.0D);
      center.setY(center.getY() + 1.0D);
    }
    
    List<String> cmds = this.config.getConfig().getStringList("miner-cmds.destroyed");
    for (String cmd : cmds) {
      Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), cmd.replaceAll("%player", this.mac.getConfig().getString("machine.player-name")));
    }
    // As on the finished path, taskid and player-name are read before the section is wiped.
    Bukkit.getScheduler().cancelTask(this.mac.getConfig().getInt("machine.taskid"));
    Map<String, Object> configValues = this.mac.getConfig().getValues(false);
    for (Map.Entry<String, Object> entry : configValues.entrySet()) {
      this.mac.getConfig().set(entry.getKey(), null);
    }
    this.mac.save();
    center.getWorld().playSound(center, Sound.ENTITY_ENDER_DRAGON_DEATH, 2.0F, 0.5F);
    // Because center was moved by the scan, the sound and the green creeper-shaped firework appear
    // at that shifted spot.
    center.setY(center.getY() + 1.0D);
    Firework fw = center.getWorld().spawn(center, Firework.class);
    FireworkMeta fwm = fw.getFireworkMeta();
    FireworkEffect.Builder builder = FireworkEffect.builder();
    fwm.addEffect(builder.flicker(true).withColor(Color.GREEN).build());
    fwm.addEffect(builder.trail(true).build());
    fwm.addEffect(builder.withFade(Color.YELLOW).build());
    fwm.addEffect(builder.with(FireworkEffect.Type.CREEPER).build());
    fwm.setPower(1);
    fw.setFireworkMeta(fwm);
  }
  
  /**
   * Every placed block is tagged so the teardown clears only tagged blocks in its box; the value
   * is stored as Boolean true.
   */
  public void makeBlock(Location loc, Material mat) {
    Block b = loc.getWorld().getBlockAt(loc);
    b.setType(mat);
    b.setMetadata("MinerMachine", new FixedMetadataValue(this, true));
  }
  
  /**
   * Places and tags the block, then sets stair orientation only if the material is a stair; other
   * blocks keep their default data.
   */
  public void makeBlock(Location loc, Material mat, String dir) {
    makeBlock(loc, mat);
    Block b = loc.getWorld().getBlockAt(loc);
    if (b.getState().getBlockData() instanceof Stairs) {
      Stairs stairs = (Stairs)b.getState().getBlockData();
      // BlockFace.valueOf throws IllegalArgumentException for a name that is not a face, such as a
      // misspelt direction.
      stairs.setFacing(BlockFace.valueOf(dir.toUpperCase()));
      stairs.setHalf(Bisected.Half.TOP);
      stairs.setShape(Stairs.Shape.STRAIGHT);
      stairs.setWaterlogged(false);
      // The edited stair data is written into a fresh state and applied with update(), since
      // changing the BlockData copy alone does not alter the world.
      BlockState state = b.getState();
      state.setBlockData(stairs);
      state.update();
    }
  }
}
