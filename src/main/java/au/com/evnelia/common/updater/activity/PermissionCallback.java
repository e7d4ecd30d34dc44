/*
 * Links the download screen to the permission request and to DownloadTask's reports. Its methods
 * run on whichever thread calls them, so onProgress posts its update to the UI thread. The
 * connection handle on the activity is set on connect and cleared on both outcomes.
 */
package au.com.evnelia.common.updater.activity;

import au.com.evnelia.epanchanga.R;
import au.com.evnelia.epanchanga.util.ErrorLog;

import java.io.File;
import java.net.HttpURLConnection;

/**
 * State 0 takes the permission result and passes it to DownloadActivity.onPermissionResult.
 * State 1 listens to the download: its connection, its progress, the downloaded file or the
 * failure.
 */
public final class PermissionCallback {

    public final DownloadActivity activity;
    public final int state;

    public PermissionCallback(final DownloadActivity activity, final int state) {
        this.activity = activity;
        this.state = state;
    }

    public final void onResult(final Boolean granted) {
        DownloadActivity.onPermissionResult(activity, granted);
    }

    /**
     * Kept on the activity, so Cancel can disconnect it.
     */
    public final void onConnect(final HttpURLConnection connection) {
        activity.downloadCall = connection;
    }

    public final void onProgress(final long done, final long total) {
        // DownloadTask calls this once per read, so one runnable is posted for each chunk of up to
        // 8192 bytes.
        activity.runOnUiThread(new ProgressAction(activity, done, total, 0));
    }

    public final void onDownloaded(final File apk) {
        // Cleared before installing, so Cancel no longer finds the finished connection.
        activity.downloadCall = null;
        activity.installCallback.install(apk);
    }

    /**
     * A cancelled download also ends here; the screen then already shows its failure state.
     */
    public final void onFailure(final Exception ex) {
        activity.downloadCall = null;
        ErrorLog.reportException("DA_dT", ex);
        // hasError prevents a second toast and failure layout when the screen already shows one.
        if (!activity.hasError) {
            activity.showToast(R.string.str_toast_oops, R.string.str_toast_install_apk_failed);
            activity.showFailure();
        }
    }
}
