/*
 * Runs the game as a separate JVM through net.fabricmc.loader.launch.Launcher, feeds it commands
 * on standard input and checks the status line printed after each one. The scenarios walk through
 * the revive flow and use -Dfabric.debug.replaceVersion to reach the paths that depend on a mod's
 * version. The last test checks the payload codec without starting a game.
 */
package de.selrivik.better_revive_cinematic_respawn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import net.minecraft.network.RegistryFriendlyByteBuf;

import org.junit.Test;

public class BetterReviveCinematicRespawnTest {
	/**
	 * Matches the end of the client's printed payload when that payload reports downed without
	 * normal respawn.
	 */
	private static final String DOWNED = "downed=true, normalRespawn=false]";

	/** Starts the game as the README does; element i is what command i printed, up to its status line. */
	private static String[] play(String versions, String... commands) throws Exception {
		// The game runs on this test's JVM and class path. replaceVersion holds comma-separated
		// id:version overrides that FabricLoader applies, and an empty value overrides nothing.
		// Merging stderr keeps startup errors in the captured output.
		Process game = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfabric.debug.replaceVersion=" + versions,
				"-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.launch.Launcher").redirectErrorStream(true).start();
		game.getOutputStream().write(String.join("\n", commands).getBytes());
		// Closing input ends Main's read loop after the last command, so the game exits and
		// readAllBytes returns instead of blocking.
		game.getOutputStream().close();
		String output = new String(game.getInputStream().readAllBytes());
		// Splits just after each status line, so element i ends with command i's status and the
		// last element holds the rest of the output plus the exit code. The {0,200} bound is
		// needed because a Java lookbehind must have a bounded length.
		return (output + "exit " + game.waitFor()).split("(?<=\nstatus: [^\n]{0,200}\n)");
	}

	private static void assertRespawnCinematic(String versions, String signature) throws Exception {
		// Index 3 is the single tick after giving up. Index 4 is five ticks later, when the
		// respawn cinematic has begun through the given start overload and its transition is still
		// running. Index 5 is thirty ticks on, when the cinematic is over.
		String[] steps = play(versions, "down", "tick 5", "giveup", "tick 1", "tick 5", "tick 30");
		assertTrue(steps[3].contains("normalRespawn=true]") && steps[3].contains("cinematic=false"));
		assertTrue(steps[4].contains("through " + signature + "\n") && steps[4].contains("transition=true"));
		assertTrue(steps[5].contains("cinematic ended") && steps[5].contains("cinematic=false"));
	}

	@Test
	public void downedKeepsReviveScreenWithoutDeathCinematic() throws Exception {
		String[] steps = play("", "down", "tick 5", "tick 40");
		assertTrue(steps[0].contains("death cinematic started"));
		assertTrue(steps[1].contains(DOWNED) && steps[1].contains("screen=DeathScreen spectator=true dying=false | cinematic=false"));
		assertTrue(steps[2].contains("screen=DeathScreen"));
	}

	@Test
	public void revivedStartsNoCinematic() throws Exception {
		String[] steps = play("", "down", "tick 5", "revive", "tick 40");
		assertTrue(steps[3].contains("downed=false, normalRespawn=false]") && steps[3].contains("screen=none"));
		assertFalse(steps[3].contains("respawn cinematic started") || steps[3].contains("cinematic=true"));
	}

	@Test
	public void gaveUpStartsCinematicWithClient() throws Exception {
		assertRespawnCinematic("", "start(Minecraft)");
	}

	@Test
	public void gaveUpStartsLegacyCinematic() throws Exception {
		assertRespawnCinematic("cinematic_respawn:1.4.3", "start()");
	}

	@Test
	public void unsupportedVersionOnlyStopsDeathCinematic() throws Exception {
		String[] steps = play("cinematic_respawn:1.6.0", "down", "tick 5", "giveup", "tick 30");
		assertTrue(steps[1].contains(DOWNED) && steps[1].contains("screen=none spectator=true dying=false | cinematic=false"));
		assertFalse(steps[3].contains("respawn cinematic started") || steps[3].contains("screen=DeathScreen"));
	}

	@Test
	public void manualDeathScreenEndsCinematic() throws Exception {
		String[] steps = play("", "down", "tick 5", "giveup", "tick 10", "deathscreen", "tick 1");
		assertTrue(steps[4].contains("screen=DeathScreen") && steps[4].contains("manualDeathScreen=true"));
		assertTrue(steps[5].contains("cinematic ended") && steps[5].contains("screen=none"));
	}

	@Test
	public void rejoinWhileDownedReopensReviveScreen() throws Exception {
		String[] steps = play("", "down", "tick 5", "leave", "join", "tick 5");
		assertTrue(steps[3].contains("screen=none") && steps[4].contains(DOWNED) && steps[4].contains("screen=DeathScreen"));
	}

	@Test
	public void reviveModTwoRefusesStart() throws Exception {
		// With no commands, element 0 holds the whole run, so both the message and the exit code
		// are checked in it.
		String[] steps = play("better_revive:2.0.0");
		assertTrue(steps[0].contains("Better Revive API 1.x is required") && steps[0].endsWith("exit 1"));
	}

	@Test
	public void codecCarriesAllowedPairsAndPayloadRefusesDownedWithNormalRespawn() {
		for (boolean[] pair : new boolean[][] {{false, false}, {true, false}, {false, true}}) {
			RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
			DownedStatePayload.CODEC.encode(buffer, new DownedStatePayload(pair[0], pair[1]));
			assertEquals(new DownedStatePayload(pair[0], pair[1]), DownedStatePayload.CODEC.decode(buffer));
		}
		assertThrows(IllegalArgumentException.class, () -> new DownedStatePayload(true, true));
	}
}
