/*
 * Two ayanamsa modes, each with the text returned by getDisplay.
 */
package au.com.evnelia.epanchanga.core.model;

public enum EpAyana{
    NIRAYANA("Nirayana"),
    SAYANA("Sayana");

    private final String display;

    EpAyana(String display) {
        this.display = display;
    }

    public String getDisplay() {
        return display;
    }
}
