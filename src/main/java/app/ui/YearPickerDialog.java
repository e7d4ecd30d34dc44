package app.ui;

import android.app.Dialog;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.q_2;

import au.com.evnelia.epanchanga.FestivalActivity;
import au.com.evnelia.epanchanga.R;
import au.com.evnelia.epanchanga.module.PunchApplication;
import au.com.evnelia.epanchanga.util.UiHelper;

import com.shawnlin.numberpicker.NumberPicker;

import j$.util.Objects;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Dialog fragment that lets the user pick a year for the festival list. The month of the current
 * selection is handed to the listener along with the picked year.
 */
public final class YearPickerDialog extends q_2 {

    public final FestivalActivity festivalActivity;

    public YearPickerDialog(final FestivalActivity festivalActivity) {
        super();
        this.festivalActivity = festivalActivity;
    }

    @Override
    public final Dialog W() {
        final FestivalActivity festivalActivity = this.festivalActivity;

        // Built in the activity's time zone, so the year is read as the selected date appears in
        // that zone. It is non-lenient and cleared before setTime so no prior fields carry over.
        final Calendar yearCalendar = new GregorianCalendar((TimeZone) festivalActivity.timeZoneHolder.value);
        yearCalendar.setLenient(false);
        yearCalendar.clear();
        yearCalendar.setTime(festivalActivity.selectedDate);

        int year = yearCalendar.get(Calendar.YEAR);

        // A second calendar is built the same way to read the month. The month is passed to
        // NumberPickerListener so that it can be kept alongside the chosen year.
        final Calendar monthCalendar = new GregorianCalendar((TimeZone) festivalActivity.timeZoneHolder.value);
        monthCalendar.setLenient(false);
        monthCalendar.clear();
        monthCalendar.setTime(festivalActivity.selectedDate);

        int month = monthCalendar.get(Calendar.MONTH);

        final LayoutInflater layoutInflater = festivalActivity.getLayoutInflater();

        final b8.DialogBuilder dateAlertDialogBuilder = new b8.DialogBuilder(R.style.AppThemeAlertDialog, festivalActivity);
        final View yearPickerDialogContent = layoutInflater.inflate(R.layout.layout_number_picker, null);
        final NumberPicker numberPicker = yearPickerDialogContent.findViewById(R.id.id_npick_picker);
        numberPicker.p(2998);
        numberPicker.q(2);
        numberPicker.r(year);

        // the app font is loaded once and cached
        if (UiHelper.appFont == null) {
            UiHelper.appFont = Typeface.createFromAsset(PunchApplication.C.getAssets(), "fonts/appFont.ttf");
        }
        final Typeface appFont = UiHelper.appFont;
        numberPicker.M = appFont;
        final Paint wheelPaint = numberPicker.b0;
        final TextView selectedText = numberPicker.C;
        // When no app font is cached, monospace is applied to both the selected text and the wheel
        // paint, so the two never show different fonts.
        if (appFont != null) {
            selectedText.setTypeface(appFont);
            wheelPaint.setTypeface(numberPicker.M);
        } else {
            final Typeface fallback = Typeface.MONOSPACE;
            selectedText.setTypeface(fallback);
            wheelPaint.setTypeface(fallback);
        }

        final TextView dialogTitle = UiHelper.createDialogTitle(R.string.str_fest_for_year, festivalActivity);
        final dialogs.DialogParams params = (dialogs.DialogParams) dateAlertDialogBuilder.params;
        params.customTitleView = dialogTitle;
        params.view = yearPickerDialogContent;
        params.negativeButtonText = params.context.getText(R.string.str_cancel);
        params.negativeButtonListener = null;
        final NumberPickerListener numberPickerListener = new NumberPickerListener(this, numberPicker, month);
        params.positiveButtonText = params.context.getText(R.string.str_set);
        params.positiveButtonListener = numberPickerListener;

        final dialogs.ThemedAlertDialog alertDialog = dateAlertDialogBuilder.create();
        alertDialog.show();

        // Throws NullPointerException if the dialog has no window. After show() one is expected.
        final WindowManager.LayoutParams layoutParams = Objects.requireNonNull(alertDialog.getWindow()).getAttributes();
        final DisplayMetrics displayMetrics = this.M().getResources().getDisplayMetrics();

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
}
