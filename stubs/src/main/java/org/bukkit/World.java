// Stand-in for the Bukkit server API: a world of blocks (absent = AIR) whose effects are printed.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Unlike Bukkit's World, the spawn here is fixed, and effects and particles are only printed, not
 * shown.
 */
public class World {

	private final String name;
	private final Map<List<Integer>, Material> blocks = new HashMap<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<Player> getPlayers() {
		return Bukkit.getServer().getOnlinePlayers().stream().filter(p -> p.getWorld() == this).map(Player.class::cast).toList();
	}

	public Location getSpawnLocation() {
		return new Location(this, 0.5, 64, 0.5);
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, blocks, x, y, z);
	}

	public void playEffect(Location location, Effect effect, int data) {
		System.out.println("[" + name + "] effect " + effect + " at " + location);
	}

	public void spawnParticle(Particle particle, Location location, int count) {
		System.out.println("[" + name + "] particle " + particle + " x" + count + " at " + location);
	}
}
