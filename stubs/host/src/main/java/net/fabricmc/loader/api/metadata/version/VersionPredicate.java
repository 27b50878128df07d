// Stand-in for Fabric Loader's version predicate: "~x.y.z" is at least x.y.z and below x.(y+1).0.
package net.fabricmc.loader.api.metadata.version;

import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.VersionParsingException;

public interface VersionPredicate {
	boolean test(Version version);

	static VersionPredicate parse(String predicate) throws VersionParsingException {
		if (!predicate.startsWith("~")) {
			throw new VersionParsingException("Unsupported predicate: " + predicate);
		}
		Version lowest = Version.parse(predicate.substring(1));
		Version below = Version.parse(lowest.getVersionComponent(0) + "." + (lowest.getVersionComponent(1) + 1));
		return version -> version.compareTo(lowest) >= 0 && version.compareTo(below) < 0;
	}
}
