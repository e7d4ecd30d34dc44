package au.com.evnelia.epanchanga.core.model;

/**
 * Three mutable doubles defaulting to 0.0; this class fixes no unit or frame.
 */
public final class Position {
    public double x;
    public double y;
    public double z;
}
