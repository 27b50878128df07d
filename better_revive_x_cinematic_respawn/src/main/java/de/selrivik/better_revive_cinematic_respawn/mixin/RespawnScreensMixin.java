/*
 * Runs first in Cinematic Respawn's screen interception so that a revive death screen is let
 * through. Every other screen falls through to the original logic.
 */
package de.selrivik.better_revive_cinematic_respawn.mixin;

import de.selrivik.better_revive_cinematic_respawn.client.BetterReviveCinematicRespawnClient;

import net.gamev.cinematic_respawn.client.RespawnScreens;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = RespawnScreens.class, remap = false)
public abstract class RespawnScreensMixin {
    @Inject(method = "interceptScreenChange", at = @At("HEAD"), cancellable = true)
    private static void betterRevive$keepReviveScreen(
            Minecraft client,
            Screen screen,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // Both checks are needed: shouldPreserveReviveScreen accepts any screen while downed, so
        // the instanceof test limits this to DeathScreen.
        if (!(screen instanceof DeathScreen) || !BetterReviveCinematicRespawnClient.shouldPreserveReviveScreen(client, screen)) {
            return;
        }
        // Setting the return value cancels the original method at its head, so it reports false
        // without running its own logic.
        cir.setReturnValue(false);
    }
}
