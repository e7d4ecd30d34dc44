/*
 * Carries a position, a time zone and five calculation settings in final fields that the
 * constructor sets once.
 */
package au.com.evnelia.epanchanga.core.model;

import java.util.TimeZone;

/**
 * The place and calculation settings that every day and event computation takes: built from the
 * preferences by BaseActivity.getLocationInfo.
 */
public final class LocationInfo {
    public final Position position;
    public final TimeZone timeZone;
    public final Manta manta;
    public final EventRule eventRule;
    /** Resolved: never AUTO_DETECT. */
    public final Hemisphere hemisphere;
    public final EpAyana ayana;
    public final DiscRule discRule;

    /**
     * Arguments are stored as given with no null checks; callers such as
     * BaseActivity.getLocationInfo must resolve AUTO_DETECT before passing the hemisphere.
     */
    public LocationInfo(Position position, TimeZone timeZone, Manta manta, EventRule eventRule,
                        Hemisphere hemisphere, EpAyana ayana, DiscRule discRule) {
        this.position = position;
        this.timeZone = timeZone;
        this.manta = manta;
        this.eventRule = eventRule;
        this.hemisphere = hemisphere;
        this.ayana = ayana;
        this.discRule = discRule;
    }
}
