package me.cyrelia.minermachine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Collections;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/** Job 1: enable and disable. */
class CoreTest extends PluginTest {
  @Test
  void enableWritesMissingDefaultsAndKeepsSetValues() throws Exception {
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
    assertTrue(new File(this.folder, "plugins/MinerMachine/machine.yml").exists());
    assertTrue(this.server.log.contains("[MinerMachine] Sikeresen betöltött!"));
    this.server.disablePlugin(this.core);
    assertTrue(this.server.log.contains("[MinerMachine] Sikeresen kikapcsolt!"));
  }
}
