// Stand-in for Minecraft's client level: one loaded chunk and the hardcore flag.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;

public class ClientLevel {
	public BlockPos loadedChunk;
	private final LevelData levelData = new LevelData(false);

	public boolean hasChunkAt(BlockPos pos) {
		return loadedChunk != null && loadedChunk.x() >> 4 == pos.x() >> 4 && loadedChunk.z() >> 4 == pos.z() >> 4;
	}

	public LevelData getLevelData() {
		return levelData;
	}

	public record LevelData(boolean isHardcore) {
	}
}
