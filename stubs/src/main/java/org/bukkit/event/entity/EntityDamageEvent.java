// Stand-in for the Bukkit server API: an entity is about to take damage.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageEvent extends EntityEvent {

	public enum DamageCause {
		CUSTOM, ENTITY_ATTACK
	}

	private final DamageCause cause;
	private final double damage;

	public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
		super(damagee);
		this.cause = cause;
		this.damage = damage;
	}

	public DamageCause getCause() {
		return cause;
	}

	public double getFinalDamage() {
		return damage;
	}
}
