/*
 * Base span with start, end, duration and time zone; the constructor sets only showDuration.
 */
package au.com.evnelia.epanchanga.core.model;

import java.util.Date;
import java.util.TimeZone;

public class EventSpan {

    public EventSpan(boolean flag) {
        this.showDuration = flag;
    }

    public Boolean showDuration;
    public Date start;
    public Date end;
    public Long duration;
    public TimeZone timeZone;
}
