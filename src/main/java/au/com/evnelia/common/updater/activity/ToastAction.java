/*
 * Made a Runnable so the toast can be posted to the UI thread from another thread. It holds the
 * activity as context plus two string resource ids and shows the toast for the long duration.
 */
package au.com.evnelia.common.updater.activity;

import android.widget.Toast;

import au.com.evnelia.epanchanga.util.UiHelper;

/**
 * Shows the app's styled toast with a title and a text.
 */
public final class ToastAction implements Runnable {

    public final DownloadActivity activity;
    public final int titleRes;
    public final int descRes;

    public ToastAction(final DownloadActivity activity, final int titleRes, final int descRes) {
        this.activity = activity;
        this.titleRes = titleRes;
        this.descRes = descRes;
    }

    @Override
    public final void run() {
        UiHelper.showStyledToast(activity, titleRes, descRes, Toast.LENGTH_LONG);
    }
}
