/*
 * Forwards a background task's exception to ErrorLog under a tag built from a fixed prefix and the
 * kind number, so reports from different call sites can be told apart.
 */
package app.handlers;

import au.com.evnelia.epanchanga.util.ErrorLog;

import app.tasks.ExceptionListener;

/**
 * Reports a background task's exception through ErrorLog.
 */
public final class TaskErrorHandler implements ExceptionListener {
    public final int kind;

    public TaskErrorHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void onException(Exception exception) {
        // Example: a handler built with kind 3 reports under "TEH_oE_3".
        ErrorLog.reportException("TEH_oE_" + kind, exception);
    }
}
