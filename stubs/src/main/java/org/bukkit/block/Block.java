// Stand-in for the Bukkit server API: one block, read from and written to its world's blocks.
package org.bukkit.block;

import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {

	private final World world;
	private final Map<List<Integer>, Material> blocks;
	private final List<Integer> key;

	public Block(World world, Map<List<Integer>, Material> blocks, int x, int y, int z) {
		this.world = world;
		this.blocks = blocks;
		this.key = List.of(x, y, z);
	}

	public Material getType() {
		return blocks.getOrDefault(key, Material.AIR);
	}

	public void setType(Material type) {
		if (type == Material.AIR)
			blocks.remove(key);
		else
			blocks.put(key, type);
	}

	public Location getLocation() {
		return new Location(world, key.get(0), key.get(1), key.get(2));
	}
}
