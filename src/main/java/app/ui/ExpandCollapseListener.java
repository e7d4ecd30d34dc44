/*
 * Serves two FestivalActivity buttons by mode. Mode 0 opens the year picker dialog. Any other
 * value toggles every month group of the event list between expanded and collapsed, flipping the
 * control's label to match.
 */
package app.ui;

import android.text.Html;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.events.EventListAdapter;

import au.com.evnelia.epanchanga.FestivalActivity;
import au.com.evnelia.epanchanga.R;

public final class ExpandCollapseListener implements View.OnClickListener {

    public final int mode;
    public final FestivalActivity activity;

    public ExpandCollapseListener(FestivalActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FestivalActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                new YearPickerDialog(activity).show(activity.getSupportFragmentManager(), "t_FA_oEY");
                break;
            default:
                EventListAdapter adapter = activity.eventListAdapter;
                // The toggle does nothing while no adapter exists or its children are still
                // loading.
                if (adapter == null || adapter.childLoading) {
                    break;
                }
                TextView groupControl = activity.findViewById(R.id.id_fest_group_control);
                CharSequence text = groupControl.getText();
                ExpandableListView expandableListView = activity.findViewById(R.id.id_fest_eventList);
                // The size of dataByMonth is used as the group count for both loops.
                int dataSize = adapter.dataByMonth.size();

                // The label currently shown decides the direction: one starting with the collapse
                // text means groups are open, so all are collapsed and the label switches to the
                // expand text.
                if (text.toString().startsWith(activity.collapseAllLabel)) {
                    for (int i = 0; i < dataSize; i++) {
                        expandableListView.collapseGroup(i);
                    }
                    groupControl.setText(Html.fromHtml(activity.expandAllHtml));
                } else {
                    for (int i = 0; i < dataSize; i++) {
                        // Groups whose getGroup returns null are left closed.
                        if (adapter.getGroup(i) != null) {
                            expandableListView.expandGroup(i);
                        }
                    }
                    groupControl.setText(Html.fromHtml(activity.collapseAllHtml));
                }
                break;
        }
    }
}
