/*
 * Bukkit plugin entry point that keeps integer flags per player in data.yml and, every five
 * seconds, deals 1 damage to each online player whose "player.<name>.ko-mode" flag is 1. getData
 * and setData reload data.yml from disk on each call.
 */
package fr.dallavan.ko;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class KO extends JavaPlugin {

    private FileConfiguration data; // Utilisation du FileConfiguration pour obtenir ou modifier les données dans
                                    // le fichier data.yml

    @Override
    public void onEnable() {
        saveDefaultConfig();
        System.out.println("KO Plugin it started successfully !");
        getServer().getPluginManager().registerEvents(new KoListerners(this), this);

        data = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "data.yml"));

        Bukkit.getScheduler().scheduleSyncRepeatingTask(this, () -> {
            // 1 seconde = 20 ticks, donc 5 secondes = 100 ticks
            for (Player player : getServer().getOnlinePlayers()) {
                // A player with no stored flag reads the default 0, so only players explicitly set
                // to 1 take damage.
                if (getData("player." + player.getName() + ".ko-mode", 0) == 1) {
                    player.damage(1);
                }
            }
        }, 100L, 100L); // 100 ticks de délai initial, 100 ticks de répétition (5 secondes)
    }

    @Override
    public void onDisable() {
        System.out.println("KO Plugin it's stop successfully !");
    }

    public int getData(String key, int defaultValue) {
        // The file is reparsed on every read, so values written by setData are seen right away.
        data = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "data.yml"));
        return data.getInt(key, defaultValue);
    }

    public void setData(String key, int value) {
        data = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "data.yml"));
        // The value is set on the freshly reloaded copy and the whole file is saved; if saving
        // fails, only the stack trace is printed.
        data.set(key, value);
        try {
            data.save(new File(getDataFolder(), "data.yml"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
