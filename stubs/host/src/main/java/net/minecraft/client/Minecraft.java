// Stand-in for Minecraft's client: its player, level, open screen, connection and task queue.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
	public LocalPlayer player;
	public ClientLevel level;
	public ClientPacketListener connection;
	public final Gui gui = new Gui();
	public final Queue<Runnable> tasks = new ArrayDeque<>();

	public void setScreenAndShow(Screen screen) {
		gui.screen = screen;
	}

	public ClientPacketListener getConnection() {
		return connection;
	}

	/**
	 * Only queues the task; Minecraft runs it at once when on its own thread.
	 */
	public void execute(Runnable task) {
		tasks.add(task);
	}

	public static final class Gui {
		private Screen screen;

		public Screen screen() {
			return screen;
		}
	}
}
