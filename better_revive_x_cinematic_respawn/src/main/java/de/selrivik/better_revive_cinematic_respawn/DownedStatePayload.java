/*
 * Carries two flags from server to client, written as two booleans in component order. The compact
 * constructor rejects the one combination, downed with normalRespawn, that the server's sync never
 * builds.
 */
package de.selrivik.better_revive_cinematic_respawn;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Server-to-client state exchanged exclusively between installations of this compatibility addon. */
public record DownedStatePayload(boolean downed, boolean normalRespawn) implements CustomPacketPayload {
	public static final Type<DownedStatePayload> ID = new Type<>(Identifier.fromNamespaceAndPath(
			BetterReviveCinematicRespawn.MOD_ID, "downed_state"));
	/**
	 * The decoder must read in the same order the encoder writes: downed first, then
	 * normalRespawn.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, DownedStatePayload> CODEC = StreamCodec.of(
			(buffer, payload) -> {
				buffer.writeBoolean(payload.downed());
				buffer.writeBoolean(payload.normalRespawn());
			},
			buffer -> new DownedStatePayload(buffer.readBoolean(), buffer.readBoolean()));

	/**
	 * The decoder also goes through this constructor, so a received packet with both flags set
	 * fails with this exception instead of producing a payload.
	 */
	public DownedStatePayload {
		if (downed && normalRespawn) {
			throw new IllegalArgumentException("A downed player cannot have completed a normal respawn");
		}
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return ID;
	}
}
