package app.callbacks;

import android.os.Handler;

import com.google.android.gms.internal.ads.aa0;

import java.util.TimerTask;

/**
 * Runs on the timer thread and posts message 0 to owner.d, which must be a Handler.
 */
public final class TickTask extends TimerTask {
    public final aa0 owner;

    public TickTask(aa0 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        ((Handler) owner.d).sendEmptyMessage(0);
    }
}
