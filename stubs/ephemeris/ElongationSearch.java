/*
 * Stand-in for the vendored ephemeris library (not served by any registry): the time when a
 * body's longitude less the Sun's (the Moon's elongation: 0 = new moon, 12 k = tithi k starts)
 * equals offset.
 */
package ephemeris;

public class ElongationSearch extends TransitSearch {

    private final Ephemeris ephemeris;
    private final int body, flags;

    public ElongationSearch(Ephemeris ephemeris, int body, int flags, double offset) {
        this.ephemeris = ephemeris;
        this.body = body;
        this.flags = flags;
        this.offset = checkOffset(offset);
    }

    /** Brings an offset into [0, 360). */
    public double checkOffset(double offset) {
        return Nutation.norm(offset);
    }

    @Override
    protected double value(double jdUT) {
        double jdTT = jdUT + JulianDay.deltaT(jdUT);
        int tropical = flags & ~(Ephemeris.FLAG_EQUATORIAL | Ephemeris.FLAG_SIDEREAL);
        return Nutation.norm(ephemeris.longitude(jdTT, body, tropical) - ephemeris.longitude(jdTT, Ephemeris.SUN, tropical));
    }

    @Override
    double span() {
        return 40;
    }
}
