package au.com.evnelia.epanchanga.core.model;

import androidx.appcompat.widget.i3_2;

import listener.VisibilityListener;

import java.util.Date;

/**
 * Mutable working state: boxed millis fields start null, primitives at zero, and both arrays
 * unallocated.
 */
public final class DayComputation {
    public i3_2 calendarInfo;
    public Date dayStart;
    public Date dayEnd;
    public long startMillis;
    public long endMillis;
    public Date sunrise;
    /**
     * Boxed, so an unset time is null rather than 0.
     */
    public Long sunriseMillis;
    public Long sunsetMillis;
    public Long moonriseMillis;
    public Long moonsetMillis;
    public int index;
    public VisibilityListener tithiSpan;
    public VisibilityListener nakshatraSpan;
    public VisibilityListener sunriseLimit;
    public VisibilityListener sunsetLimit;
    public double sunLongitude;
    public double moonLongitude;
    public double sunSpeed;
    public double moonSpeed;
    public long tithiStart;
    public long tithiEnd;
    public double ayanamsa;
    public double obliquity;
    public double planetPositions[];
    public double planetSpeeds[];
}
