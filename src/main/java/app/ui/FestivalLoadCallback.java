/*
 * Receives a loaded month of events and fills the festival screen with them on the UI thread.
 * onEventsLoaded may be called from the loading thread, so it posts show. show builds a fresh
 * adapter for the month, binds it to the list, opens that month's group and shows the year. Any
 * exception in show is logged and sends the user to the error screen.
 */
package app.ui;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.events.EventListAdapter;
import app.tasks.EventLoadTask;

import au.com.evnelia.epanchanga.FestivalActivity;
import au.com.evnelia.epanchanga.R;
import au.com.evnelia.epanchanga.model.DisplayEventData;
import au.com.evnelia.epanchanga.util.ErrorLog;
import au.com.evnelia.epanchanga.util.UiHelper;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The festival screen's load callback: shows the loaded month of the selected year in a new list.
 * The first (silent) load sets the screen up, a later one unlocks it; a failed load opens the
 * error screen.
 */
public final class FestivalLoadCallback implements EventLoadTask.Callback {

    public final FestivalActivity activity;
    /**
     * Unboxed when read, so a null value throws inside show and ends on the error screen.
     */
    public final Boolean silent;

    public FestivalLoadCallback(FestivalActivity activity, Boolean silent) {
        this.activity = activity;
        this.silent = silent;
    }

    @Override
    public void onEventsLoaded(int month, List<DisplayEventData> events) {
        // Views may only be touched on the UI thread, so show is posted rather than called
        // directly.
        activity.runOnUiThread(() -> show(month, events));
    }

    private void show(int month, List<DisplayEventData> events) {
        final FestivalActivity activity = this.activity;
        try {
            if (events == null) {
                // EventLoadTask has reported the failure.
                UiHelper.openErrorActivity(activity);
                return;
            }
            final Calendar calendar = new GregorianCalendar(activity.locationInfo.timeZone);
            calendar.setTime(activity.selectedDate);
            // The year comes from the screen's selected date in the location's zone, not from the
            // task. The same value is passed to the adapter and shown in the year field.
            final int year = calendar.get(Calendar.YEAR);
            activity.eventListAdapter = new EventListAdapter(year, month, activity.locationInfo, events,
                    activity.getLayoutInflater());
            final ExpandableListView list = activity.findViewById(R.id.id_fest_eventList);
            list.setAdapter(activity.eventListAdapter);
            list.setOnGroupClickListener(new GroupClickBlocker(activity));
            // Opens the group at position month, the zero-based month that the task loaded.
            list.expandGroup(month);
            ((TextView) activity.findViewById(R.id.id_fest_year)).setText(String.valueOf(year));
            activity.findViewById(R.id.id_fest_year_edit).setVisibility(View.VISIBLE);
            if (silent) {
                activity.setupViews();
            } else {
                activity.setLoadingState(false);
            }
        } catch (Exception e) {
            ErrorLog.reportException("FA_pFYr", e);
            UiHelper.openErrorActivity(activity);
        }
    }
}
