/*
 * Stand-in for the vendored ephemeris library (not served by any registry): the time when a
 * body's ecliptic longitude (sidereal with Ephemeris.FLAG_SIDEREAL) equals offset.
 */
package ephemeris;

public class LongitudeSearch extends TransitSearch {

    private final Ephemeris ephemeris;
    private final int body, flags;

    public LongitudeSearch(Ephemeris ephemeris, int body, int flags, double longitude) {
        this.ephemeris = ephemeris;
        this.body = body;
        this.flags = flags;
        offset = longitude;
    }

    @Override
    protected double value(double jdUT) {
        return ephemeris.longitude(jdUT + JulianDay.deltaT(jdUT), body, flags & ~Ephemeris.FLAG_EQUATORIAL);
    }

    @Override
    double step() {
        return body == Ephemeris.MOON ? 0.5 : body == Ephemeris.MEAN_NODE ? 50 : 5;
    }

    @Override
    double span() {
        return body == Ephemeris.MOON ? 30 : body == Ephemeris.SUN ? 400 : 365.25 * 40;
    }
}
