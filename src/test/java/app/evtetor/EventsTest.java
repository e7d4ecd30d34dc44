/*
 * Checks festival dating over whole months through EventUtils.groupEventsByDay, along with the day
 * rule of LunarEventTask.setEventDay, error reporting from failing month tasks, and calculator
 * pooling. Event definitions are registered once for the class: keys named by amanta month and
 * tithi number, three solar keys by longitude, and two weekday rules. Results are compared as
 * sorted text mapping each key to its days of the month, so an extra key or day anywhere in the
 * range shows as a mismatch. The last two tests change static fields and restore them in finally
 * blocks.
 */
package app.evtetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import au.com.evnelia.epanchanga.core.exception.PunchCoreException;
import au.com.evnelia.epanchanga.core.model.DayPartType;
import au.com.evnelia.epanchanga.core.model.Event;
import au.com.evnelia.epanchanga.core.model.EventMetaData;
import au.com.evnelia.epanchanga.core.model.EventWeekdayMetaData;
import au.com.evnelia.epanchanga.core.model.LocationInfo;

import ephemeris.Ephemeris;

import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

public class EventsTest {
    private static final String IST = "Asia/Kolkata";
    /**
     * Built when the class loads, before data() installs the test data.
     */
    private static final LocationInfo NEW_DELHI = TestData.place(28.6139, 77.2090, IST);

    @BeforeClass
    public static void data() {
        TestData.install();
        // Amanta months; the offset is the elongation at the tithi's start.
        TestData.event("Pausha 15", 168.0, DayPartType.MORNING, false, false);
        // 168 is 14 tithis of 12 degrees, the start of Purnima; 216 is 18 tithis, the start of
        // Krishna Chaturthi.
        TestData.event("Pausha 19", 216.0, DayPartType.MORNING, true, false);
        TestData.event("Magha 15", 168.0, DayPartType.MORNING, false, false);
        TestData.event("Adhika Shravana 15", 168.0, DayPartType.MORNING, false, false);
        TestData.event("Shravana 15", 168.0, DayPartType.AFTERNOON, false, true);
        // Keys named by longitude; the January test expects 270.0 on the day of Makar Sankranti.
        for (String transit : new String[]{"0.0", "120.0", "270.0"}) {
            TestData.event(transit, null, null, false, false);
        }
        // Trayodashi of either paksha on a Tuesday.
        EvtetorCalc2.eventList.add(new EventWeekdayMetaData("01_13", "Bhauma Pradosha", 3, "*", true, 1));
        // One rule for each paksha: in January the result holds 02_13 on the 9th and 01_13 on the
        // 23rd.
        EvtetorCalc2.eventList.add(new EventWeekdayMetaData("02_13", "Bhauma Pradosha", 3, "*", true, 1));
    }

    private static Date at(String local) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(TimeZone.getTimeZone(IST));
        return format.parse(local);
    }

    /** Each event key with the days of the month (from 1) that hold it. */
    private static Map<String, Set<Integer>> month(String first, String last, LocationInfo place) throws Exception {
        // TreeMap and TreeSet keep keys and days sorted, so toString gives a stable text to
        // compare.
        Map<String, Set<Integer>> days = new TreeMap<>();
        Map<Integer, Set<Event>> byDay = EventUtils.groupEventsByDay(at(first), at(last), place);
        for (Map.Entry<Integer, Set<Event>> day : byDay.entrySet()) {
            for (Event event : day.getValue()) {
                // The day keys start from 0 for the first date, hence the +1 to give a day of the
                // month.
                days.computeIfAbsent(event.getKey(), k -> new TreeSet<>()).add(day.getKey() + 1);
            }
        }
        return days;
    }

    /**
     * January 2024 in New Delhi, as published: Makar Sankranti on the 15th (the Sun enters
     * Capricorn at 02:54 IST), Paush Purnima on the 25th, Sakat Chauth (Krishna Chaturthi at
     * moonrise) on the 29th, and Bhauma Pradosha on Tuesdays the 9th and 23rd.
     */
    @Test
    public void januaryFestivals() throws Exception {
        Map<String, Set<Integer>> days = month("2024-01-01 12:00", "2024-01-31 12:00", NEW_DELHI);
        // Only the registered keys appear, in string order, where digits sort before letters.
        assertEquals("{01_13=[23], 02_13=[9], 270.0=[15], Pausha 15=[25], Pausha 19=[29]}", days.toString());
    }

    /**
     * Tromso in the polar night: the rule's sunrise falls back to midnight, so Makar Sankranti
     * (22:24 CET on 14 January 2024) is dated 15 January 00:00 and stays on the 15th.
     */
    @Test
    public void eventAtMidnight() throws Exception {
        Map<String, Set<Integer>> days = month("2024-01-01 12:00", "2024-01-31 12:00", TestData.place(69.6492, 18.9553, "Europe/Oslo"));
        // String.valueOf turns a missing key into "null", so the assertion fails with a message
        // instead of throwing.
        assertEquals("[15]", String.valueOf(days.get("270.0")));
    }

    /**
     * 2023's adhika Shravana: its Purnima (1 August) takes the "Adhika" keys, and the nija month's
     * aparahna Purnima gives Raksha Bandhan on 30 August.
     */
    @Test
    public void adhikaMonthKeys() throws Exception {
        Map<String, Set<Integer>> days = month("2023-08-01 12:00", "2023-08-31 12:00", NEW_DELHI);
        assertEquals("[1]", String.valueOf(days.get("Adhika Shravana 15")));
        assertEquals("[30]", String.valueOf(days.get("Shravana 15")));
    }

    /**
     * The kshaya month of 14 January to 13 February 1983 (Pausha and Magha in one) lists the keys
     * of both months: each Purnima on the 28th, the day that tithi begins.
     */
    @Test
    public void kshayaMonthKeys() throws Exception {
        Map<String, Set<Integer>> days = month("1983-01-01 12:00", "1983-01-31 12:00", NEW_DELHI);
        // Both names come from the one kshaya month, so each key lands on the same day.
        assertEquals("[28]", String.valueOf(days.get("Pausha 15")));
        assertEquals("[28]", String.valueOf(days.get("Magha 15")));
    }

    /**
     * A tithi over two sunrises (vriddhi) keeps the first day; one between two sunrises (kshaya)
     * stays on the day it begins; otherwise the day whose sunrise it holds.
     */
    @Test
    public void vriddhiAndKshayaTithis() throws Exception {
        // The range and the list only serve to construct the task; the test calls setEventDay
        // directly.
        LunarEventTask task = new LunarEventTask(at("2024-01-01 00:00"), at("2024-12-31 00:00"), NEW_DELHI, false, new ArrayList());
        EventMetaData md = new EventMetaData();
        md.setDayPartType(DayPartType.MORNING);
        md.setSpecial(false);
        md.setPvFlag(false);
        Date rise1 = at("2024-05-01 06:00");
        Date rise2 = at("2024-05-02 06:00");
        // Case 1 holds both sunrises (vriddhi) and keeps rise1; case 2 lies between them (kshaya)
        // and keeps the day it begins, rise1; case 3 holds only rise2.
        String[][] tithis = {{"05-01 05:00", "05-02 07:00"}, {"05-01 07:00", "05-02 05:00"}, {"05-01 07:00", "05-02 08:00"}};
        Date[] expected = {rise1, rise1, rise2};
        for (int n = 0; n < tithis.length; n++) {
            Event event = new Event();
            event.setTimeZone(TimeZone.getTimeZone(IST));
            event.setStartDate(at("2024-" + tithis[n][0]));
            event.setEndDate(at("2024-" + tithis[n][1]));
            // The same event comes back, with its date set on it.
            assertSame(event, task.setEventDay(event, md, rise1, null, rise2, null, null));
            // The tithi start is the failure message, naming the case.
            assertEquals(tithis[n][0], expected[n], event.getDate());
        }
    }

    /** A month task that fails is reported, every latch is counted down and the call throws. */
    @Test(timeout = 120000)
    public void taskErrorReported() throws Exception {
        // A synchronized list, since the handler may be called from the task threads.
        List<Exception> reported = Collections.synchronizedList(new ArrayList<>());
        app.tasks.ExceptionListener previous = EventUtils.taskErrorHandler;
        // The handler is replaced with a collector, and the old one is restored in finally.
        EventUtils.taskErrorHandler = reported::add;
        // A key without an offset fails the month's tithi search.
        TestData.event("Magha 1", null, DayPartType.MORNING, false, false);
        try {
            EventUtils.collectEvents(at("2024-02-12 00:00"), at("2024-02-13 00:00"), NEW_DELHI);
            fail();
        } catch (PunchCoreException expected) {
            // The failure reaches both the handler and the caller.
            assertFalse(reported.isEmpty());
        } finally {
            EvtetorCalc2.eventMetaMap.remove("Magha 1");
            EventUtils.taskErrorHandler = previous;
        }
    }

    /**
     * With pooling on, a calculator handed out is not handed out again until it is given back, and
     * a month task that fails gives its calculator back.
     */
    @Test
    public void pooledCalculators() throws Exception {
        // Pooling is on for this test only; finally turns it off and drops the pool so later tests
        // start fresh.
        EvtetorCalc2.poolEnabled = true;
        TestData.event("Magha 1", null, DayPartType.MORNING, false, false);
        try {
            Ephemeris first = EvtetorCalc2.acquireCalculator();
            // A second acquire while first is still out must hand out a different calculator.
            assertNotSame(first, EvtetorCalc2.acquireCalculator());
            EvtetorCalc2.releaseCalculator(first);
            // The month's index in the test data's list, used as the first element of the int
            // pair.
            int magha = EvtetorCalc.constants.getMonthNameList().indexOf("Magha");
            LunarEventTask lunar = new LunarEventTask(at("2024-02-01 00:00"), at("2024-02-29 00:00"), NEW_DELHI, false, new ArrayList());
            try {
                new TithiEventTask(new ArrayList(), new AbstractMap.SimpleImmutableEntry<>(2460340.0, new int[]{magha, 1}), lunar).call();
                fail();
            } catch (PunchCoreException expected) {
                // first was given back before the task ran; if the failing task had kept it, this
                // acquire would hand out a different one.
                assertSame(first, EvtetorCalc2.acquireCalculator());
            }
        } finally {
            EvtetorCalc2.eventMetaMap.remove("Magha 1");
            EvtetorCalc2.poolEnabled = false;
            EvtetorCalc2.pool = null;
        }
    }
}
