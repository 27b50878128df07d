// Stand-in for Fabric Loader's mod container.
package net.fabricmc.loader.api;

public record ModContainer(Metadata getMetadata) {
	public record Metadata(Version getVersion) {
	}
}
