/*
 * Runs on a worker thread. It builds the day's tables from the screen's currentDate and
 * locationInfo and turns them into display data. It then posts a single UI-thread step, which
 * fills the calendar views through the screen's key-to-view-id maps. Any exception in the build
 * steps is logged, reported under the tag CA_l and ends in the error screen.
 */
package loader;

import android.util.Log;

import app.callbacks.EvtetorHelper;
import app.callbacks.PanchangDisplay;
import app.holder.TaggedHolder;

import au.com.evnelia.epanchanga.CalendarActivity;
import au.com.evnelia.epanchanga.R;
import au.com.evnelia.epanchanga.model.DisplayDataMap;
import au.com.evnelia.epanchanga.util.ErrorLog;
import au.com.evnelia.epanchanga.util.UiHelper;

/**
 * Computes the day of the calendar's currentDate off the UI thread and shows it. The first load
 * (calDayOnly) then sets up the controls; a later one ends the busy state.
 */
public final class CalendarLoadTask implements Runnable {
    public final CalendarActivity activity;
    /**
     * Boxed, and unboxed at the if inside the posted step, so a null throws on the UI thread,
     * outside this task's catch.
     */
    public final Boolean calDayOnly;

    public CalendarLoadTask(CalendarActivity activity, Boolean calDayOnly) {
        this.activity = activity;
        this.calDayOnly = calDayOnly;
    }

    @Override
    public void run() {
        try {
            // currentDate and locationInfo are read once here, so a change made after this line
            // shows only in the next load.
            final TaggedHolder day = EvtetorHelper.buildDayInfo(activity.currentDate, activity.locationInfo);
            final DisplayDataMap data = PanchangDisplay.buildDisplayData(day, Boolean.TRUE, activity.locationInfo);
            activity.runOnUiThread(() -> {
                PanchangDisplay.fillViews(activity.findViewById(R.id.id_cal_main), data,
                        CalendarActivity.getDataPointMap(), CalendarActivity.getCalendarDayIds());
                if (calDayOnly) {
                    activity.setupControls();
                } else {
                    activity.setBusyState(false);
                }
            });
        } catch (Exception e) {
            Log.e("CalendarLoadTask", "day not computed", e);
            ErrorLog.reportException("CA_l", e);
            activity.runOnUiThread(() -> UiHelper.openErrorActivity(activity));
        }
    }
}
