package au.com.evnelia.epanchanga.core.model;

/**
 * The Moon: start and end are its rise and set; age is the elongation in tithis (0..30) and
 * illumination a percentage.
 */
public final class CrossingEvent extends EventSpan {
    public double riseAzimuth;
    public double setAzimuth;
    public double age;
    public double illumination;
    public CrossType crossType;

    public CrossingEvent(boolean flag) {
        super(flag);
    }
}
