/*
 * Wraps a CoreTask so that several threads can run tasks while the caller waits on the latch and
 * then checks one shared failure flag.
 */
package app.tasks;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs a task's call(); on an error it sets the shared flag and tells the listener. The latch, when
 * given, is always counted down.
 */
public final class ParallelTask implements Runnable {
    public final CoreTask task;
    public final ExceptionListener listener;
    public final CountDownLatch latch;
    public final AtomicBoolean failed;

    public ParallelTask(CoreTask task, ExceptionListener listener, CountDownLatch latch, AtomicBoolean failed) {
        this.task = task;
        this.listener = listener;
        this.latch = latch;
        this.failed = failed;
    }

    @Override
    public void run() {
        try {
            task.call();
        } catch (Exception e) {
            // Set before the listener is called, so the flag is already true even if the listener
            // throws. It is never reset here.
            failed.set(true);
            if (listener != null) {
                listener.onException(e);
            }
        } finally {
            // In finally, so even an Error, which the catch does not take, counts the latch down
            // and a waiting thread is not left blocked.
            if (latch != null) {
                latch.countDown();
            }
        }
    }
}
