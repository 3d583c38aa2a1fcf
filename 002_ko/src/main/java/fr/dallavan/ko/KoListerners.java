/*
 * Event listener that puts players into a knock-out state instead of letting them die, then lets
 * them leave it. Lethal damage in a world not listed under world.disable is cancelled. The
 * player's health is set to health.ko, the flag in data.yml is set to 1, a barrier is put over
 * their head and the configured potion effects are applied. While flagged, commands can be
 * blocked, mobs can be stopped from targeting them, and the barrier follows their head as they
 * move. Right-clicks from others, regaining health, or reaching the threshold while moving reset
 * the flag to 0 and clear the barrier. Death also resets it. Each check reads the flag through
 * KO.getData.
 */
package fr.dallavan.ko;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class KoListerners implements Listener {

	private KO main;
	public KoListerners(KO ko) {
		main = ko;
	}
	
	/**
	 * Takes the fourth segment of the server package name, e.g. "org.bukkit.craftbukkit.v1_17_R1"
	 * gives "v1_17_R1", whose "_"-split index 1 is "17".
	 */
	String version = Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];
	
	@EventHandler
	public void onDamage(EntityDamageEvent e) {
		if(!(e.getEntity() instanceof Player))
			return;
		Player player = (Player) e.getEntity();

		FileConfiguration config = main.getConfig();
		
		boolean canKo = true;
		
		// Each value in world.disable is a world name compared case-insensitively; a match makes
		// this handler do nothing.
		ConfigurationSection cs = config.getConfigurationSection("world.disable");
		
		
		String w = player.getWorld().getName();
		
		for(String key : cs.getKeys(false)) {
			String world = cs.getString(key);
			
			if(w.equalsIgnoreCase(world)) {
				canKo = false;
				break;
			}
		}
		
		if(!canKo) {
			return;
		}
		
		// A totem in either hand skips the knock-out, leaving the vanilla totem handling.
		if(player.getItemInHand().getType().equals(Material.TOTEM_OF_UNDYING) || player.getInventory().getItemInOffHand().getType().equals(Material.TOTEM_OF_UNDYING))
			return;
		
		if(main.getData("player." + player.getName().replace(".", "<POINT>°") + ".ko-mode", 0) == 0) {
			// Only damage that would bring health to 0 or below triggers it, e.g. health 4 and
			// final damage 6 gives -2.
			if(player.getHealth()-e.getFinalDamage() <= 0) {
				e.setCancelled(true);
				
				player.setHealth(config.getDouble("health.ko", 10));
				
				if(config.getBoolean("title.enable", true)) {
					// Converts & colour codes to the § codes the client reads.
					String title = config.getString("title.message", "&c&lK.O").replace("&", "§");
					
					player.sendTitle(title, null);
				}
				
				if(config.getBoolean("chat-message.enable", false)) {
					// {CAUSE} becomes the damage cause enum name, e.g. FALL.
					String msg = config.getString("chat-message.message").replace("{PLAYER}", player.getName()).replace("{CAUSE}", e.getCause().toString());
					
					Bukkit.broadcastMessage(msg);
				}
				
				
				main.setData("player." + player.getName().replace(".", "<POINT>°") + ".ko-mode", 1);
			
				player.closeInventory();
				
				// Targets the block at head height, one above the feet.
				Block b = player.getLocation().clone().add(0, 1, 0).getBlock();
				
				// Only air variants or light blocks are replaced, so a solid block above the head
				// is never overwritten.
				if(b.getType() == Material.AIR || b.getType() == Material.CAVE_AIR || b.getType() == Material.LEGACY_AIR || b.getType() == Material.LIGHT) {
					b.setType(Material.BARRIER);
				}
				applyPotionEffects(player);
			
				// The spark effect is skipped on servers before 1.17, which lack it.
				if(Integer.parseInt(version.split("_")[1]) >= 17)
					player.getWorld().playEffect(player.getLocation().add(0, 1, 0), Effect.ELECTRIC_SPARK, 5);
			}
		}
	}
	
	
	
	private void applyPotionEffects(Player player) {
        if (main.getConfig().contains("effect")) {
            for (String effectName : main.getConfig().getConfigurationSection("effect").getKeys(false)) {
                String path = "effect." + effectName + ".";
                if (main.getConfig().contains(path + "duration") && main.getConfig().contains(path + "amplifier")) {
                    PotionEffectType effectType = PotionEffectType.getByName(effectName.toUpperCase());
                    if (effectType != null) {
                        int duration = main.getConfig().getInt(path + "duration");
                        int amplifier = main.getConfig().getInt(path + "amplifier");
                        player.addPotionEffect(new PotionEffect(effectType, duration, amplifier));
                    }
                }
            }
        }
	}
	
	@EventHandler
	public void onEntityTarget(EntityTargetLivingEntityEvent e) {
		if(!(e.getTarget() instanceof Player))
			return;
		
		Player player = (Player) e.getTarget();
		
		if(main.getData("player." + player.getName().replace(".", "<POINT>°") + ".ko-mode", 0) == 1) {
			// Targeting is only blocked when entity-target.disable is true; otherwise knocked-out
			// players stay valid targets.
			if (main.getConfig().getBoolean("entity-target.disable", false)) {
				e.setCancelled(true);
				e.setTarget(null);
			}
		}
	}
	
	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent e) {
		Player player = e.getPlayer();
		
		String cmd = e.getMessage();
		
		if(main.getData("player." + player.getName().replace(".", "<POINT>°") + ".ko-mode", 0) != 1) {
			return;
		}
		FileConfiguration config = main.getConfig();
		ConfigurationSection commandSection = config.getConfigurationSection("command");
		
		// Without a command section, commands run normally even while knocked out.
		if(commandSection == null) {
			return;
		}
		
		ConfigurationSection exceptionSection = config.getConfigurationSection("command.exception");
		
		// With no exception list, command.disable blocks every command.
		if(exceptionSection == null) {
			if(config.getBoolean("command.disable")) {
				e.setCancelled(true);	
				
				player.sendMessage(config.getString("command.message").replace("&", "§"));
				return;
			}
		}
		
		if(config.getBoolean("command.disable")) {
			
			Boolean cancel = true;
			// The message includes the leading slash and matching is by prefix, so an exception
			// "/msg" also allows "/msgall".
			for(String key : exceptionSection.getKeys(false)) {
				String command = exceptionSection.getString(key);		
				if(cmd.startsWith(command)) {
					cancel = false;
				}
			}
			e.setCancelled(cancel);	
			
			if(cancel) {
				player.sendMessage(config.getString("command.message").replace("&", "§"));
			}
			
		}
		
	}
	
	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		Player player = e.getPlayer();
		
		if(e.getAction() == Action.LEFT_CLICK_BLOCK) {
			// A left-click on a barrier hits whoever stands in the cell below it, other than the
			// clicker, so a knocked-out player can still be attacked through it.
			if(e.getClickedBlock().getType() == Material.BARRIER) {
				Location loc = e.getClickedBlock().getLocation().add(0, -1, 0);
				Boolean noKoPlayerBelow = true;
				for(Player p : player.getWorld().getPlayers()) {
					Location l = p.getLocation();
					
					if(loc.getBlockX() == l.getBlockX() && loc.getBlockY() == l.getBlockY() && loc.getBlockZ() == l.getBlockZ()) {
						if(main.getData("player." + p.getName().replace(".", "<POINT>°") + ".ko-mode", 0) == 1) {
							noKoPlayerBelow = false;
						}
						if(player != p)
							player.attack(p);
					}
				}
				
				// Removal needs the config switch and no flagged player underneath.
				if(main.getConfig().getBoolean("all-players-can-remove-invisible-blocks", false) && noKoPlayerBelow)
					e.getClickedBlock().setType(Material.AIR);
			}
		}
	}
	
	@EventHandler
	public void onHealChange(EntityRegainHealthEvent e) {
		if(!(e.getEntity() instanceof Player))
			return;
		
		Player player = (Player) e.getEntity();
		
		FileConfiguration config = main.getConfig();
		
		if(main.getData("player." + player.getName().replace(".", "<POINT>°") + ".ko-mode", 0) == 1) {
			// The 0.5 margin tolerates fractional health, e.g. relive-required 10, health 8 and
			// regain 2 gives 10 >= 9.5, which revives the player.
			if(player.getHealth()+e.getAmount() >= config.getDouble("health.relive-required")-0.5) {
				main.setData("player." + player.getName().replace(".", "<POINT>°") + ".ko-mode", 0);
				
				// The regain amount is still applied after this, since the event is not cancelled.
				player.setHealth(config.getDouble("health.relive-heal")-0.5);
				
				
				Block b = player.getLocation().clone().add(0, 1, 0).getBlock();
				
				if(b.getType() == Material.BARRIER)
					b.setType(Material.AIR);
			}
		}
	}
	
	@EventHandler
	public void onInteractEntity(PlayerInteractEntityEvent e) {
		Entity target = e.getRightClicked();
		
		
		FileConfiguration config = main.getConfig();
		if(!(target instanceof Player))
			return;
		
		Player player = (Player) target;
		
		if(main.getData("player." + player.getName().replace(".", "<POINT>°") + ".ko-mode", 0) == 1) {
			
			
			// Each right-click adds health.revive, up to max health; once the threshold is reached
			// the player is revived.
			player.setHealth(Math.min(player.getHealth()+config.getDouble("health.revive"), player.getMaxHealth()));
			// One heart particle per right-click shows each revive step.
			player.getWorld().spawnParticle(Particle.HEART, player.getLocation().add(0, 0.5, 0), 1);
				
			if(player.getHealth() >= config.getDouble("health.relive-required")-0.5) {
				main.setData("player." + player.getName().replace(".", "<POINT>°") + ".ko-mode", 0);

				// Unlike the other revive paths, this sets the full relive-heal without
				// subtracting 0.5.
				player.setHealth(config.getDouble("health.relive-heal"));
				
				Block b = player.getLocation().clone().add(0, 1, 0).getBlock();
				
				
				if(b.getType() == Material.BARRIER)
					b.setType(Material.AIR);
				
			}
		}
	}
	
	@EventHandler
	public void onDeath(PlayerDeathEvent e) {
		Player player = e.getEntity();
		// Resetting here means the player respawns not knocked out.
		if(main.getData("player." + player.getName().replace(".", "<POINT>°") + ".ko-mode", 0) == 1) {
			main.setData("player." + player.getName().replace(".", "<POINT>°") + ".ko-mode", 0);
			
			Block b = player.getLocation().clone().add(0, 1, 0).getBlock();
			
			
			if(b.getType() == Material.BARRIER)
				b.setType(Material.AIR);
		}
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		
		Player player = e.getPlayer();
		
		
		// The barrier is cleared regardless of the flag, and the ko-mode flag is left as is in
		// data.yml.
		Block b = player.getLocation().clone().add(0, 1, 0).getBlock();
		
		
		if(b.getType() == Material.BARRIER)
			b.setType(Material.AIR);
	}
	
	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		
		Player player = e.getPlayer();
		if(main.getData("player." + player.getName().replace(".", "<POINT>°") + ".ko-mode", 0) == 1) {
			
			
			Location loc = player.getLocation();
			Block up = loc.clone().add(0, 1, 0).getBlock();
			
			// Places a barrier over the head even without moving between blocks;
			// removeInvisibleBlockLater removes it later.
			if(up.getType() == Material.AIR || up.getType() == Material.CAVE_AIR || up.getType() == Material.LEGACY_AIR || up.getType() == Material.LIGHT) {
				up.setType(Material.BARRIER);
				
				main.removeInvisibleBlockLater(player, up);
			}
			
			
			Location fromLocation = e.getFrom();
			Location toLocation = e.getTo();
			
			Block fromBlock = fromLocation.getBlock();
			Block toBlock = toLocation.getBlock();
			
			// Compares block positions, so moving within one block never shifts the barrier.
			if(!fromBlock.getLocation().equals(toBlock.getLocation())) {

				Block b = fromLocation.clone().add(0, 1, 0).getBlock();
				
				if(b.getType() == Material.BARRIER)
					b.setType(Material.AIR);
				
				Block a = toLocation.clone().add(0, 1, 0).getBlock();
				
				if(a.getType() == Material.AIR || a.getType() == Material.CAVE_AIR || a.getType() == Material.LEGACY_AIR || a.getType() == Material.LIGHT) {
					a.setType(Material.BARRIER);
					
					main.removeInvisibleBlockLater(player, a);
				}
			}
			
			
			FileConfiguration config = main.getConfig();
			// Checked on every move, so a player whose health reaches the threshold in any way is
			// revived on their next movement.
			if(player.getHealth() >= config.getDouble("health.relive-required")-0.5) {
				main.setData("player." + player.getName().replace(".", "<POINT>°") + ".ko-mode", 0);

				player.setHealth(config.getDouble("health.relive-heal")-0.5);
				
				// Uses the old position; a barrier over the new one is left for
				// removeInvisibleBlockLater.
				Block b = fromLocation.clone().add(0, 1, 0).getBlock();
				
				if(b.getType() == Material.BARRIER)
					b.setType(Material.AIR);
			}
		}
		
	}
}
