// Stand-in for the revive mod's extension point.
package de.selrivik.better_revive.api;

public interface ReviveExtension {
	String id();

	void afterRevive(ReviveContext context, ReviveOutcome appliedOutcome);
}
