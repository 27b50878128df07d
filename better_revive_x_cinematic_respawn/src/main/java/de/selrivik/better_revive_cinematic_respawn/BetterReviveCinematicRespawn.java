/*
 * Tracks on the server whether each online player is downed and sends a payload to that player
 * only when the state changes. A revive extension marks players revived by Better Revive. At the
 * end of every server tick each player is synced, and then those marks are cleared, so a marked
 * player's change from downed to standing is not reported as a normal respawn. Disconnect and
 * server stop drop all per-player state.
 */
package de.selrivik.better_revive_cinematic_respawn;

import de.selrivik.better_revive.api.BetterReviveApi;
import de.selrivik.better_revive.api.ReviveContext;
import de.selrivik.better_revive.api.ReviveExtension;
import de.selrivik.better_revive.api.ReviveOutcome;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;

/** Compatibility integration between Better Revive and Cinematic Respawn. */
public final class BetterReviveCinematicRespawn implements ModInitializer {
	public static final String MOD_ID = "better_revive_x_cinematic_respawn";

	/**
	 * Last downed flag actually sent to each player. No entry means nothing has been sent yet, so
	 * the first sync always sends.
	 */
	private static final Map<UUID, Boolean> SENT_STATES = new HashMap<>();
	/**
	 * Players revived since the last end-of-tick sync. It is emptied after every sync pass, so a
	 * mark affects only one pass.
	 */
	private static final Set<UUID> REVIVED_THIS_TICK = new HashSet<>();

	@Override
	public void onInitialize() {
		if (!BetterReviveApi.isCompatible(1)) {
			throw new IllegalStateException(
					"Better Revive API 1.x is required, found 1.0");
		}

		BetterReviveApi.registerReviveExtension(new ReviveExtension() {
			@Override
			public String id() {
				return MOD_ID + ":cinematic_handoff";
			}

			@Override
			public void afterRevive(ReviveContext context, ReviveOutcome appliedOutcome) {
				REVIVED_THIS_TICK.add(context.target().getUUID());
			}
		});
		PayloadTypeRegistry.clientboundPlay().register(DownedStatePayload.ID, DownedStatePayload.CODEC);

		ServerTickEvents.END_SERVER_TICK.register(server -> {
			for (ServerPlayer player : server.getPlayerList().getPlayers()) {
				sync(player);
			}
			// Cleared after the loop so this tick's revive marks cannot affect a later state
			// change.
			REVIVED_THIS_TICK.clear();
		});
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
			SENT_STATES.remove(handler.player.getUUID());
			REVIVED_THIS_TICK.remove(handler.player.getUUID());
		});
		ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
			SENT_STATES.clear();
			REVIVED_THIS_TICK.clear();
		});
	}

	private static void sync(ServerPlayer player) {
		UUID playerId = player.getUUID();
		boolean downed = BetterReviveApi.revives().isDowned(playerId);
		Boolean lastSent = SENT_STATES.get(playerId);
		if (lastSent != null && lastSent == downed) return;
		// When the client cannot receive the payload, SENT_STATES stays unchanged, so the send is
		// retried on every tick.
		if (!ServerPlayNetworking.canSend(player, DownedStatePayload.ID)) return;
		// True only on a change from downed to not downed for a living, non-spectator player who
		// was not marked as revived. For example, lastSent=true and downed=false with a revive
		// mark gives false. It can never be true while downed, which matches the payload's
		// constructor check.
		boolean normalRespawn = Boolean.TRUE.equals(lastSent)
				&& !downed
				&& player.isAlive()
				&& !player.isSpectator()
				&& !REVIVED_THIS_TICK.contains(playerId);
		ServerPlayNetworking.send(player, new DownedStatePayload(downed, normalRespawn));
		SENT_STATES.put(playerId, downed);
	}
}
