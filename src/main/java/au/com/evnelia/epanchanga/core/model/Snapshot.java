package au.com.evnelia.epanchanga.core.model;

import java.util.Date;

/**
 * Plain mutable record; date starts null and numbers start at zero, with no range checks.
 */
public final class Snapshot {
    public Date date;
    public double longitude;
    public double latitude;
    public int dayOfMonth;
    public int weekday;
}
