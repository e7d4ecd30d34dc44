package au.com.evnelia.epanchanga.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.k_2;

import au.com.evnelia.epanchanga.R;

import de.mrapp.android.preference.ListPreference;

import j$.util.Objects;

import r8.a_2;

import s8.g_2;
import s8.h_2;

import u8.e_2;
import u8.f;

/**
 * List preference whose dialog uses the shared preference title layout and opens scrolled to the
 * selected entry.
 */
public class AppListPreference extends ListPreference {

    public AppListPreference(Context context) {
        super(context);
    }

    public AppListPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AppListPreference(Context context, AttributeSet attributeSet, int attr) {
        super(context, attributeSet,attr);
    }

    public AppListPreference(Context context, AttributeSet attributeSet, int attr, int attr2) {
        super(context, attributeSet, attr, attr2);
    }

    // Ensure the call to default implementation using super().
    @Override
    public final void Q(a_2 dialogBuilder) {
        // super runs first so its dialog setup is in place before the title layout is replaced.
        // The title handling matches AppEditTextPreference.
        super.Q(dialogBuilder);
        f de = (f) dialogBuilder.j();
        h_2 dCon = ((de.mrapp.android.dialog.a_2) de).C;
        dCon.v0 = null;
        dCon.w0 = R.layout.control_preference_title;
        if (dCon.H != null) {
            dCon.s();
            if (dCon.K != null) {
                dCon.K.setText(dCon.f0);
            }
            dCon.l();
            if (dCon.K != null) {
                dCon.K.setTextColor(dCon.n0);
            }
            dCon.h();
        }
    }

    // Scrolls the list so that the selected entry is centred
    @Override
    public final void onShow(DialogInterface dialog) {
        if (dialog instanceof e_2) {
            e_2 de = (e_2) dialog;
            g_2 same = ((p8.h_2) de).K;

            RecyclerView recyclerView = null;

            if (same.H != null && same.H.getVisibility() == View.VISIBLE) {
                recyclerView = same.H;
            }

            k_2 elem = (recyclerView.P);
            Objects.requireNonNull(elem);

            LinearLayoutManager manager = (LinearLayoutManager) elem;

            int indexOfClick = T(i1);
            // Only the first visible row is measured, so all rows are assumed to have the same
            // height.
            View item = manager.u(0);
            int itemHeight = 0;
            if (item != null) {
                itemHeight = item.getHeight() / 2;
            }
            // The offset puts the middle of the selected row at the list's centre. For example, a
            // 600 px list with 80 px rows gives 300 - 40 = 260 px from the top.
            int position = (recyclerView.getHeight() / 2) - itemHeight;
            manager.x_3 = indexOfClick;
            manager.y = position;

            LinearLayoutManager.SavedState savedState = manager.z;
            if (savedState != null) {
                // Clears the anchor of any pending saved state so it cannot replace the new
                // position at the next layout.
                savedState.C = -1;
            }
            manager.p0();
        }
    }
}
