/*
 * Builds the display rows for one month's events at a location and reports them through a callback
 * on the thread that runs it. run fixes the month's bounds in the location's zone, collects events
 * for that span, filters and sorts them, and converts them to rows. Any exception is logged and
 * leaves the rows null, but the callback is called in every case.
 */
package app.tasks;

import app.callbacks.PanchangDisplay;
import app.evtetor.EventUtils;

import au.com.evnelia.epanchanga.core.model.Event;
import au.com.evnelia.epanchanga.core.model.LocationInfo;
import au.com.evnelia.epanchanga.model.DisplayEventData;
import au.com.evnelia.epanchanga.util.ErrorLog;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Computes one month's events of a year in the settings' zone, as display rows with their dates,
 * and hands (month, rows) to the callback; the rows are null when the computation failed.
 */
public final class EventLoadTask implements Runnable {

    /** Receives a month's rows on the loading thread. */
    public interface Callback {
        void onEventsLoaded(int month, List<DisplayEventData> events);
    }

    public final LocationInfo settings;
    public final int year;
    public final int month;
    public final Callback callback;

    public EventLoadTask(LocationInfo settings, int year, int month, Callback callback) {
        this.settings = settings;
        this.year = year;
        this.month = month;
        this.callback = callback;
    }

    @Override
    public void run() {
        List<DisplayEventData> events = null;
        try {
            final Calendar calendar = new GregorianCalendar(settings.timeZone);
            // Clearing first zeroes the time fields, so start is midnight of the 1st in that zone
            // rather than the current time of day.
            calendar.clear();
            // month is Calendar's zero-based month. For month 11 the add below rolls end over to 1
            // January of the next year.
            calendar.set(year, month, 1);
            final Date start = calendar.getTime();
            calendar.add(Calendar.MONTH, 1);
            final Date end = calendar.getTime();
            // Sorted by date; events the tasks report just outside the month are left out.
            final Set<Event> inMonth = new TreeSet<>();
            // The end passed is the month's last millisecond, end - 1. The check below keeps only
            // dates with start <= date < end.
            for (Event event : (List<Event>) EventUtils.collectEvents(start, new Date(end.getTime() - 1), settings)) {
                if (!event.getDate().before(start) && event.getDate().before(end)) {
                    inMonth.add(event);
                }
            }
            events = PanchangDisplay.toDisplayEvents(inMonth, settings.timeZone);
        } catch (Exception e) {
            ErrorLog.reportException("FA_eLT", e);
        }
        // Outside the try, so a failure still reaches the callback, with null rows.
        callback.onEventsLoaded(month, events);
    }
}
