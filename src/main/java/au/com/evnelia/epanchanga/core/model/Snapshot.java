package au.com.evnelia.epanchanga.core.model;

import java.util.Date;

/**
 * A sign change: its time, and the longitude and sign before and after it.
 */
public final class Snapshot {
    public Date date;
    public double longitudeAfter;
    public double longitudeBefore;
    public int signBefore;
    public int signAfter;
}
