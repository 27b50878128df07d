// Stand-in for Minecraft's local player: the state the client last took from the server.
package net.minecraft.client.player;

import net.minecraft.core.BlockPos;

public class LocalPlayer {
	public boolean spectator;
	public boolean dying;
	public BlockPos position;

	public boolean isSpectator() {
		return spectator;
	}

	public boolean isDeadOrDying() {
		return dying;
	}

	public BlockPos blockPosition() {
		return position;
	}
}
