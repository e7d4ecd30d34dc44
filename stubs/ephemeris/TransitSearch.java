/*
 * Stand-in for the vendored ephemeris library's transit searches (not served by any registry):
 * a quantity of time whose crossing of offset Ephemeris.getTransitUT finds.
 */
package ephemeris;

public abstract class TransitSearch {

    /** The value whose crossing is searched. */
    public double offset;

    /** The searched quantity at jdUT, in degrees. */
    protected abstract double value(double jdUT);
}
