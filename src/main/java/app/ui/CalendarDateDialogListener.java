/*
 * Handles confirmation of the calendar's date dialog. It saves the skip-time-of-day choice if it
 * changed and builds the picked day in the location's time zone at 09:00. It then either asks for
 * a time in a second dialog or passes the date straight on. When a time is asked for,
 * TimeSetListener later overwrites the hour and minute on the same Calendar object built here.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import app.jobs.ParamTask;

import au.com.evnelia.epanchanga.CalendarActivity;
import au.com.evnelia.epanchanga.R;
import au.com.evnelia.epanchanga.module.PunchApplication;
import au.com.evnelia.epanchanga.util.UiHelper;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class CalendarDateDialogListener implements DialogInterface.OnClickListener {

    public final CalendarActivity activity;
    public final CheckBox checkBox;
    /**
     * Preference value in effect when the dialog opened; it is compared with the checkbox to avoid
     * a needless write.
     */
    public final boolean skipTime;
    public final DatePicker datePicker;
    /**
     * Current calendar moment, read only to preset the time picker's hour and minute.
     */
    public final Calendar calendar;

    public CalendarDateDialogListener(CalendarActivity activity, CheckBox checkBox, boolean skipTime, DatePicker datePicker, GregorianCalendar calendar) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.skipTime = skipTime;
        this.datePicker = datePicker;
        this.calendar = calendar;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean isChecked = this.checkBox.isChecked();
        // The preference is written only when the checkbox differs from the stored value, and
        // commit saves it before this method continues.
        if (isChecked != this.skipTime) {
            Context context = PunchApplication.C;
            context.getSharedPreferences(
                    context.getString(R.string.preference_file_key),
                    Context.MODE_PRIVATE
            ).edit().putBoolean(
                    "var_skip_time_of_day",
                    isChecked
            ).commit();
        }
        // Build a Calendar from the new selected date.
        GregorianCalendar datePickerCal = new GregorianCalendar(
                activity.locationInfo.timeZone
        );
        // clear resets every field, so minute, second and millisecond stay zero: a picked day
        // becomes that day at 09:00:00.000 in the location's time zone.
        datePickerCal.clear();
        datePickerCal.set(Calendar.YEAR, this.datePicker.getYear());
        datePickerCal.set(Calendar.MONTH, this.datePicker.getMonth());
        datePickerCal.set(Calendar.DATE, this.datePicker.getDayOfMonth());
        datePickerCal.set(Calendar.HOUR_OF_DAY, 9);
        if (!isChecked) {
            LayoutInflater inflater = this.activity.getLayoutInflater();
            View timepickerView = inflater.inflate(R.layout.control_timepicker, null);

            Resources systemResources = Resources.getSystem();

            // The time picker's inner hour, minute and AM/PM NumberPickers use platform ids, so
            // they are found by name in the system resources and restyled through
            // UiHelper.setDividerColor.
            int hour_numberpicker_id = systemResources.getIdentifier("hour", "id", "android");
            int minute_numberpicker_id = systemResources.getIdentifier("minute", "id", "android");
            int ampm_numberpicker_id = systemResources.getIdentifier("amPm", "id", "android");

            NumberPicker hourNumberPicker = timepickerView.findViewById(hour_numberpicker_id);
            NumberPicker minuteNumberPicker = timepickerView.findViewById(minute_numberpicker_id);
            NumberPicker ampmNumberPicker = timepickerView.findViewById(ampm_numberpicker_id);

            UiHelper.setDividerColor(hourNumberPicker);
            UiHelper.setDividerColor(minuteNumberPicker);
            UiHelper.setDividerColor(ampmNumberPicker);

            TimePicker timePicker = timepickerView.findViewById(R.id.id_time_picker);
            timePicker.setCurrentHour(this.calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(this.calendar.get(Calendar.MINUTE));
            timePicker.setIs24HourView(Boolean.TRUE);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.activity, R.style.AppThemeDialog);
            TimeSetListener timeSetListener = new TimeSetListener(this.activity, datePickerCal, timePicker);

            // Only the positive button changes the date; the negative button passes null and
            // simply dismisses, leaving the calendar unchanged.
            alertDialog.setPositiveButton(R.string.str_set, timeSetListener);
            alertDialog.setNegativeButton(R.string.str_cancel, null);
            alertDialog.setCustomTitle(UiHelper.createDialogTitle(R.string.str_punch_for_time, this.activity));
            alertDialog.setView(timepickerView);

            AlertDialog tpDialog = alertDialog.create();
            tpDialog.show();
            // Padding is adjusted after show, once the dialog's buttons exist.
            UiHelper.setDialogButtonPadding(tpDialog);
        } else {
            // With the time skipped, the 09:00 date goes to ParamTask with index 16 on the UI
            // thread.
            this.activity.runOnUiThread(new ParamTask(this, 16, datePickerCal));
        }
    }
}
