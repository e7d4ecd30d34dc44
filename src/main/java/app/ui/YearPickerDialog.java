package app.ui;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import au.com.evnelia.epanchanga.FestivalActivity;
import au.com.evnelia.epanchanga.R;
import au.com.evnelia.epanchanga.module.PunchApplication;
import au.com.evnelia.epanchanga.util.UiHelper;

import com.shawnlin.numberpicker.NumberPicker;

import util.DateFormatter;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Dialog fragment that lets the user pick a year for the festival list. The month of the current
 * selection is handed to the listener along with the picked year. After a recreation the fragment
 * comes back before the screen has reloaded, so the picked year, the month and the zone come from
 * its saved state.
 */
public final class YearPickerDialog extends DialogFragment {

    public FestivalActivity festivalActivity;
    private NumberPicker picker;
    private int pickedMonth;
    private TimeZone zone;

    /** Used by the fragment manager when the dialog is recreated. */
    public YearPickerDialog() {
        this(null);
    }

    public YearPickerDialog(final FestivalActivity festivalActivity) {
        super();
        this.festivalActivity = festivalActivity;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final FestivalActivity festivalActivity = this.festivalActivity = (FestivalActivity) requireActivity();
        final boolean restored = savedInstanceState != null;
        zone = restored ? TimeZone.getTimeZone(savedInstanceState.getString("zone")) : festivalActivity.locationInfo.timeZone;
        final Date date = restored ? new Date(savedInstanceState.getLong("date")) : festivalActivity.selectedDate;

        // Built in the activity's time zone, so the year is read as the selected date appears in
        // that zone. It is non-lenient and cleared before setTime so no prior fields carry over.
        final Calendar yearCalendar = new GregorianCalendar(zone);
        yearCalendar.setLenient(false);
        yearCalendar.clear();
        yearCalendar.setTime(date);

        int year = yearCalendar.get(Calendar.YEAR);

        // A second calendar is built the same way to read the month. The month is passed to
        // NumberPickerListener so that it can be kept alongside the chosen year.
        final Calendar monthCalendar = new GregorianCalendar(zone);
        monthCalendar.setLenient(false);
        monthCalendar.clear();
        monthCalendar.setTime(date);

        int month = monthCalendar.get(Calendar.MONTH);
        pickedMonth = month;

        final LayoutInflater layoutInflater = festivalActivity.getLayoutInflater();

        final AlertDialog.Builder dateAlertDialogBuilder = new AlertDialog.Builder(festivalActivity, R.style.AppThemeAlertDialog);
        final View yearPickerDialogContent = layoutInflater.inflate(R.layout.layout_number_picker, null);
        final NumberPicker numberPicker = picker = yearPickerDialogContent.findViewById(R.id.id_npick_picker);
        numberPicker.setMaxValue(2998);
        numberPicker.setMinValue(2);
        numberPicker.setValue(year);

        // the app font is loaded once and cached
        if (UiHelper.appFont == null) {
            UiHelper.appFont = Typeface.createFromAsset(PunchApplication.C.getAssets(), "fonts/appFont.ttf");
        }
        final Typeface appFont = UiHelper.appFont;
        // The picker itself falls back to monospace when no app font is cached.
        numberPicker.setTypeface(appFont);

        final TextView dialogTitle = UiHelper.createDialogTitle(R.string.str_fest_for_year, festivalActivity);
        dateAlertDialogBuilder.setCustomTitle(dialogTitle);
        dateAlertDialogBuilder.setView(yearPickerDialogContent);
        dateAlertDialogBuilder.setNegativeButton(R.string.str_cancel, null);
        final NumberPickerListener numberPickerListener = new NumberPickerListener(this, numberPicker, month);
        dateAlertDialogBuilder.setPositiveButton(R.string.str_set, numberPickerListener);

        final AlertDialog alertDialog = dateAlertDialogBuilder.create();
        alertDialog.show();

        // Throws NullPointerException if the dialog has no window. After show() one is expected.
        final WindowManager.LayoutParams layoutParams = Objects.requireNonNull(alertDialog.getWindow()).getAttributes();
        final DisplayMetrics displayMetrics = requireActivity().getResources().getDisplayMetrics();

        // The width is 85% of the screen width, for example 1080 px gives 918 px. The height keeps
        // the window's current value.
        final int width = (int) (displayMetrics.widthPixels * 0.85f);
        final int height = layoutParams.height;

        // Runs after show(), so the size applies to the window that is on screen.
        alertDialog.getWindow().setLayout(width, height);
        UiHelper.setDialogButtonPadding(alertDialog);
        // synthetic down event delivered to the picker once the dialog is shown
        numberPicker.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));

        return alertDialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("zone", zone.getID());
        outState.putLong("date", DateFormatter.toDate(picker.getValue(), pickedMonth, 1, zone).getTime());
    }
}
