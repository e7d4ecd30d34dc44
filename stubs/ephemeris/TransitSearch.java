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

    /** Search step in days: short enough that the value moves well under 90 degrees in it. */
    double step() {
        return 1;
    }

    /** How far (days) a search without a limit looks. */
    double span() {
        return 400;
    }
}
