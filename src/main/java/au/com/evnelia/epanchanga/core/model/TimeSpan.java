/*
 * A start and end held as primitive longs, so both default to 0.
 */
package au.com.evnelia.epanchanga.core.model;

public final class TimeSpan {
    public long start;
    public long end;
}
