/*
 * Receives the status broadcasts of a PackageInstaller session and reports them to the
 * DownloadActivity waiting on the install. The receiver reaches that activity through the static
 * pendingDownload, whose target is cast to InstallCallback. The three final outcomes clear
 * pendingDownload, while the pending-user-action step keeps it for the status that follows.
 */
package au.com.evnelia.common.updater.service;

import au.com.evnelia.common.updater.activity.StatusUpdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;

import au.com.evnelia.common.updater.activity.DownloadActivity;
import au.com.evnelia.epanchanga.R;
import au.com.evnelia.epanchanga.util.ErrorLog;

import java.util.Objects;

import au.com.evnelia.common.updater.activity.CallbackWrapper;

import au.com.evnelia.common.updater.activity.InstallCallback;

public class InstallerService$InstallerReceiver extends BroadcastReceiver {
    /**
     * When this is null, statuses are still handled, but no screen is updated.
     */
    public static CallbackWrapper pendingDownload;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing status extra is treated as pending user action.
        final int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION);
        switch (status) {
            case PackageInstaller.STATUS_PENDING_USER_ACTION:
                Intent installIntent;
                // From API 33 the extra is read with its type. Older releases use the untyped
                // getParcelableExtra.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    installIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
                } else {
                    installIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                }
                Objects.requireNonNull(installIntent);
                // A receiver context is not an activity, so starting the confirmation screen needs
                // FLAG_ACTIVITY_NEW_TASK. requireNonNull above throws if the broadcast carries no
                // intent.
                context.startActivity(installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                if (pendingDownload != null) {
                    final DownloadActivity pendingActivity = ((InstallCallback) pendingDownload.target).activity;
                    // pendingDownload is kept here because the final status arrives in a later
                    // broadcast.
                    pendingActivity.runOnUiThread(new StatusUpdate(pendingActivity, true, 3));
                }
                break;
            case PackageInstaller.STATUS_SUCCESS:
                if (pendingDownload != null) {
                    final DownloadActivity installedActivity = ((InstallCallback) pendingDownload.target).activity;
                    installedActivity.runOnUiThread(new StatusUpdate(installedActivity, false, 3));
                    installedActivity.showToast(R.string.str_toast_success, R.string.str_toast_user_dl_success);
                    // Success also ends in showFailure, which sets hasError and posts the same
                    // end-of-screen action as a failure.
                    installedActivity.showFailure();
                    // Cleared so a repeated broadcast cannot update the same activity twice.
                    pendingDownload = null;
                }
                break;
            case PackageInstaller.STATUS_FAILURE_ABORTED:
                if (pendingDownload != null) {
                    final DownloadActivity activity = ((InstallCallback) pendingDownload.target).activity;
                    activity.runOnUiThread(new StatusUpdate(activity, false, 3));
                    activity.showToast(R.string.str_toast_oops, R.string.str_toast_user_cancel);
                    activity.showFailure();
                    pendingDownload = null;
                }
                break;
            default:
                // Any other status, such as a generic or storage failure, is logged with its code
                // appended.
                ErrorLog.logEvent("IS_IR_oR_fs_" + status);
                if (pendingDownload != null) {
                    final DownloadActivity failedActivity = ((InstallCallback) pendingDownload.target).activity;
                    failedActivity.runOnUiThread(new StatusUpdate(failedActivity, false, 3));
                    failedActivity.showToast(R.string.str_toast_oops, R.string.str_toast_install_apk_failed);
                    failedActivity.showFailure();
                    pendingDownload = null;
                }
                break;
        }
    }

}
