/*
 * Three disc reference choices, each pairing an integer flag with display text. toString gives the
 * constant name, so UI text must come from getDisplay.
 */
package au.com.evnelia.epanchanga.core.model;

public enum DiscRule {
    TOP(0, "Top Edge"),
    MIDDLE(256, "Middle"),
    BOTTOM(8192, "Bottom Edge");

    private final int discFlag;
    private final String display;

    DiscRule(int discFlag, String display) {
        this.discFlag = discFlag;
        this.display = display;
    }

    public int getDiscFlag() {
        return discFlag;
    }

    public String getDisplay() {
        return display;
    }

    @Override
    public String toString() {
        return name();
    }
}
