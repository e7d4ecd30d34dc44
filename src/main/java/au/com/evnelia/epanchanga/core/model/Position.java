package au.com.evnelia.epanchanga.core.model;

/**
 * Degrees north and east, and metres.
 */
public final class Position {
    public double latitude;
    public double longitude;
    public double altitude;
}
