package app.callbacks;

import java.util.TimerTask;

/**
 * Runs on the timer thread and posts message 0 to owner.stopHandler.
 */
public final class TickTask extends TimerTask {
    public final LocationRequestTask owner;

    public TickTask(LocationRequestTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.stopHandler.sendEmptyMessage(0);
    }
}
