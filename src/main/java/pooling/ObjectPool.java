/*
 * Pairs a thread-safe queue of idle objects with a lock object the creator supplies.
 */
package pooling;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A queue of reusable objects and the lock their creation takes.
 */
public final class ObjectPool {
    public final ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();
    /**
     * Passed in rather than created, so one monitor can be shared.
     */
    public final Object lock;

    public ObjectPool(Object lock) {
        this.lock = lock;
    }
}
