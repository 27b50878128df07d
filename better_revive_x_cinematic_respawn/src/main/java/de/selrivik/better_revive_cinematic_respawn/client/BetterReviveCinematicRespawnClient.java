/*
 * Tracks the downed state the server sends and coordinates it with the Cinematic Respawn
 * controller. Payloads are applied on the client thread. The end-of-tick handler then either
 * reopens a death screen for a downed spectator or, once the player stands in a loaded chunk with
 * no screen open, starts a fresh respawn cinematic. All state lives in static flags that are
 * cleared on disconnect, so nothing carries over to the next server. The public queries let screen
 * and cinematic hooks decide whether to keep the death screen or stop the cinematic.
 */
package de.selrivik.better_revive_cinematic_respawn.client;

import de.selrivik.better_revive_cinematic_respawn.DownedStatePayload;
import de.selrivik.better_revive_cinematic_respawn.mixin.RespawnCinematicControllerInvoker;
import de.selrivik.better_revive_cinematic_respawn.mixin.RespawnCinematicControllerWithClientInvoker;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.gamev.cinematic_respawn.client.RespawnCinematicController;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;

public final class BetterReviveCinematicRespawnClient implements ClientModInitializer {
    /**
     * Mirrors the last payload even when Cinematic Respawn is unsupported, because the preserve
     * and stop queries read it directly.
     */
    private static boolean downed;
    private static boolean pendingReviveScreen;
    private static boolean pendingNormalRespawn;
    private static boolean normalRespawnCinematic;

    @Override
    public void onInitializeClient() {
        // Deferring through the client executor keeps applyState on the same thread as tick, which
        // reads the same flags.
        ClientPlayNetworking.registerGlobalReceiver(DownedStatePayload.ID, (payload, context) ->
                context.client().execute(() -> applyState(payload)));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            downed = false;
            pendingReviveScreen = false;
            pendingNormalRespawn = false;
            normalRespawnCinematic = false;
        });
        ClientTickEvents.END_CLIENT_TICK.register(BetterReviveCinematicRespawnClient::tick);
    }

    private static void applyState(DownedStatePayload payload) {
        downed = payload.downed();
        // The compatibility value never changes, so when it is UNSUPPORTED the pending flags stay
        // false and tick never restores a screen or starts a cinematic.
        if (CinematicRespawnCompatibility.INSTALLED == CinematicRespawnCompatibility.UNSUPPORTED) {
            return;
        }
        pendingReviveScreen = downed;
        pendingNormalRespawn = payload.normalRespawn();
        // Going down cancels any running cinematic and drops the finish step that would have woken
        // the player from it.
        if (downed) {
            normalRespawnCinematic = false;
            RespawnCinematicController.reset();
        }
    }

    private static void tick(Minecraft client) {
        if (pendingReviveScreen) {
            restoreReviveScreen(client);
        } else if (pendingNormalRespawn
                && client.player != null
                && client.level != null) {
            // Dying again before the cinematic could start drops the request instead of carrying
            // it into the next respawn.
            if (client.player.isDeadOrDying()) {
                pendingNormalRespawn = false;
                return;
            }
            // Returns with the flag still set, so this retries every tick until the player is out
            // of spectator, no screen is open and their chunk is loaded.
            if (client.player.isSpectator()
                    || client.gui.screen() != null
                    || !client.level.hasChunkAt(client.player.blockPosition())) {
                return;
            }

            // Clearing the flag first means the cinematic starts only once per payload, and
            // normalRespawnCinematic marks it as ours for finishNormalRespawnCinematic.
            pendingNormalRespawn = false;
            RespawnCinematicController.reset();
            normalRespawnCinematic = true;
            // Versions matching ~1.5.0 take the client as an argument; LEGACY uses the no-argument
            // invoker.
            if (CinematicRespawnCompatibility.INSTALLED == CinematicRespawnCompatibility.WITH_CLIENT_ARGUMENT) {
                RespawnCinematicControllerWithClientInvoker.betterRevive$start(client);
            } else {
                RespawnCinematicControllerInvoker.betterRevive$start();
            }
        }
    }

    private static void restoreReviveScreen(Minecraft client) {
        ClientPacketListener connection = client.getConnection();
        // Returns without clearing the flag, so this retries each tick until the client has loaded
        // and the player is a living spectator.
        if (connection == null || !connection.hasClientLoaded()) {
            return;
        }
        if (client.level == null || client.player == null || !client.player.isSpectator() || client.player.isDeadOrDying()) {
            return;
        }

        if (client.gui.screen() == null) {
            boolean hardcore = client.level.getLevelData().isHardcore();
            client.setScreenAndShow(new DeathScreen(null, hardcore, client.player));
        }

        // The flag clears only once a DeathScreen is showing; any other open screen is left in
        // place and the next tick tries again.
        pendingReviveScreen = !(client.gui.screen() instanceof DeathScreen);
    }

    public static void finishNormalRespawnCinematic(Minecraft client) {
        if (!normalRespawnCinematic) {
            return;
        }
        // Gives up ownership when the player went down, died or the controller ended the cinematic
        // on its own.
        if (downed || client.player == null || client.player.isDeadOrDying() || !RespawnCinematicController.isActive()) {
            normalRespawnCinematic = false;
            return;
        }

        boolean manualScreen = RespawnCinematicController.isManualDeathScreenOpen();
        // Wakes when a manual death screen is open, or when the camera transition has ended and
        // the hand is no longer hidden; an active transition gives false and the check repeats on
        // a later call.
        boolean readyToWake = manualScreen
                || !RespawnCinematicController.isCameraTransitionActive()
                && !RespawnCinematicController.shouldHideHand();
        if (!readyToWake) {
            return;
        }

        normalRespawnCinematic = false;
        // Only a DeathScreen is closed, so any other screen the user opened stays.
        if (manualScreen && client.gui.screen() instanceof DeathScreen) {
            client.setScreenAndShow(null);
        }
        RespawnCinematicController.onPlayerPositionSynchronized();
    }

    public static boolean shouldPreserveReviveScreen(Minecraft client, Screen requestedScreen) {
        // While downed every requested screen is kept; otherwise only a DeathScreen for a living
        // spectator is kept, which is the screen restoreReviveScreen opens.
        if (downed) {
            return true;
        }
        return requestedScreen instanceof DeathScreen
                && client.player != null
                && client.player.isSpectator()
                && !client.player.isDeadOrDying();
    }

    public static boolean shouldStopCinematic(Minecraft client) {
        // Evaluates as downed || (player present && living spectator && DeathScreen showing), so
        // downed alone is enough even with no player.
        return downed || client.player != null
                && client.player.isSpectator()
                && !client.player.isDeadOrDying()
                && client.gui.screen() instanceof DeathScreen;
    }
}
