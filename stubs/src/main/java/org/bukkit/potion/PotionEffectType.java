// Stand-in for the Bukkit server API: the potion effect types the plug-in's config names.
package org.bukkit.potion;

import java.util.Arrays;

public enum PotionEffectType {
	SLOW_DIGGING, WEAKNESS, BLINDNESS;

	/** The type of that name, or null for an unknown name. */
	public static PotionEffectType getByName(String name) {
		return Arrays.stream(values()).filter(type -> type.name().equalsIgnoreCase(name)).findFirst().orElse(null);
	}
}
