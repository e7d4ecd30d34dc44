package app.callbacks;

import android.os.Handler;

import androidx.emoji2.text.j_2;

import java.util.TimerTask;

/**
 * Runs on the timer thread and posts message 0 to owner.d, which must be a Handler.
 */
public final class TickTask extends TimerTask {
    public final j_2 owner;

    public TickTask(j_2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        ((Handler) owner.d).sendEmptyMessage(0);
    }
}
