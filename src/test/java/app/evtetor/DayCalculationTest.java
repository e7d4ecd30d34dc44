/*
 * Checks whole-day computations against published almanac values for chosen dates: a normal day, a
 * DST day, adhika and kshaya months, Saka and Vikrama year boundaries, and a kshaya tithi. Each
 * test builds a day with EvtetorHelper.buildDayInfo at local noon, then reads the timelines in the
 * holder's first element and sunrise in its second. Time checks allow a few minutes for the app's
 * approximations; exact equality is kept for indices and names. The in-memory data is installed
 * once for the whole class, so all tests read the same tables.
 */
package app.evtetor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.callbacks.EvtetorHelper;
import app.holder.TaggedHolder;

import au.com.evnelia.epanchanga.core.model.DayDetails;
import au.com.evnelia.epanchanga.core.model.EpAyana;
import au.com.evnelia.epanchanga.core.model.EvtetorTables;
import au.com.evnelia.epanchanga.core.model.LocationInfo;
import au.com.evnelia.epanchanga.core.model.Segment;
import au.com.evnelia.epanchanga.core.model.SegmentTimeline;

import ephemeris.Ephemeris;
import ephemeris.JulianDay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;

import util.DateFormatter;

public class DayCalculationTest {
    /**
     * One minute in milliseconds, the unit of the tolerances below.
     */
    private static final long MINUTE = 60000L;

    @BeforeClass
    public static void data() {
        TestData.install();
    }


    /**
     * Parses a local wall time in the named zone to epoch milliseconds; TimeZone.getTimeZone falls
     * back to GMT for an unknown id.
     */
    private static long at(String local, String zone) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(TimeZone.getTimeZone(zone));
        return format.parse(local).getTime();
    }

    /** The segment in effect at time, and the time it ends. */
    private static Segment at(SegmentTimeline timeline, long time) {
        // Passing true includes skipped segments; kshayaTithi calls findSegment with false to read
        // the timeline without them.
        return timeline.findSegment(time, true);
    }

    /**
     * New Delhi, 9 April 2024 (Ugadi): published Pratipada (Shukla) from 23:50 on 8 April to 20:30 on
     * 9 April IST, the month Chaitra, sunrise 06:02 with refraction. The app takes the disc top
     * without refraction, so its sunrise is 2 to 4 minutes later; tithi ends are interpolated
     * linearly over the day, which costs a few minutes, so they are checked to 6 minutes.
     */
    @Test
    public void newDelhiDay() throws Exception {
        String zone = "Asia/Kolkata";
        TaggedHolder day = EvtetorHelper.buildDayInfo(new Date(at("2024-04-09 12:00", zone)), TestData.place(28.6139, 77.2090, zone));
        EvtetorTables tables = (EvtetorTables) day.first;
        DayDetails details = (DayDetails) day.second;
        long sunrise = details.sun.start.getTime();
        // The window 06:03 to 06:07 is the published 06:02 plus the 2 to 4 minute shift, with a
        // minute of slack on each side.
        assertTrue(new Date(sunrise).toString(), sunrise >= at("2024-04-09 06:03", zone) && sunrise <= at("2024-04-09 06:07", zone));
        Segment tithi = at(tables.tithis, sunrise);
        // baseValue 0 is the first tithi; fixedValue is the half, 0 here for Shukla, and 1 for
        // Krishna in the DST test.
        assertEquals(0, tithi.baseValue);
        assertEquals(0, tithi.fixedValue);
        // assertEquals with a delta compares as doubles, so the longs pass when they are within 6
        // minutes.
        assertEquals(at("2024-04-09 20:30", zone), tithi.endTime, 6 * MINUTE);
        assertEquals("Chaitra", at(tables.amantaMonth, sunrise).name);
        // The name carries markup after the year, so only the text before the first '&' is
        // compared.
        assertEquals("1946", at(tables.sakaSamvat, sunrise).name.split("&")[0]);
        // 3 is Tuesday in the Calendar.DAY_OF_WEEK numbering, where Sunday is 1.
        assertEquals(3, ((au.com.evnelia.epanchanga.core.model.Almanac) day.third).weekday);
        // Rahita Panchaka counts the ascendant sign, so it starts anew at each sign change.
        Set<Long> rahitaStarts = new HashSet<>();
        for (Segment rahita : (List<Segment>) tables.rahita.segments) {
            rahitaStarts.add(rahita.startTime);
        }
        for (Segment sign : (List<Segment>) tables.ascendantSigns.segments) {
            // Sign changes at or before the rahita timeline's start are exempt; every later one
            // must also start a rahita segment.
            assertTrue(new Date(sign.startTime).toString(), sign.startTime <= tables.rahita.start || rahitaStarts.contains(sign.startTime));
        }
    }

    /** A DST day (New York, 10 March 2024, 23 hours): the new moon at 09:00 UTC ends Amavasya at 05:00 EDT. */
    @Test
    public void daylightSavingDay() throws Exception {
        String zone = "America/New_York";
        TaggedHolder day = EvtetorHelper.buildDayInfo(new Date(at("2024-03-10 12:00", zone)), TestData.place(40.7128, -74.0060, zone));
        SegmentTimeline tithis = ((EvtetorTables) day.first).tithis;
        // end is the day's last millisecond, so end - start + 1 is the day's length, one hour
        // short of 24 on this day.
        assertEquals(23 * 60 * MINUTE, tithis.end - tithis.start + 1);
        Segment amavasya = at(tithis, tithis.start);
        // baseValue 14 is the fifteenth tithi, Amavasya, and fixedValue 1 is the Krishna half.
        assertEquals(14, amavasya.baseValue);
        assertEquals(1, amavasya.fixedValue);
        // Compared in UTC, so the clock change that night does not enter the expected value.
        assertEquals(at("2024-03-10 09:00", "UTC"), amavasya.endTime, 6 * MINUTE);
    }

    /**
     * 2023 had an adhika Shravana (new moons of 17 July and 16 August in one solar sign). In the
     * winter of 1982-83 the lunar month from the new moon of 14 January 1983 held two sankrantis
     * (Makara and Kumbha), so Pausha and Magha fell into one kshaya month, between a plain
     * Margashirsha and an adhika Phalguna; the day's amanta month carries the kshaya name.
     */
    @Test
    public void adhikaAndKshayaMonths() throws Exception {
        Ephemeris eph = EvtetorCalc2.acquireCalculator();
        assertEquals("Adhika Shravana", month("2023-08-01", eph));
        assertEquals("Shravana", month("2023-08-25", eph));
        assertEquals("Margashirsha", month("1982-12-25", eph));
        // This is the same input that month("1983-01-25") reads below, so it pins the array that
        // formatMonthName turns into the kshaya name.
        assertArrayEquals(new int[]{9, 2}, EvtetorCalc.getSunMoonRasi(EpAyana.NIRAYANA,
                DateFormatter.toJulianDay(new Date(at("1983-01-25 12:00", "UTC"))), eph));
        assertEquals("Kshaya Pausha Magha", month("1983-01-25", eph));
        assertEquals("Adhika Phalguna", month("1983-02-25", eph));
        String zone = "Asia/Kolkata";
        // The same month again through a full day build in IST, read from the amantaMonth timeline
        // at sunrise.
        TaggedHolder day = EvtetorHelper.buildDayInfo(new Date(at("1983-01-25 12:00", zone)), TestData.place(28.6139, 77.2090, zone));
        long sunrise = ((DayDetails) day.second).sun.start.getTime();
        assertEquals("Kshaya Pausha Magha", at(((EvtetorTables) day.first).amantaMonth, sunrise).name);
    }

    private static String month(String date, Ephemeris eph) throws Exception {
        // The Julian day of noon UTC on the given date.
        JulianDay jd = DateFormatter.toJulianDay(new Date(at(date + " 12:00", "UTC")));
        return EventUtils.formatMonthName(EvtetorCalc.getSunMoonRasi(EpAyana.NIRAYANA, jd, eph));
    }

    /** The Saka year turns on 22 March (21 March in a leap year). */
    @Test
    public void sakaYearChange() throws Exception {
        TimeZone ist = TimeZone.getTimeZone("Asia/Kolkata");
        // 2024 is a leap year, so the change falls between the 20th and 21st; in 2025 it falls
        // between the 21st and 22nd.
        assertEquals(1945, EvtetorCalc.getSakaYear(at("2024-03-20 12:00", "Asia/Kolkata"), ist));
        assertEquals(1946, EvtetorCalc.getSakaYear(at("2024-03-21 12:00", "Asia/Kolkata"), ist));
        assertEquals(1946, EvtetorCalc.getSakaYear(at("2025-03-21 12:00", "Asia/Kolkata"), ist));
        assertEquals(1947, EvtetorCalc.getSakaYear(at("2025-03-22 12:00", "Asia/Kolkata"), ist));
    }

    /**
     * The Vikrama year is a solar one (Kali years since JD 588465.5, less 3044): it turns when the
     * Sun enters sidereal Mesha (13 April 2024, 15:45 UTC), from the next sunrise, and not at
     * Chaitra Shukla Pratipada (9 April), which stays in 2080. In New Delhi the entry falls at
     * 21:15 on the 13th, so the 14th is 2081; in Sydney it falls before dawn on the 14th
     * (01:45), so that day's timeline changes at sunrise. Names are yearNameList[(y + 9) % 60].
     */
    @Test
    public void vikramaYearChange() throws Exception {
        String zone = "Asia/Kolkata";
        LocationInfo delhi = TestData.place(28.6139, 77.2090, zone);
        // 9 April is Chaitra Shukla Pratipada, and the year must not change there.
        assertEquals(2080, vikrama("2024-04-09", delhi, zone).baseValue);
        assertEquals(2080, vikrama("2024-04-13", delhi, zone).baseValue);
        // The 14th has the first sunrise after the Mesha entry at 21:15 IST on the 13th.
        Segment year = vikrama("2024-04-14", delhi, zone);
        assertEquals(2081, year.baseValue);
        // (2081 + 9) % 60 is 50, and the test data's name at index 50 is Year 51.
        assertEquals("2081&nbsp;&nbsp;&middot;&nbsp;&nbsp;Year 51", year.name);
        zone = "Australia/Sydney";
        TaggedHolder day = EvtetorHelper.buildDayInfo(new Date(at("2024-04-14 12:00", zone)), TestData.place(-33.8688, 151.2093, zone));
        SegmentTimeline years = ((EvtetorTables) day.first).vikramaSamvat;
        long sunrise = ((DayDetails) day.second).sun.start.getTime();
        // The entry falls after this day's midnight but before its sunrise, so the day's timeline
        // holds two year segments.
        assertEquals(2, years.getSegmentCount());
        // A minute before sunrise still reads 2080; from sunrise on, it reads 2081.
        assertEquals(2080, at(years, sunrise - MINUTE).baseValue);
        assertEquals(2081, at(years, sunrise).baseValue);
    }

    /** The Vikrama year segment in effect at the day's sunrise. */
    private static Segment vikrama(String date, LocationInfo place, String zone) throws Exception {
        TaggedHolder day = EvtetorHelper.buildDayInfo(new Date(at(date + " 12:00", zone)), place);
        // Read at sunrise, since the year counts from the sunrise after the Mesha entry.
        return at(((EvtetorTables) day.first).vikramaSamvat, ((DayDetails) day.second).sun.start.getTime());
    }

    /**
     * A kshaya tithi, New Delhi, 7-8 April 2024: Krishna Chaturdashi begins at 06:53 on the 7th,
     * after sunrise, and ends at 03:21 on the 8th (published start of Amavasya), before sunrise,
     * so no sunrise sees it. Amavasya holds the 8th's sunrise and ends at the new moon of 18:21 UTC
     * (the day of the total solar eclipse). On both days the Chaturdashi segment is marked skipped:
     * its value is the Trayodashi (12) before it, with that tithi's half (Krishna, 1), and the
     * timeline read without skipped segments still gives the Trayodashi after 06:53.
     */
    @Test
    public void kshayaTithi() throws Exception {
        String zone = "Asia/Kolkata";
        LocationInfo delhi = TestData.place(28.6139, 77.2090, zone);
        TaggedHolder day = EvtetorHelper.buildDayInfo(new Date(at("2024-04-07 12:00", zone)), delhi);
        SegmentTimeline tithis = ((EvtetorTables) day.first).tithis;
        Segment trayodashi = at(tithis, ((DayDetails) day.second).sun.start.getTime());
        // getValue gives the value counted for the day, which for a skipped segment is the one
        // before it; here it is 12, Trayodashi.
        assertEquals(12, trayodashi.getValue());
        assertFalse(trayodashi.skipped);
        // Index 1 is the segment after the Trayodashi that holds the 7th's sunrise.
        Segment chaturdashi = (Segment) tithis.segments.get(1);
        assertEquals(13, chaturdashi.baseValue);
        assertEquals(at("2024-04-07 06:53", zone), chaturdashi.startTime, 6 * MINUTE);
        assertTrue(chaturdashi.skipped);
        assertEquals(12, chaturdashi.getValue());
        // Boxed because assertEquals on Objects compares with equals; 1 is the Trayodashi's
        // Krishna half.
        assertEquals(Integer.valueOf(1), chaturdashi.overrideValue);
        // Passing false passes over the skipped Chaturdashi, so a minute into it the search lands
        // on the same Trayodashi object.
        assertSame(trayodashi, tithis.findSegment(chaturdashi.startTime + MINUTE, false));

        day = EvtetorHelper.buildDayInfo(new Date(at("2024-04-08 12:00", zone)), delhi);
        tithis = ((EvtetorTables) day.first).tithis;
        // On the 8th, the Chaturdashi comes first, because it began the day before and still runs
        // at midnight.
        chaturdashi = (Segment) tithis.segments.get(0);
        assertEquals(13, chaturdashi.baseValue);
        assertTrue(chaturdashi.skipped);
        assertEquals("Skipped", chaturdashi.note);
        // It ends before the 8th's sunrise, which is why no sunrise sees it.
        assertEquals(at("2024-04-08 03:21", zone), chaturdashi.endTime, 6 * MINUTE);
        Segment amavasya = at(tithis, ((DayDetails) day.second).sun.start.getTime());
        assertEquals(14, amavasya.getValue());
        assertFalse(amavasya.skipped);
        // 18:21 UTC is 23:51 IST, so Amavasya ends late on the 8th.
        assertEquals(at("2024-04-08 18:21", "UTC"), amavasya.endTime, 6 * MINUTE);
    }
}
