// Stand-in for Fabric API's client networking: each received payload goes to the receiver registered for its type.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
	public static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<CustomPacketPayload>> RECEIVERS = new HashMap<>();

	@SuppressWarnings("unchecked")
	public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		// A second handler for the same type replaces the first here, while Fabric API keeps the
		// first and returns false.
		RECEIVERS.put(type, (PlayPayloadHandler<CustomPacketPayload>) handler);
	}

	public static void receive(CustomPacketPayload payload, Minecraft client) {
		System.out.println("client received " + payload);
		RECEIVERS.get(payload.type()).receive(payload, new Context(client));
	}

	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	public record Context(Minecraft client) {
	}
}
