package app.support;

import androidx.appcompat.app.AppCompatActivity;

import au.com.evnelia.epanchanga.BaseActivity;

import com.google.android.gms.internal.ads.kc0;

import java.io.Serializable;

public final class DeferredRunnable implements Runnable {
    public final int kind;

    /** Result code for kind 0, delay in milliseconds for kind 1. */
    public final int value;

    public final Object target;

    public final Object payload;

    /**
     * Kind 0 forwards code and payload to an InstallResultListener when run.
     */
    public DeferredRunnable(kc0 holder, int code, Serializable serializable) {
        this.kind = 0;
        this.target = holder;
        this.value = code;
        this.payload = serializable;
    }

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
            case 0:
                ((InstallResultListener) ((kc0) target).E).onInstallResult(value, (Serializable) payload);
                return;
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
