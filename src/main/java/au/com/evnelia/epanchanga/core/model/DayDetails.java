package au.com.evnelia.epanchanga.core.model;

import app.holder2.DataHolder;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public final class DayDetails {
    public Map eventMap;
    public List entries;
    public TimeZone timeZone;
    public DataHolder sunLongitude;
    public DataHolder moonLongitude;
    public DataHolder rahuLongitude;
    public DataHolder sunPosition;
    public CrossingEvent crossing;
    public EventSpan tithiStart;
    public EventSpan tithiEnd;
    public EventSpan nakshatraStart;
    public EventSpan nakshatraEnd;
    public EventSpan yogaStart;
    public EventSpan sunrise;
    public EventSpan moonrise;
    public EventSpan sunset;
    public RiseSetEvent sunEvent;
    public RiseSetEvent moonEvent;
    public RiseSetEvent rahuEvent;

    /**
     * Returns null for a negative index, a missing list, or an index past the end.
     */
    public final EventSpan getEntry(int index) {
        if(index >= 0) {
            List entries = this.entries;
            if (entries != null && entries.size() > index) {
                // Unchecked cast: an entry that is not an EventSpan throws ClassCastException.
                return (EventSpan)this.entries.get(index);
            }
        }

        return null;
    }
}
