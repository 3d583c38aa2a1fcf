package fr.dallavan.ko;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_20_R3.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** KO's jobs, driven through the stand-in server with KO loaded by its plugin.yml. */
class KOTest {

	@TempDir
	File folder;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream console = System.out;
	private CraftServer server;
	private KO ko;

	@BeforeEach
	void start() throws Exception {
		// Redirected before the server exists so that the start message is captured too; titles,
		// broadcasts, effects and deaths also land in out.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		server = new CraftServer(folder);
		ko = (KO) server.loadPlugin(getClass().getClassLoader());
	}

	@AfterEach
	void stop() {
		// The first test already disables the plug-ins, which clears the server's list, so this
		// second call then does nothing.
		server.disablePlugins();
		System.setOut(console);
	}

	private String printed() {
		return out.toString(StandardCharsets.UTF_8);
	}

	/**
	 * Reads data.yml from disk on every call, so it sees only what KO has saved; an absent entry
	 * reads as 0, the same as not knocked out.
	 */
	private int koMode(String storedName) {
		return YamlConfiguration.loadConfiguration(new File(folder, "plugins/KO/data.yml")).getInt("player." + storedName + ".ko-mode");
	}

	/**
	 * Rewrites config.yml and reloads it, so the next event already runs with the new value.
	 */
	private void setConfig(String path, Object value) throws IOException {
		File file = new File(folder, "plugins/KO/config.yml");
		FileConfiguration config = YamlConfiguration.loadConfiguration(file);
		config.set(path, value);
		config.save(file);
		ko.reloadConfig();
	}

	private static Material above(Player player) {
		return player.getLocation().add(0, 1, 0).getBlock().getType();
	}

	private void assertNoLongerKo(Player player, double health) {
		assertEquals(0, koMode(player.getName()));
		assertEquals(health, player.getHealth());
		assertEquals(Material.AIR, above(player));
	}

	@Test
	void startWritesConfigThatKoReloadAppliesAndStopSaysSo() throws IOException {
		assertTrue(printed().contains("KO Plugin it started successfully !"));
		File config = new File(folder, "plugins/KO/config.yml");
		// The default config must contain the text ko: 10; after the reload, a 30-point hit from
		// 20 leaves 6 instead of 10.
		Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("ko: 10", "ko: 6"));

		assertTrue(server.dispatchCommand(System.out::println, "ko reload"));
		Player steve = server.join("Steve", "world");
		steve.damage(30);
		assertEquals(6, steve.getHealth());

		List<String> answers = new ArrayList<>();
		// A bare /ko is refused, and the sender gets plugin.yml's usage with <command> replaced by
		// the label.
		assertFalse(server.dispatchCommand(answers::add, "ko"));
		assertEquals(List.of("/ko reload"), answers);

		server.disablePlugins();
		assertTrue(printed().contains("KO Plugin it's stop successfully !"));
	}

	@Test
	void lethalHitKnocksOutUnlessTheWorldOrATotemSkipsIt() throws IOException {
		setConfig("effect.flying.duration", 100);
		setConfig("effect.flying.amplifier", 1);
		setConfig("chat-message.enable", true);
		Player steve = server.join("Steve.Jr", "world");

		// A 5-point hit from 20 is not lethal, so health is 15; the dot in Steve.Jr would split
		// the config path, so data.yml keys the name as written here.
		steve.damage(5);
		assertEquals(15, steve.getHealth());
		assertEquals(0, koMode("Steve<POINT>°Jr"));

		// From 15 a 30-point hit would kill, so health is set to 10 and mode 1 is stored instead.
		steve.damage(30);
		assertEquals(10, steve.getHealth());
		assertEquals(1, koMode("Steve<POINT>°Jr"));
		assertEquals(Material.BARRIER, above(steve));
		Set<PotionEffectType> effects = steve.getActivePotionEffects().stream().map(PotionEffect::type).collect(Collectors.toSet());
		assertEquals(Set.of(PotionEffectType.SLOW_DIGGING, PotionEffectType.WEAKNESS, PotionEffectType.BLINDNESS), effects);
		assertTrue(printed().contains("[Steve.Jr] title: §c§lK.O"));
		assertTrue(printed().contains("[Broadcast] Steve.Jr is K.O (CUSTOM)"));
		assertTrue(printed().contains("effect ELECTRIC_SPARK"));

		Player miner = server.join("Miner", "mine");
		// In the mine world the head space is already stone; the player is still knocked out, but
		// the stone stays.
		miner.getLocation().add(0, 1, 0).getBlock().setType(Material.STONE);
		miner.damage(30);
		assertEquals(1, koMode("Miner"));
		assertEquals(Material.STONE, above(miner));

		Player lobby = server.join("Lobby", "lobby");
		lobby.damage(30);
		Player totem = server.join("Totem", "arena");
		totem.getInventory().setItemInOffHand(new ItemStack(Material.TOTEM_OF_UNDYING));
		totem.damage(30);
		// In the lobby world and with a totem in the off hand, the lethal hit goes through: the
		// death is printed and no mode is stored.
		for (Player died : List.of(lobby, totem)) {
			assertEquals(0, koMode(died.getName()));
			assertTrue(printed().contains(died.getName() + " died"));
		}
	}

	@Test
	void bleedingHurtsKoPlayersUntilDeathClearsKo() {
		Player steve = server.join("Steve", "world");
		steve.damage(30);

		// From 10, the first 100 ticks cost 1 point and 900 more reach 0; 100 ticks after the
		// death the KO state is cleared at health 20.
		server.getScheduler().tick(100);
		assertEquals(9, steve.getHealth());

		server.getScheduler().tick(900);
		assertTrue(printed().contains("Steve died"));
		server.getScheduler().tick(100);
		assertNoLongerKo(steve, 20);
	}

	@Test
	void commandsAreBlockedWhileKoExceptTheExceptions() {
		Player steve = server.join("Steve", "world");
		assertTrue(server.chat(steve, "/spawn"));
		steve.damage(30);

		assertFalse(server.chat(steve, "/spawn"));
		assertTrue(printed().contains("[Steve] §cYou cannot use commands while K.O."));
		assertTrue(server.chat(steve, "/msg Alex help"));
	}

	@Test
	void mobsStopTargetingKoPlayers() {
		Player steve = server.join("Steve", "world");
		assertTrue(server.target(steve));
		steve.damage(30);
		assertFalse(server.target(steve));
	}

	@Test
	void hittingTheBarrierAttacksTheKoPlayerAndAnEmptyOneIsRemoved() throws IOException {
		setConfig("all-players-can-remove-invisible-blocks", true);
		Player steve = server.join("Steve", "world");
		Player alex = server.join("Alex", "world");
		steve.damage(30);

		// Hitting the barrier costs the knocked-out player 1 point, from 10 to 9, and the barrier
		// stays.
		server.hit(alex, steve.getLocation().add(0, 1, 0).getBlock());
		assertEquals(9, steve.getHealth());
		assertEquals(Material.BARRIER, above(steve));

		Block empty = steve.getWorld().getBlockAt(5, 65, 5);
		empty.setType(Material.BARRIER);
		server.hit(alex, empty);
		assertEquals(Material.AIR, empty.getType());
	}

	@Test
	void healingToTheThresholdRevives() {
		Player steve = server.join("Steve", "world");
		steve.damage(30);

		// From 10, the first 5 points reach 15 and the player stays knocked out; the next 5 reach
		// 20 and revive.
		server.heal(steve, 5);
		assertEquals(1, koMode("Steve"));
		server.heal(steve, 5);
		assertNoLongerKo(steve, 20);
	}

	@Test
	void tenRightClicksRevive() throws IOException {
		Player steve = server.join("Steve", "world");
		Player alex = server.join("Alex", "world");
		steve.damage(30);

		// Nine clicks raise health from 10 to 19 without reviving the player; the tenth revives at
		// 20.
		for (int i = 0; i < 9; i++)
			server.click(alex, steve);
		assertEquals(19, steve.getHealth());
		assertEquals(1, koMode("Steve"));
		assertTrue(printed().contains("particle HEART"));

		server.click(alex, steve);
		assertNoLongerKo(steve, 20);

		setConfig("health.revive", 3);
		steve.damage(30);
		for (int i = 0; i < 4; i++)
			server.click(alex, steve);
		assertNoLongerKo(steve, 20);
	}

	@Test
	void quitRemovesTheBarrierAndTheFirstMoveAfterRejoinPutsItBack() {
		Player steve = server.join("Steve", "world");
		steve.damage(30);
		// Quitting clears the barrier; join hands back the same Player object, so the location and
		// the stored mode survive.
		server.quit(steve);
		assertEquals(Material.AIR, above(steve));

		Player back = server.join("Steve", "world");
		assertEquals(1, koMode("Steve"));
		server.move(back, back.getLocation().add(0.2, 0, 0));
		assertEquals(Material.BARRIER, above(back));
	}

	@Test
	void theBarrierFollowsMovesAndOneLeftBehindGoesAfter100Ticks() throws IOException {
		Player steve = server.join("Steve", "world");
		World world = steve.getWorld();
		steve.damage(30);

		// Moving three blocks clears the old barrier at 0, 65, 0 and sets a new one above the
		// player, still there after 100 ticks.
		server.move(steve, new Location(world, 3.5, 64, 0.5));
		assertEquals(Material.AIR, world.getBlockAt(0, 65, 0).getType());
		assertEquals(Material.BARRIER, above(steve));
		server.getScheduler().tick(100);
		assertEquals(Material.BARRIER, above(steve));

		// With relive-required at 5, the next move revives at 19.5 and leaves that barrier behind;
		// it goes at exactly 100 ticks, not 99.
		setConfig("health.relive-required", 5);
		server.move(steve, new Location(world, 6.5, 64, 0.5));
		assertEquals(0, koMode("Steve"));
		assertEquals(19.5, steve.getHealth());
		assertEquals(Material.BARRIER, above(steve));
		server.getScheduler().tick(99);
		assertEquals(Material.BARRIER, above(steve));
		server.getScheduler().tick(1);
		assertEquals(Material.AIR, above(steve));
	}
}
