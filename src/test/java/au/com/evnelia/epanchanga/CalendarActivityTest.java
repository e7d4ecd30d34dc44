/*
 * Drives CalendarActivity for New Delhi after seeding TestData and an empty helper cache stamped
 * with the current time. It checks that the shown tithi and sunrise texts match what
 * PanchangDisplay builds from EvtetorHelper.buildDayInfo for the same date and location. Every
 * open and button press is followed by waitFor, which returns once the main view is visible and
 * the next button is enabled again. The tests cover the first day at 9:00 local time, the one-day
 * and thirty-day steps, a refused step past the last allowed date, and a date chosen in the
 * dialog.
 */
package au.com.evnelia.epanchanga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.callbacks.EvtetorHelper;
import app.callbacks.PanchangDisplay;
import app.evtetor.TestData;

import au.com.evnelia.epanchanga.model.DisplayDataMap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The calendar screen for New Delhi, behind a filled cache. */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {
    /**
     * The same zone is written to the preferences and used by at(), so expected and shown times
     * share one offset.
     */
    private static final String ZONE = "Asia/Kolkata";

    @Before
    public void seed() {
        TestData.install();
        TestData.useNewDelhi(ZONE);
        // The cache lists and cache date are reset before every test, so each test starts from the
        // same static state.
        EvtetorHelper.cachedItems = new ArrayList<>();
        EvtetorHelper.cachedList = new ArrayList<>();
        EvtetorHelper.cachedDate = new Date();
    }

    /** The day is computed on background threads: run the main looper until it shows. */
    private static void waitFor(BooleanSupplier done) {
        // Up to 600 rounds of 50 ms of looper time plus a 50 ms sleep, about a minute at most. The
        // final assertion reports a timeout instead of leaving later checks to fail.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * The screen counts as settled only when the main view is visible and the next button is
     * enabled.
     */
    private static boolean idle(CalendarActivity activity) {
        return activity.findViewById(R.id.id_cal_main).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.id_cal_nxt).isEnabled();
    }

    private CalendarActivity open() {
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        waitFor(() -> idle(activity));
        return activity;
    }

    private static void step(CalendarActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        waitFor(() -> idle(activity));
    }

    /** The tithi and sunrise fields show the day computed for the shown date. */
    private static void assertShows(CalendarActivity activity, Date date) {
        // The expected texts are rebuilt with the activity's own LocationInfo and passed through
        // Html.fromHtml, so they can be compared with the rendered text in the fields.
        DisplayDataMap day = PanchangDisplay.buildDisplayData(
                EvtetorHelper.buildDayInfo(date, activity.locationInfo), Boolean.TRUE, activity.locationInfo);
        assertEquals(Html.fromHtml(day.getData("dp_key_ti_k")).toString(),
                ((TextView) activity.findViewById(R.id.calday_id_ti_k)).getText().toString());
        assertEquals(Html.fromHtml(day.getData("dp_key_sun_rise")).toString(),
                ((TextView) activity.findViewById(R.id.calday_id_sun_rise)).getText().toString());
    }

    private static Date at(int year, int month, int day, int hour) {
        GregorianCalendar cal = new GregorianCalendar(java.util.TimeZone.getTimeZone(ZONE));
        // clear() zeroes the minutes, seconds and milliseconds, so two calls with the same
        // arguments give equal Dates. The month is zero-based, as in Calendar.
        cal.clear();
        cal.set(year, month, day, hour, 0);
        return cal.getTime();
    }

    @Test
    public void opensOnTodayAtNineWithItsComputedDay() {
        CalendarActivity activity = open();
        GregorianCalendar shown = new GregorianCalendar(activity.locationInfo.timeZone);
        shown.setTime(activity.currentDate);
        assertEquals(9, shown.get(Calendar.HOUR_OF_DAY));
        assertShows(activity, activity.currentDate);
    }

    @Test
    public void nextStepsOneDayAndFastForwardThirty() {
        CalendarActivity activity = open();
        Date start = activity.currentDate;
        step(activity, R.id.id_cal_nxt);
        // Dates are compared through EvtetorHelper.addDays in the local zone: one step and then a
        // thirty-day step put the date 31 days after the start.
        assertEquals(EvtetorHelper.addDays(start, activity.locationInfo.timeZone, 1), activity.currentDate);
        assertShows(activity, activity.currentDate);
        step(activity, R.id.id_cal_nxt30);
        assertEquals(EvtetorHelper.addDays(start, activity.locationInfo.timeZone, 31), activity.currentDate);
        assertShows(activity, activity.currentDate);
    }

    @Test
    public void aStepPastTheLastDateIsRefused() {
        CalendarActivity activity = open();
        // This date sits too close to the end of the allowed range for a thirty-day step, so the
        // step is refused and the date stays the same.
        Date last = at(2998, Calendar.DECEMBER, 30, 9);
        activity.currentDate = last;
        step(activity, R.id.id_cal_nxt30);
        assertEquals(last, activity.currentDate);
    }

    @Test
    public void dateDialogWithTimeSkippedLoadsThatDateAtNine() {
        CalendarActivity activity = open();
        activity.findViewById(R.id.edit).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.id_date_picker)).updateDate(2020, Calendar.JANUARY, 15);
        // The time option starts checked, and confirming with it checked loads the chosen date at
        // 9:00 local time, which is what the wait condition expects.
        assertTrue(((CheckBox) dialog.findViewById(R.id.id_time_option)).isChecked());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> idle(activity) && at(2020, Calendar.JANUARY, 15, 9).equals(activity.currentDate));
        assertShows(activity, activity.currentDate);
    }
}
