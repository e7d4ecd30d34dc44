/*
 * Robolectric tests of the display layer. Before each test, a fixed New Delhi noon is computed
 * from in-memory data. The display map and the choghadiya splits are then checked against the
 * day's own tables rather than fixed strings. Preferences are written first so the display code
 * formats times in IST with the h:mm a pattern that the test's time helper also uses; if the two
 * differed, every time comparison would fail.
 */
package app.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.preference.PreferenceManager;

import app.evtetor.TestData;
import app.holder.TaggedHolder;
import app.support.AppCallbacks;
import app.support.Selector;

import au.com.evnelia.epanchanga.core.model.Almanac;
import au.com.evnelia.epanchanga.core.model.DayDetails;
import au.com.evnelia.epanchanga.core.model.DiscRule;
import au.com.evnelia.epanchanga.core.model.EpAyana;
import au.com.evnelia.epanchanga.core.model.EventRule;
import au.com.evnelia.epanchanga.core.model.EvtetorTables;
import au.com.evnelia.epanchanga.core.model.Hemisphere;
import au.com.evnelia.epanchanga.core.model.LocationInfo;
import au.com.evnelia.epanchanga.core.model.Manta;
import au.com.evnelia.epanchanga.core.model.Position;
import au.com.evnelia.epanchanga.core.model.Segment;
import au.com.evnelia.epanchanga.model.DisplayDataMap;
import au.com.evnelia.epanchanga.module.PunchApplication;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.DateFormatter;

/** New Delhi, 9 April 2024, computed with the in-memory test data. */
@RunWith(RobolectricTestRunner.class)
public class PanchangDisplayTest {
    private static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Kolkata");
    private LocationInfo place;
    private TaggedHolder day;

    @Before
    public void day() {
        TestData.install();
        // commit writes synchronously, so the settings are in place before the day is built.
        PreferenceManager.getDefaultSharedPreferences(PunchApplication.C).edit()
                .putBoolean("pref_auto_timezone", false).putString("pref_manual_timezone", ZONE.getID())
                .putString("pref_date_format", "dd MMM yyyy").putString("pref_time_format", "h:mm a").putString("pref_manta", "AMANTA").commit();
        Position position = new Position();
        position.latitude = 28.6139;
        position.longitude = 77.2090;
        place = new LocationInfo(position, ZONE, Manta.AMANTA, EventRule.SUNRISE, Hemisphere.NORTHERN,
                EpAyana.NIRAYANA, DiscRule.TOP);
        // 1712644200000 ms is 06:30 UTC on 9 April 2024, which is noon at UTC+5:30.
        day = EvtetorHelper.buildDayInfo(new Date(1712644200000L), place); // 12:00 IST
    }

    private static String time(Date date) {
        return DateFormatter.formatTime(date, "h:mm a", ZONE);
    }

    @Test
    public void displayMapShowsTheDaysTithiSunriseAndRahuKalam() {
        DisplayDataMap map = PanchangDisplay.buildDisplayData(day, true, place);
        EvtetorTables tables = (EvtetorTables) day.first;
        DayDetails details = (DayDetails) day.second;
        // This is the segment in effect at the timeline start; the display's tithi lines must
        // carry its name and end time.
        Segment tithi = tables.tithis.findSegment(tables.tithis.start, true);
        assertTrue(map.getData("dp_key_ti_k"), map.getData("dp_key_ti_k").startsWith("<b>" + tithi.name + "</b>"));
        assertTrue(map.getData("dp_key_ti_v"), map.getData("dp_key_ti_v").contains(time(new Date(tithi.endTime))));
        // An exact match, with the azimuth printed by %5.1f, which pads it to five characters.
        assertEquals(String.format(Locale.US, "At %s (<b>Azimuth</b> %5.1f)", time(details.sun.start), details.sun.riseAzimuth),
                map.getData("dp_key_sun_rise"));
        // Only the prefix is pinned; text after the time range is not checked.
        assertTrue(map.getData("dp_key_ra"), map.getData("dp_key_ra").startsWith("<b>" + time(details.rahuKalam.start)
                + "</b>&nbsp;&nbsp;<small><i>to</i></small>&nbsp;&nbsp;<b>" + time(details.rahuKalam.end) + "</b>"));
    }

    @Test
    public void choghadiyaHasEightPartsByDayAndByNightInTheWeekdaysOrder() {
        DayDetails details = (DayDetails) day.second;
        int weekday = ((Almanac) day.third).weekday;
        // Day parts run from sunrise to sunset of details.sun, and night parts from that sunset to
        // the next day's sunrise.
        assertTiles(new Selector(8).buildSegments(details.sun, weekday), details.sun.start, details.sun.end, weekday);
        assertTiles(new AppCallbacks(9).computeSegments(details.sun, details.nextDayEvent, weekday),
                details.sun.end, details.nextDayEvent.start, weekday);
    }

    /** The test data's choghadiya list is "Part 1".."Part 7" and weekday w starts at "Part w". */
    private static void assertTiles(List<Segment> parts, Date from, Date to, int weekday) {
        // Each part must start where the previous one ended, so the eight cover the span with no
        // gap, and the last end must equal to.
        assertEquals(8, parts.size());
        long start = from.getTime();
        for (int i = 0; i < 8; i++) {
            Segment part = parts.get(i);
            assertEquals(start, part.startTime.longValue());
            assertTrue(part.endTime > part.startTime);
            // For weekday 3, i from 0 to 7 gives Part 3, 4, 5, 6, 7, 1, 2, 3, wrapping modulo 7.
            assertEquals("Part " + ((weekday - 1 + i) % 7 + 1) + " <small>&plus;</small>", part.name);
            start = part.endTime;
        }
        assertEquals(to.getTime(), start);
    }
}
