// Stand-in for Cinematic Respawn's controller: a cinematic is a camera transition of a few ticks with the hand hidden.
package net.gamev.cinematic_respawn.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;

public final class RespawnCinematicController {
	private static final int TRANSITION_TICKS = 20;
	private static boolean active;
	private static int transitionTicks;
	private static Screen manualDeathScreen;

	private static void start() {
		begin("respawn cinematic started through start()");
	}

	private static void start(Minecraft client) {
		begin("respawn cinematic started through start(Minecraft)");
	}

	static void begin(String message) {
		System.out.println("[cinematic_respawn] " + message);
		active = true;
		transitionTicks = TRANSITION_TICKS;
		manualDeathScreen = null;
	}

	public static void tick(Minecraft client) {
		if (transitionTicks > 0) {
			transitionTicks--;
		}
	}

	public static void reset() {
		active = false;
		transitionTicks = 0;
		manualDeathScreen = null;
	}

	public static boolean isActive() {
		return active;
	}

	public static boolean isCameraTransitionActive() {
		return transitionTicks > 0;
	}

	public static boolean shouldHideHand() {
		return transitionTicks > 0;
	}

	public static boolean isManualDeathScreenOpen() {
		return manualDeathScreen != null;
	}

	public static void onPlayerPositionSynchronized() {
		if (active) {
			System.out.println("[cinematic_respawn] cinematic ended");
		}
		reset();
	}

	public static boolean shouldSuppressDeathScreen(Minecraft client, Screen screen) {
		return screen instanceof DeathScreen && screen != manualDeathScreen;
	}

	public static boolean openDeathScreen(Minecraft client) {
		if (!active) {
			return false;
		}
		manualDeathScreen = new DeathScreen(null, client.level.getLevelData().isHardcore(), client.player);
		client.setScreenAndShow(manualDeathScreen);
		return true;
	}
}
