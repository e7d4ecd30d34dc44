package au.com.evnelia.epanchanga.core.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Mutable holder with public fields; the maps and segment lists exist from construction, other
 * fields start null or zero.
 */
public final class Almanac {
    public int dayNumber;
    public int monthNumber;
    public String weekdayName;
    public String title;
    public String location;
    /**
     * Must be set before getDateCopy is called, which otherwise throws NullPointerException.
     */
    public Date date;
    public Date endDate;
    public TimeZone timeZone;
    /**
     * Raw EnumMaps keyed by Planet; their value types are not checked at compile time.
     */
    public final EnumMap planetLongitudes;
    public final EnumMap planetSpeeds;
    /**
     * Raw lists; element types are not checked at compile time.
     */
    public final ArrayList tithiSegments;
    public final ArrayList karanaSegments;
    public final ArrayList yogaSegments;
    public final ArrayList nakshatraSegments;
    public final ArrayList rahuKalaSegments;
    public final ArrayList gulikaSegments;
    public final ArrayList yamagandaSegments;
    public final ArrayList abhijitSegments;
    public final ArrayList horaSegments;
    public final ArrayList choghadiyaSegments;
    public final ArrayList sunEvents;
    public final ArrayList moonEvents;
    public final ArrayList rituSegments;
    public final ArrayList sankrantiSegments;
    public final ArrayList pakshaSegments;
    public final ArrayList masaSegments;
    public final ArrayList samvatsaraSegments;
    public final ArrayList ayanaSegments;
    public final ArrayList varaSegments;
    public final ArrayList lagnaSegments;
    public final ArrayList bhavaSegments;
    public final ArrayList vishtiSegments;
    public final ArrayList pancakaSegments;
    public final ArrayList ghatiSegments;
    public final ArrayList muhurtaSegments;
    public final ArrayList hourSegments;
    public final ArrayList dhanaSegments;
    public final ArrayList shubhaSegments;
    /**
     * Unlike the segment lists, notes is not created by the constructor and stays null until
     * assigned.
     */
    public List notes;
    public Direction startDirection;
    public Direction endDirection;
    public String tithiName;
    public String label;

    /**
     * Creates empty containers only; final fields cannot be replaced, only their contents changed.
     */
    public Almanac() {
        planetLongitudes = new EnumMap<>(Planet.class);
        planetSpeeds = new EnumMap<>(Planet.class);
        tithiSegments = new ArrayList();
        karanaSegments = new ArrayList();
        yogaSegments = new ArrayList();
        nakshatraSegments = new ArrayList();
        rahuKalaSegments = new ArrayList();
        gulikaSegments = new ArrayList();
        yamagandaSegments = new ArrayList();
        abhijitSegments = new ArrayList();
        horaSegments = new ArrayList();
        choghadiyaSegments = new ArrayList();
        sunEvents = new ArrayList();
        moonEvents = new ArrayList();
        rituSegments = new ArrayList();
        sankrantiSegments = new ArrayList();
        pakshaSegments = new ArrayList();
        masaSegments = new ArrayList();
        samvatsaraSegments = new ArrayList();
        ayanaSegments = new ArrayList();
        varaSegments = new ArrayList();
        lagnaSegments = new ArrayList();
        bhavaSegments = new ArrayList();
        vishtiSegments = new ArrayList();
        pancakaSegments = new ArrayList();
        ghatiSegments = new ArrayList();
        muhurtaSegments = new ArrayList();
        hourSegments = new ArrayList();
        dhanaSegments = new ArrayList();
        shubhaSegments = new ArrayList();
    }

    /**
     * Returns a new Date with the same millis, so callers can change it without touching this
     * almanac's date.
     */
    public final Date getDateCopy() {
        Date date = this.date;
        return new Date(date.getTime());
    }
}
