/*
 * Builds a full almanac for one calendar day at one location, and supplies the location, time zone
 * and preference reads that feed it. buildDayInfo first fills a DayComputation with day bounds,
 * sun and moon positions and rise times using an Ephemeris calculator. It then builds the Almanac,
 * tables and day details through EvtetorCalc2 and EventUtils, and releases the calculator. After
 * that it derives many secondary timelines from those tables alone. getGeoData caches a GeoData in
 * static fields for fifteen minutes, taking coordinates from requestLocation or from stored
 * preferences, and names the place through getPlaceName.
 */
package app.callbacks;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.Html;
import android.text.SpannableString;

import androidx.preference.PreferenceManager;

import app.holder.TaggedHolder;
import app.holder.Triple;
import app.holder.DataHolder;
import app.evtetor.EventUtils;
import app.evtetor.EvtetorCalc;
import app.evtetor.EvtetorCalc2;
import app.support.AppCallbacks;
import app.support.Selector;

import au.com.evnelia.epanchanga.core.model.Almanac;
import au.com.evnelia.epanchanga.core.model.Avasa;
import au.com.evnelia.epanchanga.core.model.CrossType;
import au.com.evnelia.epanchanga.core.model.DayComputation;
import au.com.evnelia.epanchanga.core.model.DayDetails;
import au.com.evnelia.epanchanga.core.model.Direction;
import au.com.evnelia.epanchanga.core.model.EpAyana;
import au.com.evnelia.epanchanga.core.model.EventSpan;
import au.com.evnelia.epanchanga.core.model.EventWeekdayMetaData;
import au.com.evnelia.epanchanga.core.model.GtDayPart;
import au.com.evnelia.epanchanga.core.model.LabelledSnapshot;
import au.com.evnelia.epanchanga.core.model.LocationInfo;
import au.com.evnelia.epanchanga.core.model.NamedEvent;
import au.com.evnelia.epanchanga.core.model.EvtetorTables;
import au.com.evnelia.epanchanga.core.model.Planet;
import au.com.evnelia.epanchanga.core.model.Position;
import au.com.evnelia.epanchanga.core.model.RiseSetEvent;
import au.com.evnelia.epanchanga.core.model.Segment;
import au.com.evnelia.epanchanga.core.model.SegmentTimeline;
import au.com.evnelia.epanchanga.core.model.Snapshot;
import au.com.evnelia.epanchanga.core.model.Window2;
import au.com.evnelia.epanchanga.exception.PunchException;
import au.com.evnelia.epanchanga.exception.PunchLocationException;
import au.com.evnelia.epanchanga.model.GeoData;
import au.com.evnelia.epanchanga.module.PunchApplication;
import au.com.evnelia.epanchanga.util.ErrorLog;
import au.com.evnelia.epanchanga.util.UiHelper;

import util.DateFormatter;

import ephemeris.Ephemeris;
import ephemeris.JulianDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;

import tuple.SnapshotValues;

import util.StringUtil;

public abstract class EvtetorHelper {
    /**
     * Monitor that requestLocation waits on for up to seven seconds; a thread that records a
     * location can wake that wait only by notifying on this same object.
     */
    public static final Object lock = new Object();
    public static final Selector workQueue = new Selector(13);
    public static List cachedItems;
    public static List cachedList;

    public static Date cachedDate;
    /**
     * Returned by requestLocation once its wait ends, so it may still hold a location from an
     * earlier request, or null if none has been set.
     */
    public static Location lastLocation;
    /**
     * Wall-clock millis of the last GeoData rebuild; getGeoData treats null, or an age above
     * 900,000 ms (15 minutes), as stale.
     */
    public static Long lastLocationTime;
    /**
     * Cached result of getGeoData, replaced by a new object on each rebuild rather than updated in
     * place.
     */
    public static GeoData geoData;

    /**
     * Returns null when the key has never been stored, so callers that parse the result depend on
     * the preference having been written.
     */
    public static String getStringPref(final String prefKey) {
        Context context = PunchApplication.C;
        return PreferenceManager.getDefaultSharedPreferences(context).getString(prefKey, null);
    }

    /**
     * A key that was never written reads as true, so flags such as auto_location and
     * pref_auto_timezone count as on until set otherwise.
     */
    public static Boolean getBooleanPref(final String prefKey) {
        Context context = PunchApplication.C;
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefKey, true);
    }

    /**
     * Writes false through commit(), which writes synchronously, so a getBooleanPref that follows
     * sees false instead of the true default.
     */
    public static void resetBooleanPref(final String prefKey) {
        Context context = PunchApplication.C;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(prefKey, false).commit();
    }

    /**
     * Uses calendar day arithmetic in the given zone instead of adding 86,400,000 ms, so the
     * wall-clock time is kept across a daylight-saving change. Example: adding 1 to 10:00 on the
     * day before clocks go forward gives 10:00 the next day, 23 hours later. n may be negative.
     */
    public static Date addDays(Date date, TimeZone timeZone, int n) {
        Calendar calendar;
        calendar = new GregorianCalendar(timeZone);
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, n);
        return calendar.getTime();
    }

    /**
     * Works in three stages. It fills ctx with astronomy for the date, builds the Almanac, tables
     * and details from ctx, and after releasing the Ephemeris derives further timelines from the
     * tables only. The holder returns the tables in first, the details in second and the almanac
     * in third, and callers cast them back.
     */
    public static TaggedHolder buildDayInfo(final Date date, LocationInfo dayInput) {
        // Every Ephemeris use in this method comes before the releaseCalculator call that follows
        // buildDayDetails. Code added after that call must not use this calculator.
        Ephemeris ephemeris = EvtetorCalc2.acquireCalculator();
        DayComputation ctx = new DayComputation();
        ctx.date = date;
        ctx.calendarInfo = dayInput;
        TimeZone timeZone = dayInput.timeZone;
        Position position = dayInput.position;
        EpAyana epAyana = dayInput.ayana;
        // The neighbouring dates are needed because the previous and next days' rise, set and
        // night lengths bound the slots built later.
        Date nextDay = DateFormatter.addDays(date, timeZone, 1);
        Date previousDay = DateFormatter.addDays(date, timeZone, -1);
        JulianDay julianDate = DateFormatter.toJulianDay(date);
        ctx.julianDate = julianDate;
        ctx.nextDay = nextDay;
        ctx.previousDay = previousDay;
        DateFormatter.toJulianDay(nextDay);
        ctx.sunPosition = EvtetorCalc.getSunPosition(epAyana, julianDate, ephemeris);
        ctx.moonPosition = EvtetorCalc.getMoonPosition(epAyana, julianDate, ephemeris);
        // Divides into whole signs of 30 degrees, and the int cast truncates. Example: a moon
        // longitude of 75.4 gives sign index 2.
        ctx.moonSign = (int) (ctx.moonPosition[0] / 30.0);
        ctx.startMillis = DateFormatter.getDayStart(date, timeZone).getTime();
        JulianDay dayStartJulian = DateFormatter.toJulianDay(new Date(ctx.startMillis));
        ctx.startJd = dayStartJulian;
        // Assigns ctx.dayEnd and ctx.endMillis in one step from the same Date.
        ctx.endMillis = (ctx.dayEnd = DateFormatter.getDayEnd(date, timeZone)).getTime();
        JulianDay dayEndJulian = DateFormatter.toJulianDay(new Date(ctx.endMillis));
        ctx.endJd = dayEndJulian;
        ctx.nextDayStart = DateFormatter.getDayStart(nextDay, timeZone).getTime();
        DateFormatter.toJulianDay(new Date(ctx.nextDayStart));
        ctx.nextDayEnd = DateFormatter.getDayEnd(nextDay, timeZone).getTime();
        DateFormatter.toJulianDay(new Date(ctx.nextDayEnd));
        // The longitudes at the two ends of the day go to zodiacTransition, together with the
        // day's start and end millis.
        ctx.sunStartLongitude = EvtetorCalc.getSunPosition(epAyana, dayStartJulian, ephemeris)[0];
        ctx.sunEndLongitude = EvtetorCalc.getSunPosition(epAyana, dayEndJulian, ephemeris)[0];
        ctx.moonStartLongitude = EvtetorCalc.getMoonPosition(epAyana, dayStartJulian, ephemeris)[0];
        ctx.moonEndLongitude = EvtetorCalc.getMoonPosition(epAyana, dayEndJulian, ephemeris)[0];
        double ayanamsa;
        // Held on EvtetorCalc.class so this calculator call runs one thread at a time with any
        // other code locking the same class. Only NIRAYANA gets a value; the other ayana uses 0.
        // Delta T is added to the Julian day before the call.
        synchronized (EvtetorCalc.class) {
            if (epAyana == EpAyana.NIRAYANA) {
                double julianDayNumber = julianDate.jd;
                ayanamsa = ephemeris.getAyanamsa(JulianDay.deltaT(julianDayNumber) + julianDayNumber);
            } else {
                ayanamsa = 0.0;
            }
        }

        ctx.ayanamsa = ayanamsa;
        ctx.siderealLongitude = EvtetorCalc.getSiderealLongitude(ephemeris, julianDate, position, epAyana);
        LocationInfo input = ctx.calendarInfo;
        Position locPos = input.position;
        double altitude = 0.0;
        // Longitude comes before latitude in this array, and altitude is always 0 here instead of
        // being taken from position.
        double[] locationArray = new double[]{locPos.longitude, locPos.latitude, altitude};
        // The same disc flag is passed to every rise and set search below, so all of them use one
        // rule.
        int discFlag = input.discRule.getDiscFlag();

        // Rise after the start of the day, then the set that follows it
        long dayStart = ctx.startMillis;
        long sunriseTime = EvtetorCalc.findEventMillis(discFlag, DateFormatter.toJulianDay(new Date(dayStart)), ephemeris, locationArray);
        long sunriseOffset = sunriseTime - dayStart;
        // A rise counts only if it falls strictly inside the 24 hours after the day start.
        // Otherwise ctx.sunrise stays unset, and because the sunset search is nested here,
        // ctx.sunset stays unset too. Example: a start at 00:00 and a rise at 06:12 give an offset
        // of 22,320,000 ms, which is accepted.
        if (sunriseOffset > 0L && sunriseOffset < 86400000L) {
            JulianDay sunriseJulian = DateFormatter.toJulianDay(new Date(sunriseTime));
            ctx.sunrise = sunriseTime;
            ctx.sunriseJulian = sunriseJulian;
            EvtetorCalc.getSunPosition(ctx.calendarInfo.ayana, sunriseJulian, ephemeris);
            // The set search starts from the sunrise instant, so it finds the set that follows
            // that rise.
            long sunsetTime = EvtetorCalc.findEventMillisAlt(discFlag, DateFormatter.toJulianDay(new Date(sunriseTime)), ephemeris, locationArray);
            // The offset is measured back from the day end: the set must lie strictly before
            // ctx.endMillis and less than 24 hours before it.
            long sunsetOffset = ctx.endMillis - sunsetTime;
            if (sunsetOffset > 0L && sunsetOffset < 86400000L) {
                ctx.sunset = sunsetTime;
            }
        }

        // The next day's sunrise uses the same search and the same 24-hour acceptance window from
        // the next day's start. The pradosha window later needs it.
        long tomorrowStart = ctx.nextDayStart;
        long tomorrowSunrise = EvtetorCalc.findEventMillis(discFlag, DateFormatter.toJulianDay(new Date(tomorrowStart)), ephemeris, locationArray);
        long tomorrowOffset = tomorrowSunrise - tomorrowStart;
        if (tomorrowOffset > 0L && tomorrowOffset < 86400000L) {
            ctx.nextSunrise = tomorrowSunrise;
        }

        // ctx keeps no start for the previous day, so it is computed here. It is used only to find
        // ctx.previousSunrise.
        long yesterdayStart = DateFormatter.getDayStart(previousDay, timeZone).getTime();
        long yesterdaySunrise = EvtetorCalc.findEventMillis(discFlag, DateFormatter.toJulianDay(new Date(yesterdayStart)), ephemeris, locationArray);
        long yesterdayOffset = yesterdaySunrise - yesterdayStart;
        if (yesterdayOffset > 0L && yesterdayOffset < 86400000L) {
            ctx.previousSunrise = yesterdaySunrise;
        }

        Date dayDate = ctx.date;
        TimeZone dayTimeZone = ctx.calendarInfo.timeZone;
        Almanac almanac = new Almanac();
        almanac.timeZone = dayTimeZone;
        almanac.date = dayDate;
        almanac.dayStart = new Date(ctx.startMillis);
        almanac.ayanamsa = DateFormatter.formatAyanamsa(ctx.ayanamsa);
        // The sidereal longitude is wrapped in a four-element array with zeros after it, so it
        // goes through the same formatter as the sun and moon arrays.
        almanac.lagna = EventUtils.formatZodiacHtml(new double[]{ctx.siderealLongitude, 0.0, 0.0, 0.0}, false);
        almanac.positions.put(Planet.SUN, EventUtils.formatZodiacHtml(ctx.sunPosition, false));
        almanac.positions.put(Planet.MOON, EventUtils.formatZodiacHtml(ctx.moonPosition, false));
        // dayIndex is reused below for the direction maps, the crossing segments and the weekday
        // planet orders. previousDayIndex is taken from ctx.previousDay in the same zone.
        int dayIndex = DateFormatter.dayOfWeek(dayDate, dayTimeZone);
        almanac.weekday = dayIndex;
        almanac.previousDayIndex = DateFormatter.dayOfWeek(ctx.previousDay, dayTimeZone);
        almanac.transitions.put(Planet.SUN, EvtetorCalc2.zodiacTransition(ctx.sunStartLongitude, ctx.sunEndLongitude, ctx.startMillis, ctx.endMillis));
        almanac.transitions.put(Planet.MOON, EvtetorCalc2.zodiacTransition(ctx.moonStartLongitude, ctx.moonEndLongitude, ctx.startMillis, ctx.endMillis));
        almanac.shoolDisha = (Direction) EvtetorCalc.constants.getDirMap().get(dayIndex);
        almanac.rahuVasa = (Direction) EvtetorCalc.constants.getRvasaMap().get(dayIndex);
        JulianDay planetJulian = ctx.julianDate;
        EpAyana ayana = ctx.calendarInfo.ayana;
        // Each non-luminary gets a formatted position at the moment of date, and a transition
        // built from its longitudes at day start and day end. isNode changes how node planets are
        // formatted.
        for (Planet planet : Planet.nonLuminaries()) {
            almanac.positions.put(planet, EventUtils.formatZodiacHtml(EvtetorCalc.getPlanetPosition(planet, ephemeris, planetJulian, ayana), planet.isNode()));
            almanac.transitions.put(planet, EvtetorCalc2.zodiacTransition(EvtetorCalc.getPlanetPosition(planet, ephemeris, ctx.startJd, ayana)[0], EvtetorCalc.getPlanetPosition(planet, ephemeris, ctx.endJd, ayana)[0], ctx.startMillis, ctx.endMillis));
        }

        TaggedHolder taggedHolder = new TaggedHolder(8, false);
        taggedHolder.third = almanac;
        // buildEvtetor and buildDayDetails both take the ephemeris, so they must run before the
        // releaseCalculator call that follows.
        taggedHolder.first = EvtetorCalc2.buildEvtetor(ctx, almanac, ephemeris);
        taggedHolder.second = EventUtils.buildDayDetails(ctx, ephemeris);
        DayDetails details = (DayDetails) taggedHolder.second;
        EvtetorTables tables = (EvtetorTables) taggedHolder.first;
        EvtetorCalc2.releaseCalculator(ephemeris);
        // These three rise and set events bound every sunrise-relative table that is built below.
        RiseSetEvent todayEvent = details.sun;
        RiseSetEvent nextEvent = details.nextDayEvent;
        RiseSetEvent previousEvent = details.previousDayEvent;
        int previousDayIndex = almanac.previousDayIndex;
        long dayEnd = ctx.endMillis;
        TimeZone almanacZone = almanac.timeZone;
        // All four tables get the same events and bounds, and the Selector and AppCallbacks
        // arguments choose which table each call builds. prahara is the only call given -1 for
        // both weekday indexes.
        tables.hora = EvtetorCalc2.buildCrossingSegments(previousEvent, todayEvent, nextEvent, previousDayIndex, dayIndex, dayStart, dayEnd, almanacZone, new Selector(10), new AppCallbacks(11));
        tables.choghadiya = EvtetorCalc2.buildCrossingSegments(previousEvent, todayEvent, nextEvent, previousDayIndex, dayIndex, dayStart, dayEnd, almanacZone, new Selector(8), new AppCallbacks(9));
        tables.gowri = EvtetorCalc2.buildCrossingSegments(previousEvent, todayEvent, nextEvent, previousDayIndex, dayIndex, dayStart, dayEnd, almanacZone, new Selector(9), new AppCallbacks(10));
        tables.prahara = EvtetorCalc2.buildCrossingSegments(previousEvent, todayEvent, nextEvent, -1, -1, dayStart, dayEnd, almanacZone, new Selector(11), new AppCallbacks(12));

        SegmentTimeline nakshatras = tables.nakshatras;
        // The snapshot supplies the moon's sign before and after the change (signBefore,
        // signAfter) and the moment of the change in date.
        Snapshot moonDetails = EvtetorCalc2.getMoonDetails(almanac, ctx);
        SegmentTimeline rasiTimeline;
        // When the tables have no nakshatra timeline, chandraPower is set to null.
        if (nakshatras != null) {
            TimeZone rasiZone = nakshatras.timeZone;
            Long rasiStart = nakshatras.start;
            Long rasiEnd = nakshatras.end;
            rasiTimeline = new SegmentTimeline();
            rasiTimeline.start = rasiStart;
            rasiTimeline.end = rasiEnd;
            rasiTimeline.timeZone = rasiZone;
            // One segment covers the whole range. If the sign changes, that segment is cut at
            // moonDetails.date and a second one runs to the end. Example: signBefore 3 and
            // signAfter 4 give two segments with minValue 3 and maxValue 4. Equal indexes leave a
            // single segment.
            int startIndex = moonDetails.signBefore;
            int endIndex = moonDetails.signAfter;
            Segment firstRasi = new Segment();
            firstRasi.startTime = rasiStart;
            firstRasi.endTime = rasiEnd;
            firstRasi.name = DateFormatter.joinNames(EventUtils.getDualZodiacs(startIndex));
            rasiTimeline.addSegment(firstRasi);
            if (endIndex != startIndex) {
                Segment secondRasi = new Segment();
                secondRasi.startTime = moonDetails.date.getTime();
                secondRasi.endTime = rasiEnd;
                secondRasi.name = "<br/>" + DateFormatter.joinNames(EventUtils.getDualZodiacs(endIndex));
                firstRasi.endTime = secondRasi.startTime;
                rasiTimeline.addSegment(secondRasi);
            }

            rasiTimeline.minValue = (double) startIndex;
            rasiTimeline.maxValue = (double) endIndex;
        }
        else {
            rasiTimeline = null;
        }

        tables.chandraPower = rasiTimeline;
        nakshatras = tables.nakshatras;

        // amrit spans: the rate is the nakshatra index gained per millisecond over the range. Each
        // whole index from first to last gets one span, placed by its start factor from a 27-entry
        // table taken modulo 27. Example: if one index takes 86,400,000 ms, the duration is 1.6 ×
        // span / 24 = 5,760,000 ms (96 minutes).
        DataHolder amritHolder = new DataHolder(11, false);
        double amFirstIndex = nakshatras.minValue;
        double amLastIndex = nakshatras.maxValue;
        double amRate = (amLastIndex - amFirstIndex) / (nakshatras.end - nakshatras.start);
        long amRangeStart = nakshatras.start;
        long amRangeEnd = nakshatras.end;
        int amLast = (int) amLastIndex;
        ArrayList<EventSpan> amritList = new ArrayList<EventSpan>();
        for (int index = (int) amFirstIndex; index <= amLast; index++) {
            int next = index + 1;
            double current = index;
            Double amStart = (Double) EvtetorCalc.constants.getAmStartList().get(index % 27);
            // span is the time the index takes to advance by one, the inverse of the rate,
            // truncated to whole milliseconds.
            double span = (long) (next / amRate - current / amRate);
            long duration = (long) (1.6 * span / 24.0);
            // The anchor is the time the index was at current, extrapolated from the range start.
            // Example: with first index 5.4, current 5 and a span of 86,400,000, the anchor is
            // start − 34,560,000. A factor of 10 adds 36,000,000, so entryStart = start +
            // 1,440,000.
            long entryStart = (long) (amStart * span / 24.0 + ((long) ((current - amFirstIndex) / amRate) + amRangeStart));
            long entryEnd = entryStart + duration;
            // Only the start is tested against the range, so a span that starts near the end may
            // run past amRangeEnd.
            if (entryStart >= amRangeStart && entryStart <= amRangeEnd) {
                EventSpan eventSpan = new EventSpan(true);
                eventSpan.start = new Date(entryStart);
                eventSpan.end = new Date(entryEnd);
                eventSpan.duration = duration;
                eventSpan.timeZone = nakshatras.timeZone;
                amritList.add(eventSpan);
            }
        }

        amritHolder.payload = amritList;
        details.amritKalam = amritHolder;

        // varjyam repeats the amrit computation, but each index can list several start factors.
        // Each factor whose start lies in range adds its own EventSpan, so one index can give zero
        // or more spans.
        DataHolder vyHolder = new DataHolder(11, false);
        double vyFirstIndex = nakshatras.minValue;
        double vyLastIndex = nakshatras.maxValue;
        double vyRate = (vyLastIndex - vyFirstIndex) / (nakshatras.end - nakshatras.start);
        long vyRangeStart = nakshatras.start;
        long vyRangeEnd = nakshatras.end;
        int vyLast = (int) vyLastIndex;
        ArrayList<EventSpan> vyghati = new ArrayList<EventSpan>();
        for (int index = (int) vyFirstIndex; index <= vyLast; index++) {
            int next = index + 1;
            double current = index;
            long span = (long) (next / vyRate - current / vyRate);
            // The anchor is computed once per index and shared by all of that index's start
            // factors.
            long anchorTime = (long) ((current - vyFirstIndex) / vyRate) + vyRangeStart;
            for (Double vyStart : (Double[]) EvtetorCalc.constants.getVyStartList().get(index % 27)) {
                double spanValue = span;
                long duration = (long) (spanValue * 1.6 / 24.0);
                long vyStartTime = (long) (vyStart * spanValue / 24.0 + anchorTime);
                long vyEnd = vyStartTime + duration;
                if (vyStartTime >= vyRangeStart && vyStartTime <= vyRangeEnd) {
                    EventSpan eventSpan = new EventSpan(true);
                    eventSpan.start = new Date(vyStartTime);
                    eventSpan.end = new Date(vyEnd);
                    eventSpan.duration = duration;
                    eventSpan.timeZone = nakshatras.timeZone;
                    vyghati.add(eventSpan);
                }
            }
        }

        vyHolder.payload = vyghati;
        details.varjyam = vyHolder;

        // Ganda windows span 90 minutes on either side of the junction
        SegmentTimeline tithis = tables.tithis;
        ArrayList<NamedEvent> gandaList = new ArrayList<NamedEvent>();
        TimeZone gandaZone = almanac.timeZone;
        LabelledSnapshot moonTransition = (LabelledSnapshot) almanac.transitions.get(Planet.MOON);
        // Only the moon's transition entry is checked for the nakshatra case. A day without that
        // entry adds no nakshatra window.
        if (moonTransition != null) {
            Snapshot snapshot = moonTransition.snapshot;
            int signIndex = snapshot.signBefore;
            if (EvtetorCalc.constants.getNakGandaList().contains(signIndex)) {
                long time = snapshot.date.getTime();
                NamedEvent namedEvent = new NamedEvent(false);
                namedEvent.label = "Nakshatra";
                namedEvent.start = new Date(time - 5400000L);
                namedEvent.end = new Date(time + 5400000L);
                namedEvent.duration = 10800000L;
                namedEvent.showDuration = Boolean.TRUE;
                namedEvent.timeZone = gandaZone;
                gandaList.add(namedEvent);
            }
        }

        // Every tithi segment except the last is tested, so only ends that are followed by another
        // segment in this timeline give windows. Each window is centred on that end. Fewer than
        // two segments give none.
        ArrayList tithiSegments = tithis.segments;
        if (tithiSegments != null && tithiSegments.size() > 1) {
            for (int index = 0; index < tithiSegments.size() - 1; index++) {
                int tithiIndex = ((Segment) tithiSegments.get(index)).baseValue;
                if (EvtetorCalc.constants.getTiGandaList().contains(tithiIndex)) {
                    Long segmentEnd = ((Segment) tithiSegments.get(index)).endTime;
                    NamedEvent namedEvent = new NamedEvent(false);
                    namedEvent.label = "Tithi";
                    namedEvent.start = new Date(segmentEnd.longValue() - 5400000L);
                    namedEvent.end = new Date(segmentEnd.longValue() + 5400000L);
                    namedEvent.duration = 10800000L;
                    namedEvent.showDuration = Boolean.TRUE;
                    namedEvent.timeZone = gandaZone;
                    gandaList.add(namedEvent);
                }
            }
        }

        DataHolder gandaHolder = new DataHolder(11, false);
        gandaHolder.payload = gandaList;
        details.gandanta = gandaHolder;

        todayEvent = details.sun;
        previousEvent = details.previousDayEvent;
        nextEvent = details.nextDayEvent;
        // Twilight windows are built only when today has both a rise and a set, the previous day
        // has a set and the next day has a rise. Otherwise details.entries is not assigned here.
        if (todayEvent.crossType == CrossType.RISEN_AND_SET) {
            CrossType previousType = previousEvent.crossType;
            if (previousType == CrossType.ONLY_SET || previousType == CrossType.RISEN_AND_SET) {
                CrossType nextType = nextEvent.crossType;
                if (nextType == CrossType.ONLY_RISEN || nextType == CrossType.RISEN_AND_SET) {
                    TimeZone twilightZone = details.timeZone;
                    // A muhurta is one thirtieth of the day length. Example: a 12 h day gives
                    // 1,440,000 ms (24 min). Dawn starts two previous-night muhurtas before
                    // sunrise and ends one day muhurta after it. With a 12 h previous night and a
                    // 06:00 rise, that is 05:12 to 06:24.
                    long dayMuhurta = (long) (todayEvent.dayLength / 30.0);
                    ArrayList twilightList = new ArrayList<>();
                    long previousNightMuhurta = (long) (previousEvent.nightLength / 30.0);
                    long riseTime = todayEvent.start.getTime();
                    EventSpan dawn = new EventSpan(true);
                    long beforeRise = previousNightMuhurta * 2L;
                    dawn.start = new Date(riseTime - beforeRise);
                    dawn.end = new Date(riseTime + dayMuhurta);
                    dawn.duration = beforeRise + dayMuhurta;
                    dawn.timeZone = twilightZone;
                    twilightList.add(dawn);
                    // The noon window spans 1.5 day muhurtas on each side of the transit, 3 in
                    // total. A 24-minute muhurta gives 36 minutes each side.
                    long transitTime = todayEvent.transitTime.getTime();
                    EventSpan noon = new EventSpan(true);
                    double transitValue = transitTime;
                    double noonHalfWidth = dayMuhurta * 1.5;
                    noon.start = new Date((long) (transitValue - noonHalfWidth));
                    noon.end = new Date((long) (transitValue + noonHalfWidth));
                    noon.duration = dayMuhurta * 3L;
                    noon.timeZone = twilightZone;
                    twilightList.add(noon);
                    long nightLength = todayEvent.nightLength;
                    long setTime = todayEvent.end.getTime();
                    double nightValue = nightLength;
                    long nightMuhurta = (long) (nightValue / 30.0);
                    EventSpan dusk = new EventSpan(true);
                    // Dusk mirrors dawn: it starts one day muhurta before sunset and ends two of
                    // tonight's night muhurtas after it.
                    dusk.start = new Date(setTime - dayMuhurta);
                    long afterSet = 2L * nightMuhurta;
                    dusk.end = new Date(setTime + afterSet);
                    dusk.duration = dayMuhurta + afterSet;
                    dusk.timeZone = twilightZone;
                    twilightList.add(dusk);
                    // Midnight is sunset plus half of tonight's night length. Its window spans 1.5
                    // night muhurtas on each side.
                    long midnight = (long) (nightValue / 2.0 + todayEvent.end.getTime());
                    EventSpan midnightSpan = new EventSpan(true);
                    double midnightValue = midnight;
                    double midnightHalfWidth = nightMuhurta * 1.5;
                    midnightSpan.start = new Date((long) (midnightValue - midnightHalfWidth));
                    midnightSpan.end = new Date((long) (midnightValue + midnightHalfWidth));
                    midnightSpan.duration = nightMuhurta * 3L;
                    midnightSpan.timeZone = twilightZone;
                    twilightList.add(midnightSpan);
                    details.entries = twilightList;
                }
            }
        }

        SegmentTimeline weekdays = tables.weekdays;
        tithis = tables.tithis;
        nakshatras = tables.nakshatras;
        SegmentTimeline ascendantSigns = tables.ascendantSigns;
        // Builds four boundary sets from fewer and fewer timelines: all four, then without
        // ascendant signs, then weekdays with nakshatras, then weekdays with tithis.
        // populateDailyEvents gets all four, and the weekday–tithi set is reused below for the
        // avasa and weekday-event timelines.
        TreeSet allBoundaries = EvtetorCalc2.collectBoundaries(dayStart, dayEnd, weekdays, tithis, nakshatras, ascendantSigns);
        TreeSet withoutSigns = EvtetorCalc2.collectBoundaries(dayStart, dayEnd, weekdays, tithis, nakshatras, null);
        TreeSet weekdayNakshatra = EvtetorCalc2.collectBoundaries(dayStart, dayEnd, weekdays, null, nakshatras, null);
        TreeSet weekdayTithi = EvtetorCalc2.collectBoundaries(dayStart, dayEnd, weekdays, tithis, null, null);
        EvtetorCalc2.populateDailyEvents(tables, almanac, allBoundaries, withoutSigns, weekdayNakshatra, weekdayTithi);
        weekdays = tables.weekdays;
        tithis = tables.tithis;
        nakshatras = tables.nakshatras;

        // Adds one avasa segment per boundary whose snapshot is not null. Each segment ends where
        // the next one starts, and the last ends at tithis.end. A null snapshot skips its
        // boundary, so the segment before it stretches over that boundary.
        SegmentTimeline avasas = new SegmentTimeline();
        avasas.start = tithis.start;
        avasas.end = tithis.end;
        avasas.timeZone = tithis.timeZone;
        Segment previousAvasa = null;
        for (Long boundary : (TreeSet<Long>) weekdayTithi) {
            SnapshotValues state = EventUtils.buildSnapshot(boundary, weekdays, tithis, null, null);
            if (state != null) {
                // The paksha index selects a map, the tithi index selects a list, and the weekday
                // index selects the entry.
                Avasa avasa = (Avasa) ((List) ((Map) EvtetorCalc.constants.getAvasaListMap().get((Integer) state.pakshaIndex))
                        .get((Integer) state.tithiIndex)).get((Integer) state.weekdayIndex);
                Segment avasaSegment = new Segment();
                avasaSegment.name = avasa.toString();
                avasaSegment.startTime = boundary;
                avasaSegment.baseValue = (Integer) state.tithiIndex;
                avasaSegment.fixedValue = (Integer) state.pakshaIndex;
                if (previousAvasa != null) {
                    previousAvasa.endTime = boundary;
                }

                avasas.addSegment(avasaSegment);
                previousAvasa = avasaSegment;
            }
        }

        if (previousAvasa != null) {
            previousAvasa.endTime = tithis.end;
        }

        tables.agniVasa = avasas;

        SegmentTimeline weekdayEvents = new SegmentTimeline();
        weekdayEvents.start = tithis.start;
        weekdayEvents.end = tithis.end;
        weekdayEvents.timeZone = tithis.timeZone;
        Segment previousWeekdayEvent = null;
        // The label lets the inner search move straight on to the next boundary when no metadata
        // entry matches.
        eventLoop:
        for (Long boundary : (TreeSet<Long>) weekdayTithi) {
            SnapshotValues state = EventUtils.buildSnapshot(boundary, weekdays, tithis, null, null);
            if (state != null) {
                int weekdayValue = (Integer) state.weekdayIndex;
                // The key uses one-based numbers of two digits each. Example: paksha index 0 and
                // tithi index 4 give "01_05".
                String eventKey = String.format(Locale.ENGLISH, "%02d_%02d",
                        Integer.valueOf(((Integer) state.pakshaIndex).intValue() + 1),
                        Integer.valueOf(((Integer) state.tithiIndex).intValue() + 1));
                Iterator iterator = EvtetorCalc2.eventList.iterator();
                EventWeekdayMetaData metaData;
                // Scans linearly for the first entry with maxRange 1, this key and this weekday.
                // If none is found, the boundary gets no segment, and the previous segment stays
                // open until the next match.
                do {
                    if (!iterator.hasNext()) {
                        continue eventLoop;
                    }
                    metaData = (EventWeekdayMetaData) iterator.next();
                } while (metaData.getMaxRange() != 1 || !eventKey.equals(metaData.getKey()) || weekdayValue != metaData.getWeekday());

                Segment eventSegment = new Segment();
                String name = metaData.getName();
                // Splits the name on whitespace: the first word becomes the segment name and the
                // second becomes its note. Later words are dropped, and the name needs at least
                // two words.
                String title = name.split("\\s")[0];
                String detail = name.split("\\s")[1];
                eventSegment.name = title;
                eventSegment.note = detail;
                eventSegment.startTime = boundary;
                eventSegment.baseValue = (Integer) state.tithiIndex;
                eventSegment.fixedValue = (Integer) state.pakshaIndex;
                if (previousWeekdayEvent != null) {
                    previousWeekdayEvent.endTime = boundary;
                }

                weekdayEvents.addSegment(eventSegment);
                previousWeekdayEvent = eventSegment;
            }
        }

        if (previousWeekdayEvent != null) {
            previousWeekdayEvent.endTime = tithis.end;
        }

        tables.weekdayEvents = weekdayEvents;

        SegmentTimeline shanmukhaTimeline = new SegmentTimeline();
        shanmukhaTimeline.start = nakshatras.start;
        shanmukhaTimeline.end = nakshatras.end;
        shanmukhaTimeline.timeZone = nakshatras.timeZone;
        // Adds one direction segment per nakshatra segment whose baseValue maps to a direction.
        // Nakshatras with no mapping leave gaps in this timeline.
        for (Segment nakshatraSegment : (ArrayList<Segment>) nakshatras.segments) {
            Direction direction = (Direction) EvtetorCalc.constants.getShnaMap().get(nakshatraSegment.baseValue);
            if (direction != null) {
                Segment directionSegment = new Segment();
                directionSegment.name = direction.toString();
                directionSegment.startTime = nakshatraSegment.startTime;
                directionSegment.endTime = nakshatraSegment.endTime;
                shanmukhaTimeline.addSegment(directionSegment);
            }
        }

        tables.shanmukha = shanmukhaTimeline;

        // Uses the same single-or-split layout as chandraPower, but maxValue is set only when the
        // moon's sign changes within the range.
        Snapshot cvasaDetails = EvtetorCalc2.getMoonDetails(almanac, ctx);
        TimeZone cvasaZone = nakshatras.timeZone;
        Long cvasaStart = nakshatras.start;
        Long cvasaEnd = nakshatras.end;
        SegmentTimeline cvasaTimeline = new SegmentTimeline();
        cvasaTimeline.start = cvasaStart;
        cvasaTimeline.end = cvasaEnd;
        cvasaTimeline.timeZone = cvasaZone;
        int cvasaStartIndex = cvasaDetails.signBefore;
        Segment firstCvasa = new Segment();
        firstCvasa.startTime = cvasaStart;
        firstCvasa.endTime = cvasaEnd;
        firstCvasa.name = Direction.asString((Direction) EvtetorCalc.constants.getCvasaMap().get(cvasaStartIndex));
        cvasaTimeline.addSegment(firstCvasa);
        cvasaTimeline.minValue = (double) cvasaStartIndex;
        int cvasaEndIndex = cvasaDetails.signAfter;
        if (cvasaEndIndex != cvasaStartIndex) {
            Segment secondCvasa = new Segment();
            secondCvasa.startTime = cvasaDetails.date.getTime();
            secondCvasa.endTime = cvasaEnd;
            secondCvasa.name = Direction.asString((Direction) EvtetorCalc.constants.getCvasaMap().get(cvasaEndIndex));
            firstCvasa.endTime = secondCvasa.startTime;
            cvasaTimeline.addSegment(secondCvasa);
            cvasaTimeline.maxValue = (double) cvasaEndIndex;
        }

        tables.chandraVasa = cvasaTimeline;

        // The first fifth of the night after sunset, when it fully covers the twelfth tithi segment
        Long sunset = ctx.sunset;
        Long nextSunrise = ctx.nextSunrise;
        weekdays = tables.weekdays;
        tithis = tables.tithis;
        if (sunset != null && nextSunrise != null) {
            // The window is the first fifth of the night. Example: sunset 18:00 and next sunrise
            // 06:00 give a 12 h night, so the window runs 18:00 to 20:24. Only the first segment
            // with baseValue 12 whose overlap ratio is exactly 100.0 adds a window, and then the
            // loop stops.
            long pradoEnd = (nextSunrise - sunset) / 5L + sunset.longValue();
            Iterator tithiIterator = tithis.segments.iterator();
            while (tithiIterator.hasNext()) {
                Segment tithiSegment = (Segment) tithiIterator.next();
                if (tithiSegment.baseValue == 12 && DateFormatter.overlapRatio(sunset.longValue(), pradoEnd, tithiSegment.startTime.longValue(), tithiSegment.endTime.longValue()) == 100.0) {
                    Window2 window = new Window2();
                    window.start = sunset;
                    window.end = pradoEnd;
                    window.positive = Boolean.TRUE;
                    almanac.pradosha.add(window);
                    ArrayList weekdaySegments = weekdays.segments;
                    // The label takes the last weekday segment's baseValue as its index into the
                    // type names array, and the name is wrapped in parentheses.
                    almanac.pradoshaTime = StringUtil.concat(new StringBuilder("("),
                            EvtetorCalc.constants.getPradoTypeNames()[((Segment) weekdaySegments.get(weekdaySegments.size() - 1)).baseValue], ")&nbsp;");
                    break;
                }
            }
        }

        todayEvent = details.sun;
        Date riseDate = todayEvent.start;
        Date setDate = todayEvent.end;
        // Each missing rise or set has a fallback. Today's rise falls back to the day start and
        // today's set to the day end. The previous set falls back to the previous day's end and
        // the next rise to the next day's start, so every slot length below is defined.
        long riseMillis = riseDate != null ? riseDate.getTime() : ctx.startMillis;
        long setMillis = setDate != null ? setDate.getTime() : ctx.endMillis;
        Date previousSet = details.previousDayEvent.end;
        long previousSetMillis = previousSet != null ? previousSet.getTime() : DateFormatter.getDayEnd(ctx.previousDay, ctx.calendarInfo.timeZone).getTime();
        Date nextRise = details.nextDayEvent.start;
        long nextRiseMillis = nextRise != null ? nextRise.getTime() : ctx.nextDayStart;
        HashMap dayPartEntries = new HashMap<>();
        HashMap gtData = new HashMap<>();
        ArrayList dayParts = new ArrayList<>();
        // The previous night is cut into 15 equal slots. Slots that end before today's start are
        // dropped, and the one that straddles the start is clipped to begin at ctx.startMillis.
        // Example: a set at 18:00 and a rise at 06:00 give 48-minute slots, and the 23:36 slot is
        // kept as 00:00 to 00:24.
        long previousNightSlot = (long) ((riseMillis - previousSetMillis) / 15.0);
        long gkStartTime = ctx.startMillis;
        for (int slot = 15; slot < 30; slot++) {
            long slotStart = (slot - 15) * previousNightSlot + previousSetMillis;
            long slotEnd = slotStart + previousNightSlot;
            // Slot indexes 15–29 with true are used for the previous night, 0–14 with true for the
            // day, and 15–29 with false for tonight. dayParts keeps each GtDayPart once, in the
            // order it is first met.
            GtDayPart dayPart = GtDayPart.fromIndex(slot, true);
            if (slotEnd > gkStartTime) {
                if (!dayParts.contains(dayPart)) {
                    dayParts.add(dayPart);
                }
                EvtetorCalc2.addDayPartSpan(dayPartEntries, dayPart, Math.max(slotStart, gkStartTime), slotEnd, ctx);
                EvtetorCalc2.addGtSegment(gtData, dayPart, Math.max(slotStart, gkStartTime), slotEnd, slot, almanac);
            }
        }

        // Day slots are each one fifteenth of sunrise to sunset, and none of them is clipped.
        long daySlot = (long) ((setMillis - riseMillis) / 15.0);
        for (int slot = 0; slot < 15; slot++) {
            long slotStart = slot * daySlot + riseMillis;
            long slotEnd = slotStart + daySlot;
            GtDayPart dayPart = GtDayPart.fromIndex(slot, true);
            if (!dayParts.contains(dayPart)) {
                dayParts.add(dayPart);
            }
            EvtetorCalc2.addDayPartSpan(dayPartEntries, dayPart, slotStart, slotEnd, ctx);
            EvtetorCalc2.addGtSegment(gtData, dayPart, slotStart, slotEnd, slot, almanac);
        }

        // Tonight's slots are kept only if they start before the day end. The last kept slot may
        // run past the day end, since its end is not clipped.
        long nightSlot = (long) ((nextRiseMillis - setMillis) / 15.0);
        long gkEndTime = ctx.endMillis;
        for (int slot = 15; slot < 30; slot++) {
            long slotStart = (slot - 15) * nightSlot + setMillis;
            long slotEnd = slotStart + nightSlot;
            GtDayPart dayPart = GtDayPart.fromIndex(slot, false);
            if (slotStart < gkEndTime) {
                if (!dayParts.contains(dayPart)) {
                    dayParts.add(dayPart);
                }
                EvtetorCalc2.addDayPartSpan(dayPartEntries, dayPart, slotStart, slotEnd, ctx);
                EvtetorCalc2.addGtSegment(gtData, dayPart, slotStart, slotEnd, slot, almanac);
            }
        }

        almanac.notes = dayParts;
        details.eventMap = dayPartEntries;
        tables.planetaryHours = gtData;

        todayEvent = details.sun;
        riseDate = todayEvent.start;
        setDate = todayEvent.end;
        long periodDayStart = ctx.startMillis;
        long periodDayEnd = ctx.endMillis;
        riseMillis = riseDate != null ? riseDate.getTime() : periodDayStart;
        setMillis = setDate != null ? setDate.getTime() : periodDayEnd;
        previousSet = details.previousDayEvent.end;
        previousSetMillis = previousSet != null ? previousSet.getTime() : DateFormatter.getDayEnd(ctx.previousDay, ctx.calendarInfo.timeZone).getTime();
        nextRise = details.nextDayEvent.start;
        nextRiseMillis = nextRise != null ? nextRise.getTime() : ctx.nextDayStart;
        SegmentTimeline planetPeriods = new SegmentTimeline();
        planetPeriods.timeZone = almanac.timeZone;
        planetPeriods.start = periodDayStart;
        planetPeriods.end = periodDayEnd;
        StringBuilder entryLines = new StringBuilder();
        StringBuilder signLines = new StringBuilder();
        // The previous night, the day and tonight are each split into eight parts. Previous-night
        // parts are kept only if they end after the day start, and they keep their full start. The
        // planet order starts at (previousDayIndex + 3) % 7, then weekday − 1, then (weekday + 3)
        // % 7. Example: weekday 1 gives a day order from 0 and a night order from 4.
        long previousNightPart = (long) ((riseMillis - previousSetMillis) / 8.0);
        ArrayList previousNightOrder = EvtetorCalc2.planetOrderFrom((almanac.previousDayIndex + 3) % 7);
        Long lastPartEnd = null;
        for (int part = 0; part < 8; part++) {
            long partStart = part * previousNightPart + previousSetMillis;
            long partEnd = partStart + previousNightPart;
            if (partEnd > periodDayStart) {
                planetPeriods.addSegment(EvtetorCalc2.appendPlanetLine(entryLines, signLines, EvtetorCalc2.lookupGkPlanet((String) previousNightOrder.get(part)), partStart, partEnd));
                lastPartEnd = partEnd;
            }
        }

        // A zero-length "__" segment, plus the same break text in both builders, marks where the
        // previous night ends and the day begins. It is added only if at least one previous-night
        // part was kept.
        if (lastPartEnd != null) {
            entryLines.append("<br/>");
            signLines.append("<br/>");
            Segment separator = new Segment();
            separator.name = "__";
            separator.startTime = lastPartEnd;
            separator.endTime = lastPartEnd;
            planetPeriods.addSegment(separator);
        }

        long dayPartLength = (long) ((setMillis - riseMillis) / 8.0);
        ArrayList dayOrder = EvtetorCalc2.planetOrderFrom(almanac.weekday - 1);
        for (int part = 0; part < 8; part++) {
            long partStart = part * dayPartLength + riseMillis;
            planetPeriods.addSegment(EvtetorCalc2.appendPlanetLine(entryLines, signLines, EvtetorCalc2.lookupGkPlanet((String) dayOrder.get(part)), partStart, partStart + dayPartLength));
        }

        long nightPart = (long) ((nextRiseMillis - setMillis) / 8.0);
        ArrayList nightOrder = EvtetorCalc2.planetOrderFrom((almanac.weekday + 3) % 7);
        // The same marker goes before the first kept part of tonight, and separated ensures it is
        // added only once.
        boolean separated = false;
        for (int part = 0; part < 8; part++) {
            long partStart = part * nightPart + setMillis;
            long partEnd = partStart + nightPart;
            if (partStart < periodDayEnd) {
                if (!separated) {
                    Long separatorTime = partStart;
                    entryLines.append("<br/>");
                    signLines.append("<br/>");
                    Segment separator = new Segment();
                    separator.name = "__";
                    separator.startTime = separatorTime;
                    separator.endTime = separatorTime;
                    planetPeriods.addSegment(separator);
                    separated = true;
                }
                planetPeriods.addSegment(EvtetorCalc2.appendPlanetLine(entryLines, signLines, EvtetorCalc2.lookupGkPlanet((String) nightOrder.get(part)), partStart, partEnd));
            }
        }

        almanac.goldKoshtikaDate = entryLines.toString();
        almanac.goldKoshtikaRange = signLines.toString();
        tables.goldKoshtika = planetPeriods;

        weekdays = tables.weekdays;
        SegmentTimeline weekdayPlanets = new SegmentTimeline();
        weekdayPlanets.timeZone = weekdays.timeZone;
        weekdayPlanets.start = weekdays.start;
        weekdayPlanets.end = weekdays.end;
        // The planet index is baseValue − 1, so weekday values are one-based: baseValue 1 takes
        // order entry 0.
        for (int index = 0; index < weekdays.getSegmentCount(); index++) {
            Segment weekdaySegment = (Segment) weekdays.segments.get(index);
            Segment planetSegment = new Segment();
            planetSegment.startTime = weekdaySegment.startTime;
            planetSegment.endTime = weekdaySegment.endTime;
            planetSegment.name = DateFormatter.formatPlanetName((String) EvtetorCalc.constants.getGkPlanetOrder().get(weekdaySegment.baseValue - 1));
            weekdayPlanets.addSegment(planetSegment);
        }

        tables.goldKoshtikaVara = weekdayPlanets;

        tithis = tables.tithis;
        SegmentTimeline tithiPlanets = new SegmentTimeline();
        tithiPlanets.timeZone = tithis.timeZone;
        tithiPlanets.start = tithis.start;
        tithiPlanets.end = tithis.end;
        for (int index = 0; index < tithis.getSegmentCount(); index++) {
            Segment tithiSegment = (Segment) tithis.segments.get(index);
            int tithiNumber = tithiSegment.baseValue;
            // Tithi 14 with fixedValue 1 counts as 15 before the modulo. Examples: 15 % 8 = 7, 12
            // % 8 = 4 and 8 % 8 = 0. The index is stored in baseValue for the upaya table.
            if (tithiNumber == 14 && tithiSegment.fixedValue == 1) {
                tithiNumber++;
            }

            int planetIndex = tithiNumber % 8;
            Segment planetSegment = new Segment();
            planetSegment.startTime = tithiSegment.startTime;
            planetSegment.endTime = tithiSegment.endTime;
            planetSegment.name = DateFormatter.formatPlanetName((String) EvtetorCalc.constants.getGkPlanetOrder().get(planetIndex));
            planetSegment.baseValue = planetIndex;
            tithiPlanets.addSegment(planetSegment);
        }

        tables.goldKoshtikaTithi = tithiPlanets;

        SegmentTimeline upayaPlanets = new SegmentTimeline();
        upayaPlanets.timeZone = tithiPlanets.timeZone;
        upayaPlanets.start = tithiPlanets.start;
        upayaPlanets.end = tithiPlanets.end;
        // Copies each tithi-planet segment's times and looks up its stored index in the upaya
        // order list.
        for (int index = 0; index < tithiPlanets.getSegmentCount(); index++) {
            Segment planetSegment = (Segment) tithiPlanets.segments.get(index);
            Segment upayaSegment = new Segment();
            upayaSegment.startTime = planetSegment.startTime;
            upayaSegment.endTime = planetSegment.endTime;
            upayaSegment.name = DateFormatter.formatPlanetName((String) EvtetorCalc.constants.getGkUpayaPlanetOrder().get(planetSegment.baseValue));
            upayaPlanets.addSegment(upayaSegment);
        }

        tables.goldKoshtikaUpa = upayaPlanets;
        return taggedHolder;
    }

    /**
     * Asks an English Geocoder for one result. It returns "City, Country" when both are present,
     * the country alone when there is no locality, and otherwise null. Any exception is logged and
     * gives null.
     */
    public static String getPlaceName(final Location location) {
        String placeName = null;
        try {
            List<Address> addressList = new Geocoder(PunchApplication.C, Locale.ENGLISH).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if(addressList != null && (addressList.size() > 0)) {
                Address firstAddress = addressList.get(0);
                if(firstAddress != null) {
                    String countryName = firstAddress.getCountryName();
                    String cityName = firstAddress.getLocality();
                    if(countryName != null && cityName != null) {
                        placeName = String.format(Locale.US, "%s, %s", cityName, countryName);
                    }
                    else if(countryName != null) {
                        placeName = countryName;
                    }
                }
            }
        }
        catch(Exception e) {
            ErrorLog.logEvent("LS_gAFR");
        }

        return placeName;
    }

    /**
     * The offset comes from getOffset at the given date, so it includes daylight saving. Each part
     * is taken as an absolute value after the sign is chosen. Example: 19,800,000 gives "+05:30"
     * and −12,600,000 gives "-03:30".
     */
    public static Triple getTimeZoneInfo(final Date date) {
        final Triple info;
        TimeZone tz = EvtetorHelper.getPrefTimeZone();
        if(tz != null) {
            boolean isDst = tz.inDaylightTime(date);
            String timeZoneName = tz.getDisplayName(isDst, TimeZone.LONG);
            int rawOffset = tz.getOffset(date.getTime());
            String offsetPrefix = rawOffset >= 0 ? "+" : "-";
            String formattedOffset = offsetPrefix.concat(String.format(Locale.US, "%02d:%02d", Math.abs(rawOffset / 3600000), Math.abs(rawOffset / 60000 % 60)));
            String daylight = isDst ? "Yes" : "No";

            info = new Triple(timeZoneName, formattedOffset, daylight);
        }
        else {
            // When there is no zone, all three fields hold the same symbol text.
            SpannableString symbol = UiHelper.createSymbolText(Html.fromHtml("&#10045;"));
            info = new Triple(symbol, symbol, symbol);
        }

        return info;
    }

    public static Location requestLocation(final Context context) {
        // The class lock lets only one request run at a time. The inner lock is the monitor that
        // wait releases while this thread is waiting.
        synchronized(EvtetorHelper.class) {
            try {
                synchronized(EvtetorHelper.lock) {
                    EventUtils.execute(new LocationRequestTask(context));
                    // wait returns after a notify, after 7000 ms, or spuriously. In every case the
                    // current lastLocation is returned as it stands.
                    EvtetorHelper.lock.wait(7000);
                }
            }
            catch(InterruptedException ex) {
                // Fall through with whatever location has been recorded so far
            }

            return EvtetorHelper.lastLocation;
        }
    }

    public static GeoData getGeoData() {
        try {
            // Rebuilds when the data has never been built or is older than 900,000 ms. Otherwise
            // the cached GeoData is returned without reading any location or preference.
            if (EvtetorHelper.lastLocationTime == null || EvtetorHelper.geoData == null || (EvtetorHelper.lastLocationTime != null && System.currentTimeMillis() - EvtetorHelper.lastLocationTime > 900000)) {
                Position position;
                try {
                    Location location;
                    if (EvtetorHelper.getBooleanPref("auto_location")) {
                        location = EvtetorHelper.requestLocation(PunchApplication.C);
                    } else {
                        // Parses the stored strings as float, so the coordinates carry float
                        // precision, and the altitude is fixed at 100.0. A missing preference
                        // gives null, which parseFloat rejects, so the call ends in the generic
                        // catch and a PunchException.
                        location = new Location(EvtetorHelper.class.getName());
                        String latitude = EvtetorHelper.getStringPref("pref_latitude");
                        String longitude = EvtetorHelper.getStringPref("pref_longitude");
                        location.setLatitude(Float.parseFloat(latitude));
                        location.setLongitude(Float.parseFloat(longitude));
                        location.setAltitude(100.0);
                    }

                    if (location == null) {
                        throw new PunchLocationException("LS_gGL");
                    }

                    position = new Position();
                    position.altitude = location.getAltitude();
                    position.latitude = location.getLatitude();
                    position.longitude = location.getLongitude();
                } catch (PunchLocationException e) {
                    throw e;
                } catch (Exception exc) {
                    ErrorLog.logEvent("LS_gCL");
                    throw new PunchException(exc);
                }

                // lastLocationTime is set only after all fields are filled. If any step before
                // that throws, the next call rebuilds again.
                EvtetorHelper.geoData = new GeoData();
                EvtetorHelper.geoData.setGeoLocation(position);

                // "*" stays as the description when geocoding returns no name or fails.
                String placeName = "*";
                try {
                    Location location = new Location("");
                    location.setLatitude(position.latitude);
                    location.setLongitude(position.longitude);
                    location.setAltitude(position.altitude);
                    String foundName = EvtetorHelper.getPlaceName(location);
                    if (foundName != null) {
                        placeName = foundName;
                    }
                } catch (Exception e) {
                    // Keep the placeholder description
                }

                EvtetorHelper.geoData.setLocationDesc(placeName);
                // Prints one decimal with a hemisphere letter and keeps the sign as well. Example:
                // −33.87 gives "-33.9° (S)".
                EvtetorHelper.geoData.setLatitudeDesc(String.format(Locale.US, "%.1f\u00b0 (%s)", position.latitude, position.latitude < 0 ? "S" : "N"));
                EvtetorHelper.geoData.setLongitudeDesc(String.format(Locale.US, "%.1f\u00b0 (%s)", new Object[]{position.longitude, position.longitude < 0 ? "W" : "E"}));
                EvtetorHelper.lastLocationTime = System.currentTimeMillis();
            }

            return EvtetorHelper.geoData;
        } catch (Throwable thrown) {
            throw EvtetorHelper.rethrowUnchecked(thrown);
        }
    }

    public static TimeZone getPrefTimeZone() {
        TimeZone zone;
        // An unset auto flag reads as true, which gives the JVM default zone. Otherwise the stored
        // zone ID is looked up.
        if (EvtetorHelper.getBooleanPref("pref_auto_timezone")) {
            zone = TimeZone.getDefault();
        } else {
            zone = TimeZone.getTimeZone(EvtetorHelper.getStringPref("pref_manual_timezone"));
            if (zone == null) {
                zone = TimeZone.getDefault();
            }
        }
        return zone;
    }

    // Lets checked punch exceptions through without a throws clause
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
