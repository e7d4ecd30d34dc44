/*
 * List preference whose dialog uses the app's custom title layout and opens scrolled to the saved
 * choice. onPrepareDialog adjusts the builder before the dialog exists. onShow then finds the
 * visible list and scrolls it to the entry whose index matches getValue(), placing that entry near
 * the middle.
 */
package au.com.evnelia.epanchanga.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.evnelia.epanchanga.R;

import de.mrapp.android.dialog.AbstractListDialog;
import de.mrapp.android.dialog.builder.AbstractButtonBarDialogBuilder;
import de.mrapp.android.preference.ListPreference;

import java.util.Objects;

public class AppListPreference extends ListPreference {

    public AppListPreference(Context context) {
        super(context);
    }

    public AppListPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AppListPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet,defStyleAttr);
    }

    public AppListPreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    // Ensure the call to default implementation using super().
    @Override
    public final void onPrepareDialog(AbstractButtonBarDialogBuilder<?, ?> dialogBuilder) {
        super.onPrepareDialog(dialogBuilder);
        // Set after super returns, so this title is the last one applied to the builder.
        dialogBuilder.setCustomTitle(R.layout.control_preference_title);
    }

    // Scrolls the list so that the selected entry is centred
    @Override
    public final void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        if (dialog instanceof AbstractListDialog) {
            AbstractListDialog listDialog = (AbstractListDialog) dialog;

            RecyclerView recyclerView = null;

            // Nothing scrolls when the dialog has no list or the list is hidden.
            if (listDialog.getListView() != null && listDialog.getListView().getVisibility() == View.VISIBLE) {
                recyclerView = listDialog.getListView();
            }
            if (recyclerView == null) {
                return;
            }

            RecyclerView.LayoutManager layoutManager = (recyclerView.getLayoutManager());
            // A list without a layout manager fails here with NullPointerException, and a manager
            // that is not a LinearLayoutManager fails the cast below.
            Objects.requireNonNull(layoutManager);

            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;

            int indexOfClick = indexOf(getValue());
            View item = manager.getChildAt(0);
            int itemHeight = 0;
            if (item != null) {
                // The first visible row's height stands in for every row; halving it puts the
                // row's centre, not its top, at the middle of the list.
                itemHeight = item.getHeight() / 2;
            }
            // Example: a list height of 800 and a row height of 100 give 400 - 50 = 350, so the
            // row's top sits 350 px down and its centre at 400. With no rows laid out yet,
            // itemHeight stays 0 and the row's top sits at 400.
            int position = (recyclerView.getHeight() / 2) - itemHeight;
            manager.scrollToPositionWithOffset(indexOfClick, position);
        }
    }
}
