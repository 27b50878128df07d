// Stand-in for Cinematic Respawn's mixin: a screen change that its interception takes over is dropped.
package net.gamev.cinematic_respawn.mixin;

import net.gamev.cinematic_respawn.client.RespawnScreens;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public abstract class MinecraftMixin {
	@Inject(method = "setScreenAndShow", at = @At("HEAD"), cancellable = true)
	private void cinematicRespawn$interceptScreenChange(Screen screen, CallbackInfo ci) {
		if (RespawnScreens.interceptScreenChange((Minecraft) (Object) this, screen)) {
			ci.cancel();
		}
	}
}
