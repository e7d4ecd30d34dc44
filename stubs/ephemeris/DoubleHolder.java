/*
 * Stand-in for the vendored ephemeris library's result holder (not served by any registry).
 */
package ephemeris;

public class DoubleHolder {
    public double value;
}
