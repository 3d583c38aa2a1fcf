/*
 * Bukkit plugin that registers KoListerners and keeps per-player integers in data.yml under keys
 * such as player.<name>.ko-mode. A repeating sync task damages each online player whose ko-mode
 * value is 1. getData and setData both reload the file on every call, so a value saved by setData
 * is seen by the next read.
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

    private FileConfiguration data;

    public void onEnable() {
        System.out.println("KO Plugin it started successfully !");

        getServer().getPluginManager().registerEvents(new KoListerners(this), this);
        data = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "data.yml"));

        // Every 100 ticks, players in KO mode take one point of damage
        Bukkit.getScheduler().scheduleSyncRepeatingTask(this, () -> {
            for (Player player : getServer().getOnlinePlayers()) {
                // Keys that are absent fall back to 0, so only an explicit 1 counts as KO mode.
                if (getData("player." + player.getName() + ".ko-mode", 0) == 1) {
                    player.damage(1.0);
                }
            }
        }, 2 * 50, 2 * 50);
    }

    public void onDisable() {
        System.out.println("KO Plugin it's stop successfully !");
    }

    public int getData(String key, int defaut) {
        // Reloading each time means a missing file or key returns defaut.
        data = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "data.yml"));
        return data.getInt(key, defaut);
    }

    public void setData(String key, int x) {
        // Reloading first keeps the other keys on disk, so the save writes the whole file with
        // just this key changed.
        data = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "data.yml"));
        data.set(key, x);
        try {
            data.save(new File(getDataFolder(), "data.yml"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
