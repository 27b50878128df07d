package de.selrivik.better_revive_cinematic_respawn.client;

import de.selrivik.better_revive_cinematic_respawn.DownedStatePayload;
import de.selrivik.better_revive_cinematic_respawn.mixin.RespawnCinematicControllerInvoker;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.gamev.cinematic_respawn.client.RespawnCinematicController;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;

/** Translates server revive state into Cinematic Respawn's real death-sequence controller calls. */
public final class BetterReviveCinematicRespawnClient implements ClientModInitializer {
	private static boolean downed;
	private static int pendingCinematicTicks;
	private static boolean normalRespawnCinematic;

	@Override
	public void onInitializeClient() {
		ClientPlayNetworking.registerGlobalReceiver(
				DownedStatePayload.ID,
				(payload, context) -> context.client().execute(() -> applyState(context.client(), payload)));
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
			downed = false;
			pendingCinematicTicks = 0;
			normalRespawnCinematic = false;
		});
		ClientTickEvents.END_CLIENT_TICK.register(BetterReviveCinematicRespawnClient::tick);
	}

	private static void applyState(Minecraft client, DownedStatePayload payload) {
		downed = payload.downed();
		if (!FabricLoader.getInstance().isModLoaded("cinematic_respawn")) {
			return;
		}
		if (payload.normalRespawn()) {
			pendingCinematicTicks = 100;
			return;
		}
		if (!downed) return;

		pendingCinematicTicks = 0;
		normalRespawnCinematic = false;
		RespawnCinematicController.reset();
		if (client.player != null
				&& client.player.isSpectator()
				&& client.gui.screen() == null) {
			boolean hardcore = client.level != null && client.level.getLevelData().isHardcore();
			client.setScreenAndShow(new DeathScreen(null, hardcore, client.player));
		}
	}

	private static void tick(Minecraft client) {
		if (pendingCinematicTicks <= 0) return;

		if (downed || client.player == null || client.level == null) {
			pendingCinematicTicks = 0;
			return;
		}
		if (--pendingCinematicTicks == 0) return;
		if (client.player.isSpectator()
				|| client.player.isDeadOrDying()
				|| client.gui.screen() != null
				|| !client.level.hasChunkAt(client.player.blockPosition())) {
			return;
		}

		pendingCinematicTicks = 0;
		RespawnCinematicController.reset();
		normalRespawnCinematic = true;
		RespawnCinematicControllerInvoker.betterRevive$start();
	}

	public static void finishNormalRespawnCinematic(Minecraft client) {
		if (!normalRespawnCinematic) return;
		if (downed || client.player == null || client.player.isDeadOrDying() || !RespawnCinematicController.isActive()) {
			normalRespawnCinematic = false;
			return;
		}

		boolean manualScreen = RespawnCinematicController.isManualDeathScreenOpen();
		boolean readyToWake = manualScreen
				|| (!RespawnCinematicController.isCameraTransitionActive()
				&& !RespawnCinematicController.shouldHideHand());
		if (!readyToWake) return;

		normalRespawnCinematic = false;
		if (manualScreen && client.gui.screen() instanceof DeathScreen) {
			client.setScreenAndShow(null);
		}
		RespawnCinematicController.onPlayerPositionSynchronized();
	}

	public static boolean shouldPreserveReviveScreen(Minecraft client, Screen requestedScreen) {
		if (downed) return true;
		return requestedScreen instanceof DeathScreen
				&& client.player != null
				&& client.player.isSpectator()
				&& !client.player.isDeadOrDying();
	}

	public static boolean shouldStopCinematic(Minecraft client) {
		return downed
				|| client.player != null
				&& client.player.isSpectator()
				&& !client.player.isDeadOrDying()
				&& client.gui.screen() instanceof DeathScreen;
	}
}
