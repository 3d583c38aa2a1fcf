// Stand-in for the Bukkit server API: a potion effect, kept by the player so it can be shown.
package org.bukkit.potion;

public record PotionEffect(PotionEffectType type, int duration, int amplifier) {
}
