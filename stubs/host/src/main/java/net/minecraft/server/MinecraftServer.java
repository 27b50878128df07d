// Stand-in for Minecraft's server: its player list.
package net.minecraft.server;

import net.minecraft.server.players.PlayerList;

public record MinecraftServer(PlayerList getPlayerList) {
}
