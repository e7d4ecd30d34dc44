/*
 * Click listener for the download screen's single button; every click, whatever view it comes
 * from, goes to the activity's cancelDownload.
 */
package au.com.evnelia.common.updater.activity;

import android.view.View;

/**
 * The download screen's button: cancel or close, as cancelDownload decides.
 */
public final class ClickAction implements View.OnClickListener {

    public final DownloadActivity activity;

    public ClickAction(final DownloadActivity activity, final int kind) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        activity.cancelDownload();
    }
}
