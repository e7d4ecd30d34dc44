/*
 * Feeds a RecyclerView from a list of AppInfo entries, inflating one layout_apps_info row per view
 * holder and leaving all per-item filling to AppsInfoViewHolder.bindAppItem.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import au.com.evnelia.epanchanga.AppsInfoActivity;
import au.com.evnelia.epanchanga.R;

import java.util.List;

public final class AppsInfoAdapter extends RecyclerView.Adapter {

    public final AppsInfoActivity activity;
    /**
     * Raw list held by reference, so changes the caller makes to it change getItemCount; every
     * element must be an AppInfo or the cast in onBindViewHolder throws.
     */
    public final List items;

    public AppsInfoAdapter(AppsInfoActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AppsInfoViewHolder holder = (AppsInfoViewHolder) viewHolder;
        AppInfo item = (AppInfo) this.items.get(position);

        holder.bindAppItem(item);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_apps_info, parent, false);
        // Every holder receives the same activity, which it later uses for resources, colors and
        // click handling.
        return new AppsInfoViewHolder(this.activity, view);
    }
}
