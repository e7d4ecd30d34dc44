/*
 * Names the parts of a day and maps a segment index to one of them.
 */
package au.com.evnelia.epanchanga.core.model;

public enum GtDayPart {

    /**
     * Declaration order is not index order: PRD1, RAT1 and ARU1 come first here but map from
     * indexes 15 to 29.
     */
    PRD1, RAT1, ARU1, PRA, SAN, MAD, APA, SAY, PRD2, RAT2, ARU2;

    /**
     * Maps a segment index in the range 0..29 to its day part.
     */
    public static GtDayPart fromIndex(int index, boolean isDaylight) {
        if (index >= 0 && index < 3) {
            return PRA;
        } else if (index >= 3 && index < 6) {
            return SAN;
        } else if (index >= 6 && index < 9) {
            return MAD;
        } else if (index >= 9 && index < 12) {
            return APA;
        } else if (index >= 12 && index < 15) {
            return SAY;
        } else if (index >= 15 && index < 18) {
            // Only indexes 15 to 29 depend on isDaylight; for example, 20 gives RAT1 when it is
            // true and RAT2 when it is false.
            return (isDaylight) ? PRD1 : PRD2;
        } else if (index >= 18 && index < 28) {
            return (isDaylight) ? RAT1 : RAT2;
        } else if (index >= 28 && index < 30) {
            return (isDaylight) ? ARU1 : ARU2;
        }
        throw new IllegalStateException("GDP_fI: " + index);
    }

    @Override
    public String toString() {
        return name();
    }
}
