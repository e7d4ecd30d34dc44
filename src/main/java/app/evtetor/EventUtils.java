package app.evtetor;

import androidx.core.view.q_2;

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
import app.holder2.DataHolder;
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

    public static ExceptionListener exceptionHandler;
    public static ExceptionListener taskErrorHandler;
    public static Boolean parallelEnabled = Boolean.TRUE;
    public static ExecutorService executor;

    public static Date getAdjustedEventTime(Date date, Ephemeris ephemeris, LocationInfo info) {
        TimeZone tz = info.timeZone;

        Date targetDate = DateFormatter.getDayStart(date, tz);
        Date yesterday  = DateFormatter.addDays(targetDate, tz, -1);
        Date tomorrow   = DateFormatter.addDays(targetDate, tz, 1);

        long inputMs = date.getTime();
        long effectiveTargetMs = getEventMillis(targetDate, ephemeris, info);
        long effectiveYesterdayMs = getEventMillis(yesterday, ephemeris, info);
        Date effectiveDate;

        // Only an input strictly between yesterday's and today's event maps to today's event. An
        // input exactly equal to either event falls to the later branches. With SUNRISE at 06:00,
        // input 05:00 gives today's 06:00 and input 07:00 gives tomorrow's sunrise.
        if (inputMs < effectiveTargetMs && inputMs > effectiveYesterdayMs) {
            effectiveDate = new Date(effectiveTargetMs);
        } else if (inputMs < effectiveYesterdayMs) {
            effectiveDate = new Date(effectiveYesterdayMs);
        } else {
            long effectiveTomorrowMs = getEventMillis(tomorrow, ephemeris, info);
            if (inputMs > effectiveTomorrowMs) {
                effectiveDate = new Date(getEventMillis(DateFormatter.addDays(tomorrow, tz, 1), ephemeris, info));
            } else {
                effectiveDate = new Date(effectiveTomorrowMs);
            }
        }

        // For NEXT_SUNRISE, getEventMillis already returns the following morning, so a fixed
        // 86,400,000 ms (24 h) is taken off the chosen time.
        return info.eventRule.equals(EventRule.NEXT_SUNRISE)
                ? new Date(new Date(effectiveDate.getTime() - 86400000L).getTime()) : effectiveDate;
    }

    public static DayDetails buildDayDetails(DayComputation nextData, Ephemeris ephemeris) {
        Date sunrise = nextData.date;
        Date rahuStartTime = nextData.previousDay;
        Date rahuEndTime = nextData.nextDay;

        TimeZone timeZone = nextData.calendarInfo.timeZone;

        DayDetails dayDetails = new DayDetails();
        dayDetails.timeZone = timeZone;

        RiseSetEvent riseSetEvent = EvtetorCalc2.computeSunCrossings(sunrise, nextData, ephemeris);
        dayDetails.sun = riseSetEvent;
        dayDetails.previousDayEvent = EvtetorCalc2.computeSunCrossings(rahuStartTime, nextData, ephemeris);
        dayDetails.nextDayEvent = EvtetorCalc2.computeSunCrossings(rahuEndTime, nextData, ephemeris);

        CrossingEvent crossingEvent = new CrossingEvent(false);
        LocationInfo settings = nextData.calendarInfo;
        Position position = settings.position;
        TimeZone crossingTimeZone = settings.timeZone;
        int discFlag = settings.discRule.getDiscFlag();
        JulianDay startJd = nextData.startJd;
        double[] planetData = {position.longitude, position.latitude, position.altitude};

        // Predict next body event
        Date upcomingEvent = EvtetorCalc.findEventDate(Ephemeris.MOON, ephemeris, startJd, planetData, Ephemeris.RISE, discFlag);
        // The second search starts at the first event's Julian day, so it finds the event after
        // that one. When there is no first event it starts at startJd.
        Date nextBody_1 = EvtetorCalc.findEventDate(Ephemeris.MOON, ephemeris,
                upcomingEvent != null ? DateFormatter.toJulianDay(upcomingEvent) : startJd, planetData, Ephemeris.SET,
                discFlag);

        crossingEvent.start = upcomingEvent;
        crossingEvent.end = nextBody_1;
        boolean risen = EvtetorCalc.isSouthOfEquator(Ephemeris.MOON, ephemeris, startJd);

        // If both times are missing, the south-of-equator check picks which NO_CHANGE variant
        // applies. If only one is missing, ONLY_RISEN means the rise time is present and ONLY_SET
        // means it is not.
        CrossType crossType = (upcomingEvent == null && nextBody_1 == null) ? (risen
                ? CrossType.NO_CHANGE_PREVIOUSLY_RISEN : CrossType.NO_CHANGE_PREVIOUSLY_SET)
                : ((upcomingEvent == null || nextBody_1 == null)
                        ? (upcomingEvent != null ? CrossType.ONLY_RISEN : CrossType.ONLY_SET)
                        : CrossType.RISEN_AND_SET);
        crossingEvent.crossType = crossType;

        if (crossType != CrossType.NO_CHANGE_PREVIOUSLY_SET
                && crossType != CrossType.NO_CHANGE_PREVIOUSLY_RISEN) {
            // Longitudes are taken only for times that exist, so toJulianDate never receives null
            // here.
            if (crossType != CrossType.ONLY_SET) {
                crossingEvent.riseAzimuth = EvtetorCalc.getAzimuth(Ephemeris.MOON,
                        DateFormatter.toJulianDay(upcomingEvent), ephemeris, planetData);
            }
            if (crossType != CrossType.ONLY_RISEN) {
                crossingEvent.setAzimuth = EvtetorCalc.getAzimuth(Ephemeris.MOON,
                        DateFormatter.toJulianDay(nextBody_1), ephemeris, planetData);
            }
            if (crossType == CrossType.RISEN_AND_SET) {
                crossingEvent.duration = (upcomingEvent == null || nextBody_1 == null)
                        ? 0L
                        : nextBody_1.getTime() - upcomingEvent.getTime();
            }
        }

        // ---- Cached values for the reference Julian day ---- //
        JulianDay sunPos = nextData.julianDate;
        double[] sunPositionData;

        // Locking EvtetorCalc.class makes the lookup and insert one step for all code locking
        // the same class, so each Julian day is computed once.
        synchronized (EvtetorCalc.class) {
            int bodyId = 1;
            // Locale.US keeps '.' as the decimal separator, so keys match whatever the device
            // locale is. Nine decimals separate Julian days about 0.1 ms apart.
            String key2 = String.format(Locale.US, "%d$%.9f", Integer.valueOf(bodyId),
                    Double.valueOf(sunPos.jd));
            double[] cached2 = (double[]) EvtetorCalc.getCalcCache().get(key2);
            if (cached2 == null) {
                // Only the first two of the twenty slots filled by computePositions are kept.
                double[] buf2 = new double[20];
                ephemeris.moonPhenomena(sunPos.jd, buf2);
                cached2 = new double[]{buf2[0], buf2[1]};
                EvtetorCalc.getCalcCache().put(key2, cached2);
            }
            sunPositionData = cached2;
        }

        // ---- Elongation in 12 degree units, and percentage from the cached values ---- //
        double diffLon = (nextData.moonPosition[0] < nextData.sunPosition[0]
                ? nextData.moonPosition[0] + 360.0 : nextData.moonPosition[0]) - nextData.sunPosition[0];
        // diffLon is the moon's lead over the sun, in [0, 360) when both longitudes are in [0,
        // 360). Dividing by 12 gives 0 up to 30, and the modulo folds anything at or above 30.
        // Moon 100 and sun 340 give 460 − 340 = 120, so 10.0.
        double rahuKala = (diffLon / 12.0 >= 30.0) ? (diffLon / 12.0) % 30.0 : diffLon / 12.0;
        crossingEvent.age = rahuKala;
        // Scales the second cached value from a fraction to a percent.
        crossingEvent.illumination = sunPositionData[1] * 100.0;
        crossingEvent.timeZone = crossingTimeZone;

        dayDetails.moon = crossingEvent;

        // -----------------------------------------------------------------------------------------
        // Only proceed when the first event both rose and set
        // -----------------------------------------------------------------------------------------
        if (riseSetEvent.crossType == CrossType.RISEN_AND_SET) {
            int day = DateFormatter.dayOfWeek(sunrise, timeZone);

            EventSpan sunrisePeriod = new EventSpan(true);
            EventSpan moonrisePeriod = new EventSpan(true);
            EventSpan sunsetPeriod = new EventSpan(true);

            fillTimeSlot("f_r_d", riseSetEvent, day, sunrisePeriod, timeZone, sunrise);
            fillTimeSlot("f_g_d", riseSetEvent, day, moonrisePeriod, timeZone, sunrise);
            fillTimeSlot("f_y_d", riseSetEvent, day, sunsetPeriod, timeZone, sunrise);

            dayDetails.rahuKalam = sunrisePeriod;
            dayDetails.gulikaKalam = moonrisePeriod;
            dayDetails.yamaganda = sunsetPeriod;

            List<EventSpan> daylightPeriods = new ArrayList<>();
            // Slot 0 is always added, even when null; the second slot only when present.
            daylightPeriods.add(0, EvtetorCalc.getDrIndexPeriod(riseSetEvent, day, 0));
            EventSpan firstRd = EvtetorCalc.getDrIndexPeriod(riseSetEvent, day, 1);
            if (firstRd != null) daylightPeriods.add(1, firstRd);

            DataHolder holder = new DataHolder(11, false);
            holder.payload = daylightPeriods;
            dayDetails.durmuhurta = holder;

            // fifteenth parts of the day, counted from the rise
            long displacement_k = (long) (riseSetEvent.dayLength / 15.0);
            long startTime1 = riseSetEvent.start.getTime();
            // With a 12 h day each fifteenth is 48 min. Slot 8 starts 7 × 48 = 336 min after the
            // rise, and slot 11 starts 480 min after it.
            dayDetails.abhijit = buildPeriod(8, displacement_k, startTime1, timeZone, sunrise);
            dayDetails.vijaya = buildPeriod(11, displacement_k, startTime1, timeZone, sunrise);

            // fifteenth parts of the night, counted from the set
            long displacement_1 = (long) (riseSetEvent.nightLength / 15.0);
            long startTime2 = riseSetEvent.end.getTime();
            dayDetails.brahmaMuhurta = buildPeriod(14, displacement_1, startTime2, timeZone, sunrise);
            dayDetails.nishita = buildPeriod(8, displacement_1, startTime2, timeZone, sunrise);

            // span around the set time
            long startTime3 = riseSetEvent.end.getTime();
            EventSpan nakshatraEndPeriod = new EventSpan(true);
            // The span runs from a quarter of a day-fifteenth before the set to a quarter of a
            // night-fifteenth after it. With a 12 h day and a 12 h night that is 12 min either
            // side, 24 min in all. Integer division drops any remainder.
            long startTime4 = startTime3 - displacement_k / 4L;
            long endTime1 = displacement_1 / 4L + startTime3;
            nakshatraEndPeriod.start = new Date(startTime4);
            nakshatraEndPeriod.end = new Date(endTime1);
            nakshatraEndPeriod.duration = endTime1 - startTime4;
            nakshatraEndPeriod.timeZone = timeZone;
            dayDetails.godhuli = nakshatraEndPeriod;
        }

        return dayDetails;
    }

    /** Span of the given 1-based slot of the given length, counted from the base time. */
    public static EventSpan buildPeriod(int slot, long slotLength, long baseTime, TimeZone timeZone, Date date) {
        EventSpan period = new EventSpan(true);
        // Slots are 1-based, so slot 1 starts at baseTime. Slot 3 with length 60,000 and base 0
        // spans 120,000 to 180,000.
        long startTime = (slot - 1) * slotLength + baseTime;
        period.start = new Date(startTime);
        period.end = new Date(startTime + slotLength);
        period.duration = slotLength;
        period.timeZone = timeZone;
        return period;
    }

    public static SegmentTimeline buildZodiacTimeline(DayComputation nextData, Ephemeris ephemeris) {
        SegmentTimeline displacement_1 = new SegmentTimeline();
        displacement_1.timeZone = nextData.calendarInfo.timeZone;
        displacement_1.start = nextData.startMillis;
        displacement_1.end = nextData.endMillis;

        List<Double> startTime1 = EvtetorCalc.constants.getPkbPosList();
        JulianDay employeeRequest1 = nextData.startJd;
        JulianDay nextStarting3 = nextData.endJd;
        LocationInfo departmentUser1 = nextData.calendarInfo;
        Position position = (Position) departmentUser1.position;
        EpAyana ayana = (EpAyana) departmentUser1.ayana;
        HashMap<Date, Double> zodiacSegmentMap;
        synchronized (EvtetorCalc.class) {
            zodiacSegmentMap = new HashMap<Date, Double>();
            // A SwissephException from any step ends the search. The timeline then holds only the
            // crossings stored before it.
            try {
                double zodiac = EvtetorCalc.getSiderealLongitude(ephemeris, employeeRequest1, position,
                        ayana);
                int size = startTime1.size();
                // If no boundary exceeds the current longitude, k stays 0 and the search begins at
                // the first boundary, past the 360° wrap.
                int k = 0;
                for (int i = 0; i < size; i++) {
                    double v = startTime1.get(i).doubleValue();
                    if (v > zodiac) {
                        k = i;
                        break;
                    }
                }

                // Rotates the boundary list so it starts at the next boundary to be crossed. With
                // boundaries 0, 30 … 330 and a longitude of 95, k is 4 and the order is 120, 150 …
                // 330, 0 … 90.
                List<Double> sortedValues = new ArrayList<Double>();
                for (int i = 0; i < size; i++) {
                    sortedValues.add(startTime1.get((k + i) % size));
                }

                AscendantSearch dateRangeValidator = new AscendantSearch(ephemeris,
                        position.latitude, position.longitude,
                        EvtetorCalc.ayanaFlag(ayana),
                        zodiac);

                // Collect the boundary crossings between the start and end Julian days
                double iterJd = DateFormatter.roundValue(employeeRequest1.jd);
                double endJd = DateFormatter.roundValue(nextStarting3.jd);
                // A search may run one Julian day past the end, but a crossing after endJd stops
                // the loop and is not stored.
                double searchEndJd = endJd + 1.0;

                for (int i = 0; i < size; i++) {
                    Double boundary = sortedValues.get(i);
                    double iterCrossing = boundary;
                    // When wrapAngles is set, the search target is normalised into [0, 360). The
                    // map still stores the boundary as listed.
                    if (dateRangeValidator.rollover) {
                        while (iterCrossing < 0.0) {
                            iterCrossing += 360.0;
                        }
                        iterCrossing %= 360.0;
                    }
                    dateRangeValidator.offset = iterCrossing;

                    // Each search starts from the previous crossing, so crossings come out in
                    // increasing time order, at most one per boundary.
                    iterJd = DateFormatter.roundValue(
                            ephemeris.getTransitUT(dateRangeValidator, iterJd, searchEndJd));
                    if (iterJd > endJd) {
                        break;
                    }
                    zodiacSegmentMap.put(JulianDay.toDate(iterJd), boundary);
                }
            } catch (SwissephException e) {
            }
        }

        Segment prevSegment1 = null;
        // The TreeSet walks crossings in time order. Each segment ends at the next one's start,
        // and the last keeps rangeEnd. Time before the first crossing has no segment.
        for (Date zodiacDate1 : new TreeSet<Date>(zodiacSegmentMap.keySet())) {
            Segment zodiacSegment = new Segment();
            // Dividing the boundary by 30 gives the sign index, so 95° would give 3.
            int zodiacIndex = (int) (zodiacSegmentMap.get(zodiacDate1) / 30.0);
            zodiacSegment.name = (String) EvtetorCalc.constants.getZodiacList().get(zodiacIndex);
            Long startTime1End = zodiacSegment.startTime = zodiacDate1.getTime();
            zodiacSegment.baseValue = zodiacIndex;
            if (prevSegment1 != null) {
                prevSegment1.endTime = startTime1End;
            }
            displacement_1.addSegment(zodiacSegment);
            zodiacSegment.endTime = nextData.endMillis;
            prevSegment1 = zodiacSegment;
        }

        return displacement_1;
    }

    public static Window2 intersectThree(Segment timeSegment1, Segment timeSegment2,
            Segment timeSegment3, Boolean type, Long rangeStart, Long rangeEnd) {
        // The overlap runs from the latest start to the earliest end. It is null when empty, but
        // an equal start and end still yield a zero-length window.
        Long startTime = Math.max(timeSegment1.startTime, Math.max(timeSegment2.startTime, timeSegment3.startTime));
        Long endTime = Math.min(timeSegment1.endTime, Math.min(timeSegment2.endTime, timeSegment3.endTime));
        return makeRange(startTime, endTime, type, rangeStart, rangeEnd);
    }

    public static Window2 intersectTwo(Segment timeSegment1, Segment timeSegment2, Boolean type,
            Long rangeStart, Long rangeEnd) {
        Long startTime = Math.max(timeSegment1.startTime, timeSegment2.startTime);
        Long endTime = Math.min(timeSegment1.endTime, timeSegment2.endTime);
        return makeRange(startTime, endTime, type, rangeStart, rangeEnd);
    }

    public static Window2 makeRange(Long startTime, Long endTime, Boolean type, Long rangeStart,
            Long rangeEnd) {
        if (startTime > endTime) {
            return null;
        }
        Window2 interval = new Window2();
        interval.positive = type;
        // A side equal to the range bound is left unset on the window, so only ends inside the
        // range are recorded. Long.equals compares values, not references.
        if (!rangeStart.equals(startTime)) {
            interval.start = startTime;
        }
        if (!rangeEnd.equals(endTime)) {
            interval.end = endTime;
        }
        return interval;
    }

    /**
     * data needs at least four entries: a longitude in [0, 360) at index 0, and at index 3 a value
     * whose negative sign adds the (R) label unless suppressed. A longitude of 95.5 gives index 3
     * and 5.5° within the sign.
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
        double[] eventSet = new double[]{position.longitude, position.latitude, 0.0};

        // date is expected at the start of a day, because every clamping bound below is measured
        // from it.
        long midnightTimestamp = date.getTime();
        long nextDayTimestamp = midnightTimestamp + 86400000L;
        long nextDayPlus48h = midnightTimestamp + 172800000L;

        long correctedTimestamp = EvtetorCalc.findEventMillis(discFlag, DateFormatter.toJulianDay(date), ephemeris, eventSet);
        // The sunrise must fall within [midnight, midnight + 24 h). Otherwise midnight itself is
        // used as the sunrise.
        if (correctedTimestamp >= nextDayTimestamp || correctedTimestamp < midnightTimestamp) {
            correctedTimestamp = midnightTimestamp;
        }

        // The sunset is searched from the sunrise just found and kept within [midnight, midnight +
        // 24 h]. Outside that range the next midnight is used.
        long sunsetTimestamp = EvtetorCalc.findEventMillisAlt(discFlag, DateFormatter.toJulianDay(new Date(correctedTimestamp)), ephemeris, eventSet);
        if (sunsetTimestamp > nextDayTimestamp || sunsetTimestamp < midnightTimestamp) {
            sunsetTimestamp = nextDayTimestamp;
        }

        // The next sunrise is searched from the sunset. Outside [midnight + 24 h, midnight + 48 h)
        // it becomes one millisecond past the next midnight, which keeps it after any clamped
        // sunset.
        long nextSunriseTimestamp = EvtetorCalc.findEventMillis(discFlag, DateFormatter.toJulianDay(new Date(sunsetTimestamp)), ephemeris, eventSet);
        if (nextSunriseTimestamp >= nextDayPlus48h || nextSunriseTimestamp < nextDayTimestamp) {
            nextSunriseTimestamp = midnightTimestamp + 86400000L + 1;
        }

        long resultTimestamp = correctedTimestamp;
        switch (info.eventRule) {
            case SUNRISE:
                break;
            case SUNSET:
                resultTimestamp = sunsetTimestamp;
                break;
            case MID_DAY:
                // MID_DAY example: sunrise 06:00 and sunset 18:00 give 12:00.
                resultTimestamp = (long) ((sunsetTimestamp - correctedTimestamp) * 1.0 / 2.0 + correctedTimestamp);
                break;
            case MID_NIGHT:
                // MID_NIGHT example: sunset 18:00 and next sunrise 06:00 give 00:00.
                resultTimestamp = (long) ((nextSunriseTimestamp - sunsetTimestamp) * 1.0 / 2.0 + sunsetTimestamp);
                break;
            case POST_NOON:
                // POST_NOON example: sunrise 06:00 and sunset 18:00 give 06:00 + 12 h × 3/5 =
                // 13:12.
                resultTimestamp = (long) ((sunsetTimestamp - correctedTimestamp) * 3.0 / 5.0 + correctedTimestamp);
                break;
            case NEXT_SUNRISE:
                resultTimestamp = nextSunriseTimestamp;
                break;
            default:
                // Reached only by an EventRule constant not handled above.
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
        // Synchronized because the three tasks may add concurrently. The order of events in the
        // result is not fixed when they run in parallel.
        List arrayList = Collections.synchronizedList(new ArrayList<>());

        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        // parallelEnabled is read once, so the latch and the run mode cannot disagree if the flag
        // changes mid-call.
        boolean parallel = parallelEnabled;
        // One count per task below; serial runs need no latch.
        CountDownLatch countDownLatch = parallel ? new CountDownLatch(3) : null;

        q_2 task = new q_2(startDate, endDate, settings, parallel,
                arrayList);
        ParallelTask parallelTask = new ParallelTask(task, taskErrorHandler, countDownLatch,
                atomicBoolean);

        SpanTask action = new SpanTask();
        action.events = arrayList;
        action.start = startDate;
        action.end = endDate;
        action.info = settings;
        ParallelTask parallelTask2 = new ParallelTask(action, taskErrorHandler, countDownLatch,
                atomicBoolean);

        CollectTask collectTask = new CollectTask(arrayList,
                startDate, endDate, settings);
        ParallelTask parallelTask3 = new ParallelTask(collectTask,
                taskErrorHandler, countDownLatch, atomicBoolean);

        List<ParallelTask> taskList = Arrays.asList(parallelTask, parallelTask2, parallelTask3);

        if (parallel) {
            EventUtils.executeAll(taskList, taskErrorHandler);
            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                // Interruption sets the same flag that is shared with the three tasks, so the call
                // throws below.
                atomicBoolean.set(true);
            }
        } else {
            // In serial mode the tasks run one after another on the calling thread.
            for (ParallelTask taskItem : taskList) {
                taskItem.run();
            }
        }
        if (atomicBoolean.get()) {
            throw new PunchCoreException("ES_gE");
        }
        return arrayList;
    }

    public static HashMap groupEventsByDay(Date orginalStartDate,
            Date orginalEndDate, LocationInfo settings) throws PunchCoreException {
        HashMap<Integer, Set<Event>> returnTreeMap = new HashMap<Integer, Set<Event>>();
        Date finalStartDate = DateFormatter.getDayStart(orginalStartDate, settings.timeZone);
        Date finalEndtDate = DateFormatter.getDayEnd(orginalEndDate, settings.timeZone);
        // One bucket per local day, keyed by the day's start, so that 23 h and 25 h days and an
        // event at a midnight each land on their own day.
        HashMap<Long, Integer> dayKeys = new HashMap<Long, Integer>();
        int hdDiff = 0;
        for (Date day = finalStartDate; day.before(finalEndtDate); day = DateFormatter.addDays(day, settings.timeZone, 1)) {
            dayKeys.put(day.getTime(), hdDiff);
            returnTreeMap.put(hdDiff++, new TreeSet<Event>());
        }
        for (Event event : (List<Event>) EventUtils.collectEvents(finalStartDate, finalEndtDate, settings)) {
            // Events outside the days get no key and are skipped.
            Integer myKey = dayKeys.get(DateFormatter.getDayStart(event.getDate(), settings.timeZone).getTime());
            if (myKey == null)
                continue;
            Set<Event> tsEvent = returnTreeMap.get(myKey);
            if (tsEvent == null)
                continue;
            // Each day's events sit in a TreeSet, so two events that compare equal keep only one.
            tsEvent.add(event);
        }
        return returnTreeMap;
    }

    public static String formatMonthName(int[] monthData) {
        String suffix = "";
        String prefix = "";
        int monthNum = monthData[0];
        int monthType = monthData[1];

        // Type 0 adds an "Adhika " prefix. Type 2 adds "Kshaya " plus the following month's name,
        // wrapping at the list end so the last month is followed by the first. Other types give
        // the plain name.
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
        // Java's remainder keeps the sign, so negative values get 27 added: −1 gives 26, and 28
        // gives 1.
        return value < 0 ? value % 27 + 27 : value % 27;
    }

    public static ArrayList getDualZodiacs(int sign) {
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < EvtetorCalc.constants.getZodiacList().size(); ++i) {
            // adjusted is sign's position counted from i, and iBase makes it 1-based. Only counts
            // 1, 3, 6, 7, 10 and 11 keep sign i, and with sign and i in 0..11 a single addition of
            // 12 suffices. For sign 0, i = 0 (count 1) and i = 2 (count 11) are kept, while i = 1
            // (count 12) is dropped.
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

    public static boolean isInList(List<Integer> values, Segment node) {
        return values != null && node != null
                && values.contains(node.getValue());
    }

    public static boolean matchesSingle(Integer singleValue, Segment node) {
        // A null singleValue gives false; otherwise the same one-above rule applies.
        return singleValue != null
                && containsNextValue(Collections.singletonList(singleValue), node);
    }

    public static boolean containsNextValue(List<Integer> values, Segment node) {
        // The list is matched against getValue() + 1, whereas isInList uses getValue() directly.
        return values != null && node != null && values.contains(node.getValue() + 1);
    }

    /**
     * A null timeline is skipped and its field stays null. A supplied timeline with no segment at
     * timestamp makes the whole result null.
     */
    public static Triple buildCombined(Long timestamp, SegmentTimeline timelineContext,
            SegmentTimeline activeTimeline, SegmentTimeline tithi) {
        Segment node3 = null;
        if (timelineContext != null) {
            node3 = timelineContext.findSegment(timestamp, false);
        }
        Segment nakshatra = null;
        if (activeTimeline != null) {
            nakshatra = activeTimeline.findSegment(timestamp, true);
        }
        Segment yogaNode = null;
        if (tithi != null) {
            yogaNode = tithi.findSegment(timestamp, true);
        }
        if (node3 == null && timelineContext != null || nakshatra == null
                && activeTimeline != null || yogaNode == null && tithi != null) {
            return null;
        }
        Triple employeeCheckIn = new Triple();
        employeeCheckIn.target = node3;
        employeeCheckIn.entry = nakshatra;
        employeeCheckIn.owner = yogaNode;
        return employeeCheckIn;
    }

    public static SnapshotValues buildSnapshot(Long timestamp, SegmentTimeline timelineContext,
            SegmentTimeline activeTimeline, SegmentTimeline tithi, SegmentTimeline calcDetails) {
        Segment startNode = null;
        if (timelineContext != null) {
            startNode = timelineContext.findSegment(timestamp, false);
        }
        Segment nakshatra = null;
        if (activeTimeline != null) {
            nakshatra = activeTimeline.findSegment(timestamp, true);
        }
        Segment yogaNode = null;
        if (tithi != null) {
            yogaNode = tithi.findSegment(timestamp, true);
        }
        Segment endNode = null;
        if (calcDetails != null) {
            endNode = calcDetails.findSegment(timestamp, false);
        }
        // Same rule as buildCombined, applied over four timelines.
        if (startNode == null && timelineContext != null || nakshatra == null
                && activeTimeline != null || yogaNode == null && tithi != null
                || endNode == null && calcDetails != null) {
            return null;
        }
        SnapshotValues startTime1 = new SnapshotValues();
        startTime1.weekdayIndex = startNode != null ? Integer.valueOf(startNode.baseValue) : null;
        startTime1.tithiIndex = nakshatra != null ? Integer.valueOf(nakshatra.getValue()) : null;
        // A skipped segment uses its overrideValue, which must then be non-null; any other segment
        // uses fixedValue.
        startTime1.pakshaIndex = nakshatra != null ? Integer.valueOf(nakshatra.skipped.booleanValue() ? nakshatra.overrideValue.intValue() : nakshatra.fixedValue) : null;
        startTime1.nakshatraIndex = yogaNode != null ? Integer.valueOf(yogaNode.getValue()) : null;
        startTime1.signIndex = endNode != null ? Integer.valueOf(endNode.baseValue) : null;
        return startTime1;
    }

    public static void fillTimeSlot(String period, RiseSetEvent event, int day,
            EventSpan allocatedVacation, TimeZone timeZone, Date date) {
        // The day is split into eighths, and the weekday's index picks one. A 12 h day gives 90
        // min parts, so index 3 starts 4 h 30 min after the rise.
        long periodLength = (long) ((double) event.dayLength / 8.0);
        long eventStart = event.start.getTime();
        Map indexMap = null;
        // period must be one of the three keys. Any other key leaves the map null, and the lookup
        // below then throws NullPointerException. A weekday missing from the map throws the same
        // way when the null is unboxed.
        if ("f_r_d".equals(period)) {
            indexMap = EvtetorCalc.constants.getRaIndexMap();
        } else if ("f_g_d".equals(period)) {
            indexMap = EvtetorCalc.constants.getGuIndexMap();
        } else if ("f_y_d".equals(period)) {
            indexMap = EvtetorCalc.constants.getYaIndexMap();
        }
        long startTime = eventStart + periodLength * (long) ((Integer) indexMap.get(day));
        long endTime = startTime + periodLength;
        allocatedVacation.start = new Date(startTime);
        allocatedVacation.end = new Date(endTime);
        allocatedVacation.duration = new Date(periodLength).getTime();
        allocatedVacation.timeZone = timeZone;
    }

    /**
     * Lazily creates one shared cached pool; synchronized so concurrent first calls create only
     * one.
     */
    public static synchronized void ensureExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
    }

    public static synchronized void execute(Runnable task) {
        executeWith(task, null);
    }

    public static synchronized void executeWith(Runnable task, ExceptionListener errorHandler) {
        EventUtils.ensureExecutor();
        try {
            executor.submit(task);
        } catch (RejectedExecutionException e) {
            ExceptionListener handler = exceptionHandler;
            if (handler != null) {
                // Exceptions from handlers are ignored so that reporting cannot stop the fallback.
                try {
                    handler.onException(e);
                } catch (Exception exception) {
                }
            }
            try {
                new Thread(task).start();
            } catch (Exception e2) {
                // errorHandler is told only when the fallback thread cannot start. execute passes
                // null, so such failures go unreported there.
                if (errorHandler != null) {
                    try {
                        errorHandler.onException(e2);
                    } catch (Exception exception) {
                    }
                }
            }
        }
    }

    /**
     * Only submits the tasks; it returns without waiting for them.
     */
    public static synchronized void executeAll(List<? extends Runnable> tasks,
            ExceptionListener errorHandler) {
        for (Runnable task : tasks) {
            EventUtils.executeWith(task, errorHandler);
        }
    }
}
