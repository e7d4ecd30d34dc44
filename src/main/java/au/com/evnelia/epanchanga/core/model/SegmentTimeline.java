/*
 * A time range split into an ordered list of segments, with lookup by time.
 */
package au.com.evnelia.epanchanga.core.model;

import java.util.ArrayList;
import java.util.TimeZone;

public final class SegmentTimeline {

    public Long start;
    public Long end;
    public Double minValue;
    public Double maxValue;
    public TimeZone timeZone;
    public final ArrayList segments = new ArrayList();

    public SegmentTimeline() {
    }

    public final void addSegment(Segment segment) {
        segments.add(segment);
    }

    /**
     * Needs start and end set, since both are unboxed. Outside that range the result is null.
     * Inside it, the result is the last unskipped segment (skipped ones count only with
     * includeSkipped) whose start is at or before time. endTime is not checked. For example,
     * starts 0, 10 and 20 with time 15 give the segment at 10.
     */
    public final Segment findSegment(Long time, boolean includeSkipped) {
        Segment foundSegment = null;
        if (time >= start && time <= end)
            if (segments != null) {
                for (Segment segment : (ArrayList<Segment>) this.segments) {
                    if (time >= segment.startTime && (!segment.skipped || includeSkipped))
                        foundSegment = segment;
                }
            }

        return foundSegment;
    }

    public final int getSegmentCount() {
        return segments == null ? 0 : segments.size();
    }
}
