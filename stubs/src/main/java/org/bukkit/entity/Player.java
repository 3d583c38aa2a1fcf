// Stand-in for the Bukkit server API: a player with health 0..20, hands and potion effects; what the
// player would see is printed with their name.
package org.bukkit.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player implements Entity, CommandSender {

	private final String name;
	private Location location;
	private double health = getMaxHealth();
	private ItemStack itemInHand = new ItemStack(Material.AIR);
	private final PlayerInventory inventory = new PlayerInventory();
	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();

	public Player(String name, Location location) {
		this.name = name;
		this.location = location.clone();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public World getWorld() {
		return location.getWorld();
	}

	@Override
	public Location getLocation() {
		return location.clone();
	}

	public boolean teleport(Location to) {
		location = to.clone();
		return true;
	}

	public double getHealth() {
		return health;
	}

	public double getMaxHealth() {
		return 20;
	}

	public void setHealth(double health) {
		if (health < 0 || health > getMaxHealth())
			throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + ", but was " + health);
		this.health = health;
	}

	public void damage(double amount) {
		damage(amount, DamageCause.CUSTOM);
	}

	/** A hit through EntityDamageEvent; at 0 health the player dies and respawns at the world spawn. */
	public void damage(double amount, DamageCause cause) {
		EntityDamageEvent event = Bukkit.getServer().getPluginManager().callEvent(new EntityDamageEvent(this, cause, amount));
		if (event.isCancelled())
			return;
		health = Math.max(0, health - event.getFinalDamage());
		// Here death restores full health and moves the player to the world spawn at once; in
		// Bukkit a dead player stays dead until they respawn.
		if (health == 0) {
			System.out.println(name + " died");
			Bukkit.getServer().getPluginManager().callEvent(new PlayerDeathEvent(this));
			health = getMaxHealth();
			location = getWorld().getSpawnLocation();
		}
	}

	/**
	 * Always 1 damage here, while Bukkit's attack uses the attacker's own attack damage.
	 */
	public void attack(Entity target) {
		((Player) target).damage(1, DamageCause.ENTITY_ATTACK);
	}

	public void sendTitle(String title, String subtitle) {
		System.out.println("[" + name + "] title: " + title + (subtitle == null ? "" : " / " + subtitle));
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	/**
	 * Does nothing here; Bukkit closes the player's open inventory view.
	 */
	public void closeInventory() {
	}

	public boolean addPotionEffect(PotionEffect effect) {
		effects.put(effect.type(), effect);
		return true;
	}

	public Collection<PotionEffect> getActivePotionEffects() {
		return effects.values();
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public void setItemInHand(ItemStack item) {
		itemInHand = item;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}
}
