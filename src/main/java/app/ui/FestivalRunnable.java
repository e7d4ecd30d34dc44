/*
 * Runs one of three festival-screen jobs chosen by mode. Mode 0 performs the base back-press. Mode
 * 1 loads the location, sets the selected date to now and installs the year navigation listener,
 * then loads festivals. Any other value recreates the activity.
 */
package app.ui;

import android.content.Intent;

import androidx.core.app.ActivityCompat;

import au.com.evnelia.epanchanga.BaseActivity;
import au.com.evnelia.epanchanga.ChooserActivity;
import au.com.evnelia.epanchanga.FestivalActivity;
import au.com.evnelia.epanchanga.exception.PunchLocationException;
import au.com.evnelia.epanchanga.util.ErrorLog;
import au.com.evnelia.epanchanga.util.UiHelper;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class FestivalRunnable implements Runnable {

    public final int mode;
    public final FestivalActivity activity;

    public FestivalRunnable(FestivalActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        FestivalActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                FestivalActivity.invokeSuperBackPressed(activity);
                break;
            case 1:
                try {
                    activity.locationInfo = BaseActivity.getLocationInfo();
                    // The time zone only shapes the calendar used here; getTime returns the same
                    // instant in any zone.
                    TimeZone timeZone = activity.locationInfo.timeZone;
                    // Start from the current date.
                    activity.selectedDate = new GregorianCalendar(timeZone).getTime();
                    // Set the year navigation click listener.
                    activity.navClickListener = new NavigationClickListener(activity);

                } catch (PunchLocationException e) {
                    // Without a saved location the user is sent to ChooserActivity, and this
                    // screen finishes.
                    activity.startActivity(new Intent(activity, ChooserActivity.class));
                    activity.finish();
                } catch (Exception e) {
                    // Other failures are reported under FA_i, and the error screen is shown.
                    ErrorLog.reportException("FA_i", e);
                    UiHelper.openErrorActivity(activity);
                }
                // Call to update the view state.
                activity.loadFestivals(Boolean.TRUE);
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
