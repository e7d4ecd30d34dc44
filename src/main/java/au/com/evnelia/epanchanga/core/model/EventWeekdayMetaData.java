/*
 * Immutable, serializable rule that describes an event by key, name, weekday, month name, a
 * direction flag and a maximum range. The constructor sets every field once, and after that they
 * are only read.
 */
package au.com.evnelia.epanchanga.core.model;

import java.io.Serializable;

public class EventWeekdayMetaData implements Serializable {

    /**
     * Month name value this class reserves for all months; nothing in this class compares against
     * it.
     */
    public static final String EVENT_MONTH_ALL = "*";

    private static final long serialVersionUID = 6959842849972907147L;

    private final String key;
    private final String name;
    private final int weekday;
    private final String monthName;
    private final boolean forward;
    private final int maxRange;

    public EventWeekdayMetaData(
        String key, String name, int weekday, String monthName, boolean forward, int maxRange) {
        this.key = key;
        this.name = name;
        this.weekday = weekday;
        this.monthName = monthName;
        this.forward = forward;
        this.maxRange = maxRange;
    }

    public String getKey() {
        return key;
    }

    public int getMaxRange() {
        return maxRange;
    }

    public String getMonthName() {
        return monthName;
    }

    public String getName() {
        return name;
    }

    public int getWeekday() {
        return weekday;
    }

    public boolean isForward() {
        return forward;
    }
}
