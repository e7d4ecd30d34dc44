/*
 * Hemisphere choice, including an automatic option, each with display text.
 */
package au.com.evnelia.epanchanga.core.model;

public enum Hemisphere {
    NORTHERN("Northern"),
    SOUTHERN("Southern"),
    AUTO_DETECT("Auto Detect");

    private final String display;

    Hemisphere(String display) {
        this.display = display;
    }

    public String getDisplay() {
        return display;
    }
}
