/*
 * Groups the day's segment timelines, with one public field per quantity plus a map for planetary
 * hours. Callers assign the fields and read them directly. The class has no behaviour, so the code
 * that builds the tables must keep the fields filled and in step.
 */
package au.com.evnelia.epanchanga.core.model;

import java.util.Map;

/** Container for evtetor segment timelines. */
public final class EvtetorTables {
        /**
         * Every timeline starts null and nothing here creates one, so check each before use.
         * planetaryHours maps each GtDayPart to its SegmentTimeline.
         */
        public SegmentTimeline karana;
        public SegmentTimeline nakshatras;
        public SegmentTimeline tithis;
        public SegmentTimeline paksha;
        public SegmentTimeline ascendantSigns;
        public SegmentTimeline rahita;
        public SegmentTimeline pakshaBala;
        public SegmentTimeline dadimukham;
        public SegmentTimeline tamil;
        public SegmentTimeline amantaSeason;
        public SegmentTimeline agniVasa;
        public SegmentTimeline purnimantaSeason;
        public SegmentTimeline shivaVasa;
        public SegmentTimeline sakaSamvat;
        public SegmentTimeline chandraVasa;
        public SegmentTimeline shanmukha;
        public SegmentTimeline kalaChakra;
        public SegmentTimeline hora;
        public SegmentTimeline choghadiya;
        public SegmentTimeline gowri;
        public SegmentTimeline yogas;
        public SegmentTimeline prahara;
        public SegmentTimeline taraPower;
        public SegmentTimeline chandraPower;
        /**
         * Raw Map with no type arguments, so values come back as Object and need a cast before
         * use. Nothing here stops keys or values of other types from being put in.
         */
        public Map planetaryHours;
        public SegmentTimeline weekdays;
        public SegmentTimeline amantaMonth;
        public SegmentTimeline seasonDetail;
        public SegmentTimeline purnimantaMonth;
        public SegmentTimeline monthDetail;
        public SegmentTimeline vikramaSamvat;
        public SegmentTimeline ayana;
        public SegmentTimeline goldKoshtika;
        public SegmentTimeline goldKoshtikaVara;
        public SegmentTimeline goldKoshtikaTithi;
        public SegmentTimeline goldKoshtikaUpa;
        public SegmentTimeline weekdayEvents;
        public SegmentTimeline bhadraVasa;
        public SegmentTimeline goldHora;
}
