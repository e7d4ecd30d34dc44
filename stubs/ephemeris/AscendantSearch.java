/*
 * Stand-in for the vendored ephemeris library (not served by any registry): the time when the
 * ascendant at a place (sidereal with Ephemeris.FLAG_SIDEREAL) equals offset.
 */
package ephemeris;

public class AscendantSearch extends TransitSearch {

    /** When set, callers bring offsets into [0, 360) before a search. */
    public boolean rollover;

    private final Ephemeris ephemeris;
    private final double latitude, longitude;
    private final int flags;
    private final double[] cusps = new double[13], ascmc = new double[10];

    public AscendantSearch(Ephemeris ephemeris, double latitude, double longitude, int flags, double ascendant) {
        this.ephemeris = ephemeris;
        this.latitude = latitude;
        this.longitude = longitude;
        this.flags = flags;
        offset = ascendant;
    }

    @Override
    protected double value(double jdUT) {
        ephemeris.houses(jdUT, flags, latitude, longitude, 'O', cusps, ascmc);
        return ascmc[0];
    }

    @Override
    double step() {
        return 1.0 / 144;
    }

    @Override
    double span() {
        return 2;
    }
}
