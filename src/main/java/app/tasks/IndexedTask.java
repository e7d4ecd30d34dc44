/*
 * Runnables that reload a date screen after a dialog or a button has changed its date. Each
 * instance holds its source object and a kind, and the kind selects the casts and the reload to
 * perform.
 */
package app.tasks;

import app.ui.NavigationClickListener;
import app.ui.TimeSetListener;

import au.com.evnelia.epanchanga.CalendarActivity;
import au.com.evnelia.epanchanga.FestivalActivity;

/**
 * UI-thread steps of the date screens, chosen by kind: 3 shows the date and time set in the time
 * dialog, 5 the date the calendar's navigation buttons moved to, 6 the year the festival screen's
 * buttons moved to.
 */
public final class IndexedTask implements Runnable {
    /**
     * Its type must match kind: a TimeSetListener for 3 and a NavigationClickListener for 5 and 6.
     * Otherwise run fails with a ClassCastException.
     */
    public final Object target;
    public final int kind;

    public IndexedTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3 -> {
                final TimeSetListener listener = (TimeSetListener) target;
                listener.activity.currentDate = listener.calendar.getTime();
                listener.activity.loadCalendar(Boolean.FALSE);
            }
            case 5 -> ((CalendarActivity) ((NavigationClickListener) target).activity).loadCalendar(Boolean.FALSE);
            case 6 -> ((FestivalActivity) ((NavigationClickListener) target).activity).loadFestivals(Boolean.FALSE);
            default -> throw new IllegalArgumentException("kind " + kind);
        }
    }
}
