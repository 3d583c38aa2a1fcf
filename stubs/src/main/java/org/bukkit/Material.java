// Stand-in for the Bukkit server API: the block and item types the plug-in uses.
package org.bukkit;

public enum Material {
	AIR, CAVE_AIR, LEGACY_AIR, LIGHT, BARRIER, TOTEM_OF_UNDYING, STONE
}
