/*
 * Five rise-and-set outcomes: both happened, only one happened, or no change from the earlier
 * state.
 */
package au.com.evnelia.epanchanga.core.model;

public enum CrossType {
	RISEN_AND_SET, NO_CHANGE_PREVIOUSLY_RISEN, NO_CHANGE_PREVIOUSLY_SET, ONLY_SET, ONLY_RISEN
}
