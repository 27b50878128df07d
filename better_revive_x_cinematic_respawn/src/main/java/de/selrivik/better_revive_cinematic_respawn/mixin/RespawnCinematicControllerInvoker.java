/*
 * Exposes Cinematic Respawn's controller start method as a static call through a Mixin invoker.
 * The body only runs if the invoker was not applied.
 */
package de.selrivik.better_revive_cinematic_respawn.mixin;

import net.gamev.cinematic_respawn.client.RespawnCinematicController;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = RespawnCinematicController.class, remap = false)
public interface RespawnCinematicControllerInvoker {
	@Invoker("start")
	static void betterRevive$start() {
		throw new AssertionError("Cinematic Respawn invoker was not applied");
	}
}
