/*
 * Builds transit Events for a date window at one location. addTransit finds when a longitude is
 * reached, searching from dayOffset days after startDate, adjusts that time through
 * EventUtils.getAdjustedEventTime, and adds the Event only if the adjusted time lies within
 * startDate..endDate, returning it either way. addSunTransit applies the same inclusive window to
 * a date it is given. findTransitDate finds the start of a 13.333333-degree span and chooses
 * between its raw and adjusted time. Calls to EvtetorCalc.getOffsetLongitude hold the lock on
 * EvtetorCalc.class, which TithiEventTask also takes.
 */
package app.evtetor;

import au.com.evnelia.epanchanga.core.model.DiscRule;
import au.com.evnelia.epanchanga.core.model.EpAyana;
import au.com.evnelia.epanchanga.core.model.Event;
import au.com.evnelia.epanchanga.core.model.LocationInfo;
import au.com.evnelia.epanchanga.core.model.Position;

import ephemeris.Ephemeris;
import ephemeris.JulianDay;

import util.DateFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public final class TransitCalculator
{
    public static final BigDecimal DEG_270;
    public static final BigDecimal DEG_0;
    public static final BigDecimal DEG_120;
    /**
     * Read here for its position, time zone, ayana and disc rule.
     */
    public final LocationInfo config;
    public final Date endDate;
    public final Date startDate;
    
    static {
        DEG_270 = new BigDecimal("270.0");
        DEG_0 = new BigDecimal("0.0");
        DEG_120 = new BigDecimal("120.0");
    }

    public TransitCalculator(final Date startDate, final Date endDate, final LocationInfo config) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.config = config;
    }
    
    public final Event addTransit(final Ephemeris ephemeris, final double longitude, final String key, final ArrayList list, final int dayOffset) {
        final TimeZone timeZone = this.config.timeZone;
        // A dayOffset of 0 uses startDate itself; a dayOffset of 2 searches from two calendar days
        // later in the configured time zone.
        final JulianDay julianDay = DateFormatter.toJulianDay((dayOffset != 0) ? DateFormatter.addDays(this.startDate, timeZone, dayOffset) : this.startDate);
        final EpAyana ayana = this.config.ayana;
        Double transitJd;
        synchronized (EvtetorCalc.class) {
            transitJd = EvtetorCalc.getOffsetLongitude(julianDay, longitude, ephemeris, ayana, 0);
        }
        final double jd = DateFormatter.toDouble(transitJd);
        final Date date = new JulianDay(jd).toDate();
        // The window test below uses this adjusted time, while the Event's start date and its note
        // keep the raw transit time.
        final Date adjusted = EventUtils.getAdjustedEventTime(date, ephemeris, this.config);
        final Event transit = new Event();
        transit.setTimeZone(timeZone);
        transit.setDate(adjusted);
        transit.setStartDate(date);
        transit.setKey(key);
        transit.setNote("Transit at <b>" + DateFormatter.formatTime(date, "MMM dd h:mm a", timeZone) + "</b>");
        transit.setEventInfoList(EvtetorCalc2.parseEventInfoList(EvtetorCalc2.getEventNames(key)));
        if (DateFormatter.isAfterOrEqual(adjusted, this.startDate) && DateFormatter.isBeforeOrEqual(adjusted, this.endDate)) {
            list.add(transit);
        }
        // Returned even when it falls outside the window and so was not added to list.
        return transit;
    }
    
    /**
     * Adds the event only when date falls within startDate..endDate inclusive. The note shows
     * transitDate, not date.
     */
    public final void addSunTransit(final Date date, final String key, final Date transitDate, final ArrayList list) {
        if (DateFormatter.isAfterOrEqual(date, this.startDate) && DateFormatter.isBeforeOrEqual(date, this.endDate)) {
            final TimeZone timeZone = this.config.timeZone;
            final Event transit = new Event();
            transit.setTimeZone(timeZone);
            transit.setDate(date);
            transit.setKey(key);
            transit.setEventInfoList(EvtetorCalc2.parseEventInfoList(EvtetorCalc2.getEventNames(key)));
            transit.setNote("Sun transit on <b>" + DateFormatter.formatTime(transitDate, "MMM dd h:mm a", timeZone) + "</b>");
            list.add(transit);
        }
    }
    
    public final Date findTransitDate(final Date date, final Ephemeris ephemeris, final EpAyana epAyana) {
        final LocationInfo config = this.config;
        final Position position = config.position;
        final JulianDay julianDay = DateFormatter.toJulianDay(date);
        // 13.333333 degrees is the span of one nakshatra (360 / 27)
        final double startLongitude = EventUtils.wrap27(21) * 13.333333;
        Double startJd;
        synchronized (EvtetorCalc.class) {
            startJd = EvtetorCalc.getOffsetLongitude(julianDay, startLongitude, ephemeris, epAyana, 1);
        }
        final Date spanStart = new JulianDay(DateFormatter.toDouble(startJd)).toDate();
        // The following span's start, index wrap27(22), is computed without the lock through
        // getLongitudeDefault.
        final Date nextSpanStart = new JulianDay(DateFormatter.toDouble(EvtetorCalc.getLongitudeDefault(julianDay, EventUtils.wrap27(22) * 13.333333, ephemeris, epAyana))).toDate();
        final JulianDay spanStartDay = DateFormatter.toJulianDay(spanStart);
        final double[] geoPos = { position.longitude, position.latitude, 0.0 };
        // Day event time on the day of spanStart, found with the location's disc flag.
        final long eventMillis = EvtetorCalc.findEventMillis(config.discRule.getDiscFlag(), spanStartDay, ephemeris, geoPos);
        // If that event falls after the next span begins, the raw spanStart is returned; otherwise
        // the adjusted time is returned.
        return new Date(eventMillis).after(nextSpanStart) ? spanStart : EventUtils.getAdjustedEventTime(spanStart, ephemeris, this.config);
    }
}
