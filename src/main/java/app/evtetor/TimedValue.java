/*
 * Holds an int order and a long extra alongside a time, and sorts only by time.
 */
package app.evtetor;

/**
 * Value ordered by its time.
 */
public final class TimedValue
    implements Comparable<TimedValue> {

    public int order;
    public long time;
    public long extra;

    @Override
    public final int compareTo(TimedValue timedValue) {
        return Long.compare(time, timedValue.time);
    }
}
