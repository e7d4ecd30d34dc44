package au.com.evnelia.epanchanga.core.model;

import java.util.Date;

/**
 * Nothing here keeps durationMillis in step with the inherited duration field.
 */
public final class RiseSetEvent extends EventSpan {
    public Date transitTime;
    public Date riseTime;
    public Date setTime;
    public CrossType crossType;
    public long durationMillis;
    public double riseAzimuth;
    public double setAzimuth;

    public RiseSetEvent(boolean flag) {
        super(flag);
    }
}
