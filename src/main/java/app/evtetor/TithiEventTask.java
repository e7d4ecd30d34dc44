/*
 * Computes tithi events for one int[] key and start Julian day, then appends them to a shared
 * output list. call() gathers the event-metadata names that begin with the key's formatted prefix,
 * looks up an angle for each in EvtetorCalc2.cacheMap, and has EvtetorCalc.findDatePairs return a
 * start and end date per angle. Each tithi that overlaps the request range, widened by three days
 * on each side, gets day event times, optional alternate and moonrise times, and one Event per
 * metadata entry, filtered by LunarEventTask.setEventDay. An Ephemeris is borrowed from
 * EvtetorCalc2 and returned in finally.
 */
package app.evtetor;

import app.tasks.CoreTask;

import au.com.evnelia.epanchanga.core.exception.PunchCoreException;
import au.com.evnelia.epanchanga.core.model.EpAyana;
import au.com.evnelia.epanchanga.core.model.Event;
import au.com.evnelia.epanchanga.core.model.EventMetaData;
import au.com.evnelia.epanchanga.core.model.EventMetaDataList;
import au.com.evnelia.epanchanga.core.model.LocationInfo;
import au.com.evnelia.epanchanga.core.model.Position;

import ephemeris.Ephemeris;
import ephemeris.JulianDay;

import util.DateFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

public final class TithiEventTask implements CoreTask
{
    /**
     * call() reads them as an output List, a Map.Entry from start Julian day to int[] key, and a
     * LunarEventTask. A mismatch throws ClassCastException.
     */
    public Object first;
    public Object second;
    public Object third;
    
    @Override
    public Object getPayload() {
        return null;
    }
    
    @Override
    public void cancel() {
    }
    
    public TithiEventTask(final Object first, final Object second, final Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Leaves all three fields null, so they must be assigned before call() runs.
     */
    public TithiEventTask() {
    }

    @Override
    public void call() throws PunchCoreException {
        final List list = (List) this.first;
        final LunarEventTask lunarTask = (LunarEventTask) this.third;
        // The prefix is the formatted label of the entry's int[] value, and it selects which
        // eventMetaMap names belong to this task.
        final String prefix = EventUtils.formatMonthName((int[]) ((Map.Entry) this.second).getValue());
        final Double startJd = (Double) ((Map.Entry) this.second).getKey();
        ArrayList<Event> found;
        // Acquired before the try, so the release in finally runs only after a successful
        // acquisition.
        final Ephemeris ephemeris = EvtetorCalc2.acquireCalculator();
        try {
            final LocationInfo config = lunarTask.settings;
            final Position position = config.position;
            final TimeZone timeZone = config.timeZone;
            final int discFlag = config.discRule.getDiscFlag();
            final EpAyana ayana = lunarTask.settings.ayana;
            found = new ArrayList<Event>();
            // Three days of padding on each side let tithis that start before or end after the
            // requested range still qualify.
            final Date rangeStart = DateFormatter.addDays(lunarTask.start, timeZone, -3);
            final Date rangeEnd = DateFormatter.addDays(lunarTask.end, timeZone, 3);
            final double[] geoPos = { position.longitude, position.latitude, 0.0 };
            // A TreeSet keeps the names sorted and free of duplicates; both angles and the later
            // walk over datePairs follow this same order, so the two loops must iterate this one
            // set.
            final TreeSet<String> names = new TreeSet<String>();
            for (final String name : (Set<String>) EvtetorCalc2.eventMetaMap.keySet()) {
                if (name.startsWith(prefix)) {
                    names.add(name);
                }
            }
            final ArrayList<Double> angles = new ArrayList<Double>();
            for (final String name : names) {
                angles.add((Double) EvtetorCalc2.cacheMap.get(name));
            }
            // Expects one start/end Date pair per entry of angles, in the same order.
            final ArrayList datePairs = EvtetorCalc.findDatePairs(new JulianDay(startJd), angles, ephemeris, ayana);
            // pairIndex advances once per name, which keeps each date pair aligned with its name.
            int pairIndex = 0;
            for (final String key : names) {
                final Date[] pair = (Date[]) datePairs.get(pairIndex++);
                final Date tithiStart = pair[0];
                final Date tithiEnd = pair[1];
                // Keep only tithis overlapping the padded request range
                if (tithiStart.getTime() <= rangeEnd.getTime() && tithiEnd.getTime() >= rangeStart.getTime()) {
                    final EventMetaDataList metaList = (EventMetaDataList) EvtetorCalc2.eventMetaMap.get(key);
                    // rise1 and rise2 are the event times on the tithi's start day and on the day
                    // after, counted from local midnight.
                    final Date startOfDay = DateFormatter.getDayStart(tithiStart, timeZone);
                    // This midnight Julian day is also the starting point for the moonrise search
                    // below.
                    final JulianDay julianDay = DateFormatter.toJulianDay(startOfDay);
                    final Date rise1 = new Date(EvtetorCalc.findEventMillis(discFlag, julianDay, ephemeris, geoPos));
                    final Date rise2 = new Date(EvtetorCalc.findEventMillis(discFlag, DateFormatter.toJulianDay(DateFormatter.addDays(startOfDay, timeZone, 1)), ephemeris, geoPos));
                    Date set1;
                    Date set2;
                    // Alternate times are computed only when the metadata calls for them.
                    // Otherwise lunarTask.setEventDay receives null for both.
                    if (metaList.hasSpecial() || metaList.hasPvFlag()) {
                        // The alternate searches start from each day's event time rather than from
                        // midnight.
                        set1 = new Date(EvtetorCalc.findEventMillisAlt(discFlag, DateFormatter.toJulianDay(rise1), ephemeris, geoPos));
                        set2 = new Date(EvtetorCalc.findEventMillisAlt(discFlag, DateFormatter.toJulianDay(rise2), ephemeris, geoPos));
                    }
                    else {
                        set2 = (set1 = null);
                    }
                    Date moonrise;
                    if (metaList.hasMoon()) {
                        // Locking on EvtetorCalc.class serializes this call with other users of
                        // that lock, such as TransitCalculator.
                        synchronized (EvtetorCalc.class) {
                            moonrise = EvtetorCalc.findEventDate(Ephemeris.MOON, ephemeris, julianDay, geoPos, Ephemeris.RISE, discFlag);
                        }
                    }
                    else {
                        moonrise = null;
                    }
                    for (final EventMetaData metaData : metaList.getList()) {
                        final Event event = new Event();
                        event.setTimeZone(timeZone);
                        event.setKey(key);
                        // The note is HTML with non-breaking spaces and shows the tithi's span in
                        // the task's time zone.
                        event.setNote("Tithi:&nbsp;&nbsp;<b>" + DateFormatter.formatTime(tithiStart, "MMM dd'&nbsp;&nbsp;'h:mm a", timeZone) + "</b>&nbsp;&nbsp;to&nbsp;&nbsp;<b>" + DateFormatter.formatTime(tithiEnd, "MMM dd'&nbsp;&nbsp;'h:mm a", timeZone) + "</b>");
                        event.setEventInfoList(EvtetorCalc2.parseEventInfoList(metaData.getEventNames()));
                        event.setStartDate(tithiStart);
                        event.setEndDate(tithiEnd);
                        // Each metadata entry yields its own Event, which is kept only when
                        // lunarTask.setEventDay returns non-null.
                        if (lunarTask.setEventDay(event, metaData, rise1, set1, rise2, set2, moonrise) != null) {
                            found.add(event);
                        }
                    }
                }
            }
            // Kshaya month events for the same prefix and padded range are appended after the
            // per-tithi events.
            found.addAll(lunarTask.kshayaMonthEvents(prefix, startJd, rangeStart, rangeEnd, ephemeris));
        }
        catch (final Exception ex) {
            // Any failure inside the block is wrapped in PunchCoreException, so line-by-line
            // results are discarded.
            throw new PunchCoreException(ex);
        }
        finally {
            EvtetorCalc2.releaseCalculator(ephemeris);
        }
        // Added in one step after the calculator has been released, so a call that throws adds
        // nothing to the shared list.
        list.addAll(found);
    }
}
