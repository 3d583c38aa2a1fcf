// Stand-in for the Bukkit server API: something in a world; here only players are.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {

	String getName();

	World getWorld();

	Location getLocation();
}
