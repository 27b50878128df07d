// Stand-in for Fabric Loader: every fabric.mod.json on the class path is a mod.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();
	private final List<JsonObject> mods = new ArrayList<>();

	private FabricLoader() {
		try {
			// Only fabric.mod.json files on the class path count as mods, while Fabric Loader also
			// lists built-in mods such as minecraft and java.
			for (URL file : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
				mods.add(new JsonParser().parse(new InputStreamReader(file.openStream(), "UTF-8")).getAsJsonObject());
			}
		} catch (IOException exception) {
			throw new IllegalStateException("Cannot read the mods", exception);
		}
	}

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public Optional<ModContainer> getModContainer(String id) {
		for (JsonObject mod : mods) {
			if (mod.get("id").getAsString().equals(id)) {
				String version = mod.get("version").getAsString();
				for (String replacement : System.getProperty("fabric.debug.replaceVersion", "").split(",")) {
					if (replacement.startsWith(id + ":")) {
						version = replacement.substring(id.length() + 1);
					}
				}
				try {
					// A version that is not plain dot-separated numbers throws here, while Fabric
					// Loader keeps such a version as a non-semantic one.
					return Optional.of(new ModContainer(new ModContainer.Metadata(Version.parse(version))));
				} catch (VersionParsingException exception) {
					throw new IllegalStateException(exception);
				}
			}
		}
		return Optional.empty();
	}

	public <T> List<T> getEntrypoints(String key, Class<T> type) {
		List<T> entrypoints = new ArrayList<>();
		for (JsonObject mod : mods) {
			JsonObject all = mod.getAsJsonObject("entrypoints");
			for (JsonElement name : all != null && all.has(key) ? all.getAsJsonArray(key) : new ArrayList<JsonElement>()) {
				try {
					Class<?> entrypoint = Class.forName(name.getAsString(), true, Thread.currentThread().getContextClassLoader());
					entrypoints.add(type.cast(entrypoint.getDeclaredConstructor().newInstance()));
				} catch (ReflectiveOperationException exception) {
					throw new IllegalStateException("Cannot create entrypoint " + name, exception);
				}
			}
		}
		return entrypoints;
	}

	public List<String> getMixinConfigs() {
		List<String> configs = new ArrayList<>();
		for (JsonObject mod : mods) {
			if (mod.has("mixins")) {
				mod.getAsJsonArray("mixins").forEach(config -> configs.add(config.getAsString()));
			}
		}
		return configs;
	}
}
