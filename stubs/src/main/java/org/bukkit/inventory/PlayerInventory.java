// Stand-in for the Bukkit server API: what a player's off hand holds (AIR by default).
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory {

	private ItemStack itemInOffHand = new ItemStack(Material.AIR);

	public ItemStack getItemInOffHand() {
		return itemInOffHand;
	}

	public void setItemInOffHand(ItemStack item) {
		itemInOffHand = item;
	}
}
