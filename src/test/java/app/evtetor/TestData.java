/*
 * Builds a small, predictable ConstantsData filled with numbered labels and simple tables, then
 * publishes it through the static fields of EvtetorCalc and EvtetorCalc2 that the computation code
 * reads, together with an empty event map, event list and cache. install() must run before
 * event(), because event() writes into the maps that install() replaces, and calling install()
 * again drops every event added since. useNewDelhi stores the place in the default shared
 * preferences for screens that read them, while place builds a LocationInfo for code that takes
 * one as an argument. The private helpers generate the numbered label lists and the integer-keyed
 * maps.
 */
package app.evtetor;

import androidx.preference.PreferenceManager;

import au.com.evnelia.epanchanga.core.model.Avasa;
import au.com.evnelia.epanchanga.core.model.ConstantsData;
import au.com.evnelia.epanchanga.core.model.DayPartType;
import au.com.evnelia.epanchanga.core.model.Direction;
import au.com.evnelia.epanchanga.core.model.DiscRule;
import au.com.evnelia.epanchanga.core.model.EpAyana;
import au.com.evnelia.epanchanga.core.model.EventMetaData;
import au.com.evnelia.epanchanga.core.model.EventMetaDataList;
import au.com.evnelia.epanchanga.core.model.EventRule;
import au.com.evnelia.epanchanga.core.model.GtDayPart;
import au.com.evnelia.epanchanga.core.model.Hemisphere;
import au.com.evnelia.epanchanga.core.model.LocationInfo;
import au.com.evnelia.epanchanga.core.model.Manta;
import au.com.evnelia.epanchanga.core.model.Planet;
import au.com.evnelia.epanchanga.core.model.Position;
import au.com.evnelia.epanchanga.module.PunchApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Small in-memory stand-in for the four hidden data sets (ConstantsData, the event map, the
 * weekday events and the offsets), with generic labels in the shapes the code reads. Shared by
 * the computation tests: call {@link #install()}.
 */
public final class TestData {
    /**
     * Twelve month names in order, kept public so tests can compare shown month names against the
     * same list given to setMonthNameList.
     */
    public static final List<String> MONTHS = Arrays.asList("Chaitra", "Vaishakha", "Jyeshtha", "Ashadha", "Shravana",
            "Bhadrapada", "Ashvin", "Kartika", "Margashirsha", "Pausha", "Magha", "Phalguna");

    /**
     * Every collection is built fresh on each call, so static state left by an earlier test is
     * replaced, not merged.
     */
    public static void install() {
        ConstantsData c = new ConstantsData();
        c.setZodiacList(names("Sign", 12));
        c.setZodiacEngList(names("Sign", 12));
        c.setMonthNameList(MONTHS);
        c.setNakshatraList(names("Nakshatra", 27));
        // The tithi, yoga and vara labels go in as arrays rather than lists, because those setters
        // take String[].
        c.setTithiList(names("Tithi", 15).toArray(new String[0]));
        c.setYogaList(names("Yoga", 27).toArray(new String[0]));
        // Thirty rows of two labels each, numbered straight through the table: row 0 holds Karana
        // 1 and Karana 2, and row 29 holds Karana 59 and Karana 60.
        String[][] karana = new String[30][];
        for (int i = 0; i < 30; i++) {
            karana[i] = new String[]{"Karana " + (2 * i + 1), "Karana " + (2 * i + 2)};
        }
        c.setKaranaTable(karana);
        c.setVaaraList(names("Vara", 7).toArray(new String[0]));
        c.setSeasonNameList(names("Ritu", 6));
        c.setYearNameList(names("Year", 60));
        // byKey starts at 1, so these maps have keys 1..12 and 1..27; a lookup with key 0 finds
        // nothing and returns null.
        c.setBvasaStatusTextMap(byKey(1, 12, "Bhadra"));
        c.setSvasaStatusTextList(names("Shiva", 7));
        c.setKsCkraStatusMap(byKey(1, 27, "Kala"));
        c.setHutiPlanetOrder(Arrays.asList(Planet.values()));
        // directions() maps each key to the Direction constant at index key % 8, so in the 0..26
        // map keys 0, 8, 16 and 24 all share one constant; the Cvasa and Shna maps start at key 0,
        // the Dir and Rvasa maps at key 1.
        c.setCvasaMap(directions(0, 11));
        c.setShnaMap(directions(0, 26));
        c.setDirMap(directions(1, 7));
        c.setRvasaMap(directions(1, 7));
        c.setPradoTypeNames(names("Pradosha", 8).toArray(new String[0]));
        // Each day part is named by its own enum constant name, so a shown label equals
        // part.name().
        Map<GtDayPart, String> gt = new EnumMap<>(GtDayPart.class);
        for (GtDayPart part : GtDayPart.values()) {
            gt.put(part, part.name());
        }
        c.setGtDayPartNameMap(gt);
        Map<Integer, Double[]> dr = new HashMap<>();
        Map<Integer, Integer> eighth = new HashMap<>();
        // Weekday keys run 1..7. Weekday 3 alone gets two entries, 0.25 and 0.5, and the others
        // get a single 0.5. Since w never exceeds 7, w % 8 equals w, so the three index maps send
        // each weekday to itself.
        for (int w = 1; w <= 7; w++) {
            dr.put(w, w == 3 ? new Double[]{0.25, 0.5} : new Double[]{0.5});
            eighth.put(w, w % 8);
        }
        c.setDrIndexMap(dr);
        c.setRaIndexMap(eighth);
        c.setGuIndexMap(eighth);
        c.setYaIndexMap(eighth);
        // One entry per each of the 27 indices, all alike: 10.0 in the am list and a one-element
        // array holding 5.0 in the vy list.
        List<Double> am = new ArrayList<>();
        List<Double[]> vy = new ArrayList<>();
        for (int n = 0; n < 27; n++) {
            am.add(10.0);
            vy.add(new Double[]{5.0});
        }
        c.setAmStartList(am);
        c.setVyStartList(vy);
        // Three entries go in the nakshatra ganda list and a single entry, 14, in the tithi ganda
        // list.
        c.setNakGandaList(Arrays.asList(3, 7, 11));
        c.setTiGandaList(Arrays.asList(14));
        // Each entry is a label and a boolean joined by '|', with true at even indices: "Part
        // 0|true", then "Part 1|false".
        List<String> gtData = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            gtData.add("Part " + i + "|" + (i % 2 == 0));
        }
        c.setGtDataList(gtData);
        Map<String, String> gk = new HashMap<>();
        List<String> order = new ArrayList<>();
        // KETU is left out of both the gk map and the order lists, so every other planet gets an
        // "Entry|Target|NAME" record and appears in Planet.values() order. gkPlanetOrder and
        // gkUpayaPlanetOrder receive the same list object.
        for (Planet p : Planet.values()) {
            if (p != Planet.KETU) {
                gk.put(p.name(), "Entry|Target|" + p.name());
                order.add(p.name());
            }
        }
        c.setGkDataMap(gk);
        c.setGkPlanetOrder(order);
        c.setGkUpayaPlanetOrder(order);
        List<Double> pkb = new ArrayList<>();
        // Twelve values at the middle of each 30-wide span: 15, 45, and so on up to 345.
        for (int i = 0; i < 12; i++) {
            pkb.add(30.0 * i + 15.0);
        }
        c.setPkbPosList(pkb);
        // Weekdays 1..7 map to the label "P w", which maps to the code "true|Part w" and to the
        // name "Planet w". The same maps serve the Ch, Gw and Ho tables, and the Gw sub map is
        // empty.
        List<String> seven = names("P", 7);
        Map<Integer, String> byWeekday = new HashMap<>();
        Map<String, String> codes = new HashMap<>();
        Map<String, String> planets = new HashMap<>();
        for (int w = 1; w <= 7; w++) {
            byWeekday.put(w, "P " + w);
            codes.put("P " + w, "true|Part " + w);
            planets.put("P " + w, "Planet " + w);
        }
        c.setChNList(seven); c.setChNMap(byWeekday); c.setChDList(seven); c.setChDMap(byWeekday); c.setChCodeMap(codes);
        c.setGwDList(seven); c.setGwDMap(byWeekday); c.setGwCodeMap(codes); c.setGwSubMap(new HashMap<>());
        c.setHoList(seven); c.setHoMap(byWeekday); c.setPlanetMap(planets);
        c.setPrahNNames(names("Night", 4)); c.setPrahDNames(names("Day", 4));
        // The lookup table has 8 rows (0..7) and 28 columns (0..27), and each cell holds its
        // column index. Any lookup therefore returns a value from 0 to 27, which is always a valid
        // row of the 28-row result table built next.
        List<List<Integer>> anandadi = new ArrayList<>();
        for (int w = 0; w <= 7; w++) {
            List<Integer> row = new ArrayList<>();
            for (int n = 0; n <= 27; n++) {
                row.add(n);
            }
            anandadi.add(row);
        }
        c.setAnandadiLookupTable(anandadi);
        String[][] result = new String[28][];
        for (int i = 0; i < 28; i++) {
            result[i] = new String[]{"Yoga " + i, "Meaning", "Tamil " + i};
        }
        c.setAnandadiResultTable(result);
        // Two maps, at list indices 0 and 1, each keyed 0..14, hold eight-entry rows that cycle
        // through the first three Avasa constants by w % 3.
        List<Map<Integer, List<Avasa>>> avasa = new ArrayList<>();
        for (int paksha = 0; paksha < 2; paksha++) {
            Map<Integer, List<Avasa>> byTithi = new HashMap<>();
            for (int t = 0; t < 15; t++) {
                List<Avasa> row = new ArrayList<>();
                for (int w = 0; w <= 7; w++) {
                    row.add(Avasa.values()[w % 3]);
                }
                byTithi.put(t, row);
            }
            avasa.add(byTithi);
        }
        c.setAvasaListMap(avasa);
        // The muhurta-yoga rule tables may be empty.
        c.setSidMap(new HashMap<>()); c.setMrtMap(new HashMap<>()); c.setAdhMap(new HashMap<>()); c.setSarMap(new HashMap<>());
        c.setAmrMap(new HashMap<>()); c.setYamMap(new HashMap<>()); c.setPushWeekdayPool(new ArrayList<>()); c.setPushTiPool(new ArrayList<>());
        c.setDwipNaPool(new ArrayList<>()); c.setTripNaPool(new ArrayList<>()); c.setVishMap(new HashMap<>()); c.setHuthMap(new HashMap<>());
        c.setKrakMap(new HashMap<>()); c.setSamvMap(new HashMap<>()); c.setDagTiMap(new HashMap<>()); c.setAmrTiMap(new HashMap<>());
        c.setAshuMap(new HashMap<>()); c.setShbaMap(new HashMap<>()); c.setShbmMap(new HashMap<>()); c.setShobMap(new HashMap<>());
        c.setShriMap(new HashMap<>()); c.setNashMap(new HashMap<>()); c.setMrtNaMap(new HashMap<>()); c.setSidNaMap(new HashMap<>());
        c.setDagMap(new HashMap<>()); c.setUtpaMap(new HashMap<>()); c.setKanaMap(new HashMap<>()); c.setSuthTiMap(new HashMap<>());
        c.setVinaTiMap(new HashMap<>()); c.setSuthNaMap(new HashMap<>()); c.setVinaNaMap(new HashMap<>());
        // The constants are published only after every table is set. The event meta map, event
        // list and cache start empty for event() to fill.
        EvtetorCalc.constants = c;
        EvtetorCalc2.eventMetaMap = new HashMap<>();
        EvtetorCalc2.eventList = new ArrayList<>();
        EvtetorCalc2.cacheMap = new HashMap<>();
    }

    /**
     * Adds an event to the event map under key (named by its key), with the tithi-start elongation
     * offset when it is a tithi event (null for the transit keys). sunset marks a "special" entry.
     */
    public static void event(String key, Double offset, DayPartType part, boolean moon, boolean sunset) {
        EventMetaData md = new EventMetaData();
        md.setEventNames(Arrays.asList(key));
        md.setDayPartType(part);
        md.setMoon(moon);
        md.setSpecial(sunset);
        md.setPvFlag(false);
        // The moon and special flags are set on both the single entry and the list that wraps it,
        // and pvFlag is false on both.
        EventMetaDataList list = new EventMetaDataList();
        list.setList(Arrays.asList(md));
        list.setMoon(moon);
        list.setSpecial(sunset);
        list.setPvFlag(false);
        EvtetorCalc2.eventMetaMap.put(key, list);
        // Only a non-null offset reaches cacheMap, so a transit key has meta data but no cache
        // entry.
        if (offset != null) {
            EvtetorCalc2.cacheMap.put(key, offset);
        }
    }

    /** Stores New Delhi, with a manual zone, as the place the screens read from the preferences. */
    public static void useNewDelhi(String zone) {
        // commit() writes synchronously, so the values are stored before the screen under test
        // reads them. Turning off auto location and the auto time zone makes the screen use these
        // coordinates and the given zone.
        PreferenceManager.getDefaultSharedPreferences(PunchApplication.C).edit()
                .putBoolean("auto_location", false).putString("pref_latitude", "28.6139").putString("pref_longitude", "77.209")
                .putBoolean("pref_auto_timezone", false).putString("pref_manual_timezone", zone).commit();
    }

    /**
     * The hemisphere follows the sign of the latitude: a negative value gives SOUTHERN, zero or
     * positive gives NORTHERN. The other rules are fixed at AMANTA, SUNRISE, NIRAYANA and TOP.
     */
    public static LocationInfo place(double latitude, double longitude, String zone) {
        Position position = new Position();
        position.latitude = latitude;
        position.longitude = longitude;
        return new LocationInfo(position, TimeZone.getTimeZone(zone), Manta.AMANTA, EventRule.SUNRISE,
                latitude < 0 ? Hemisphere.SOUTHERN : Hemisphere.NORTHERN, EpAyana.NIRAYANA, DiscRule.TOP);
    }

    /**
     * Labels are numbered from 1: names("Sign", 12) yields "Sign 1" to "Sign 12", and a count of 0
     * gives an empty list.
     */
    private static List<String> names(String label, int count) {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            list.add(label + " " + i);
        }
        return list;
    }

    /**
     * Keys run from..to inclusive with matching labels: byKey(1, 12, "Bhadra") maps 1 to "Bhadra
     * 1" and 12 to "Bhadra 12".
     */
    private static Map<Integer, String> byKey(int from, int to, String label) {
        Map<Integer, String> map = new HashMap<>();
        for (int k = from; k <= to; k++) {
            map.put(k, label + " " + k);
        }
        return map;
    }

    /**
     * Keys run from..to inclusive; with from 0 and to 26, keys 8 and 16 both map to
     * Direction.values()[0].
     */
    private static Map<Integer, Direction> directions(int from, int to) {
        Map<Integer, Direction> map = new HashMap<>();
        for (int k = from; k <= to; k++) {
            map.put(k, Direction.values()[k % 8]);
        }
        return map;
    }
}
