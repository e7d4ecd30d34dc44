package au.com.evnelia.epanchanga.core.model;

import ephemeris.JulianDay;


import java.util.Date;

/**
 * Mutable working state: boxed millis fields start null, primitives at zero, and both arrays
 * unallocated.
 */
public final class DayComputation {
    public LocationInfo calendarInfo;
    public Date dayStart;
    public Date dayEnd;
    public Date previousDay;
    public Date nextDay;
    public long startMillis;
    public long endMillis;
    /** The requested instant. */
    public Date date;
    public JulianDay julianDate;
    public long nextDayStart;
    public long nextDayEnd;
    /**
     * Boxed, so an unset time is null rather than 0.
     */
    public Long sunrise;
    public Long sunset;
    public Long nextSunrise;
    public Long previousSunrise;
    /** The Moon's sign (0..11) at date. */
    public int moonSign;
    /** Julian days (UT) of the day start and end, and of sunrise. */
    public JulianDay startJd;
    public JulianDay endJd;
    public JulianDay sunriseJulian;
    /** The Sun's and the Moon's longitudes at the day start and end. */
    public double sunStartLongitude;
    public double sunEndLongitude;
    public double moonStartLongitude;
    public double moonEndLongitude;
    public long tithiStart;
    public long tithiEnd;
    public double ayanamsa;
    public double obliquity;
    /** The ascendant at date. */
    public double siderealLongitude;
    /** The Sun's and the Moon's positions at date. */
    public double sunPosition[];
    public double moonPosition[];
}
