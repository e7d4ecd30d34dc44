/*
 * Runs one app download screen. onCreate takes the target app and mode from DownloadStore, saves
 * both to shared preferences, and registers launchers for the permission request and the install
 * step. When DownloadStore is empty, as after the process was killed mid-download, it reloads the
 * saved target and shows a closed, finished screen. A permission result starts DownloadTask on a
 * background thread, while cancelDownload and showFailure move the screen into its error state.
 * hasError, isCancelling and firstResume carry that state between callbacks, and work from other
 * threads reaches the views through runOnUiThread.
 */
package au.com.evnelia.common.updater.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.activity.result.contract.ActivityResultContracts;

import au.com.evnelia.common.updater.model.DownloadStore;
import au.com.evnelia.common.updater.service.DownloadTask;
import au.com.evnelia.epanchanga.BaseActivity;
import au.com.evnelia.epanchanga.R;
import au.com.evnelia.epanchanga.module.PunchApplication;
import au.com.evnelia.epanchanga.util.ErrorLog;
import au.com.evnelia.epanchanga.util.UiHelper;

import java.net.HttpURLConnection;
import java.util.Locale;

import app.ui.AppInfo;

public class DownloadActivity extends BaseActivity {
    public static final int INITIAL_STATE = 0;

    /**
     * Launchers and their callbacks are registered only when DownloadStore supplied appInfo; in
     * the restore branch they stay null.
     */
    public PermissionCallback permissionCallback;
    public ActivityResultLauncher permissionLauncher;
    public InstallCallback installCallback;
    public ActivityResultLauncher installLauncher;
    /**
     * Connection of the running download, if any; cancelDownload disconnects it and sets it back
     * to null.
     */
    public HttpURLConnection downloadCall;

    public AppInfo appInfo;
    public int downloadMode;

    /**
     * True until the first onPostResume. It is kept in the instance state so a recreated activity
     * does not schedule the delayed action a second time.
     */
    public boolean firstResume = true;
    /**
     * Marks the screen as failed or closed. onPermissionResult checks it, so a permission result
     * arriving after a cancel shows the cancel message instead of starting the download.
     */
    public boolean hasError = false;
    /**
     * Guards cancelDownload against a nested call while one is already running.
     */
    public boolean isCancelling = false;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        UiHelper.setupBackToolbar(this, R.id.compatToolbar);
        UiHelper.setupToolbar(this, R.id.compatToolbar);

        try {
            // DownloadStore holds the target only while this process lives, so a null appInfo here
            // selects the restore branch below.
            appInfo = DownloadStore.appInfo;
            downloadMode = DownloadStore.downloadMode;
            if (appInfo != null) {
                // Persist the download target so it can be restored if the process is killed
                final String appKey = getString(appInfo.keyRes);
                final Context keyContext = PunchApplication.C;
                // commit() writes synchronously, so the key is stored before the download can
                // begin and the process be killed.
                keyContext.getSharedPreferences(keyContext.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit()
                        .putString("da_ai_key", appKey).commit();
                final String mode = String.valueOf(downloadMode);
                final Context modeContext = PunchApplication.C;
                modeContext.getSharedPreferences(modeContext.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit()
                        .putString("da_ai_mode", mode).commit();
            }
        } catch (Exception ex) {
            ErrorLog.reportException("DA_lAI", ex);
        }

        if (appInfo != null) {
            permissionCallback = new PermissionCallback(this, INITIAL_STATE);
            ActivityResultContracts.RequestPermission permissionContract = new ActivityResultContracts.RequestPermission();
            // Activity result launchers must be registered while the activity is being created,
            // before it starts, which is why this happens in onCreate.
            permissionLauncher = this.registerForActivityResult(permissionContract, new ResultCallback(permissionCallback, 14, this));

            installCallback = new InstallCallback(this, INITIAL_STATE);
            ActivityResultContracts.StartActivityForResult installContract = new ActivityResultContracts.StartActivityForResult();
            CallbackWrapper installResultCallback = new CallbackWrapper(installCallback, 16);
            installLauncher = this.registerForActivityResult(installContract, installResultCallback);

            findViewById(R.id.id_dl_status_box).setVisibility(View.INVISIBLE);
            findViewById(R.id.id_dl_progress_box).setVisibility(View.VISIBLE);

            hasError = false;
            isCancelling = false;

            final Button btnCancel = findViewById(R.id.id_dload_btn_cancel);
            btnCancel.setText(getString(R.string.str_cancel));
            btnCancel.setOnClickListener(new ClickAction(this, 1));
            runOnUiThread(new ProgressAction(this, -1, 0, 0));

            showAppInfo();
        } else {
            // The process was killed during a download: restore what was being downloaded
            try {
                final Context keyContext = PunchApplication.C;
                appInfo = DownloadStore.restoreAppInfo(keyContext.getSharedPreferences(keyContext.getString(R.string.preference_file_key),
                        Context.MODE_PRIVATE).getString("da_ai_key", ""), this);
                final Context modeContext = PunchApplication.C;
                // If no mode was saved, parseInt gets an empty string and throws
                // NumberFormatException. The catch logs it and downloadMode keeps 0, so
                // showAppInfo then shows the updating texts.
                downloadMode = Integer.parseInt(modeContext.getSharedPreferences(modeContext.getString(R.string.preference_file_key),
                        Context.MODE_PRIVATE).getString("da_ai_mode", ""));
            } catch (Exception ex) {
                ErrorLog.reportException("DA_iOF", ex);
            }

            findViewById(R.id.id_dl_status_box).setVisibility(View.VISIBLE);
            findViewById(R.id.id_dl_progress_box).setVisibility(View.INVISIBLE);

            // With hasError set, later permission results only show the cancel message and do not
            // start a download.
            hasError = true;
            isCancelling = false;

            final Button btnCancel = findViewById(R.id.id_dload_btn_cancel);
            btnCancel.setText(getString(R.string.str_dl_close));
            // The button pairs the close label, which cancelDownload compares against, with a
            // ClickAction mode different from the 1 used in the normal branch.
            btnCancel.setOnClickListener(new ClickAction(this, INITIAL_STATE));

            showToast(R.string.str_toast_oops, R.string.str_toast_dload_app_killed);

            if (appInfo != null) {
                showAppInfo();
                ((TextView) findViewById(R.id.id_dl_op_name)).setText(R.string.str_dl_finished);
            } else {
                ((ImageButton) findViewById(R.id.id_dl_app_icon)).setImageResource(R.mipmap.ic_launcher);
                ((TextView) findViewById(R.id.id_dl_app_name)).setText(getString(R.string.app_name));
                findViewById(R.id.id_dl_app_desc).setVisibility(View.INVISIBLE);
                findViewById(R.id.id_dl_op_name).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
        // Only the first resume posts the action, 4500 ms later on the main looper.
        if (firstResume) {
            firstResume = false;
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new ActivityAction(this, 2), 4500);
        }
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("iFR", firstResume);
    }

    @Override
    public final void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        firstResume = savedInstanceState.getBoolean("iFR", true);
    }

    @Override
    public final void onBackPressed() {
        cancelDownload();
    }

    /**
     * Handles the permission outcome. An earlier failure or cancel takes priority over a grant. A
     * grant starts DownloadTask for the app's URL on a new thread, with a PermissionCallback in
     * mode 1 as its callback. A refusal shows the denied message and fails the screen.
     */
    public static void onPermissionResult(final DownloadActivity activity, Boolean granted) {
        if (activity.hasError) {
            activity.showToast(R.string.str_toast_oops, R.string.str_toast_user_cancel);
            activity.showFailure();
        } else if (granted) {
            ((TextView) activity.findViewById(R.id.id_dl_progress_size)).setText(R.string.str_dl_prep);
            final String url = UiHelper.getDownloadUrl(activity.appInfo.keyRes);
            final PermissionCallback downloadCallback = new PermissionCallback(activity, 1);
            new Thread(new DownloadTask(url, 7, downloadCallback, false)).start();
        } else {
            activity.showToast(R.string.str_toast_oops, R.string.str_toast_perm_denied);
            activity.showFailure();
        }
    }

    /**
     * Values under 1024 print as whole bytes, for example 512 gives "512 B". Otherwise exp is the
     * whole number of 1024 steps in size and selects the unit letter from KMGTPE at exp - 1. For
     * example, 1536 gives exp 1, unit K and "1.5 KB", and 5242880 gives exp 2 and "5.0 MB".
     * Locale.US keeps the decimal point as a dot.
     */
    public static String formatSize(final DownloadActivity activity, long size) {
        String hSize;

        if (size < 1024L) {
            hSize = size + " B";
        } else {
            double bytes = size;
            int exp = (int) (Math.log(bytes) / Math.log(1024.0));
            char unit = "KMGTPE".charAt(exp - 1);
            hSize = String.format(Locale.US, "%.1f %sB", bytes / Math.pow(1024.0, exp), unit);
        }

        return hSize;
    }

    /**
     * Can be called from any thread, because the toast is posted to the UI thread.
     */
    public final void showToast(final int titleRes, final int descRes) {
        runOnUiThread(new ToastAction(this, titleRes, descRes));
    }

    /**
     * The back button calls this as well. The button's current label decides the path: the close
     * label clears DownloadStore and finishes the activity, and any other label stops the download
     * and fails the screen.
     */
    public final void cancelDownload() {
        if (isCancelling) {
            return;
        }
        isCancelling = true;
        final Button btnCancel = findViewById(R.id.id_dload_btn_cancel);
        if (btnCancel.getText().equals(getString(R.string.str_dl_close))) {
            // With DownloadStore cleared, a later onCreate takes the restore path.
            DownloadStore.downloadMode = INITIAL_STATE;
            DownloadStore.appInfo = null;
            setResult(7342);
            finish();
        } else {
            if (downloadCall != null) {
                // Disconnecting stops the transfer. The field is cleared so a second cancel does
                // not touch the old connection.
                downloadCall.disconnect();
                downloadCall = null;
            }
            showToast(R.string.str_toast_oops, R.string.str_toast_user_dl_cancel);
            showFailure();
        }
        isCancelling = false;
    }

    /**
     * hasError is set before the UI work is posted, so callbacks running in between already see
     * the failure.
     */
    public final void showFailure() {
        hasError = true;
        runOnUiThread(new ActivityAction(this, 1));
    }

    /**
     * Needs a non-null appInfo. Mode 2 shows the downloading texts, and every other mode,
     * including 0 when no mode could be read, shows the updating and install texts.
     */
    public final void showAppInfo() {
        ((ImageButton) findViewById(R.id.id_dl_app_icon)).setImageResource(appInfo.iconRes);
        ((TextView) findViewById(R.id.id_dl_app_name)).setText(getString(appInfo.titleRes));
        ((TextView) findViewById(R.id.id_dl_app_desc)).setText(Html.fromHtml(getString(appInfo.descriptionRes)));
        ((TextView) findViewById(R.id.id_dl_op_name)).setText(downloadMode == 2 ? getString(R.string.str_dl_downloading) : getString(R.string.str_dl_updating));
        getSupportActionBar().setTitle(" ".concat(downloadMode == 2 ? getString(R.string.str_dl_title_dl) : getString(R.string.str_dl_title_in)));
    }
}
