/*
 * Result of RatePromptTask's store page request: not found, failed, or found.
 */
package au.com.evnelia.epanchanga.util;

enum MarketHelper$AppState {
    MISSING, ERROR, PRESENT
}
