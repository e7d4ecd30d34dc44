/*
 * Six reference points in a day, declared in order from sunrise to the next sunrise, each with
 * display text.
 */
package au.com.evnelia.epanchanga.core.model;

public enum EventRule {
    SUNRISE("Sunrise"),
    MID_DAY("Mid Day"),
    POST_NOON("Post Noon"),
    SUNSET("Sunset"),
    MID_NIGHT("Mid Night"),
    NEXT_SUNRISE("Next Sunrise");

    private final String display;

    EventRule(String display) {
        this.display = display;
    }

    public String getDisplay() {
        return display;
    }
}
