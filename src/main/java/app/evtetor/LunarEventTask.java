/*
 * The lunar-event task: one TithiEventTask per amanta month of the range, and the choice of each
 * event's civil day.
 */
package app.evtetor;

import au.com.evnelia.epanchanga.core.exception.PunchCoreException;
import au.com.evnelia.epanchanga.core.model.EpAyana;
import au.com.evnelia.epanchanga.core.model.Event;
import au.com.evnelia.epanchanga.core.model.EventMetaData;
import au.com.evnelia.epanchanga.core.model.LocationInfo;

import ephemeris.Ephemeris;
import ephemeris.JulianDay;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import util.DateFormatter;
import app.tasks.CoreTask;
import app.tasks.ParallelTask;

/**
 * Each TithiEventTask built here receives this task and the shared events list, so every month
 * writes into one list and can reach setEventDay and kshayaMonthEvents.
 */
public final class LunarEventTask implements CoreTask {
    /** Range start and end, and the settings. */
    public final Date start;
    public final Date end;
    public final LocationInfo settings;
    /**
     * Chooses between running month tasks one by one on the calling thread and handing them to
     * EventUtils.executeAll with a latch.
     */
    public final boolean parallel;
    public final List events;

    public LunarEventTask(Date start, Date end, LocationInfo settings, boolean parallel, List events) {
        this.start = start;
        this.end = end;
        this.settings = settings;
        this.parallel = parallel;
        this.events = events;
    }

    /** Sets the event's civil day from the day times; null drops the event. */
    public Event setEventDay(Event event, EventMetaData metaData, Date rise1, Date set1, Date rise2, Date set2, Date moonrise) {
        // start and end here are the tithi's own bounds and shadow the range fields, which are
        // reached only as this.start and this.end.
        final Date start = event.getStartDate();
        final Date end = event.getEndDate();
        Date date;
        // Moon entries fall back to the sunrise rules below when moonrise is null.
        if (Boolean.TRUE.equals(metaData.isMoon()) && moonrise != null) {
            // The tithi must hold at moonrise: the first day's, else it holds at the next one.
            date = !moonrise.before(start) && !moonrise.after(end) ? moonrise : rise2;
        } else {
            // Sunsets are asked for only by special and pradosha entries; without them every part
            // but midnight shrinks to the sunrise.
            final boolean withSet = metaData.isSpecial() || metaData.isPvFlag();
            final AbstractMap.SimpleImmutableEntry first = EvtetorCalc.computeDayPartFlags(metaData.getDayPartType(),
                    rise1, withSet ? set1 : rise1, start, end, event.getTimeZone());
            final AbstractMap.SimpleImmutableEntry second = EvtetorCalc.computeDayPartFlags(metaData.getDayPartType(),
                    rise2, withSet ? set2 : rise2, start, end, event.getTimeZone());
            // The day whose part the tithi holds from its start, the first of two (vriddhi); else
            // the day whose part it touches; a kshaya tithi that touches neither stays on the day
            // it begins.
            if ((Boolean) first.getValue()) {
                date = rise1;
            } else if ((Boolean) second.getValue()) {
                date = rise2;
            } else if ((Boolean) second.getKey() && !(Boolean) first.getKey()) {
                date = rise2;
            } else {
                date = rise1;
            }
        }
        // The chosen day is checked against the task's range, so a tithi inside the range can
        // still be dropped when its day falls outside; callers must skip null.
        if (date.before(this.start) || date.after(this.end)) {
            return null;
        }
        event.setDate(date);
        return event;
    }

    /** A kshaya month's own prefix holds no keys: the events of both months it joins, else none. */
    public List<Event> kshayaMonthEvents(String prefix, Double startJd, Date from, Date to, Ephemeris ephemeris) throws PunchCoreException {
        final List<Event> list = new ArrayList<Event>();
        final int size = EvtetorCalc.constants.getMonthNameList().size();
        // Example with 12 month names: a prefix matching index 11 runs months 11 and (11 + 1) % 12
        // = 0, so the successor wraps to the first name.
        for (int n = 0; n < size; n++) {
            if (prefix.equals(EventUtils.formatMonthName(new int[]{n, 2}))) {
                // Both runs are synchronous, write into the local list and share startJd.
                new TithiEventTask(list, new AbstractMap.SimpleImmutableEntry<Double, int[]>(startJd, new int[]{n, 1}), this).call();
                new TithiEventTask(list, new AbstractMap.SimpleImmutableEntry<Double, int[]>(startJd, new int[]{(n + 1) % size, 1}), this).call();
            }
        }
        return list;
    }

    @Override
    public void call() throws PunchCoreException {
        final EpAyana ayana = settings.ayana;
        // Start Julian day of each amanta month (a little before its new moon, so that the search
        // for elongation 0 finds that new moon) to its month key, read in the middle of the month.
        final TreeMap<Double, int[]> months = new TreeMap<Double, int[]>();
        // The calculator is released once the boundaries are known, so it is not held while the
        // month tasks run.
        final Ephemeris ephemeris = EvtetorCalc2.acquireCalculator();
        try {
            final Double[] newMoons = EvtetorCalc.findTransitions(DateFormatter.toJulianDay(start), DateFormatter.toJulianDay(end), ephemeris, ayana);
            // n + 1 < length means the last transition only closes a month, so k transitions give
            // k - 1 months; fewer than two give none.
            for (int n = 0; n + 1 < newMoons.length; n++) {
                months.put(newMoons[n] - 0.1, EvtetorCalc.getSunMoonRasi(ayana,
                        new JulianDay((newMoons[n] + newMoons[n + 1]) / 2), ephemeris));
            }
        } finally {
            EvtetorCalc2.releaseCalculator(ephemeris);
        }
        final List<TithiEventTask> tasks = new ArrayList<TithiEventTask>();
        for (final Map.Entry<Double, int[]> month : months.entrySet()) {
            tasks.add(new TithiEventTask(events, month, this));
        }
        if (parallel) {
            // The latch holds one count per task and await returns only when it reaches zero, at
            // once when there are no months; failed is shared by every run and read after the
            // wait.
            final CountDownLatch latch = new CountDownLatch(tasks.size());
            final AtomicBoolean failed = new AtomicBoolean(false);
            final List<ParallelTask> runs = new ArrayList<ParallelTask>();
            for (final TithiEventTask task : tasks) {
                runs.add(new ParallelTask(task, EventUtils.taskErrorHandler, latch, failed));
            }
            EventUtils.executeAll(runs, EventUtils.taskErrorHandler);
            try {
                latch.await();
            } catch (InterruptedException e) {
                throw new PunchCoreException(e);
            }
            // Any failed run surfaces as one PunchCoreException once await has returned.
            if (failed.get()) {
                throw new PunchCoreException("q_c");
            }
        } else {
            // Here the first task that throws ends the loop, and later months are not run.
            for (final TithiEventTask task : tasks) {
                task.call();
            }
        }
    }

    @Override
    public void cancel() {
    }

    @Override
    public Object getPayload() {
        return null;
    }
}
