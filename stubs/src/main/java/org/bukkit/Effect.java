// Stand-in for the Bukkit server API: the world effects the plug-in plays.
package org.bukkit;

public enum Effect {
	ELECTRIC_SPARK
}
