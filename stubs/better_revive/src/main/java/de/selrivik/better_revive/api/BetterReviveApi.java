// Stand-in for the revive mod's API: its version check, its revive extensions and its revive service, where a downed
// player is a living spectator until revived or until they give up.
package de.selrivik.better_revive.api;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

public final class BetterReviveApi {
	private static final List<ReviveExtension> EXTENSIONS = new ArrayList<>();
	private static final Revives REVIVES = new Revives();

	public static boolean isCompatible(int major) {
		return FabricLoader.getInstance().getModContainer("better_revive")
				.map(mod -> mod.getMetadata().getVersion().getVersionComponent(0) == major)
				.orElse(false);
	}

	public static void registerReviveExtension(ReviveExtension extension) {
		EXTENSIONS.add(extension);
	}

	public static Revives revives() {
		return REVIVES;
	}

	public static final class Revives {
		private final Set<UUID> downed = new HashSet<>();

		public boolean isDowned(UUID player) {
			return downed.contains(player);
		}

		public void down(ServerPlayer player) {
			downed.add(player.getUUID());
			player.spectator = true;
		}

		public void revive(ServerPlayer player) {
			downed.remove(player.getUUID());
			player.spectator = false;
			EXTENSIONS.forEach(extension -> extension.afterRevive(new ReviveContext(player), ReviveOutcome.REVIVED));
		}

		public void giveUp(ServerPlayer player, BlockPos spawn) {
			downed.remove(player.getUUID());
			// The player dies and respawns at once, at spawn.
			player.spectator = false;
			player.position = spawn;
		}
	}
}
