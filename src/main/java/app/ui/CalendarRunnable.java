/*
 * Runs one of three calendar-screen jobs chosen by mode. Mode 0 performs the base back-press. Mode
 * 1 sets up the screen's location, starting date and navigation listener, then loads the calendar.
 * Any other value recreates the activity.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.ActivityCompat;

import au.com.evnelia.epanchanga.BaseActivity;
import au.com.evnelia.epanchanga.CalendarActivity;
import au.com.evnelia.epanchanga.ChooserActivity;
import au.com.evnelia.epanchanga.R;
import au.com.evnelia.epanchanga.exception.PunchLocationException;
import au.com.evnelia.epanchanga.module.PunchApplication;
import au.com.evnelia.epanchanga.util.ErrorLog;
import au.com.evnelia.epanchanga.util.UiHelper;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class CalendarRunnable implements Runnable {

    public final int mode;
    public final CalendarActivity activity;

    public CalendarRunnable(CalendarActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        CalendarActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                CalendarActivity.superBackPressed(activity);
                break;
            case 1:
                try {
                    activity.locationInfo = BaseActivity.getLocationInfo();
                    // Default to 9:00 when the time of day is skipped.
                    Calendar calendar = new GregorianCalendar(activity.locationInfo.timeZone);
                    Context context = PunchApplication.C;
                    // The preference defaults to true, so when it has never been saved the
                    // starting time is 09:00:00. Milliseconds are not reset, so 14:37:12.345
                    // becomes 09:00:00.345. When the preference is false, the current time is
                    // kept.
                    if (context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                            .getBoolean("var_skip_time_of_day", true)) {
                        calendar.set(
                                Calendar.HOUR_OF_DAY,
                                9
                        );
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                    }
                    activity.currentDate = calendar.getTime();

                    // Setup date navigation click listeners.
                    activity.navClickListener = new NavigationClickListener(activity);

                } catch (PunchLocationException e) {
                    // A missing location sends the user to ChooserActivity and closes this screen.
                    activity.startActivity(new Intent(activity, ChooserActivity.class));
                    activity.finish();
                } catch (Exception e) {
                    // Any other failure is reported with key CA_i, and the error screen is opened.
                    ErrorLog.reportException("CA_i", e);
                    UiHelper.openErrorActivity(activity);
                }
                // Called after the try block whether it succeeded or not.
                activity.loadCalendar(Boolean.TRUE);
                break;
            default:
                try {
                    // Exceptions from recreate are ignored.
                    ActivityCompat.recreate(activity);
                } catch (Exception e) {
                }
                break;
        }
    }
}
