// Stand-in for a Minecraft server's console: loads the plug-in jars given, then runs one line a command from
// standard input until "stop" or the end of input, and disables the plug-ins. Its folder is the server's.
package org.bukkit.craftbukkit.v1_20_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike a real server console, this one also takes lines that act out players joining, quitting,
 * being hurt or healed, clicking and moving, and ticks passing; any other line goes only to
 * plug-in commands.
 */
public final class Console {

	private Console() {
	}

	public static void main(String[] args) throws Exception {
		CraftServer server = new CraftServer(new File("."));
		for (String jar : args)
			server.loadPlugin(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, Console.class.getClassLoader()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			try {
				run(server, line.trim().split("\\s+"));
			} catch (RuntimeException e) {
				System.out.println("Error: " + e.getMessage());
			}
		}
		server.disablePlugins();
	}

	private static void run(CraftServer server, String[] words) {
		CommandSender console = System.out::println;
		switch (words[0]) {
			case "" -> {
			}
			case "join" -> server.join(words[1], words.length > 2 ? words[2] : "world");
			case "quit" -> server.quit(player(server, words[1]));
			case "damage" -> player(server, words[1]).damage(Double.parseDouble(words[2]), words.length > 3 ? DamageCause.valueOf(words[3]) : DamageCause.ENTITY_ATTACK);
			case "heal" -> server.heal(player(server, words[1]), Double.parseDouble(words[2]));
			case "click" -> server.click(player(server, words[1]), player(server, words[2]));
			case "hit" -> server.hit(player(server, words[1]), at(player(server, words[1]), words).getBlock());
			case "move" -> server.move(player(server, words[1]), at(player(server, words[1]), words));
			case "chat" -> server.chat(player(server, words[1]), String.join(" ", Arrays.copyOfRange(words, 2, words.length)));
			case "hold" -> {
				ItemStack item = new ItemStack(Material.valueOf(words[2].toUpperCase()));
				if (words.length > 3 && words[3].equals("off"))
					player(server, words[1]).getInventory().setItemInOffHand(item);
				else
					player(server, words[1]).setItemInHand(item);
			}
			case "target" -> System.out.println(server.target(player(server, words[1])) ? "A zombie targets " + words[1] : "No zombie targets " + words[1]);
			case "tick" -> server.getScheduler().tick(Long.parseLong(words[1]));
			case "status" -> {
				Player player = player(server, words[1]);
				Location location = player.getLocation();
				System.out.println(player.getName() + ": health " + player.getHealth() + ", at " + location + ", above the head "
						+ location.add(0, 1, 0).getBlock().getType() + ", effects " + player.getActivePotionEffects());
			}
			default -> server.dispatchCommand(console, String.join(" ", words));
		}
	}

	private static Player player(CraftServer server, String name) {
		Player player = server.getPlayer(name);
		if (player == null)
			throw new IllegalArgumentException("no player named " + name);
		return player;
	}

	/** The location X Y Z (words 2 to 4) in the player's world. */
	private static Location at(Player player, String[] words) {
		return new Location(player.getWorld(), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
	}
}
