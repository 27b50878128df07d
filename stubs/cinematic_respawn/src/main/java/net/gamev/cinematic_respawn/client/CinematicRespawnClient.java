// Stand-in for Cinematic Respawn's client entrypoint: its controller ticks with the client.
package net.gamev.cinematic_respawn.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public final class CinematicRespawnClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		ClientTickEvents.END_CLIENT_TICK.register(RespawnCinematicController::tick);
	}
}
