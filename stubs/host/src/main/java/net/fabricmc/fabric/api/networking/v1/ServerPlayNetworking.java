// Stand-in for Fabric API's server networking: a payload is written with its type's codec and read back on the client.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
	public static final Queue<Consumer<Minecraft>> SENT = new ArrayDeque<>();

	public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
		// Ignores the player and asks only whether any client receiver exists, while Fabric API
		// checks the channels that this player's client announced.
		return ClientPlayNetworking.RECEIVERS.containsKey(type);
	}

	public static void send(ServerPlayer player, CustomPacketPayload payload) {
		StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec = PayloadTypeRegistry.clientboundPlay().codecs.get(payload.type());
		RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
		codec.encode(buffer, payload);
		SENT.add(client -> ClientPlayNetworking.receive(codec.decode(buffer), client));
	}
}
