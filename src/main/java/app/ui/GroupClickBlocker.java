package app.ui;

import android.view.View;
import android.widget.ExpandableListView;

import au.com.evnelia.epanchanga.FestivalActivity;

public final class GroupClickBlocker implements ExpandableListView.OnGroupClickListener {

    public final FestivalActivity activity;

    public GroupClickBlocker(FestivalActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
        // Returning true consumes the click, so groups cannot toggle while children load.
        // eventListAdapter must not be null here.
        return this.activity.eventListAdapter.childLoading;
    }
}
