/*
 * Updates the download screen's size text with the bytes received and, when it is known, the
 * total.
 */
package au.com.evnelia.common.updater.activity;

import android.widget.TextView;

import au.com.evnelia.epanchanga.R;

/**
 * Shows how much has been downloaded, e.g. "1.5 MB / 3.0 MB". A negative amount means nothing is
 * known yet, and an unknown total shows the amount alone.
 */
public final class ProgressAction implements Runnable {

    public final DownloadActivity activity;
    public final long done;
    public final long total;

    public ProgressAction(final DownloadActivity activity, final long done, final long total, final int kind) {
        this.activity = activity;
        this.done = done;
        this.total = total;
    }

    @Override
    public final void run() {
        final TextView size = activity.findViewById(R.id.id_dl_progress_size);
        if (done < 0) {
            size.setText("");
        } else if (total > 0) {
            size.setText(DownloadActivity.formatSize(activity, done) + " / " + DownloadActivity.formatSize(activity, total));
        } else {
            size.setText(DownloadActivity.formatSize(activity, done));
        }
    }
}
