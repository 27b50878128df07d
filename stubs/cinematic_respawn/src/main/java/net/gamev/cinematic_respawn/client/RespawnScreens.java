// Stand-in for Cinematic Respawn's screen interception: a death screen it suppresses begins its death cinematic instead.
package net.gamev.cinematic_respawn.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class RespawnScreens {
	public static boolean interceptScreenChange(Minecraft client, Screen screen) {
		if (!RespawnCinematicController.shouldSuppressDeathScreen(client, screen)) {
			return false;
		}
		RespawnCinematicController.begin("death cinematic started");
		return true;
	}
}
