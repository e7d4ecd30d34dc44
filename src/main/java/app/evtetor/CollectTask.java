/*
 * The weekday event task: each EventWeekdayMetaData falls on its weekday when, at sunrise of that
 * day or of one of the maxRange - 1 days before it (forward) or after it (not forward), the tithi
 * has its key and the amanta month its monthName ("*" for every month).
 */
package app.evtetor;

import au.com.evnelia.epanchanga.core.exception.PunchCoreException;
import au.com.evnelia.epanchanga.core.model.EpAyana;
import au.com.evnelia.epanchanga.core.model.Event;
import au.com.evnelia.epanchanga.core.model.EventWeekdayMetaData;
import au.com.evnelia.epanchanga.core.model.LocationInfo;
import au.com.evnelia.epanchanga.core.model.Position;

import ephemeris.Ephemeris;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import util.DateFormatter;

import app.tasks.CoreTask;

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
        final ArrayList<Event> list = new ArrayList<Event>();
        // One calculator serves the whole scan and is released in finally even when the scan
        // fails.
        final Ephemeris ephemeris = EvtetorCalc2.acquireCalculator();
        try {
            final TimeZone timeZone = settings.timeZone;
            // Days run from the local start of start's day through end; a day whose sunrise falls
            // outside the range is skipped, which can drop the first or last day.
            for (Date day = DateFormatter.getDayStart(start, timeZone); !day.after(end); day = DateFormatter.addDays(day, timeZone, 1)) {
                final Date sunrise = sunrise(day, ephemeris);
                if (sunrise.before(start) || sunrise.after(end)) {
                    continue;
                }
                for (final EventWeekdayMetaData metaData : (List<EventWeekdayMetaData>) EvtetorCalc2.eventList) {
                    if (metaData.getWeekday() != DateFormatter.dayOfWeek(day, timeZone)) {
                        continue;
                    }
                    // The first matching offset adds one event and breaks, so each metadata adds
                    // at most one event per day; a match found on another day is still dated at
                    // this day's sunrise.
                    for (int n = 0; n < metaData.getMaxRange(); n++) {
                        final Date tithiRise = sunrise(DateFormatter.addDays(day, timeZone, metaData.isForward() ? -n : n), ephemeris);
                        // A month name of EVENT_MONTH_ALL skips the month lookup entirely;
                        // otherwise the month is read at the tithi's sunrise, not at this day's.
                        if (metaData.getKey().equals(tithiKey(tithiRise, ephemeris)) && (EventWeekdayMetaData.EVENT_MONTH_ALL.equals(metaData.getMonthName())
                                || metaData.getMonthName().equals(EventUtils.formatMonthName(EvtetorCalc.getSunMoonRasi(
                                        settings.ayana, DateFormatter.toJulianDay(tithiRise), ephemeris))))) {
                            final Event event = new Event();
                            event.setTimeZone(timeZone);
                            event.setDate(sunrise);
                            event.setKey(metaData.getKey());
                            event.setEventInfoList(EvtetorCalc2.parseEventInfoList(Collections.singletonList(metaData.getName())));
                            list.add(event);
                            break;
                        }
                    }
                }
            }
        } catch (final Exception ex) {
            // Every exception, including PunchCoreExceptions from the helpers, is wrapped in a new
            // PunchCoreException.
            throw new PunchCoreException(ex);
        } finally {
            EvtetorCalc2.releaseCalculator(ephemeris);
        }
        // events is appended only after the whole scan succeeds, so a failure leaves it untouched.
        events.addAll(list);
    }

    private Date sunrise(Date day, Ephemeris ephemeris) {
        final Position position = settings.position;
        // The observer point is longitude, latitude and a fixed 0.0 third coordinate; discRule
        // supplies the disc flag passed through.
        return new Date(EvtetorCalc.findEventMillis(settings.discRule.getDiscFlag(), DateFormatter.toJulianDay(day), ephemeris,
                new double[]{position.longitude, position.latitude, 0.0}));
    }

    /** The tithi at time as "%02d_%02d": paksha and tithi, each from 1. */
    private String tithiKey(Date time, Ephemeris ephemeris) {
        final EpAyana ayana = settings.ayana;
        // Elongation of the moon from the sun, normalised; each 12 degrees is one tithi. Example:
        // 200 degrees gives tithi 16, so the key parts are 16 / 15 + 1 = 2 and 16 % 15 + 1 = 2,
        // giving 02_02.
        final double elongation = EvtetorCalc.normalizeDegrees(EvtetorCalc.getMoonPosition(ayana, DateFormatter.toJulianDay(time), ephemeris)[0]
                - EvtetorCalc.getSunPosition(ayana, DateFormatter.toJulianDay(time), ephemeris)[0]);
        final int tithi = (int) (elongation / 12.0);
        return String.format(Locale.ENGLISH, "%02d_%02d", tithi / 15 + 1, tithi % 15 + 1);
    }

    @Override
    public void cancel() {
    }

    @Override
    public Object getPayload() {
        return null;
    }
}
