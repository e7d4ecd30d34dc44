package au.com.evnelia.epanchanga.core.model;

/**
 * Adds angles, speeds and crossing type; numbers start at 0.0 and crossType at null.
 */
public final class CrossingEvent extends EventSpan {
    public double startAngle;
    public double endAngle;
    public double startSpeed;
    public double endSpeed;
    public CrossType crossType;

    public CrossingEvent(boolean flag) {
        super(flag);
    }
}
