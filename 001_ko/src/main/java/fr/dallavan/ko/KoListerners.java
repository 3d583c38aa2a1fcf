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
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class KoListerners implements Listener {

    private KO main; // Variable principal pour utiliser le système de donnée de la classe KO.java

    public KoListerners(KO plugin) {
        this.main = plugin;
    }

    /**
     * This is the third dot-separated part of the server class's package name. The name needs at
     * least four parts, or building this listener throws. The value is only used below to skip the
     * spark effect on v1_14_ servers.
     */
    String version = Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3]; // On recherche la version du serveur

    // API DE L'EVENT ON DAMAGE
    // On créé une condition pour savoir si l'entité touché par les dégats est un joueur, si c'est le cas on recupère différentes valeur modifiable dans le fichier config, on effectue aussi d'autres verification pour savoir si le joueur à assez de vie, etc..
    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();
            FileConfiguration config = main.getConfig();
            ConfigurationSection cs = config.getConfigurationSection("world.disable");

            // ON RECHERCHE DANS QUEL WORLD SE TROUVE LE JOUEUR
            String w = player.getWorld().getName();
            // Damage in any world listed by value under world.disable is ignored, matching without
            // case. The world.disable section must exist.
            for (String key : cs.getKeys(false)) {
                String world = cs.getString(key);
                if (w.equalsIgnoreCase(world)) {
                    return;
                }
            }


            // ON RECHERCHE SI LE JOUEUR N'EST PAS DEJA EN KO MODE POUR EVITER DES BUG
            if (main.getData("player." + player.getName() + ".ko-mode", 0) == 0) {
                // A KO player's damage is not intercepted here, so they can die; onDeath then
                // clears their state. Final damage is used, so a hit leaving 0 or less health
                // becomes a KO instead.
                if (player.getHealth() - event.getFinalDamage() <= 0) {    // ON VERIFIE SI LE JOUEUR ATTEIND 0 de HP
                    event.setCancelled(true);
                    // setHealth only accepts values from 0 to max health, so health.ko must lie in
                    // that range.
                    player.setHealth(config.getDouble("health.ko"));

                    if (config.getBoolean("title.enable")) {
                        player.sendTitle(config.getString("title.message").replace("&","§"), null); // AFFICHE UN TITLE PAR RAPPORT AU CONFIG
                    }

                    main.setData("player." + player.getName() + ".ko-mode", 1);         // ON MET LE STATE DU KO-MODE A 1 CE QUI VAS DEFINIR LA MECANIQUE.

                    player.closeInventory(); // PERMET DE FERMER L'INVENTAIRE DU JOUEUR ET AINSI EVITER LES DUPLICATION

                    // A barrier in the head block marks a KO player. Only air is replaced, and
                    // every handler clears the block only while it is still a barrier, so real
                    // blocks are never overwritten.
                    Block block = player.getLocation().clone().add(0, 1, 0).getBlock();
                    if (block.getType() == Material.AIR) {
                        block.setType(Material.BARRIER);
                    }

                    // Durations are in ticks: 1200 is 60 s, 900 is 45 s and 600 is 30 s. Amplifier
                    // 1 means level II.
                    player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_DIGGING, 1200, 1));
                    player.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 900, 1));
                    player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 600, 1));
                    if (Integer.parseInt(version.split("_")[1]) >= 17) {
                        player.getWorld().playEffect(player.getLocation().add(0, 1, 0), Effect.ELECTRIC_SPARK, 5);
                    }
                }
            }
        }
    }

    // DESACTIVATION DES COMMANDS SI LE JOUEUR EST KO

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        String cmd = event.getMessage();
        // Only KO players are filtered. With command.exception present and command.disable true, a
        // command passes only if its message, slash included, starts with a listed value. Without
        // exceptions, command.disable blocks everything. With exceptions but disable false,
        // nothing is blocked.
        if (main.getData("player." + player.getName() + ".ko-mode", 0) == 1) {
            FileConfiguration config = main.getConfig();

            ConfigurationSection commandSection = config.getConfigurationSection("command");
            if (commandSection != null) {
                ConfigurationSection exceptionSection = config.getConfigurationSection("command.exception");
                if (exceptionSection != null) { // Si des commandes sont autorisées, seules celles-ci passent.
                    if (config.getBoolean("command.disable")) {
                        Boolean cancel = true;
                        for (String key : exceptionSection.getKeys(false)) {
                            String command = exceptionSection.getString(key);
                            // This is a prefix match, so an entry "/msg" also lets "/msgall"
                            // through.
                            if (cmd.startsWith(command)) { // Si la commande executée est une commande autorisée alors cancel passe à false afin qu'elle s'execute.
                                cancel = false;
                            }
                        }
                        event.setCancelled(cancel);
                        if (cancel) {
                            player.sendMessage(config.getString("command.message").replace("&", "§"));
                        }
                        return;
                    }
                } else if (config.getBoolean("command.disable")) {
                    event.setCancelled(true);
                    player.sendMessage(config.getString("command.message").replace("&", "§"));
                }
            }
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) { // SYSTEME D'ATTTAQUE ENVERS LES JOUEURS EN KO
        Player player = event.getPlayer();
        // Clicking the barrier above a KO player attacks any other player standing in the block
        // just below it.
        if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
            if (event.getClickedBlock().getType() == Material.BARRIER) {
                Location l = event.getClickedBlock().getLocation();
                // add changes l too, so l and loc are the same location, one block below the
                // clicked barrier.
                Location loc = l.add(0,-1,0);
                int x = loc.getBlockX();
                int y = loc.getBlockY();
                int z = loc.getBlockZ();
                for (Player p : Bukkit.getWorld(player.getWorld().getName()).getPlayers()) {
                    Location pl = p.getLocation();
                    if (x == pl.getBlockX() && y == pl.getBlockY() && z == pl.getBlockZ()) {
                        if (player != p) {
                            player.attack(p);
                        }
                    }
                }
            }
        }
    }

    // GESTION DU SYSTEME DE SOIN
    @EventHandler
    public void onHealChange(EntityRegainHealthEvent event) {
        if (event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();
            FileConfiguration config = main.getConfig();
            if (main.getData("player." + player.getName() + ".ko-mode", 0) == 1) {  // ON VERIFIE SI LE JOUEUR EST K.O OU PAS
                // Healing from any source ends KO once health would reach relive-required minus
                // 0.5. For example, relive-required 10 gives a threshold of 9.5.
                if (player.getHealth() + event.getAmount() >= config.getDouble("health.relive-required") - 0.5) { // ON VERIFIE SI LE JOUEUR ATTEIND L'HEAL REQUIS POUR GUERIR
                    main.setData("player." + player.getName() + ".ko-mode", 0);
                    player.setHealth(config.getDouble("health.relive-heal") - 0.5);
                    Block block = player.getLocation().clone().add(0, 1, 0).getBlock();
                    if (block.getType() == Material.BARRIER) {
                        block.setType(Material.AIR);
                    }
                }
            }
        }
    }

    // SOIN D'UN JOUEUR KO EN CLIQUANT DROIT SUR LUI, CHAQUE CLIC LE SOIGNE UN PEU
    @EventHandler
    public void onInteract2(PlayerInteractEntityEvent event) {
        Entity e = event.getRightClicked();
        FileConfiguration config = main.getConfig();
        if (e instanceof Player) {
            Player player = (Player) e;
            if (main.getData("player." + player.getName() + ".ko-mode", 0) == 1) {
                // Each right-click adds health.revive, up to max health.
                player.setHealth(Math.min(player.getHealth() + config.getDouble("health.revive"), player.getMaxHealth()));
                player.getWorld().spawnParticle(Particle.HEART, player.getLocation().add(0, 0.5, 0), 1);

                // This uses the same threshold as onHealChange, but restores the full relive-heal
                // rather than relive-heal minus 0.5.
                if (player.getHealth() >= config.getDouble("health.relive-required") - 0.5) {
                    main.setData("player." + player.getName() + ".ko-mode", 0);
                    player.setHealth(config.getDouble("health.relive-heal"));
                    Block block = player.getLocation().clone().add(0, 1, 0).getBlock();
                    if (block.getType() == Material.BARRIER) {
                        block.setType(Material.AIR);
                    }
                }
            }
        }
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {       // ON EST VERIFIE SI LE JOUEUR MEURS POUR EVITER LES BUG
        Player player = event.getEntity();
        // The flag is cleared so the player respawns out of KO.
        if (main.getData("player." + player.getName() + ".ko-mode", 0) == 1) {
            main.setData("player." + player.getName() + ".ko-mode", 0);

            Block block = player.getLocation().clone().add(0, 1, 0).getBlock();
            if (block.getType() == Material.BARRIER) {
                block.setType(Material.AIR);
            }
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {         // EN SE DECONNECTANT ON RETIRE LA BARRIER AU DESSUS DU JOUEUR (PERMET D'EVITER DES BARRIER QUI SONT RESTE BLOQUÉ)
        Player player = event.getPlayer();
        // This runs for every quitting player. The ko-mode flag stays in data.yml, so a KO player
        // rejoins still KO and onMove places the barrier again.
        Block block = player.getLocation().clone().add(0, 1, 0).getBlock();
        if (block.getType() == Material.BARRIER) {
            block.setType(Material.AIR);
        }
    }

    @EventHandler
    public void onMove(PlayerMoveEvent e) {
        Player player = e.getPlayer();
        // This reads data.yml from disk on every move event of every player.
        if (main.getData("player." + player.getName() + ".ko-mode",0) == 1) {   // ON VERIFIE SI LE JOUER EST KO EN BOUGEANT
            Location loc = player.getLocation();
            Block block = loc.clone().add(0, 1, 0).getBlock();
            if (block.getType() == Material.AIR) {                              // ON VERIFIE SI LE BLOCK EN DESSUS DE LA TETE EST AIR
                block.setType(Material.BARRIER);                                // SI C EST LE CAS ON LE TRANSFORME EN BARRIER.
            }

            Location from = e.getFrom();
            Location to = e.getTo();

            // LA BARRIER SUIT LE JOUEUR QUAND IL CHANGE DE BLOCK
            Block fromb = from.getBlock();
            Block tob = to.getBlock();

            // The barrier follows only block changes. Turning or moving within the same block
            // leaves it in place.
            if (!fromb.getLocation().equals(tob.getLocation())) {
                Block fromBarrier = from.clone().add(0, 1, 0).getBlock();
                if (fromBarrier.getType() == Material.BARRIER) {
                    fromBarrier.setType(Material.AIR);
                }
                Block toBarrier = to.clone().add(0, 1, 0).getBlock();
                if (toBarrier.getType() == Material.AIR) {
                    toBarrier.setType(Material.BARRIER);
                }
            }

            FileConfiguration config = main.getConfig();

            // This catches health gained without a regain event, using the same minus 0.5
            // threshold.
            if (player.getHealth() >= config.getDouble("health.relive-required") - 0.5) {   //ON VERIFIE SI LA VIE DU JOUEUR DEPASSE CELLE REQUIS POUR QUITTER LE KO-MODE ET NE PLUS
                main.setData("player." + player.getName() + ".ko-mode", 0);                 // AVOIR UNE BARRIER SUR SA TETE TOUT LE TEMPS.
                player.setHealth(config.getDouble("health.relive-heal") - 0.5);

                Block blocks = to.clone().add(0, 1, 0).getBlock();
                if (blocks.getType() == Material.BARRIER) {
                    blocks.setType(Material.AIR);
                }
            }
        }
    }
}
