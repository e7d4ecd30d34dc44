/*
 * Starts installing a downloaded APK and keeps the status receiver's handle in step with the
 * outcome.
 */
package au.com.evnelia.common.updater.activity;

import au.com.evnelia.common.updater.service.InstallerService;
import au.com.evnelia.common.updater.service.InstallerService$InstallerReceiver;
import au.com.evnelia.epanchanga.R;
import au.com.evnelia.epanchanga.util.ErrorLog;

import java.io.File;

/**
 * Hands a downloaded APK to the installer. The receiver of the installer's status finds the
 * activity through this object.
 */
public final class InstallCallback {

    public final DownloadActivity activity;

    public InstallCallback(final DownloadActivity activity, final int state) {
        this.activity = activity;
    }

    public final void install(final File apk) {
        // Stored before the install starts, so the status receiver can find this object when the
        // installer reports back.
        InstallerService$InstallerReceiver.pendingDownload = new CallbackWrapper(this, 16);
        try {
            InstallerService.install(activity, apk);
        } catch (Exception ex) {
            // Cleared on failure so that no stale handle is left for a later status. After that
            // the error is logged, a toast is shown and the screen is put into its failure state.
            InstallerService$InstallerReceiver.pendingDownload = null;
            ErrorLog.reportException("IS_i", ex);
            activity.showToast(R.string.str_toast_oops, R.string.str_toast_install_apk_failed);
            activity.showFailure();
        }
    }
}
