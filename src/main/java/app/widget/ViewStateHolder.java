/*
 * Mutable record of flags, counters and a payload; a copy constructor duplicates another holder
 * field by field.
 */
package app.widget;

import com.google.android.gms.internal.ads.l81;
import com.google.android.gms.internal.ads.s91;

public final class ViewStateHolder {

    public boolean resolved;
    public int index;
    public int offset;
    public boolean dirty;
    public int mode;
    public Object payload;
    public boolean closed;

    public ViewStateHolder() {
        resolved = false;
        index = -1;
        offset = 0;
        dirty = false;
        mode = 1;
        closed = false;
    }

    public void advance(final int step) {
        // resolved is true only when the old flag ORed with step equals exactly 1. So false with
        // step 1 gives true, but step 2 gives false.
        resolved = 1 == ((resolved ? 1 : 0) | step);
        index = index + step;
    }

    /**
     * Sets only payload, so index and mode keep Java's default of 0.
     */
    public ViewStateHolder(final l81 value) {
        this.payload = value;
    }

    public ViewStateHolder(final ViewStateHolder viewStateHolder) {
        this.resolved = viewStateHolder.resolved;
        this.index = viewStateHolder.index;
        this.offset = viewStateHolder.offset;
        this.dirty = viewStateHolder.dirty;
        this.mode = viewStateHolder.mode;
        this.payload = (s91) viewStateHolder.payload;
        this.closed = viewStateHolder.closed;
    }
}
