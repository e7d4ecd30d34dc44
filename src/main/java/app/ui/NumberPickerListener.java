/*
 * Applies the year chosen in the year picker dialog: the festival screen's selected date becomes
 * day 1 of the fixed month value in that year, in the location's time zone, and the festivals are
 * reloaded.
 */
package app.ui;

import android.content.DialogInterface;

import util.DateFormatter;

import au.com.evnelia.epanchanga.FestivalActivity;

import com.shawnlin.numberpicker.NumberPicker;

public final class NumberPickerListener implements DialogInterface.OnClickListener {

    public final YearPickerDialog fragment;
    public final NumberPicker picker;
    /**
     * Month passed to DateFormatter.toDate, fixed when the listener is built; only the year comes
     * from the picker.
     */
    public final int value;

    public NumberPickerListener(YearPickerDialog fragment, NumberPicker picker, int value) {
        this.fragment = fragment;
        this.picker = picker;
        this.value = value;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        FestivalActivity festivalActivity = this.fragment.festivalActivity;
        int year = this.picker.getValue();
        festivalActivity.selectedDate = DateFormatter.toDate(
                year,
                this.value,
                1,
                festivalActivity.locationInfo.timeZone
        );
        this.fragment.festivalActivity.loadFestivals(Boolean.FALSE);

    }
}
