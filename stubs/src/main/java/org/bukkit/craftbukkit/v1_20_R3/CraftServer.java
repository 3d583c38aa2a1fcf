// Stand-in for a Minecraft server running Bukkit plug-ins: worlds, players, events, command lines and ticks.
// Its package carries the version, as a real server's does.
package org.bukkit.craftbukkit.v1_20_R3;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class CraftServer implements Server {

	private final File folder;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, World> worlds = new HashMap<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, Player> offline = new HashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();

	/** A server whose folder holds plugins/; it becomes the one that Bukkit gives. */
	public CraftServer(File folder) {
		this.folder = folder;
		Bukkit.setServer(this);
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public Collection<Player> getOnlinePlayers() {
		return new ArrayList<>(players.values());
	}

	/** Reaches every online player and the console. */
	@Override
	public int broadcastMessage(String message) {
		System.out.println("[Broadcast] " + message);
		getOnlinePlayers().forEach(player -> player.sendMessage(message));
		return players.size();
	}

	/** Loads the plug-in whose plugin.yml the loader holds, and enables it. */
	public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
		JavaPlugin plugin = JavaPlugin.load(this, loader, folder);
		plugins.add(plugin);
		plugin.onEnable();
		return plugin;
	}

	public void disablePlugins() {
		plugins.forEach(JavaPlugin::onDisable);
		plugins.clear();
	}

	/** The world of that name, made on first use. */
	public World getWorld(String name) {
		return worlds.computeIfAbsent(name, World::new);
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	/** A new player joins at the world's spawn; one who quit comes back as they left. */
	public Player join(String name, String world) {
		Player player = offline.remove(name);
		if (player == null)
			player = new Player(name, getWorld(world).getSpawnLocation());
		players.put(name, player);
		return player;
	}

	public void quit(Player player) {
		pluginManager.callEvent(new PlayerQuitEvent(player));
		offline.put(player.getName(), players.remove(player.getName()));
	}

	public void heal(Player player, double amount) {
		EntityRegainHealthEvent event = pluginManager.callEvent(new EntityRegainHealthEvent(player, amount));
		if (!event.isCancelled())
			player.setHealth(Math.min(player.getMaxHealth(), player.getHealth() + event.getAmount()));
	}

	public void move(Player player, Location to) {
		PlayerMoveEvent event = pluginManager.callEvent(new PlayerMoveEvent(player, player.getLocation(), to));
		if (!event.isCancelled())
			player.teleport(event.getTo());
	}

	public void click(Player player, Entity target) {
		pluginManager.callEvent(new PlayerInteractEntityEvent(player, target));
	}

	public void hit(Player player, Block block) {
		pluginManager.callEvent(new PlayerInteractEvent(player, Action.LEFT_CLICK_BLOCK, block));
	}

	/** A zombie targets the player; true when it still does after the event. */
	public boolean target(Player player) {
		EntityTargetLivingEntityEvent event = pluginManager.callEvent(new EntityTargetLivingEntityEvent(player));
		return !event.isCancelled() && event.getTarget() != null;
	}

	/** A player's command line, slash included: dispatched unless a listener cancels it. */
	public boolean chat(Player player, String line) {
		PlayerCommandPreprocessEvent event = pluginManager.callEvent(new PlayerCommandPreprocessEvent(player, line));
		if (event.isCancelled())
			return false;
		dispatchCommand(player, event.getMessage().substring(1));
		return true;
	}

	/** Runs the plug-in command named by the line's first word. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split("\\s+");
		for (JavaPlugin plugin : plugins) {
			PluginCommand command = plugin.getCommand(words[0]);
			if (command != null)
				return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
		sender.sendMessage("Unknown command");
		return false;
	}
}
