/*
 * Moves the date shown by CalendarActivity or FestivalActivity when a navigation button is
 * pressed; the constructor overload fixes the mode, 0 for the calendar and 1 for festivals. The
 * calendar shifts its current date by 1 or 30 days, and festivals shift their selected date by one
 * year. A result that ErrorLog.isDateInRange accepts is stored on the activity and an IndexedTask
 * is posted to the UI thread; otherwise a toast explains the range. A busy flag is set while a
 * click is processed and cleared before onClick returns.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import app.callbacks.EvtetorHelper;
import app.tasks.IndexedTask;

import au.com.evnelia.epanchanga.BaseActivity;
import au.com.evnelia.epanchanga.CalendarActivity;
import au.com.evnelia.epanchanga.FestivalActivity;
import au.com.evnelia.epanchanga.R;
import au.com.evnelia.epanchanga.util.ErrorLog;
import au.com.evnelia.epanchanga.util.UiHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class NavigationClickListener implements View.OnClickListener {

    public final int mode;
    public final BaseActivity activity;
    /**
     * Boxed flag that the checks in onClick unbox, so it must stay non-null.
     */
    public Boolean busy;

    public NavigationClickListener(CalendarActivity activity) {
        this.mode = 0;

        this.activity = activity;
        this.busy = Boolean.FALSE;
    }

    public NavigationClickListener(FestivalActivity activity) {
        this.mode = 1;

        this.activity = activity;
        this.busy = Boolean.FALSE;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // A click that arrives while busy is true is ignored.
                if (!this.busy) {
                    this.busy = Boolean.TRUE;
                    Date shiftDate = null;
                    int vId = view.getId();
                    CalendarActivity activity = (CalendarActivity) this.activity;
                    switch (vId) {
                        // Button ids select the offset: previous and next move one day, the 30
                        // variants thirty days, counted in the location's time zone by
                        // EvtetorHelper.addDays.
                        case R.id.id_cal_prv:
                            shiftDate = EvtetorHelper.addDays(activity.currentDate, activity.locationInfo.timeZone, -1);
                            break;
                        case R.id.id_cal_nxt:
                            shiftDate = EvtetorHelper.addDays(activity.currentDate, activity.locationInfo.timeZone, 1);
                            break;
                        case R.id.id_cal_prv30:
                            shiftDate = EvtetorHelper.addDays(activity.currentDate, activity.locationInfo.timeZone, -30);
                            break;
                        case R.id.id_cal_nxt30:
                            shiftDate = EvtetorHelper.addDays(activity.currentDate, activity.locationInfo.timeZone, 30);
                            break;
                    }
                    // Only an accepted date replaces currentDate; a rejected one leaves the screen
                    // on its old date.
                    if (ErrorLog.isDateInRange(shiftDate)) {
                        activity.currentDate = shiftDate;
                        activity.runOnUiThread(new IndexedTask(this, 5));
                    } else {
                        UiHelper.showStyledToast(
                                activity,
                                R.string.dateRangeInvalidStr,
                                R.string.dateRangeInvalidDescStr,
                                Toast.LENGTH_SHORT
                        );
                    }
                    this.busy = Boolean.FALSE;
                }
                break;
            default:
                if (!this.busy) {
                    FestivalActivity festivalActivity = (FestivalActivity) this.activity;
                    // Year navigation is ignored while the festival list has no adapter or is
                    // still loading children, and busy is not set in that case.
                    if (festivalActivity.eventListAdapter != null && !festivalActivity.eventListAdapter.childLoading) {
                        this.busy = Boolean.TRUE;
                        Date navDate = null;
                        int id = view.getId();
                        switch (id) {
                            case R.id.id_fest_prv:
                                navDate = shift(-1, festivalActivity.selectedDate, festivalActivity.locationInfo.timeZone);
                                break;
                            case R.id.id_fest_nxt:
                                navDate = shift(1, festivalActivity.selectedDate, festivalActivity.locationInfo.timeZone);
                                break;
                        }
                        // Follows the same range rule as the calendar branch: an accepted year
                        // replaces selectedDate, and IndexedTask index 6 runs on the UI thread.
                        if (ErrorLog.isDateInRange(navDate)) {
                            festivalActivity.selectedDate = navDate;
                            festivalActivity.runOnUiThread(new IndexedTask(this, 6));
                        } else {
                            UiHelper.showStyledToast(
                                    festivalActivity,
                                    R.string.dateRangeInvalidStr,
                                    R.string.dateRangeInvalidDescStr,
                                    Toast.LENGTH_SHORT
                            );
                        }
                        this.busy = Boolean.FALSE;
                    }
                }
                break;
        }
    }

    /**
     * Adds shiftBy years in the given zone. GregorianCalendar.add keeps the month and clamps the
     * day when it does not exist in the target year, and the time of day is unchanged.
     */
    private static Date shift(int shiftBy, Date selectedDate, TimeZone timeZone) {
        final Calendar calendar = new GregorianCalendar(timeZone);
        calendar.setTime(selectedDate);
        calendar.add(Calendar.YEAR, shiftBy);
        return calendar.getTime();
    }
}
