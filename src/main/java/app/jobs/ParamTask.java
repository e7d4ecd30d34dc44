/*
 * Defers one action until run is called, chosen by kind and given the stored target and param,
 * which are fixed at construction.
 */
package app.jobs;

import app.ui.CalendarDateDialogListener;

import java.util.Calendar;

/**
 * A UI-thread step with one argument. Kind 16: the date dialog's date (time skipped) becomes the
 * calendar's date and is loaded.
 */
public final class ParamTask implements Runnable {
    public final Object target;
    public final int kind;
    public final Object param;

    public ParamTask(Object target, int kind, Object param) {
        this.target = target;
        this.kind = kind;
        this.param = param;
    }

    @Override
    public void run() {
        // Only kind 16 is handled. Any other kind throws IllegalArgumentException naming that
        // kind, but only when run is called, not at construction.
        if (kind != 16) {
            throw new IllegalArgumentException("kind " + kind);
        }
        final CalendarDateDialogListener listener = (CalendarDateDialogListener) target;
        listener.activity.currentDate = ((Calendar) param).getTime();
        listener.activity.loadCalendar(Boolean.FALSE);
    }
}
