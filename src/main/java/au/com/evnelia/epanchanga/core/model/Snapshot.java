package au.com.evnelia.epanchanga.core.model;

import java.util.Date;

/**
 * A sign change: date is the change time, dayOfMonth the sign before and weekday the sign after,
 * latitude the longitude before and longitude the longitude after.
 */
public final class Snapshot {
    public Date date;
    public double longitude;
    public double latitude;
    public int dayOfMonth;
    public int weekday;
}
