package app.evtetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.callbacks.EvtetorHelper;
import app.holder.TaggedHolder;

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
import au.com.evnelia.epanchanga.core.model.SegmentTimeline;

import ephemeris.Ephemeris;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;

import util.DateFormatter;

public class DayCalculationTest {
    private static final long MINUTE = 60000L;

    @BeforeClass
    public static void data() {
        TestData.install();
    }

    private static LocationInfo place(double latitude, double longitude, String zone) {
        Position position = new Position();
        position.latitude = latitude;
        position.longitude = longitude;
        return new LocationInfo(position, TimeZone.getTimeZone(zone), Manta.AMANTA, EventRule.SUNRISE,
                latitude < 0 ? Hemisphere.SOUTHERN : Hemisphere.NORTHERN, EpAyana.NIRAYANA, DiscRule.TOP);
    }

    private static long at(String local, String zone) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(TimeZone.getTimeZone(zone));
        return format.parse(local).getTime();
    }

    /** The segment in effect at time, and the time it ends. */
    private static Segment at(SegmentTimeline timeline, long time) {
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
        TaggedHolder day = EvtetorHelper.buildDayInfo(new Date(at("2024-04-09 12:00", zone)), place(28.6139, 77.2090, zone));
        EvtetorTables tables = (EvtetorTables) day.first;
        DayDetails details = (DayDetails) day.second;
        long sunrise = details.sun.start.getTime();
        assertTrue(new Date(sunrise).toString(), sunrise >= at("2024-04-09 06:03", zone) && sunrise <= at("2024-04-09 06:07", zone));
        Segment tithi = at(tables.tithis, sunrise);
        assertEquals(0, tithi.baseValue);
        assertEquals(0, tithi.fixedValue);
        assertEquals(at("2024-04-09 20:30", zone), tithi.endTime, 6 * MINUTE);
        assertEquals("Chaitra", at(tables.amantaMonth, sunrise).name);
        assertEquals("1946", at(tables.sakaSamvat, sunrise).name.split("&")[0]);
        assertEquals(3, ((au.com.evnelia.epanchanga.core.model.Almanac) day.third).weekday);
    }

    /** A DST day (New York, 10 March 2024, 23 hours): the new moon at 09:00 UTC ends Amavasya at 05:00 EDT. */
    @Test
    public void daylightSavingDay() throws Exception {
        String zone = "America/New_York";
        TaggedHolder day = EvtetorHelper.buildDayInfo(new Date(at("2024-03-10 12:00", zone)), place(40.7128, -74.0060, zone));
        SegmentTimeline tithis = ((EvtetorTables) day.first).tithis;
        assertEquals(23 * 60 * MINUTE, tithis.end - tithis.start + 1);
        Segment amavasya = at(tithis, tithis.start);
        assertEquals(14, amavasya.baseValue);
        assertEquals(1, amavasya.fixedValue);
        assertEquals(at("2024-03-10 09:00", "UTC"), amavasya.endTime, 6 * MINUTE);
    }

    /** 2023 had an adhika Shravana (new moons of 17 July and 16 August in one solar sign). */
    @Test
    public void adhikaMonth() throws Exception {
        Ephemeris eph = EvtetorCalc2.acquireCalculator();
        int[] month = EvtetorCalc.getSunMoonRasi(EpAyana.NIRAYANA, DateFormatter.toJulianDay(new Date(at("2023-08-01 12:00", "UTC"))), eph);
        assertEquals("Adhika Shravana", EventUtils.formatMonthName(month));
        month = EvtetorCalc.getSunMoonRasi(EpAyana.NIRAYANA, DateFormatter.toJulianDay(new Date(at("2023-08-25 12:00", "UTC"))), eph);
        assertEquals("Shravana", EventUtils.formatMonthName(month));
    }

    /** The Saka year turns on 22 March (21 March in a leap year). */
    @Test
    public void sakaYearChange() throws Exception {
        TimeZone ist = TimeZone.getTimeZone("Asia/Kolkata");
        assertEquals(1945, EvtetorCalc.getSakaYear(at("2024-03-20 12:00", "Asia/Kolkata"), ist));
        assertEquals(1946, EvtetorCalc.getSakaYear(at("2024-03-21 12:00", "Asia/Kolkata"), ist));
        assertEquals(1946, EvtetorCalc.getSakaYear(at("2025-03-21 12:00", "Asia/Kolkata"), ist));
        assertEquals(1947, EvtetorCalc.getSakaYear(at("2025-03-22 12:00", "Asia/Kolkata"), ist));
    }
}
