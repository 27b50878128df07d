// Stand-in for Minecraft's client connection: loaded once the join has finished.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
	public boolean loaded;

	public boolean hasClientLoaded() {
		return loaded;
	}
}
