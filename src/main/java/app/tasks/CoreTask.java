/*
 * A unit of work with a call step that can throw, a cancel step and a result object; ParallelTask
 * invokes call and reacts to its exception.
 */
package app.tasks;

import au.com.evnelia.epanchanga.core.exception.PunchCoreException;

/**
 * A piece of work that ParallelTask runs.
 */
public interface CoreTask {
    void call() throws PunchCoreException;

    void cancel();

    Object getPayload();
}
