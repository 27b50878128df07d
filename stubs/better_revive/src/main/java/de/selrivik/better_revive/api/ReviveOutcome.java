// Stand-in for the revive mod's revive outcome.
package de.selrivik.better_revive.api;

public enum ReviveOutcome {
	REVIVED
}
