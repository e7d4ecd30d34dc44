/*
 * Holds one day's almanac results as public fields that callers fill in directly. These include
 * names and labels, the sign maps keyed by Planet, and a list of windows for each muhurta yoga.
 * The constructor creates both maps and every window list, so those final fields are never null
 * and callers only add to them. The other fields keep Java defaults (null or 0) until set.
 * getDateCopy is the only behaviour: it hands out the date without sharing the stored Date object.
 */
package au.com.evnelia.epanchanga.core.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.TimeZone;

public final class Almanac {
    public int dayNumber;
    public int monthNumber;
    public String weekdayName;
    public String title;
    public String location;
    public Date date;
    public Date dayStart;
    /** Day of the week (Calendar.DAY_OF_WEEK) of date and of the previous day. */
    public int weekday;
    public int previousDayIndex;
    public String lagna;
    public String ayanamsa;
    public String goldKoshtikaDate;
    public String goldKoshtikaRange;
    public String pradoshaTime;
    public Direction shoolDisha;
    public Direction rahuVasa;
    public TimeZone timeZone;
    /**
     * Keyed by Planet: the rashi text at date (positions) and the sign change in the day
     * (transitions, LabelledSnapshot).
     */
    public final EnumMap positions;
    public final EnumMap transitions;
    /**
     * The day's muhurta-yoga windows (Window2), by name.
     */
    public final ArrayList siddha;
    public final ArrayList sarvarthaSiddhi;
    public final ArrayList amritaSiddhi;
    public final ArrayList adhama;
    public final ArrayList tripushkara;
    public final ArrayList mrityu;
    public final ArrayList dagdhaTithi;
    public final ArrayList amritaTithi;
    public final ArrayList yamaghantaka;
    public final ArrayList siddhaNakshatra;
    public final ArrayList sutha;
    public final ArrayList vinasha;
    public final ArrayList dagdha;
    public final ArrayList ashubha;
    public final ArrayList shubhaAdi;
    public final ArrayList shubhaMadhya;
    public final ArrayList shobhana;
    public final ArrayList shri;
    public final ArrayList utpata;
    public final ArrayList kana;
    public final ArrayList nasha;
    public final ArrayList visha;
    public final ArrayList hutashana;
    public final ArrayList krakacha;
    public final ArrayList samvartaka;
    public final ArrayList mrityuNakshatra;
    public final ArrayList dwipushkara;
    public final ArrayList pradosha;
    /**
     * The day parts (GtDayPart) in order; null until assigned.
     */
    public List notes;
    public Direction startDirection;
    public Direction endDirection;
    public String tithiName;
    public String label;

    /**
     * EnumMap needs its key class up front, so both maps are bound to Planet here. The lists are
     * raw ArrayList, so readers get entries back as Object and must cast them to Window2.
     */
    public Almanac() {
        positions = new EnumMap<>(Planet.class);
        transitions = new EnumMap<>(Planet.class);
        siddha = new ArrayList();
        sarvarthaSiddhi = new ArrayList();
        amritaSiddhi = new ArrayList();
        adhama = new ArrayList();
        tripushkara = new ArrayList();
        mrityu = new ArrayList();
        dagdhaTithi = new ArrayList();
        amritaTithi = new ArrayList();
        yamaghantaka = new ArrayList();
        siddhaNakshatra = new ArrayList();
        sutha = new ArrayList();
        vinasha = new ArrayList();
        dagdha = new ArrayList();
        ashubha = new ArrayList();
        shubhaAdi = new ArrayList();
        shubhaMadhya = new ArrayList();
        shobhana = new ArrayList();
        shri = new ArrayList();
        utpata = new ArrayList();
        kana = new ArrayList();
        nasha = new ArrayList();
        visha = new ArrayList();
        hutashana = new ArrayList();
        krakacha = new ArrayList();
        samvartaka = new ArrayList();
        mrityuNakshatra = new ArrayList();
        dwipushkara = new ArrayList();
        pradosha = new ArrayList();
    }

    /**
     * Requires date to have been set, since getTime is called on it. The method builds a new Date
     * from the stored millisecond value, so a caller that changes the returned object leaves this
     * almanac's date untouched.
     */
    public final Date getDateCopy() {
        Date date = this.date;
        return new Date(date.getTime());
    }
}
