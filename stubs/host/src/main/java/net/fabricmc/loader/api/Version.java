// Stand-in for Fabric Loader's version: numbers separated by dots, compared one by one.
package net.fabricmc.loader.api;

import java.util.Arrays;

public final class Version implements Comparable<Version> {
	private final int[] components;

	private Version(int[] components) {
		this.components = components;
	}

	public static Version parse(String text) throws VersionParsingException {
		try {
			// Pre-release or build suffixes such as 1.0.0-beta fail to parse here, while Fabric
			// Loader's semantic versions accept them.
			int[] components = Arrays.stream(text.split("\\.", -1)).mapToInt(Integer::parseUnsignedInt).toArray();
			return new Version(Arrays.copyOf(components, Math.max(components.length, 3)));
		} catch (NumberFormatException exception) {
			throw new VersionParsingException("Invalid version: " + text);
		}
	}

	public int getVersionComponent(int index) {
		return components[index];
	}

	@Override
	public int compareTo(Version other) {
		return Arrays.compare(components, other.components);
	}
}
