/*
 * Hooks Cinematic Respawn's client controller so that its death-screen and cinematic behaviour
 * defers to Better Revive checks made in the client class. Before each controller tick, a pending
 * normal-respawn cinematic is finished, and the cinematic may be reset with the tick skipped.
 * After a tick that was not cancelled, the finish check runs again.
 */
package de.selrivik.better_revive_cinematic_respawn.mixin;

import de.selrivik.better_revive_cinematic_respawn.client.BetterReviveCinematicRespawnClient;

import net.gamev.cinematic_respawn.client.RespawnCinematicController;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = RespawnCinematicController.class, remap = false)
public abstract class RespawnCinematicControllerMixin {
	/**
	 * Returning false keeps the screen open whenever the revive screen should stay. In all other
	 * cases the original method decides.
	 */
	@Inject(method = "shouldSuppressDeathScreen", at = @At("HEAD"), cancellable = true)
	private static void betterRevive$keepReviveScreen(
			Minecraft client,
			Screen screen,
			CallbackInfoReturnable<Boolean> cir) {
		if (BetterReviveCinematicRespawnClient.shouldPreserveReviveScreen(client, screen)) {
			cir.setReturnValue(false);
		}
	}

	@Inject(method = "tick", at = @At("HEAD"), cancellable = true)
	private static void betterRevive$stopFalseDeath(Minecraft client, CallbackInfo ci) {
		BetterReviveCinematicRespawnClient.finishNormalRespawnCinematic(client);
		// Cancelling at HEAD skips the rest of the original tick and also the TAIL injection
		// below.
		if (BetterReviveCinematicRespawnClient.shouldStopCinematic(client)) {
			RespawnCinematicController.reset();
			ci.cancel();
		}
	}

	/**
	 * Repeats the finish check after the original tick body, so any state it changed is acted on
	 * within the same tick.
	 */
	@Inject(method = "tick", at = @At("TAIL"))
	private static void betterRevive$finishManualRespawn(Minecraft client, CallbackInfo ci) {
		BetterReviveCinematicRespawnClient.finishNormalRespawnCinematic(client);
	}
}
