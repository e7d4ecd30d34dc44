/*
 * Runnable that enables or disables the download screen's button from a flag; it touches views, so
 * it must run on the UI thread.
 */
package au.com.evnelia.common.updater.activity;

import au.com.evnelia.epanchanga.R;

/**
 * While the system installer waits for the user, the download screen's button is disabled.
 */
public final class StatusUpdate implements Runnable {

    public final DownloadActivity activity;
    public final boolean waiting;

    public StatusUpdate(final DownloadActivity activity, final boolean waiting, final int kind) {
        this.activity = activity;
        this.waiting = waiting;
    }

    @Override
    public final void run() {
        // A waiting value of true disables the button and false enables it again, so each wait
        // needs a matching update with false.
        activity.findViewById(R.id.id_dload_btn_cancel).setEnabled(!waiting);
    }
}
