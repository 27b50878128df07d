// Stand-in for the revive mod's revive context.
package de.selrivik.better_revive.api;

import net.minecraft.server.level.ServerPlayer;

public record ReviveContext(ServerPlayer target) {
}
