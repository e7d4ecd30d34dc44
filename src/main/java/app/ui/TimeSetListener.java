/*
 * Applies the hour and minute chosen in the time dialog to the Calendar it was given, then posts
 * IndexedTask index 3 to the UI thread.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.TimePicker;

import app.tasks.IndexedTask;

import au.com.evnelia.epanchanga.CalendarActivity;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class TimeSetListener implements DialogInterface.OnClickListener {

    public final CalendarActivity activity;
    public final Calendar calendar;
    public final TimePicker timePicker;

    public TimeSetListener(CalendarActivity activity, GregorianCalendar calendar, TimePicker timePicker) {
        this.activity = activity;
        this.calendar = calendar;
        this.timePicker = timePicker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int hour = this.timePicker.getCurrentHour();
        // Seconds and milliseconds are left as they were; CalendarDateDialogListener clears them,
        // so the result lands on an exact minute.
        this.calendar.set(Calendar.HOUR_OF_DAY, hour);
        this.calendar.set(Calendar.MINUTE, this.timePicker.getCurrentMinute());
        this.activity.runOnUiThread(new IndexedTask(this, 3));
    }
}
