/*
 * Decides once, at class load, which Cinematic Respawn start signature to call by testing the
 * installed mod's version.
 */
package de.selrivik.better_revive_cinematic_respawn.client;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.VersionParsingException;
import net.fabricmc.loader.api.metadata.version.VersionPredicate;

public enum CinematicRespawnCompatibility {
    UNSUPPORTED,
    LEGACY,
    WITH_CLIENT_ARGUMENT;

    public static final CinematicRespawnCompatibility INSTALLED = detect();

    private static CinematicRespawnCompatibility detect() {
        ModContainer mod = FabricLoader.getInstance().getModContainer("cinematic_respawn").orElse(null);
        if (mod == null) {
            return UNSUPPORTED;
        }

        Version version = mod.getMetadata().getVersion();
        try {
            // The newest predicate is tested first: 1.5.x selects the client-argument start and
            // 1.4.3 up to 1.4.x selects LEGACY, while 1.4.2, 1.6.0 or a missing mod gives
            // UNSUPPORTED.
            if (VersionPredicate.parse("~1.5.0").test(version)) {
                return WITH_CLIENT_ARGUMENT;
            }
            if (VersionPredicate.parse("~1.4.3").test(version)) {
                return LEGACY;
            }
        } catch (VersionParsingException exception) {
            throw new IllegalStateException("Invalid Cinematic Respawn version predicate", exception);
        }
        return UNSUPPORTED;
    }
}
