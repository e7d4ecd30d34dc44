/*
 * Stand-in for the vendored ephemeris library (not served by any registry): the time when a
 * body's ecliptic longitude (sidereal with Ephemeris.FLAG_SIDEREAL) equals offset.
 */
package ephemeris;

public class LongitudeSearch extends TransitSearch {

    public LongitudeSearch(Ephemeris ephemeris, int body, int flags, double longitude) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected double value(double jdUT) {
        throw new UnsupportedOperationException();
    }
}
