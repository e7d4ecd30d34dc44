/*
 * Callback that ParallelTask calls with the exception thrown by its task's call.
 */
package app.tasks;

/**
 * Told of an exception that a task or the executor met.
 */
public interface ExceptionListener {
    void onException(Exception exception);
}
