/*
 * A named time span that holds a base value, which a skip value can replace, plus a note that
 * builds up over calls.
 */
package au.com.evnelia.epanchanga.core.model;

public final class Segment {
    public String name;
    public Long startTime;
    public Long endTime;
    public int baseValue;
    public Integer overrideValue;
    public Boolean skipped;
    public Integer skipValue;
    public int fixedValue;
    public String note;

    public Segment(String name, Long startTime, Long endTime) {
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        skipped = Boolean.FALSE;
    }

    public final void appendNote(String note) {
        if(this.note != null) {
            // Notes join with HTML non-breaking spaces around "+", e.g.
            // "A&nbsp;&nbsp;+&nbsp;&nbsp;Skipped".
            this.note = this.note + "&nbsp;&nbsp;+&nbsp;&nbsp;" + note;
        } else {
            this.note = note;
        }
    }

    /**
     * Returns skipValue while skipped is true and baseValue otherwise; overrideValue and
     * fixedValue play no part here.
     */
    public final int getValue() {
        return skipped.booleanValue() ? skipValue.intValue() : baseValue;
    }

    /**
     * Rejects skipping without a replacement value. Each call with true appends another "Skipped"
     * to the note. A call with false still stores the value and leaves any earlier note in place.
     */
    public final void setSkipped(Boolean skipped, Integer value) {
        if(skipped.booleanValue() && value == null) {
            throw new IllegalStateException("t_ePI_nPE");
        } else {
            this.skipped = skipped;
            skipValue = value;
            if(skipped.booleanValue()) {
                appendNote("Skipped");
            }

        }
    }

    public Segment() {
        skipped = Boolean.FALSE;
    }
}
