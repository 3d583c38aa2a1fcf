// Stand-in for the Bukkit server API: the particles the plug-in spawns.
package org.bukkit;

public enum Particle {
	HEART
}
