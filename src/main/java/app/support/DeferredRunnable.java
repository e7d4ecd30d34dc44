/*
 * Waits on whichever thread runs it, then hands a stored Runnable to an activity's UI thread. The
 * only constructor fixes the wait at 1050 ms.
 */
package app.support;

import androidx.appcompat.app.AppCompatActivity;

public final class DeferredRunnable implements Runnable {
    public final int kind;

    /** Result code for kind 0, delay in milliseconds for kind 1. */
    public final int value;

    public final Object target;

    public final Object payload;

    public DeferredRunnable(AppCompatActivity activity, Runnable runnable) {
        this.kind = 1;
        this.value = 1050;
        this.target = activity;
        this.payload = runnable;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                if (value > 0) {
                    try {
                        // An interrupt cuts the wait short, and the Runnable is still posted.
                        Thread.sleep(value);
                    } catch (InterruptedException unused) {
                    }
                }
                ((AppCompatActivity) target).runOnUiThread((Runnable) payload);
        }
    }
}
