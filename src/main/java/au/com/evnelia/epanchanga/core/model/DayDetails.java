/*
 * Collects one day's computed spans, rise and set events and holder values in public fields that
 * callers assign; nothing is created by default, so every field starts null.
 */
package au.com.evnelia.epanchanga.core.model;

import app.holder.DataHolder;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public final class DayDetails {
    public Map eventMap;
    public List entries;
    public TimeZone timeZone;
    public DataHolder amritKalam;
    public DataHolder varjyam;
    public DataHolder gandanta;
    public DataHolder durmuhurta;
    public CrossingEvent moon;
    public EventSpan abhijit;
    public EventSpan vijaya;
    public EventSpan brahmaMuhurta;
    public EventSpan godhuli;
    public EventSpan nishita;
    public EventSpan rahuKalam;
    public EventSpan gulikaKalam;
    public EventSpan yamaganda;
    /** The Sun on the next day, this day and the previous day. */
    public RiseSetEvent nextDayEvent;
    public RiseSetEvent sun;
    public RiseSetEvent previousDayEvent;

    /**
     * A negative index, a null list or an index at or past the size gives null rather than an
     * exception. Otherwise the element is cast to EventSpan; for example, index 2 of a 3-entry
     * list returns the third entry.
     */
    public final EventSpan getEntry(int index) {
        if(index >= 0) {
            List entries = this.entries;
            if (entries != null && entries.size() > index) {
                return (EventSpan)this.entries.get(index);
            }
        }

        return null;
    }
}
