// Stand-in for Minecraft's server player.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.core.BlockPos;

public class ServerPlayer {
	/**
	 * Random per instance; Minecraft takes it from the player's profile.
	 */
	private final UUID uuid = UUID.randomUUID();
	public boolean spectator;
	public boolean alive = true;
	public BlockPos position;

	public ServerPlayer(BlockPos position) {
		this.position = position;
	}

	public UUID getUUID() {
		return uuid;
	}

	public boolean isAlive() {
		return alive;
	}

	public boolean isSpectator() {
		return spectator;
	}
}
