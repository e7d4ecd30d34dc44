package au.com.evnelia.epanchanga.core.model;

import java.util.Map;

/** Container for evtetor segment timelines. */
public final class EvtetorTables {
        /**
         * Every timeline starts null and nothing here creates one, so check each before use.
         */
        public SegmentTimeline tithiTimeline;
        public SegmentTimeline karanaTimeline;
        public SegmentTimeline yogaTimeline;
        public SegmentTimeline nakshatraTimeline;
        public SegmentTimeline sunriseTimeline;
        public SegmentTimeline sunsetTimeline;
        public SegmentTimeline moonriseTimeline;
        public SegmentTimeline moonsetTimeline;
        public SegmentTimeline pakshaTimeline;
        public SegmentTimeline pakshaSunriseTimeline;
        public SegmentTimeline masaTimeline;
        public SegmentTimeline nakshatraSunriseTimeline;
        public SegmentTimeline rituTimeline;
        public SegmentTimeline samvatsaraTimeline;
        public SegmentTimeline ayanaTimeline;
        public SegmentTimeline varaTimeline;
        public SegmentTimeline kalaTimeline;
        public SegmentTimeline horaTimeline;
        public SegmentTimeline choghadiyaDayTimeline;
        public SegmentTimeline choghadiyaNightTimeline;
        public SegmentTimeline rahuKalaTimeline;
        public SegmentTimeline gulikaTimeline;
        public SegmentTimeline yamagandaTimeline;
        public SegmentTimeline abhijitTimeline;
        /**
         * A raw Map rather than a SegmentTimeline; its key and value types are not checked at
         * compile time.
         */
        public Map planetaryHours;
        public SegmentTimeline dayLengthTimeline;
        public SegmentTimeline bhavaTimeline;
        public SegmentTimeline lagnaTimeline;
        public SegmentTimeline sankrantiTimeline;
        public SegmentTimeline vishtiTimeline;
        public SegmentTimeline pancakaTimeline;
        public SegmentTimeline ghatiTimeline;
        public SegmentTimeline muhurtaTimeline;
        public SegmentTimeline hoursTimeline;
        public SegmentTimeline ghatikaTimeline;
        public SegmentTimeline dhanaTimeline;
        public SegmentTimeline shubhaTimeline;
        public SegmentTimeline ashubhaTimeline;
        public SegmentTimeline amritaTimeline;
}
