/*
 * Computes one day's sun and moon details, sun-derived day and night periods, and a zodiac-sign
 * timeline built from boundary crossings, then gathers events for a date range by running three
 * tasks either on a shared cached thread pool or one after another on the caller. getEventMillis
 * finds a day's reference instant from rise and set times, and getAdjustedEventTime uses it to
 * decide which day an instant belongs to. buildDayDetails and buildZodiacTimeline both lock
 * EvtetorCalc.class around the shared cache and ephemeris search. The static handlers, parallel
 * flag and lazily created executor are shared by every caller in the process.
 */
package app.evtetor;

import au.com.evnelia.epanchanga.core.exception.PunchCoreException;
import au.com.evnelia.epanchanga.core.model.CrossType;
import au.com.evnelia.epanchanga.core.model.CrossingEvent;
import au.com.evnelia.epanchanga.core.model.DayComputation;
import au.com.evnelia.epanchanga.core.model.DayDetails;
import au.com.evnelia.epanchanga.core.model.EpAyana;
import au.com.evnelia.epanchanga.core.model.Event;
import au.com.evnelia.epanchanga.core.model.EventRule;
import au.com.evnelia.epanchanga.core.model.EventSpan;
import au.com.evnelia.epanchanga.core.model.LocationInfo;
import au.com.evnelia.epanchanga.core.model.Position;
import au.com.evnelia.epanchanga.core.model.RiseSetEvent;
import au.com.evnelia.epanchanga.core.model.Segment;
import au.com.evnelia.epanchanga.core.model.SegmentTimeline;
import au.com.evnelia.epanchanga.core.model.Window2;
import au.com.evnelia.libs.astrolib.exception.SwissephException;

import app.holder.Triple;
import app.holder.DataHolder;
import app.tasks.ExceptionListener;
import app.tasks.ParallelTask;

import ephemeris.AscendantSearch;
import ephemeris.Ephemeris;
import ephemeris.JulianDay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import tuple.SnapshotValues;
import util.DateFormatter;

/**
 * Shared helpers for evtetor day computations and background task execution.
 */
public abstract class EventUtils {

    /**
     * Told about a RejectedExecutionException in executeWith before the fallback thread is
     * started; anything it throws is swallowed.
     */
    public static ExceptionListener exceptionHandler;
    /**
     * Given to every ParallelTask in collectEvents and to executeAll, where it also hears of
     * failures to start a fallback thread.
     */
    public static ExceptionListener taskErrorHandler;
    /**
     * Read once at the start of each collectEvents call and unboxed there, so it must not be null.
     */
    public static Boolean parallelEnabled = Boolean.TRUE;
    /**
     * Created on first use by ensureExecutor, under the EventUtils class lock.
     */
    public static ExecutorService executor;

    /**
     * Returns the reference event (from getEventMillis) that follows the input. With rule SUNRISE,
     * an input at 03:00 before today's 06:00 sunrise gives today's sunrise. An input at 10:00
     * gives tomorrow's. An input past tomorrow's event gives the one on the day after. An input
     * exactly equal to yesterday's or today's event falls to the last branch and gets tomorrow's
     * or a later event.
     */
    public static Date getAdjustedEventTime(Date date, Ephemeris ephemeris, LocationInfo info) {
        TimeZone tz = info.timeZone;

        Date targetDate = DateFormatter.getDayStart(date, tz);
        Date yesterday  = DateFormatter.addDays(targetDate, tz, -1);
        Date tomorrow   = DateFormatter.addDays(targetDate, tz, 1);

        long inputMs = date.getTime();
        long effectiveTargetMs = getEventMillis(targetDate, ephemeris, info);
        long effectiveYesterdayMs = getEventMillis(yesterday, ephemeris, info);
        Date effectiveDate;

        // Both bounds are strict, so equality with either event skips this branch.
        if (inputMs < effectiveTargetMs && inputMs > effectiveYesterdayMs) {
            effectiveDate = new Date(effectiveTargetMs);
        } else if (inputMs < effectiveYesterdayMs) {
            effectiveDate = new Date(effectiveYesterdayMs);
        } else {
            // Tomorrow's event is only computed when the first two tests fail, which saves one
            // ephemeris search in the common case.
            long effectiveTomorrowMs = getEventMillis(tomorrow, ephemeris, info);
            if (inputMs > effectiveTomorrowMs) {
                effectiveDate = new Date(getEventMillis(DateFormatter.addDays(tomorrow, tz, 1), ephemeris, info));
            } else {
                effectiveDate = new Date(effectiveTomorrowMs);
            }
        }

        // NEXT_SUNRISE events are the following day's sunrise, so 86,400,000 ms (24 h) is
        // subtracted to bring the result back by one day.
        return info.eventRule.equals(EventRule.NEXT_SUNRISE)
                ? new Date(new Date(effectiveDate.getTime() - 86400000L).getTime()) : effectiveDate;
    }

    /**
     * Fills a DayDetails for data.date. It computes the sun's crossings for the date and the two
     * days around it, then the moon's rise, set, azimuths, age and illumination. When the sun both
     * rose and set, it also adds the weekday-based eighth-of-day periods, durmuhurta, and the
     * fifteenth-of-day and fifteenth-of-night periods.
     */
    public static DayDetails buildDayDetails(DayComputation data, Ephemeris ephemeris) {
        Date date = data.date;
        Date previousDay = data.previousDay;
        Date nextDay = data.nextDay;

        TimeZone timeZone = data.calendarInfo.timeZone;

        DayDetails dayDetails = new DayDetails();
        dayDetails.timeZone = timeZone;

        RiseSetEvent sun = EvtetorCalc2.computeSunCrossings(date, data, ephemeris);
        dayDetails.sun = sun;
        dayDetails.previousDayEvent = EvtetorCalc2.computeSunCrossings(previousDay, data, ephemeris);
        dayDetails.nextDayEvent = EvtetorCalc2.computeSunCrossings(nextDay, data, ephemeris);

        CrossingEvent moon = new CrossingEvent(false);
        LocationInfo settings = data.calendarInfo;
        Position position = settings.position;
        TimeZone crossingTimeZone = settings.timeZone;
        int discFlag = settings.discRule.getDiscFlag();
        JulianDay startJd = data.startJd;
        // The order is longitude, latitude, altitude, as the ephemeris calls expect it.
        double[] geoPos = {position.longitude, position.latitude, position.altitude};

        // Predict next body event
        Date moonrise = EvtetorCalc.findEventDate(Ephemeris.MOON, ephemeris, startJd, geoPos, Ephemeris.RISE, discFlag);
        // When a rise was found, the set search starts from that rise, so it finds the set after
        // it; otherwise it starts from startJd.
        Date moonset = EvtetorCalc.findEventDate(Ephemeris.MOON, ephemeris,
                moonrise != null ? DateFormatter.toJulianDay(moonrise) : startJd, geoPos, Ephemeris.SET,
                discFlag);

        moon.start = moonrise;
        moon.end = moonset;
        // This is only used when neither a rise nor a set was found.
        boolean south = EvtetorCalc.isSouthOfEquator(Ephemeris.MOON, ephemeris, startJd);

        // If both times are missing, the south-of-equator check picks which NO_CHANGE variant
        // applies. If only one is missing, ONLY_RISEN means the rise time is present and ONLY_SET
        // means it is not.
        CrossType crossType = (moonrise == null && moonset == null) ? (south
                ? CrossType.NO_CHANGE_PREVIOUSLY_RISEN : CrossType.NO_CHANGE_PREVIOUSLY_SET)
                : ((moonrise == null || moonset == null)
                        ? (moonrise != null ? CrossType.ONLY_RISEN : CrossType.ONLY_SET)
                        : CrossType.RISEN_AND_SET);
        moon.crossType = crossType;

        // Azimuths are only computed for times that exist: ONLY_SET has no rise and ONLY_RISEN has
        // no set.
        if (crossType != CrossType.NO_CHANGE_PREVIOUSLY_SET
                && crossType != CrossType.NO_CHANGE_PREVIOUSLY_RISEN) {
            if (crossType != CrossType.ONLY_SET) {
                moon.riseAzimuth = EvtetorCalc.getAzimuth(Ephemeris.MOON,
                        DateFormatter.toJulianDay(moonrise), ephemeris, geoPos);
            }
            if (crossType != CrossType.ONLY_RISEN) {
                moon.setAzimuth = EvtetorCalc.getAzimuth(Ephemeris.MOON,
                        DateFormatter.toJulianDay(moonset), ephemeris, geoPos);
            }
            if (crossType == CrossType.RISEN_AND_SET) {
                // Set minus rise, in milliseconds.
                moon.duration = (moonrise == null || moonset == null)
                        ? 0L
                        : moonset.getTime() - moonrise.getTime();
            }
        }

        // ---- Cached values for the reference Julian day ---- //
        JulianDay julianDate = data.julianDate;
        double[] phenomena;

        // Locking EvtetorCalc.class makes the lookup and insert one step for all code locking
        // the same class, so each Julian day is computed once.
        synchronized (EvtetorCalc.class) {
            // The key joins the body id and the Julian day to nine decimals. Locale.US keeps the
            // decimal point fixed whatever the default locale is, and days that differ by less
            // than 1e-9 share one entry.
            String key = String.format(Locale.US, "%d$%.9f", Integer.valueOf(Ephemeris.MOON),
                    Double.valueOf(julianDate.jd));
            double[] cached = (double[]) EvtetorCalc.getCalcCache().get(key);
            if (cached == null) {
                // Only the first two of the twenty slots filled by moonPhenomena are kept.
                double[] attributes = new double[20];
                // Only slot 1 is read later, as illumination; slots 0 and 1 are kept in the cache.
                ephemeris.moonPhenomena(julianDate.jd, attributes);
                cached = new double[]{attributes[0], attributes[1]};
                EvtetorCalc.getCalcCache().put(key, cached);
            }
            phenomena = cached;
        }

        // ---- Elongation in 12 degree units, and percentage from the cached values ---- //
        double elongation = (data.moonPosition[0] < data.sunPosition[0]
                ? data.moonPosition[0] + 360.0 : data.moonPosition[0]) - data.sunPosition[0];
        // elongation is the moon's lead over the sun, in [0, 360) when both longitudes are in [0,
        // 360). Dividing by 12 gives 0 up to 30, and the modulo folds anything at or above 30.
        // Moon 100 and sun 340 give 460 − 340 = 120, so 10.0.
        moon.age = (elongation / 12.0 >= 30.0) ? (elongation / 12.0) % 30.0 : elongation / 12.0;
        moon.illumination = phenomena[1] * 100.0;
        moon.timeZone = crossingTimeZone;

        dayDetails.moon = moon;

        // -----------------------------------------------------------------------------------------
        // Only proceed when the first event both rose and set
        // -----------------------------------------------------------------------------------------
        if (sun.crossType == CrossType.RISEN_AND_SET) {
            // This local weekday is the key into the index maps used by fillTimeSlot and
            // getDrIndexPeriod.
            int weekday = DateFormatter.dayOfWeek(date, timeZone);

            EventSpan rahuKalam = new EventSpan(true);
            EventSpan gulikaKalam = new EventSpan(true);
            EventSpan yamaganda = new EventSpan(true);

            // Each of these spans is one eighth of the day length, placed at a slot that depends
            // on the weekday.
            fillTimeSlot("f_r_d", sun, weekday, rahuKalam, timeZone, date);
            fillTimeSlot("f_g_d", sun, weekday, gulikaKalam, timeZone, date);
            fillTimeSlot("f_y_d", sun, weekday, yamaganda, timeZone, date);

            dayDetails.rahuKalam = rahuKalam;
            dayDetails.gulikaKalam = gulikaKalam;
            dayDetails.yamaganda = yamaganda;

            List<EventSpan> durmuhurta = new ArrayList<>();
            // Index 0 is added unconditionally; a second span is added at index 1 only when
            // getDrIndexPeriod returns one.
            durmuhurta.add(0, EvtetorCalc.getDrIndexPeriod(sun, weekday, 0));
            EventSpan secondDurmuhurta = EvtetorCalc.getDrIndexPeriod(sun, weekday, 1);
            if (secondDurmuhurta != null) durmuhurta.add(1, secondDurmuhurta);

            DataHolder holder = new DataHolder(11, false);
            holder.payload = durmuhurta;
            dayDetails.durmuhurta = holder;

            // fifteenth parts of the day, counted from the rise
            long dayFifteenth = (long) (sun.dayLength / 15.0);
            long riseTime = sun.start.getTime();
            dayDetails.abhijit = buildPeriod(8, dayFifteenth, riseTime, timeZone, date);
            dayDetails.vijaya = buildPeriod(11, dayFifteenth, riseTime, timeZone, date);

            // fifteenth parts of the night, counted from the set
            long nightFifteenth = (long) (sun.nightLength / 15.0);
            long setTime = sun.end.getTime();
            dayDetails.brahmaMuhurta = buildPeriod(14, nightFifteenth, setTime, timeZone, date);
            dayDetails.nishita = buildPeriod(8, nightFifteenth, setTime, timeZone, date);

            // span around the set time
            EventSpan godhuli = new EventSpan(true);
            // The span starts a quarter of a day slot before the set and ends a quarter of a night
            // slot after it. With 48 min slots that is 12 min on each side, 24 min in all.
            long godhuliStart = setTime - dayFifteenth / 4L;
            long godhuliEnd = nightFifteenth / 4L + setTime;
            godhuli.start = new Date(godhuliStart);
            godhuli.end = new Date(godhuliEnd);
            godhuli.duration = godhuliEnd - godhuliStart;
            godhuli.timeZone = timeZone;
            dayDetails.godhuli = godhuli;
        }

        return dayDetails;
    }

    /** Span of the given 1-based slot of the given length, counted from the base time. */
    public static EventSpan buildPeriod(int slot, long slotLength, long baseTime, TimeZone timeZone, Date date) {
        EventSpan period = new EventSpan(true);
        // Slot 1 starts exactly at baseTime. Slot 3 with a length of 10 starts at baseTime + 20
        // and ends at baseTime + 30.
        long startTime = (slot - 1) * slotLength + baseTime;
        period.start = new Date(startTime);
        period.end = new Date(startTime + slotLength);
        period.duration = slotLength;
        period.timeZone = timeZone;
        return period;
    }

    /**
     * Finds, in time order, when the longitude returned by getSiderealLongitude crosses each
     * boundary from the constants between startJd and endJd. It turns each crossing into a sign
     * segment that lasts until the next crossing.
     */
    public static SegmentTimeline buildZodiacTimeline(DayComputation data, Ephemeris ephemeris) {
        SegmentTimeline timeline = new SegmentTimeline();
        timeline.timeZone = data.calendarInfo.timeZone;
        timeline.start = data.startMillis;
        timeline.end = data.endMillis;

        // The scan below takes the first boundary above the start longitude, so this list has to
        // be in ascending order.
        List<Double> boundaries = EvtetorCalc.constants.getPkbPosList();
        JulianDay startJulianDay = data.startJd;
        JulianDay endJulianDay = data.endJd;
        LocationInfo settings = data.calendarInfo;
        Position position = settings.position;
        EpAyana ayana = settings.ayana;
        HashMap<Date, Double> crossings;
        // The whole search runs under the lock. A SwissephException is swallowed and keeps
        // whatever crossings were found before it, so the timeline can come back partial or empty.
        synchronized (EvtetorCalc.class) {
            crossings = new HashMap<Date, Double>();
            try {
                double ascendant = EvtetorCalc.getSiderealLongitude(ephemeris, startJulianDay, position,
                        ayana);
                int size = boundaries.size();
                // If no boundary exceeds the current longitude, startIndex stays 0 and the search
                // begins at the first boundary, past the 360° wrap.
                int startIndex = 0;
                for (int i = 0; i < size; i++) {
                    double value = boundaries.get(i).doubleValue();
                    if (value > ascendant) {
                        startIndex = i;
                        break;
                    }
                }

                // Rotates the boundary list so it starts at the next boundary to be crossed. With
                // boundaries 0, 30 … 330 and a longitude of 95, startIndex is 4 and the order is 120,
                // 150 … 330, 0 … 90.
                List<Double> sortedValues = new ArrayList<Double>();
                for (int i = 0; i < size; i++) {
                    sortedValues.add(boundaries.get((startIndex + i) % size));
                }

                AscendantSearch search = new AscendantSearch(ephemeris,
                        position.latitude, position.longitude,
                        EvtetorCalc.ayanaFlag(ayana),
                        ascendant);

                // Collect the boundary crossings between the start and end Julian days
                double iterJd = DateFormatter.roundValue(startJulianDay.jd);
                double endJd = DateFormatter.roundValue(endJulianDay.jd);
                // Searches may run one day past endJd. A crossing found beyond endJd ends the
                // loop, and the remaining boundaries are not searched.
                double searchEndJd = endJd + 1.0;

                for (int i = 0; i < size; i++) {
                    Double boundary = sortedValues.get(i);
                    double target = boundary;
                    // When rollover is set, the search target is normalised into [0, 360). The
                    // map still stores the boundary as listed.
                    if (search.rollover) {
                        while (target < 0.0) {
                            target += 360.0;
                        }
                        target %= 360.0;
                    }
                    search.offset = target;

                    iterJd = DateFormatter.roundValue(
                            ephemeris.getTransitUT(search, iterJd, searchEndJd));
                    if (iterJd > endJd) {
                        break;
                    }
                    // The map is keyed by crossing time, so two boundaries crossed at the same
                    // instant keep only the later one.
                    crossings.put(JulianDay.toDate(iterJd), boundary);
                }
            } catch (SwissephException ignored) {
            }
        }

        Segment previousSegment = null;
        // The TreeSet puts the crossing times in ascending order. There is no segment for the time
        // before the first crossing.
        for (Date crossingDate : new TreeSet<Date>(crossings.keySet())) {
            Segment zodiacSegment = new Segment();
            // The boundary divided by 30 gives the sign index: a boundary of 120 gives index 4.
            int zodiacIndex = (int) (crossings.get(crossingDate) / 30.0);
            zodiacSegment.name = (String) EvtetorCalc.constants.getZodiacList().get(zodiacIndex);
            Long crossingMillis = zodiacSegment.startTime = crossingDate.getTime();
            zodiacSegment.baseValue = zodiacIndex;
            if (previousSegment != null) {
                previousSegment.endTime = crossingMillis;
            }
            timeline.addSegment(zodiacSegment);
            // This end is provisional; the next crossing replaces it, and only the last segment
            // keeps data.endMillis.
            zodiacSegment.endTime = data.endMillis;
            previousSegment = zodiacSegment;
        }

        return timeline;
    }

    /**
     * The overlap runs from the latest of the three starts to the earliest of the three ends.
     * makeRange returns null when they do not overlap; segments that only touch give a zero-length
     * window.
     */
    public static Window2 intersectThree(Segment timeSegment1, Segment timeSegment2,
            Segment timeSegment3, Boolean type, Long rangeStart, Long rangeEnd) {
        Long startTime = Math.max(timeSegment1.startTime, Math.max(timeSegment2.startTime, timeSegment3.startTime));
        Long endTime = Math.min(timeSegment1.endTime, Math.min(timeSegment2.endTime, timeSegment3.endTime));
        return makeRange(startTime, endTime, type, rangeStart, rangeEnd);
    }

    public static Window2 intersectTwo(Segment timeSegment1, Segment timeSegment2, Boolean type,
            Long rangeStart, Long rangeEnd) {
        // With [100, 200] and [150, 300] the overlap is [150, 200].
        Long startTime = Math.max(timeSegment1.startTime, timeSegment2.startTime);
        Long endTime = Math.min(timeSegment1.endTime, timeSegment2.endTime);
        return makeRange(startTime, endTime, type, rangeStart, rangeEnd);
    }

    /**
     * Returns null when the start is after the end. A side that equals its range bound is left
     * unset on the Window2. With a range of [100, 300], the window [150, 200] sets both sides, and
     * [100, 200] sets only the end.
     */
    public static Window2 makeRange(Long startTime, Long endTime, Boolean type, Long rangeStart,
            Long rangeEnd) {
        if (startTime > endTime) {
            return null;
        }
        Window2 interval = new Window2();
        interval.positive = type;
        // equals compares the Long values, not object identity; a null rangeStart or rangeEnd
        // would throw here.
        if (!rangeStart.equals(startTime)) {
            interval.start = startTime;
        }
        if (!rangeEnd.equals(endTime)) {
            interval.end = endTime;
        }
        return interval;
    }

    /**
     * Shows the sign name, its English name, and the degrees within the sign as HTML. A longitude
     * of 95.5 gives index 3 and 5.5° in the sign. A negative data[3] adds the (R) label unless
     * suppressRetro is set. The longitude has to be in [0, 360) for the index to be valid.
     */
    public static String formatZodiacHtml(double[] data, boolean suppressRetro) {
        double longitude = data[0];
        int index = (int) (longitude / 30.0);
        boolean isRetro = data[3] < 0.0;

        String retroLabel = (isRetro && !suppressRetro) ? " <small><b>(R)</b></small>&nbsp;" : "";

        return String.format("<b>%s</b>&nbsp;&nbsp;<small>(%s)</small><br/>%s<small>%s</small>",
                EvtetorCalc.constants.getZodiacList().get(index),
                EvtetorCalc.constants.getZodiacEngList().get(index),
                retroLabel,
                DateFormatter.formatDegrees(longitude % 30.0));
    }

    /**
     * Compute the event millis of the day selected by the EventRule.
     * <ul>
     *   <li>SUNRISE = sunrise time</li>
     *   <li>SUNSET = sunset time</li>
     *   <li>MID_DAY = half way between sunrise and sunset</li>
     *   <li>MID_NIGHT = half way between sunset and the next sunrise</li>
     *   <li>POST_NOON = 3/5 of the way between sunrise and sunset</li>
     *   <li>NEXT_SUNRISE = next day sunrise time</li>
     * </ul>
     */
    public static long getEventMillis(Date date, Ephemeris ephemeris,
            LocationInfo info) {
        Position position = info.position;
        int discFlag = info.discRule.getDiscFlag();
        // The altitude is passed as 0 here, whereas buildDayDetails passes position.altitude.
        double[] geoPos = new double[]{position.longitude, position.latitude, 0.0};

        // date is taken as the local day start, and the next day as exactly 24 h later;
        // getAdjustedEventTime passes day starts.
        long midnightTimestamp = date.getTime();
        long nextDayTimestamp = midnightTimestamp + 86400000L;
        long nextDayPlus48h = midnightTimestamp + 172800000L;

        long sunriseTimestamp = EvtetorCalc.findEventMillis(discFlag, DateFormatter.toJulianDay(date), ephemeris, geoPos);
        // A sunrise outside [midnight, midnight + 24 h) falls back to midnight, for example on a
        // day when the sun does not rise.
        if (sunriseTimestamp >= nextDayTimestamp || sunriseTimestamp < midnightTimestamp) {
            sunriseTimestamp = midnightTimestamp;
        }

        // The sunset search starts from the sunrise that was accepted. A result outside [midnight,
        // next midnight] falls back to the next midnight; a sunset exactly at the next midnight is
        // kept.
        long sunsetTimestamp = EvtetorCalc.findEventMillisAlt(discFlag, DateFormatter.toJulianDay(new Date(sunriseTimestamp)), ephemeris, geoPos);
        if (sunsetTimestamp > nextDayTimestamp || sunsetTimestamp < midnightTimestamp) {
            sunsetTimestamp = nextDayTimestamp;
        }

        long nextSunriseTimestamp = EvtetorCalc.findEventMillis(discFlag, DateFormatter.toJulianDay(new Date(sunsetTimestamp)), ephemeris, geoPos);
        // The next sunrise has to fall in [next midnight, next midnight + 24 h); otherwise it is
        // set to one millisecond after the next midnight.
        if (nextSunriseTimestamp >= nextDayPlus48h || nextSunriseTimestamp < nextDayTimestamp) {
            nextSunriseTimestamp = midnightTimestamp + 86400000L + 1;
        }

        long resultTimestamp = sunriseTimestamp;
        switch (info.eventRule) {
            case SUNRISE:
                break;
            case SUNSET:
                resultTimestamp = sunsetTimestamp;
                break;
            case MID_DAY:
                // A rise at 06:00 and a set at 18:00 give 12:00 for MID_DAY and 06:00 + 7 h 12 min
                // = 13:12 for POST_NOON. A set at 18:00 and a next rise at 06:00 give 00:00 for
                // MID_NIGHT.
                resultTimestamp = (long) ((sunsetTimestamp - sunriseTimestamp) * 1.0 / 2.0 + sunriseTimestamp);
                break;
            case MID_NIGHT:
                resultTimestamp = (long) ((nextSunriseTimestamp - sunsetTimestamp) * 1.0 / 2.0 + sunsetTimestamp);
                break;
            case POST_NOON:
                resultTimestamp = (long) ((sunsetTimestamp - sunriseTimestamp) * 3.0 / 5.0 + sunriseTimestamp);
                break;
            case NEXT_SUNRISE:
                resultTimestamp = nextSunriseTimestamp;
                break;
            default:
                throw new IllegalStateException("cTS_gECT");
        }
        return resultTimestamp;
    }

    /**
     * Collect all events in the given date range by running three tasks
     * (in parallel when enabled).
     */
    public static List collectEvents(Date startDate, Date endDate,
            LocationInfo settings) throws PunchCoreException {
        // All three tasks add to this one synchronized list. It is returned without sorting, and
        // in parallel mode the order depends on how the threads run.
        List events = Collections.synchronizedList(new ArrayList<>());

        AtomicBoolean failed = new AtomicBoolean(false);
        boolean parallel = parallelEnabled;
        // The latch is given to each ParallelTask, and the await below waits for three countdowns.
        // The sequential path does not use it.
        CountDownLatch latch = parallel ? new CountDownLatch(3) : null;

        LunarEventTask task = new LunarEventTask(startDate, endDate, settings, parallel,
                events);
        ParallelTask parallelTask = new ParallelTask(task, taskErrorHandler, latch,
                failed);

        SpanTask spanTask = new SpanTask();
        spanTask.events = events;
        spanTask.start = startDate;
        spanTask.end = endDate;
        spanTask.settings = settings;
        ParallelTask parallelTask2 = new ParallelTask(spanTask, taskErrorHandler, latch,
                failed);

        CollectTask collectTask = new CollectTask(events,
                startDate, endDate, settings);
        ParallelTask parallelTask3 = new ParallelTask(collectTask,
                taskErrorHandler, latch, failed);

        List<ParallelTask> taskList = Arrays.asList(parallelTask, parallelTask2, parallelTask3);

        if (parallel) {
            EventUtils.executeAll(taskList, taskErrorHandler);
            try {
                // An interrupt while waiting counts as a failure, and the method then throws.
                latch.await();
            } catch (InterruptedException e) {
                failed.set(true);
            }
        } else {
            for (ParallelTask taskItem : taskList) {
                // In sequential mode the tasks run on the caller thread in the order lunar, span,
                // collect.
                taskItem.run();
            }
        }
        // The flag is shared with all three ParallelTasks, so a failure in any of them, or an
        // interrupt, makes the method throw.
        if (failed.get()) {
            throw new PunchCoreException("ES_gE");
        }
        return events;
    }

    public static HashMap groupEventsByDay(Date startDate,
            Date endDate, LocationInfo settings) throws PunchCoreException {
        // Buckets are numbered 0, 1, 2 … in day order. Each one is a TreeSet, so events that
        // compare as equal are stored once.
        HashMap<Integer, Set<Event>> eventsByDay = new HashMap<Integer, Set<Event>>();
        Date rangeStart = DateFormatter.getDayStart(startDate, settings.timeZone);
        Date rangeEnd = DateFormatter.getDayEnd(endDate, settings.timeZone);
        // One bucket per local day, keyed by the day's start, so that 23 h and 25 h days and an
        // event at a midnight each land on their own day.
        HashMap<Long, Integer> dayKeys = new HashMap<Long, Integer>();
        int dayIndex = 0;
        for (Date day = rangeStart; day.before(rangeEnd); day = DateFormatter.addDays(day, settings.timeZone, 1)) {
            dayKeys.put(day.getTime(), dayIndex);
            eventsByDay.put(dayIndex++, new TreeSet<Event>());
        }
        // Events are collected over the whole days, from the first day's start to the last day's
        // end.
        for (Event event : (List<Event>) EventUtils.collectEvents(rangeStart, rangeEnd, settings)) {
            // Events outside the days get no key and are skipped.
            Integer dayKey = dayKeys.get(DateFormatter.getDayStart(event.getDate(), settings.timeZone).getTime());
            if (dayKey == null)
                continue;
            Set<Event> dayEvents = eventsByDay.get(dayKey);
            if (dayEvents == null)
                continue;
            dayEvents.add(event);
        }
        return eventsByDay;
    }

    public static String formatMonthName(int[] monthData) {
        String suffix = "";
        String prefix = "";
        int monthNum = monthData[0];
        int monthType = monthData[1];

        // Type 0 adds the "Adhika " prefix. Type 2 adds "Kshaya " and the following month's name,
        // wrapping by the list size: with 12 names, month 11 gives "Kshaya <name 11> <name 0>".
        // Any other type gives the plain name.
        if (monthType == 0) {
            suffix = "";
            prefix = "Adhika ";
        } else if (monthType == 2) {
            suffix = " " + EvtetorCalc.constants.getMonthNameList().get((monthNum + 1) % EvtetorCalc.constants.getMonthNameList().size());
            prefix = "Kshaya ";
        }

        return prefix
                + EvtetorCalc.constants.getMonthNameList().get(monthNum)
                + suffix;
    }

    public static int wrap27(int value) {
        // Java's % keeps the sign of the dividend, so negative values get 27 added: -1 gives 26,
        // 28 gives 1.
        return value < 0 ? value % 27 + 27 : value % 27;
    }

    /**
     * Returns the sign names i for which (sign - i) mod 12, plus one, is 1, 3, 6, 7, 10 or 11.
     * With sign 0, these are the names at indices 0, 2, 3, 6, 7 and 10.
     */
    public static ArrayList getDualZodiacs(int sign) {
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < EvtetorCalc.constants.getZodiacList().size(); ++i) {
            int adjusted = sign - i;
            if (adjusted < 0) {
                adjusted += 12;
            }
            int iBase = adjusted % 12 + 1;
            if (iBase != 1 && iBase != 3 && iBase != 6 && iBase != 7 && iBase != 10 && iBase != 11)
                continue;
            result.add((String) EvtetorCalc.constants.getZodiacList().get(i));
        }
        return result;
    }

    /**
     * This compares the node's value directly, while the two methods below compare the value plus
     * one.
     */
    public static boolean isInList(List<Integer> values, Segment node) {
        return values != null && node != null
                && values.contains(node.getValue());
    }

    public static boolean matchesSingle(Integer singleValue, Segment node) {
        return singleValue != null
                && containsNextValue(Collections.singletonList(singleValue), node);
    }

    public static boolean containsNextValue(List<Integer> values, Segment node) {
        // A list entry of 5 matches a node whose getValue() is 4.
        return values != null && node != null && values.contains(node.getValue() + 1);
    }

    /**
     * Looks up the segment at timestamp in each timeline that was supplied. It returns null when a
     * supplied timeline has no segment there; a null timeline just leaves its field null.
     */
    public static Triple buildCombined(Long timestamp, SegmentTimeline weekdays,
            SegmentTimeline tithis, SegmentTimeline nakshatras) {
        Segment weekday = null;
        if (weekdays != null) {
            weekday = weekdays.findSegment(timestamp, false);
        }
        Segment tithi = null;
        if (tithis != null) {
            tithi = tithis.findSegment(timestamp, true);
        }
        Segment nakshatra = null;
        if (nakshatras != null) {
            nakshatra = nakshatras.findSegment(timestamp, true);
        }
        if (weekday == null && weekdays != null || tithi == null
                && tithis != null || nakshatra == null && nakshatras != null) {
            return null;
        }
        Triple combined = new Triple();
        combined.target = weekday;
        combined.entry = tithi;
        combined.owner = nakshatra;
        return combined;
    }

    /**
     * Like buildCombined, with a fourth sign timeline. It returns null when any supplied timeline
     * has no segment at timestamp, and otherwise returns the indices.
     */
    public static SnapshotValues buildSnapshot(Long timestamp, SegmentTimeline weekdays,
            SegmentTimeline tithis, SegmentTimeline nakshatras, SegmentTimeline signs) {
        Segment weekday = null;
        if (weekdays != null) {
            weekday = weekdays.findSegment(timestamp, false);
        }
        Segment tithi = null;
        if (tithis != null) {
            tithi = tithis.findSegment(timestamp, true);
        }
        Segment nakshatra = null;
        if (nakshatras != null) {
            nakshatra = nakshatras.findSegment(timestamp, true);
        }
        Segment sign = null;
        if (signs != null) {
            sign = signs.findSegment(timestamp, false);
        }
        if (weekday == null && weekdays != null || tithi == null
                && tithis != null || nakshatra == null && nakshatras != null
                || sign == null && signs != null) {
            return null;
        }
        SnapshotValues values = new SnapshotValues();
        // The weekday and sign indices come from baseValue, while the tithi and nakshatra indices
        // come from getValue().
        values.weekdayIndex = weekday != null ? Integer.valueOf(weekday.baseValue) : null;
        values.tithiIndex = tithi != null ? Integer.valueOf(tithi.getValue()) : null;
        // The paksha index is overrideValue when the tithi is marked skipped, and fixedValue
        // otherwise.
        values.pakshaIndex = tithi != null ? Integer.valueOf(tithi.skipped.booleanValue() ? tithi.overrideValue.intValue() : tithi.fixedValue) : null;
        values.nakshatraIndex = nakshatra != null ? Integer.valueOf(nakshatra.getValue()) : null;
        values.signIndex = sign != null ? Integer.valueOf(sign.baseValue) : null;
        return values;
    }

    public static void fillTimeSlot(String period, RiseSetEvent event, int weekday,
            EventSpan span, TimeZone timeZone, Date date) {
        // Each slot is an eighth of the day length. With a 12 h day the slot is 90 min, and index
        // 7 runs from rise + 10 h 30 min to rise + 12 h.
        long periodLength = (long) ((double) event.dayLength / 8.0);
        long eventStart = event.start.getTime();
        Map indexMap = null;
        if ("f_r_d".equals(period)) {
            indexMap = EvtetorCalc.constants.getRaIndexMap();
        } else if ("f_g_d".equals(period)) {
            indexMap = EvtetorCalc.constants.getGuIndexMap();
        } else if ("f_y_d".equals(period)) {
            indexMap = EvtetorCalc.constants.getYaIndexMap();
        }
        // Any period name other than the three above leaves indexMap null, and a weekday missing
        // from the map unboxes null; both cases throw NullPointerException.
        long startTime = eventStart + periodLength * (long) ((Integer) indexMap.get(weekday));
        long endTime = startTime + periodLength;
        span.start = new Date(startTime);
        span.end = new Date(endTime);
        span.duration = periodLength;
        span.timeZone = timeZone;
    }

    /**
     * The static synchronized methods share the EventUtils class lock, so the pool is created
     * once, and submissions from the methods below are serialized.
     */
    public static synchronized void ensureExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
    }

    public static synchronized void execute(Runnable task) {
        // No errorHandler is passed, so a failure to start the fallback thread is not reported to
        // anyone.
        executeWith(task, null);
    }

    public static synchronized void executeWith(Runnable task, ExceptionListener errorHandler) {
        EventUtils.ensureExecutor();
        try {
            executor.submit(task);
        } catch (RejectedExecutionException e) {
            ExceptionListener handler = exceptionHandler;
            if (handler != null) {
                try {
                    handler.onException(e);
                } catch (Exception exception) {
                }
            }
            try {
                new Thread(task).start();
            } catch (Exception e2) {
                if (errorHandler != null) {
                    try {
                        errorHandler.onException(e2);
                    } catch (Exception exception) {
                    }
                }
            }
        }
    }

    public static synchronized void executeAll(List<? extends Runnable> tasks,
            ExceptionListener errorHandler) {
        // The tasks are submitted in list order, one by one, through executeWith.
        for (Runnable task : tasks) {
            EventUtils.executeWith(task, errorHandler);
        }
    }
}
