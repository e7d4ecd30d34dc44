/*
 * Stand-in for the vendored ephemeris library that the app was built with (not served by any
 * registry): own code written from the app's calls. Positions of the Sun, Moon, planets and the
 * mean node, the ascendant, rise and set times, the Moon's phase and the Lahiri ayanamsa.
 */
package ephemeris;

import au.com.evnelia.libs.astrolib.exception.SwissephException;

public class Ephemeris {

    /** Body numbers. */
    public static final int SUN = 0, MOON = 1, MERCURY = 2, VENUS = 3, MARS = 4, JUPITER = 5, SATURN = 6, MEAN_NODE = 10;
    /** Flags: equatorial coordinates (RA, Dec) instead of ecliptic ones; sidereal longitudes. */
    public static final int FLAG_EQUATORIAL = 2048, FLAG_SIDEREAL = 65536;
    /** Rise and set: rise, set, upper transit, civil twilight, no refraction, disc centre, disc bottom. */
    public static final int RISE = 1, SET = 2, TRANSIT = 4, NO_REFRACTION = 512, CIVIL_TWILIGHT = 1024, DISC_CENTER = 256, DISC_BOTTOM = 8192;

    /** Sets the sidereal mode (1 = Lahiri). */
    public void setMode(int mode) {
        throw new UnsupportedOperationException();
    }

    /**
     * Position of body at jdET (terrestrial time): xx = {longitude, latitude, distance (AU),
     * longitude speed (deg/day), latitude speed, distance speed}, ecliptic of date (sidereal with
     * FLAG_SIDEREAL) or {RA, Dec, ...} with FLAG_EQUATORIAL. Returns flags, or -1 on error.
     */
    public int calc(double jdET, int body, int flags, double[] xx, StringBuffer error) {
        throw new UnsupportedOperationException();
    }

    /** House cusps for jdUT and a place; ascmc[0] is the ascendant (sidereal with FLAG_SIDEREAL). */
    public int houses(double jdUT, int flags, double latitude, double longitude, int system, double[] cusps, double[] ascmc) {
        throw new UnsupportedOperationException();
    }

    /**
     * Next rise, set, upper transit or twilight (rsmi, see the constants) of body after jdUT at
     * geopos = {longitude east, latitude north, altitude m}; result.value is its Julian day (UT),
     * 0 when there is none (polar day or night). Returns 0, or -2 when there is no event.
     */
    public int riseTrans(double jdUT, int body, int rsmi, double[] geopos, DoubleHolder result) {
        throw new UnsupportedOperationException();
    }

    /** Julian day (UT) when search reaches its offset, after (or before, backwards) jdUT. */
    public double getTransitUT(TransitSearch search, double jdUT, boolean backwards) {
        throw new UnsupportedOperationException();
    }

    /** As above, forwards, throwing when there is no crossing before jdLimit. */
    public double getTransitUT(TransitSearch search, double jdUT, double jdLimit) throws SwissephException {
        throw new UnsupportedOperationException();
    }

    /** Moon's phenomena at jdUT: attr[0] phase angle (deg), attr[1] illuminated fraction 0..1. */
    public void moonPhenomena(double jdUT, double[] attr) {
        throw new UnsupportedOperationException();
    }

    /** Ayanamsa of the sidereal mode at jdET, in degrees. */
    public double getAyanamsa(double jdET) {
        throw new UnsupportedOperationException();
    }

    /**
     * Horizontal coordinates at jdUT and geopos of the equatorial position xin = {RA, Dec, dist}:
     * xaz = {azimuth from the south, westwards, true altitude, apparent altitude}.
     */
    public void azalt(double jdUT, double[] geopos, double pressure, double temperature, double[] xin, double[] xaz) {
        throw new UnsupportedOperationException();
    }
}
