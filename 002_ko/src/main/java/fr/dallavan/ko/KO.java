/*
 * Plugin entry point that sets up the knock-out system and keeps its per-player state in data.yml.
 * Each player's state is stored as 0 or 1 under "player.<name>.ko-mode", with dots in the name
 * replaced so they do not split the YAML path. On enable it writes the default config, registers
 * the listener and the ko command, then starts a repeating task that damages every player whose
 * flag is 1. getData and setData reload the file on each call, so the data field only holds the
 * last copy read.
 */
package fr.dallavan.ko;

import fr.dallavan.ko.commands.CommandExecutor;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class KO extends JavaPlugin {

	private FileConfiguration data;
	
	@Override
	public void onEnable() {
		
		saveDefaultConfig();
		
		System.out.println("KO Plugin it started successfully !");
		
		
		getServer().getPluginManager().registerEvents(new KoListerners(this), this);
		getCommand("ko").setExecutor(new CommandExecutor(this));
		
		data = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "data.yml"));
		
		
		// Periodically damages every knocked-out player
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, () -> {
			
			// Runs every health.damage-time ticks (default 100, about 5 seconds at 20 ticks per
			// second), and the first run waits the same delay.
			for(Player player : this.getServer().getOnlinePlayers()) {
				if(getData("player." + player.getName().replace(".", "<POINT>°") + ".ko-mode", 0) == 1) {
					player.damage(this.getConfig().getDouble("health.damage", 1));
				}
			}
			
		}, getConfig().getLong("health.damage-time", 100), getConfig().getLong("health.damage-time", 100));
		
	}
	
	public void onDisable() {
		System.out.println("KO Plugin it's stop successfully !");
	}
	
	/**
	 * Reloads data.yml before reading, so values written by setData are always seen; returns
	 * defaut when the path is absent.
	 */
	public int getData(String path, int defaut) {
		data = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "data.yml"));
		return data.getInt(path, defaut);
	}
	
	/**
	 * Rewrites the whole file after each single change; on IOException the value is only kept in
	 * memory until the next reload replaces it.
	 */
	public void setData(String path, int value) {
		data = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "data.yml"));
		data.set(path, value);
		try {
			data.save(new File(getDataFolder(), "data.yml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Removes the barrier once nobody stands below it, otherwise checks again later
	public void removeInvisibleBlockLater(Player player, Block block) {
		// Reschedules itself every 100 ticks for as long as find stays true, so one call can keep
		// polling indefinitely.
		Bukkit.getScheduler().runTaskLater(this, new Runnable() {
			
			@Override
			public void run() {
				Boolean find = false;
				Location loc =block.getLocation().add(0, -1, 0);
				
				for(Player p : player.getWorld().getPlayers()) {
					Location l = p.getLocation();
					
					if(loc.getBlockX() == l.getBlockX() && loc.getBlockY() == l.getBlockY() && loc.getBlockZ() == l.getBlockZ()) {
						// The flag checked is the one for the player passed in, not for p; p only
						// decides whether the cell is occupied.
						if(getData("player." + player.getName().replace(".", "<POINT>°") + ".ko-mode", 0) == 1) {
							find = true;
						}
					}	
				}
				
				if(!find) {
					// Only a barrier is turned to air, so a block placed in that cell meanwhile is
					// left alone.
					if(block.getType() == Material.BARRIER)
						block.setType(Material.AIR);
				}else
					removeInvisibleBlockLater(player, block);
			}
		}, 100);
	}
}
