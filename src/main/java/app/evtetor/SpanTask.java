/*
 * The solar/transit event task: the Sun's ingresses at TransitCalculator's DEG_0 and DEG_270, and
 * the Moon's day at the nakshatra start it names in the month after the ingress at DEG_120. Each
 * event's key is its degree as written there ("0.0", "270.0", "120.0").
 */
package app.evtetor;

import au.com.evnelia.epanchanga.core.exception.PunchCoreException;
import au.com.evnelia.epanchanga.core.model.LocationInfo;

import ephemeris.Ephemeris;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.tasks.CoreTask;

public final class SpanTask implements CoreTask {
    /**
     * Receives all computed events in one addAll after the ephemeris is released; if any step
     * throws, nothing is added.
     */
    public List events;
    public Date start;
    public Date end;
    public LocationInfo settings;

    @Override
    public void call() throws PunchCoreException {
        // Events are gathered here first, so events gets either every result of the run or none of
        // them.
        final ArrayList list = new ArrayList();
        // The ephemeris acquired here must go back through releaseCalculator, which the finally
        // block does even when a transit search throws.
        final Ephemeris ephemeris = EvtetorCalc2.acquireCalculator();
        try {
            final TransitCalculator calculator = new TransitCalculator(start, end, settings);
            // Searched from the day before the range, so that an ingress late on its eve that the
            // event rule moves into the range is found.
            for (final BigDecimal degree : new BigDecimal[]{TransitCalculator.DEG_0, TransitCalculator.DEG_270}) {
                calculator.addTransit(ephemeris, degree.doubleValue(), degree.toString(), list, -1);
            }
            // The ingress itself is not listed: searched from a month before the range, it dates
            // the Moon's day after it, which is.
            final String key = TransitCalculator.DEG_120.toString();
            final Date ingress = calculator.addTransit(ephemeris, TransitCalculator.DEG_120.doubleValue(), key, new ArrayList(), -31).getStartDate();
            // The ingress date serves both as the start of findTransitDate's search, together with
            // settings.ayana, and as the reference date handed to addSunTransit. The Moon's day is
            // listed under the same key as the ingress search.
            calculator.addSunTransit(calculator.findTransitDate(ingress, ephemeris, settings.ayana), key, ingress, list);
        } catch (final Exception ex) {
            // Any failure, checked or runtime, is wrapped as PunchCoreException, the only
            // exception call declares.
            throw new PunchCoreException(ex);
        } finally {
            EvtetorCalc2.releaseCalculator(ephemeris);
        }
        events.addAll(list);
    }

    @Override
    public void cancel() {
    }

    @Override
    public Object getPayload() {
        // No payload is offered, and cancel does nothing, so a run that has started cannot be
        // stopped through this task.
        return null;
    }
}
