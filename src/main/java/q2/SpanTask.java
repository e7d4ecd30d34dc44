/*
 * Skeleton of the solar/transit event task (issue 6 writes its body): its shape as
 * EventUtils.collectEvents uses it.
 */
package q2;

import au.com.evnelia.epanchanga.core.exception.PunchCoreException;
import au.com.evnelia.epanchanga.core.model.LocationInfo;

import java.util.Date;
import java.util.List;

import x2.CoreTask;

public final class SpanTask implements CoreTask {
    public List events;
    public Date start;
    public Date end;
    public LocationInfo info;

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
