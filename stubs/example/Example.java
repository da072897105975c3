// Stand-in server's example run (stubs/), not part of the plugin: plays the server's part.
package example;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Loads MinerMachine into a stand-in server with a flat world, lets an op player right-click the
 * ground with two Thumper papers, runs the ticks until the machine has finished and disables the
 * plugin. Everything players and the console see is printed as it happens.
 */
public class Example {
  public static void main(String[] args) throws Exception {
    File folder = Files.createTempDirectory(Paths.get("target"), "example-server").toFile();
    new File(folder, "plugins/MinerMachine").mkdirs();
    // A short life-time and a finished command that names the owner, the rest from the defaults.
    Files.write(new File(folder, "plugins/MinerMachine/config.yml").toPath(),
        ("miner-cmds:\n  finished:\n  - give %player diamond 1\n"
            + "biomes:\n  PLAINS:\n    miner:\n      life-time-seconds: 30\n").getBytes(StandardCharsets.UTF_8));
    Server server = new Server(folder);
    World world = server.createWorld("world");
    Player player = server.addPlayer("Steve", new Location(world, 0, 65, 0));
    player.setOp(true);
    ItemStack thumper = new ItemStack(Material.PAPER, 2);
    thumper.getItemMeta().setDisplayName("§cThumper");
    player.getInventory().setItemInMainHand(thumper);

    JavaPlugin plugin = server.loadPlugin();
    server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, world.getBlockAt(0, 64, 0)));
    server.tick(30 * 20);
    server.disablePlugin(plugin);
    System.out.println("Papers left in Steve's hand: " + player.getInventory().getItemInMainHand().getAmount());
  }
}
