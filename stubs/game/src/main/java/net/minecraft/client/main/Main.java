// Stand-in for Minecraft's client with its integrated server: one player, played by commands read from standard input.
package net.minecraft.client.main;

import de.selrivik.better_revive.api.BetterReviveApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.gamev.cinematic_respawn.client.RespawnCinematicController;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.PlayerList;

public final class Main {
	private static final BlockPos SPAWN = new BlockPos(0, 64, 0);
	private static final int LOAD_TICKS = 3;
	private static final Minecraft CLIENT = new Minecraft();
	private static final MinecraftServer SERVER = new MinecraftServer(new PlayerList(new ArrayList<>()));
	private static final ServerPlayer PLAYER = new ServerPlayer(new BlockPos(100, 64, 100));
	private static int connectionLoadTicks;
	private static int chunkLoadTicks;

	public static void main(String[] args) throws IOException {
		try {
			FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
			FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
		} catch (RuntimeException exception) {
			System.out.println("start failed: " + exception);
			System.exit(1);
		}
		join();
		// Commands come from standard input until it ends or a stop line arrives, and a status
		// line follows each one; Minecraft's client main instead starts the windowed game.
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = input.readLine()) != null && !line.strip().equals("stop"); ) {
			String[] words = line.strip().split("\\s+");
			String refusal = run(words[0], words.length > 1 ? words[1] : "1");
			if (refusal != null) {
				System.out.println("cannot " + line.strip() + ": " + refusal);
			}
			Screen screen = CLIENT.gui.screen();
			LocalPlayer local = CLIENT.player;
			System.out.printf("status: downed=%s screen=%s spectator=%s dying=%s | cinematic=%s transition=%s hideHand=%s manualDeathScreen=%s%n",
					BetterReviveApi.revives().isDowned(PLAYER.getUUID()), screen == null ? "none" : screen.getClass().getSimpleName(),
					local != null && local.isSpectator(), local != null && local.isDeadOrDying(),
					RespawnCinematicController.isActive(), RespawnCinematicController.isCameraTransitionActive(),
					RespawnCinematicController.shouldHideHand(), RespawnCinematicController.isManualDeathScreenOpen());
		}
		ServerLifecycleEvents.SERVER_STOPPED.forEach(listener -> listener.accept(SERVER));
		System.out.println("server stopped");
	}

	private static String run(String command, String argument) {
		BetterReviveApi.Revives revives = BetterReviveApi.revives();
		boolean downed = revives.isDowned(PLAYER.getUUID());
		if (CLIENT.player == null && !command.matches("tick|join")) return "not connected";
		switch (command) {
			case "tick" -> {
				if (!argument.matches("\\d{1,6}")) return "not a number of ticks";
				for (int tick = Integer.parseInt(argument); tick > 0; tick--) {
					tick();
				}
			}
			case "down" -> {
				if (downed) return "already downed";
				revives.down(PLAYER);
				CLIENT.setScreenAndShow(new DeathScreen(null, CLIENT.level.getLevelData().isHardcore(), CLIENT.player));
			}
			case "revive" -> {
				if (!downed) return "nobody is downed";
				revives.revive(PLAYER);
			}
			case "giveup" -> {
				if (!downed) return "nobody is downed";
				revives.giveUp(PLAYER, SPAWN);
			}
			case "deathscreen" -> {
				if (!RespawnCinematicController.openDeathScreen(CLIENT)) return "no cinematic is running";
			}
			case "leave" -> {
				SERVER.getPlayerList().getPlayers().remove(PLAYER);
				ServerPlayConnectionEvents.DISCONNECT.forEach(listener -> listener.accept(new ServerGamePacketListenerImpl(PLAYER), SERVER));
				ClientPlayConnectionEvents.DISCONNECT.forEach(listener -> listener.accept(CLIENT.connection, CLIENT));
				CLIENT.setScreenAndShow(null);
				CLIENT.player = null;
			}
			case "join" -> {
				if (CLIENT.player != null) return "already connected";
				join();
			}
			default -> {
				return "unknown command";
			}
		}
		return null;
	}

	private static void join() {
		SERVER.getPlayerList().getPlayers().add(PLAYER);
		CLIENT.connection = new ClientPacketListener();
		CLIENT.level = new ClientLevel();
		CLIENT.player = new LocalPlayer();
		connectionLoadTicks = LOAD_TICKS;
		takeServerState();
	}

	/**
	 * Server and client tick in lockstep here, server first. In Minecraft, the integrated server
	 * ticks on its own thread.
	 */
	private static void tick() {
		ServerTickEvents.END_SERVER_TICK.forEach(listener -> listener.accept(SERVER));
		if (CLIENT.player == null) {
			return;
		}
		ServerPlayNetworking.SENT.forEach(delivery -> delivery.accept(CLIENT));
		ServerPlayNetworking.SENT.clear();
		for (Runnable task; (task = CLIENT.tasks.poll()) != null; ) {
			task.run();
		}
		if (connectionLoadTicks > 0 && --connectionLoadTicks == 0) {
			CLIENT.connection.loaded = true;
		}
		takeServerState();
		ClientTickEvents.END_CLIENT_TICK.forEach(listener -> listener.accept(CLIENT));
	}

	/**
	 * The local player copies the server player's spectator, alive and position state directly. In
	 * Minecraft, the server sends this state to the client in packets.
	 */
	private static void takeServerState() {
		LocalPlayer local = CLIENT.player;
		boolean wasOutOfPlay = local.spectator || local.dying;
		local.spectator = PLAYER.isSpectator();
		local.dying = !PLAYER.isAlive();
		if (!PLAYER.position.equals(local.position)) {
			local.position = PLAYER.position;
			chunkLoadTicks = LOAD_TICKS;
		} else if (chunkLoadTicks > 0 && --chunkLoadTicks == 0) {
			CLIENT.level.loadedChunk = local.position;
		}
		if (wasOutOfPlay && !local.spectator && !local.dying && CLIENT.gui.screen() instanceof DeathScreen) {
			CLIENT.setScreenAndShow(null);
		}
	}
}
