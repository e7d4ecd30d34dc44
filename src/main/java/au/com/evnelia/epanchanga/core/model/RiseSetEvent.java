package au.com.evnelia.epanchanga.core.model;

import java.util.Date;

/**
 * start and end are the sunrise and sunset; dawn and dusk the civil twilights.
 */
public final class RiseSetEvent extends EventSpan {
    public Date transitTime;
    public Date dawn;
    public Date dusk;
    public CrossType crossType;
    public long dayLength;
    /** From this set to the next rise. */
    public long nightLength;
    public double riseAzimuth;
    public double setAzimuth;

    public RiseSetEvent(boolean flag) {
        super(flag);
    }
}
