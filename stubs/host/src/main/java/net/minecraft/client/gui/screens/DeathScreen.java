// Stand-in for Minecraft's death screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
	/**
	 * Ignores all three arguments, unlike Minecraft's death screen, which uses them.
	 */
	public DeathScreen(Component causeOfDeath, boolean hardcore, LocalPlayer player) {
	}
}
