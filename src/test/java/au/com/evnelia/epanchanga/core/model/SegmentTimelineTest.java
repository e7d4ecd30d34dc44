/*
 * Checks SegmentTimeline.findSegment on a 0 to 300 timeline of three back-to-back segments, the
 * middle one skipped and carrying the value 7.
 */
package au.com.evnelia.epanchanga.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SegmentTimelineTest {

    private static SegmentTimeline timeline() {
        SegmentTimeline timeline = new SegmentTimeline();
        timeline.start = 0L;
        timeline.end = 300L;
        timeline.addSegment(new Segment("a", 0L, 100L));
        Segment skipped = new Segment("b", 100L, 200L);
        // Marks b as skipped and gives it the value 7 that getValue later returns.
        skipped.setSkipped(Boolean.TRUE, 7);
        timeline.addSegment(skipped);
        timeline.addSegment(new Segment("c", 200L, 300L));
        return timeline;
    }

    @Test
    public void findsTheSegmentHoldingATimeAndPassesOverSkippedOnes() {
        SegmentTimeline timeline = timeline();
        assertEquals("a", timeline.findSegment(50L, false).name);
        // A time inside the skipped b gives a when the flag is false, while with true b itself is
        // found.
        assertEquals("a", timeline.findSegment(150L, false).name);
        assertEquals("b", timeline.findSegment(150L, true).name);
        assertEquals(7, timeline.findSegment(150L, true).getValue());
        // 300 is both c's end and the timeline's end and still finds c, while 301 lies past the
        // end and gives null.
        assertEquals("c", timeline.findSegment(300L, false).name);
        assertNull(timeline.findSegment(301L, false));
    }
}
