/*
 * Stand-in for the vendored ephemeris library (not served by any registry): the time when a
 * body's longitude less the Sun's (the Moon's elongation: 0 = new moon, 12 k = tithi k starts)
 * equals offset.
 */
package ephemeris;

public class ElongationSearch extends TransitSearch {

    public ElongationSearch(Ephemeris ephemeris, int body, int flags, double offset) {
        throw new UnsupportedOperationException();
    }

    /** Brings an offset into [0, 360). */
    public double checkOffset(double offset) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected double value(double jdUT) {
        throw new UnsupportedOperationException();
    }
}
