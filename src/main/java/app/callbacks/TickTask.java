package app.callbacks;

import android.os.Handler;

import java.util.TimerTask;

/**
 * Runs on the timer thread and posts message 0 to owner.stopHandler, which must be a Handler.
 */
public final class TickTask extends TimerTask {
    public final LocationRequestTask owner;

    public TickTask(LocationRequestTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        ((Handler) owner.stopHandler).sendEmptyMessage(0);
    }
}
