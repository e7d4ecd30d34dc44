package au.com.evnelia.epanchanga.core.model;

import java.util.Date;
import java.util.TimeZone;

/**
 * Only flag is set by the constructor; dates, duration and time zone stay null until assigned.
 */
public class EventSpan {

    public EventSpan(boolean flag) {
        this.flag = flag;
    }

    public Boolean flag;
    public Date startDate;
    public Date endDate;
    public Long duration;
    public TimeZone timeZone;
}
