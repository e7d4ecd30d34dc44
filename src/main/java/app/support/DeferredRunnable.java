package app.support;

import androidx.appcompat.app.AppCompatActivity;

import au.com.evnelia.epanchanga.BaseActivity;

public final class DeferredRunnable implements Runnable {
    public final int kind;

    /** Result code for kind 0, delay in milliseconds for kind 1. */
    public final int value;

    public final Object target;

    public final Object payload;

    public DeferredRunnable(AppCompatActivity activity, Runnable runnable) {
        this.kind = 1;
        // Fixed delay of 1050 ms.
        this.value = 1050;
        this.target = activity;
        this.payload = runnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object payload = this.payload;
        Object target = this.target;
        int value = this.value;
        switch (this.kind) {
            default:
                int counter = BaseActivity.counter;
                // This sleep blocks the running thread, so kind 1 must not run on the UI thread;
                // an interrupt cuts the wait short and the runnable is still posted.
                if (value > 0) {
                    try {
                        Thread.sleep(value);
                    } catch (InterruptedException unused) {
                    }
                }
                ((AppCompatActivity) target).runOnUiThread((Runnable) payload);
        }
    }
}
