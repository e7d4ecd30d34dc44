/*
 * Skeleton of the weekday event task (issue 6 writes its body): its shape as
 * EventUtils.collectEvents uses it.
 */
package q2;

import au.com.evnelia.epanchanga.core.exception.PunchCoreException;
import au.com.evnelia.epanchanga.core.model.LocationInfo;

import java.util.Date;
import java.util.List;

import x2.CoreTask;

public final class CollectTask implements CoreTask {
    public final List events;
    public final Date start;
    public final Date end;
    public final LocationInfo settings;

    public CollectTask(List events, Date start, Date end, LocationInfo settings) {
        this.events = events;
        this.start = start;
        this.end = end;
        this.settings = settings;
    }

    @Override
    public void call() throws PunchCoreException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void cancel() {
    }

    @Override
    public Object getPayload() {
        return null;
    }
}
