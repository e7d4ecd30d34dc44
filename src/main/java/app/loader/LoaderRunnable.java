/*
 * All work happens synchronously, in order, on whatever thread calls run, including the three
 * BackgroundTask runs. The location lookup is the only failure handled separately: it returns
 * early without an ErrorLog report, while every other exception before the day tasks is reported
 * under "LA_lR".
 */
package app.loader;

import app.callbacks.EvtetorHelper;
import app.callbacks.PanchangDisplay;
import app.events.BackgroundTask;
import app.evtetor.EventUtils;

import au.com.evnelia.epanchanga.BaseActivity;
import au.com.evnelia.epanchanga.LoaderActivity;
import au.com.evnelia.epanchanga.core.model.Event;
import au.com.evnelia.epanchanga.core.model.LocationInfo;
import au.com.evnelia.epanchanga.exception.PunchLocationException;
import au.com.evnelia.epanchanga.util.ErrorLog;

import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * Loads the bundled data, builds the settings, fills the loader's event lists for yesterday,
 * today and tomorrow, then computes the three days. Each failure ends in onDataLoaded with FALSE:
 * -1 when there is no location (the chooser), -2 otherwise (the error screen).
 */
public final class LoaderRunnable implements Runnable {
    public final LoaderActivity activity;

    public LoaderRunnable(LoaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final LocationInfo settings;
        try {
            LoaderActivity.loadConstantData(activity);
            try {
                settings = BaseActivity.getLocationInfo();
            } catch (PunchLocationException e) {
                LoaderActivity.onDataLoaded(activity, Boolean.FALSE, -1, null);
                return;
            }
            final Date today = new Date();
            // The window reaches from one day before to one day after now, measured in the
            // location's time zone. The loop below reads keys 0, 1 and 2 from the grouped map, one
            // per day.
            final Map<Integer, Set<Event>> days = EventUtils.groupEventsByDay(
                    EvtetorHelper.addDays(today, settings.timeZone, -1),
                    EvtetorHelper.addDays(today, settings.timeZone, 1), settings);
            // Filled before the day tasks run, because the last of them opens the next screen.
            for (int i = 0; i < 3; i++) {
                activity.listsByIndex.put(i, PanchangDisplay.toDisplayEvents(days.get(i), settings.timeZone));
            }
        } catch (Exception e) {
            ErrorLog.reportException("LA_lR", e);
            LoaderActivity.onDataLoaded(activity, Boolean.FALSE, -2, null);
            return;
        }
        // Reached only when the try block completed, so settings is always assigned here. Each
        // task is invoked with run() rather than on a new thread, so the three days are computed
        // one after another, and an exception from a task is not caught by this method.
        for (int i = 0; i < 3; i++) {
            new BackgroundTask(activity, i, settings, 7).run();
        }
    }
}
