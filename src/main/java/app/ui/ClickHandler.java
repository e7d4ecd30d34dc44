/*
 * Routes view clicks to one of several actions chosen by an integer kind fixed at construction,
 * casting target to the class that kind expects. Kind 9 logs the clicked view's tag and finishes
 * the holder's activity. Kind 3 opens a drawer from its start edge. Kind 10 builds and shows a
 * date picker dialog for the calendar screen. Every other kind launches the calendar screen from a
 * punch activity. The date dialog passes its picker, checkbox and starting calendar to a separate
 * listener, which runs when the positive button is pressed.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.callbacks.EvtetorHelper;

import au.com.evnelia.epanchanga.CalendarActivity;
import au.com.evnelia.epanchanga.PunchActivity;
import au.com.evnelia.epanchanga.R;
import au.com.evnelia.epanchanga.module.PunchApplication;
import au.com.evnelia.epanchanga.util.ErrorLog;
import au.com.evnelia.epanchanga.util.UiHelper;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class ClickHandler implements View.OnClickListener {
    public final Object target;
    /**
     * Any value without its own case reaches the default branch, so its target must be a
     * PunchActivity.
     */
    public final int kind;

    public ClickHandler(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(final View view) {
        switch (kind) {
            // Kinds 0, 1, 2 and 4-8 are library listeners (ads, appcompat, material, mrapp,
            // preference) the shrinker merged into this class; nothing in the app creates them.
            // Their code is in ClickHandlerLibrary.java, kept out of the build.
            case 9 -> {
                ErrorLog.logEvent("S : " + view.getTag());
                final AppsInfoViewHolder viewHolder = (AppsInfoViewHolder) target;
                viewHolder.activity.finish();
            }
            case 10 -> {
                final CalendarActivity activity = (CalendarActivity) target;
                // The picker starts at the activity's current date in the location's time zone.
                final GregorianCalendar cal = new GregorianCalendar(activity.locationInfo.timeZone);
                cal.setTime(activity.currentDate);
                // Inflated with no parent; the dialog attaches it later through setView.
                final View dialogView = activity.getLayoutInflater().inflate(R.layout.control_datepicker, null);
                final Resources resources = Resources.getSystem();
                // Looks up the platform's own day, month and year view ids by name; getIdentifier
                // returns 0 when a name is not found.
                final int dayId = resources.getIdentifier("day", "id", "android");
                final int monthId = resources.getIdentifier("month", "id", "android");
                final int yearId = resources.getIdentifier("year", "id", "android");
                UiHelper.setDividerColor(dialogView.findViewById(dayId));
                UiHelper.setDividerColor(dialogView.findViewById(monthId));
                UiHelper.setDividerColor(dialogView.findViewById(yearId));
                final DatePicker datePicker = dialogView.findViewById(R.id.id_date_picker);
                // The latest date that can be picked comes from ErrorLog's expiry calendar.
                datePicker.setMaxDate(ErrorLog.getExpiryCalendar().getTimeInMillis());
                final Calendar minCal = new GregorianCalendar(EvtetorHelper.getPrefTimeZone());
                // clear() zeroes every field first, so the minimum is midnight, 1 January of year
                // 2, in the preferred time zone.
                minCal.clear();
                minCal.set(Calendar.YEAR, 2);
                minCal.set(Calendar.MONTH, Calendar.JANUARY);
                minCal.set(Calendar.DAY_OF_MONTH, 1);
                datePicker.setMinDate(minCal.getTimeInMillis());
                // Calendar and DatePicker both count months from zero, so the month passes through
                // unchanged. No change listener is set, so the picker's state is read when the
                // dialog's button is pressed.
                datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
                // Only the spinners are shown, without the calendar grid.
                datePicker.setCalendarViewShown(false);
                final Context context = PunchApplication.C;
                final SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                // If the preference has never been saved, the option starts checked.
                boolean timeOptionValue = prefs.getBoolean("var_skip_time_of_day", true);
                final CheckBox timeOption = dialogView.findViewById(R.id.id_time_option);
                timeOption.setChecked(timeOptionValue);
                timeOption.setText(Html.fromHtml(activity.getString(R.string.str_time_option)));
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppThemeDialog);
                // Cancel has no listener and only dismisses the dialog.
                final CalendarDateDialogListener listener = new CalendarDateDialogListener(activity, timeOption, timeOptionValue, datePicker, cal);
                builder.setPositiveButton(R.string.str_set, listener);
                builder.setNegativeButton(R.string.str_cancel, null);
                builder.setCustomTitle(UiHelper.createDialogTitle(R.string.str_punch_for_date, activity));
                builder.setView(dialogView);
                final AlertDialog dialog = builder.create();
                final Window win = dialog.getWindow();
                if (win != null) {
                    win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                dialog.show();
                // Button padding is set after show(), because the dialog's buttons exist only once
                // it is shown.
                UiHelper.setDialogButtonPadding(dialog);
            }
            // Opens the drawer from the start edge, which is left or right depending on the layout
            // direction.
            case 3 -> {
                ((DrawerLayout) target).openDrawer(GravityCompat.START);
            }
            default -> {
                final PunchActivity activity = (PunchActivity) target;
                // Any other kind opens the calendar screen from the punch activity.
                // Named by class name, so this listener builds before the calendar screen does.
                activity.startActivity(new Intent().setClassName(activity, "au.com.evnelia.epanchanga.CalendarActivity"));
            }
        }
    }
}
