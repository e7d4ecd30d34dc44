/*
 * Runs one of two steps of the download screen, chosen by the kind given when it is created. Kind
 * 2 requests the permission through the activity's launcher; any other kind switches the screen to
 * its finished layout.
 */
package au.com.evnelia.common.updater.activity;

import android.Manifest;
import android.view.View;
import android.widget.Button;

import au.com.evnelia.epanchanga.R;

/**
 * Kind 2 starts the flow by asking for the permission (the launcher is not registered when the
 * screen was restored). Kind 1 shows the end state: the status box instead of the progress, and
 * the Close button.
 */
public final class ActivityAction implements Runnable {

    public final DownloadActivity activity;
    public final int kind;

    public ActivityAction(final DownloadActivity activity, final int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 2) {
            if (activity.permissionLauncher != null) {
                // A null launcher means nothing happens: no request is made and no result callback
                // follows.
                activity.permissionLauncher.launch(Manifest.permission.INTERNET);
            }
        } else {
            activity.findViewById(R.id.id_dl_status_box).setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the progress box's space, so the layout does not
            // shift.
            activity.findViewById(R.id.id_dl_progress_box).setVisibility(View.INVISIBLE);
            ((Button) activity.findViewById(R.id.id_dload_btn_cancel)).setText(R.string.str_dl_close);
        }
    }
}
