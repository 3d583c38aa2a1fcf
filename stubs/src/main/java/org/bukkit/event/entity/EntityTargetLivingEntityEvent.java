// Stand-in for the Bukkit server API: a mob is about to target an entity.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityTargetLivingEntityEvent extends Event {

	private Entity target;

	public EntityTargetLivingEntityEvent(Entity target) {
		this.target = target;
	}

	public Entity getTarget() {
		return target;
	}

	public void setTarget(Entity target) {
		this.target = target;
	}
}
