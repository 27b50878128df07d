/*
 * Exposes Cinematic Respawn's start(Minecraft) to this mod; the body throws only if the Mixin
 * invoker was not applied, because applying it replaces the body.
 */
package de.selrivik.better_revive_cinematic_respawn.mixin;

import net.gamev.cinematic_respawn.client.RespawnCinematicController;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = RespawnCinematicController.class, remap = false)
public interface RespawnCinematicControllerWithClientInvoker {
    @Invoker("start")
    static void betterRevive$start(Minecraft client) {
        throw new AssertionError("Cinematic Respawn invoker was not applied");
    }
}
