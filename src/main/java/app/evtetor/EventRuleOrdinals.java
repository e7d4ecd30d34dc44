/*
 * Maps each EventRule constant's ordinal to a case number from 1 to 6 for use in switch
 * statements; any constant not assigned below keeps 0.
 */
package app.evtetor;

import au.com.evnelia.epanchanga.core.model.EventRule;

// Switch case indices for EventRule constants.
public abstract class EventRuleOrdinals
{
    /**
     * Sized from the enum when the class loads, so every ordinal has a slot that defaults to 0.
     */
    public static final int[] caseByOrdinal = new int[EventRule.values().length];

    static {
        // Each lookup has its own try, so a NoSuchFieldError for one absent constant skips only
        // that entry and the rest still load.
        try {
            caseByOrdinal[EventRule.SUNRISE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            caseByOrdinal[EventRule.SUNSET.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            caseByOrdinal[EventRule.MID_DAY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            caseByOrdinal[EventRule.MID_NIGHT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            caseByOrdinal[EventRule.POST_NOON.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            caseByOrdinal[EventRule.NEXT_SUNRISE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
