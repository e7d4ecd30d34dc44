/*
 * Skeleton of the lunar-event task (issue 6 writes its bodies): its shape as EventUtils.collectEvents
 * and TithiEventTask use it.
 */
package androidx.core.view;

import au.com.evnelia.epanchanga.core.exception.PunchCoreException;
import au.com.evnelia.epanchanga.core.model.Event;
import au.com.evnelia.epanchanga.core.model.EventMetaData;
import au.com.evnelia.epanchanga.core.model.LocationInfo;

import ephemeris.Ephemeris;

import java.util.Date;
import java.util.List;

import x2.CoreTask;

public final class q_2 implements CoreTask {
    /** Range start and end, and the settings. */
    public final Date D;
    public final Date E;
    public final LocationInfo F;
    public final boolean parallel;
    public final List events;

    public q_2(Date start, Date end, LocationInfo settings, boolean parallel, List events) {
        this.D = start;
        this.E = end;
        this.F = settings;
        this.parallel = parallel;
        this.events = events;
    }

    /** Sets the event's civil day from the day times; null drops the event. */
    public Event a(Event event, EventMetaData metaData, Date rise1, Date set1, Date rise2, Date set2, Date moonrise) {
        throw new UnsupportedOperationException();
    }

    /** Further events of the lunar month. */
    public List<Event> i(String prefix, Double startJd, Date from, Date to, Ephemeris ephemeris) {
        throw new UnsupportedOperationException();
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
