/*
 * Splits the span between a rise and a set into equal parts and names each part from a cycle
 * ordered by weekday. buildSegments picks the part count and the name list from kind and finds the
 * weekday's first name. It then walks the parts and closes each segment when the next one starts.
 */
package app.support;

import app.evtetor.EvtetorCalc;
import app.evtetor.EvtetorCalc2;

import au.com.evnelia.epanchanga.core.model.RiseSetEvent;
import au.com.evnelia.epanchanga.core.model.Segment;

import java.util.ArrayList;
import java.util.List;

/**
 * The day half (rise to set) of the time parts whose night half AppCallbacks.computeSegments
 * gives: kind 8 choghadiya, 9 gowri, 10 hora, 11 prahara.
 */
public final class Selector {
    public final int kind;

    public Selector(int kind) {
        this.kind = kind;
    }

    public ArrayList buildSegments(RiseSetEvent riseSetEvent, int weekday) {
        long start = riseSetEvent.start.getTime();
        long end = riseSetEvent.end.getTime();
        // Hora gives 12 parts, prahara 4, and choghadiya and gowri 8. A 12-hour day (43,200,000
        // ms) split into 8 gives parts of 5,400,000 ms, which is 90 minutes.
        int parts = kind == 10 ? 12 : kind == 11 ? 4 : 8;
        // Kept as a double and each start is computed from i, so truncation errors do not build up
        // from part to part.
        double partLength = (end - start) / (double) parts;
        List list = kind == 8 ? EvtetorCalc.constants.getChDList() : kind == 9 ? EvtetorCalc.constants.getGwDList() : EvtetorCalc.constants.getHoList();
        int firstIndex = kind == 8 ? list.indexOf(EvtetorCalc.constants.getChDMap().get(weekday))
                : kind == 9 ? list.indexOf(EvtetorCalc.constants.getGwDMap().get(weekday))
                : kind == 10 ? list.indexOf(EvtetorCalc.constants.getHoMap().get(weekday)) : 0;
        ArrayList segments = new ArrayList();
        Segment previous = null;
        for (int i = 0; i < parts; i++) {
            Segment segment = new Segment();
            segment.startTime = (long) ((i * partLength) + start);
            if (kind == 8) {
                // The cycle has 7 names but there are 8 parts, so the eighth part, (firstIndex +
                // 7) % 7, repeats the first name.
                segment.name = EvtetorCalc2.formatWithSign(EvtetorCalc.constants.getChCodeMap().get(list.get((firstIndex + i) % 7)));
            } else if (kind == 9) {
                segment.name = EvtetorCalc2.formatWithSignAlt(EvtetorCalc.constants.getGwCodeMap().get(list.get((firstIndex + i) % 7)));
            } else if (kind == 10) {
                segment.name = EvtetorCalc.constants.getPlanetMap().get(list.get((firstIndex + i) % 7));
            } else {
                // Prahara names are taken by position, so that list needs at least 4 entries.
                segment.name = EvtetorCalc.constants.getPrahDNames().get(i);
            }
            if (previous != null) {
                previous.endTime = segment.startTime;
            }
            segments.add(segment);
            previous = segment;
        }
        // parts is at least 4, so previous is set here. The last part ends exactly at the set time
        // rather than at a truncated start plus length.
        previous.endTime = end;
        return segments;
    }
}
