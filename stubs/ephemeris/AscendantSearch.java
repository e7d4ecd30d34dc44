/*
 * Stand-in for the vendored ephemeris library (not served by any registry): the time when the
 * ascendant at a place (sidereal with Ephemeris.FLAG_SIDEREAL) equals offset.
 */
package ephemeris;

public class AscendantSearch extends TransitSearch {

    /** When set, callers bring offsets into [0, 360) before a search. */
    public boolean rollover;

    public AscendantSearch(Ephemeris ephemeris, double latitude, double longitude, int flags, double ascendant) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected double value(double jdUT) {
        throw new UnsupportedOperationException();
    }
}
