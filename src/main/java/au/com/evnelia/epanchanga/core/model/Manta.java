/*
 * Two month-ending conventions, each with an integer offset (0 or 180) and display text.
 */
package au.com.evnelia.epanchanga.core.model;

public enum Manta {
    AMANTA(0, "Amanta"),
    PURNIMANTA(180, "Purnimanta");

    private final int offset;
    private final String display;

    Manta(int offset, String display) {
        this.offset = offset;
        this.display = display;
    }

    public String getDisplay() {
        return display;
    }

    public int getOffset() {
        return offset;
    }
}
