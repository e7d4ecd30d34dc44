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
        sidMode = mode;
    }

    /**
     * Position of body at jdET (terrestrial time): xx = {longitude, latitude, distance (AU),
     * longitude speed (deg/day), latitude speed, distance speed}, ecliptic of date (sidereal with
     * FLAG_SIDEREAL) or {RA, Dec, ...} with FLAG_EQUATORIAL. Returns flags, or -1 on error.
     */
    public int calc(double jdET, int body, int flags, double[] xx, StringBuffer error) {
        double[] now = position(jdET, body, flags);
        if (now == null) {
            if (error != null) {
                error.append("body ").append(body).append(" not supported");
            }
            return -1;
        }
        double h = body == MOON ? 0.01 : 0.1;
        double[] before = position(jdET - h, body, flags), after = position(jdET + h, body, flags);
        for (int i = 0; i < 3 && i < xx.length; i++) {
            xx[i] = now[i];
            if (i + 3 < xx.length) {
                double d = after[i] - before[i];
                xx[i + 3] = (i == 0 ? Nutation.wrap(d) : d) / (2 * h);
            }
        }
        return flags;
    }

    /** House cusps for jdUT and a place; ascmc[0] is the ascendant (sidereal with FLAG_SIDEREAL). */
    public int houses(double jdUT, int flags, double latitude, double longitude, int system, double[] cusps, double[] ascmc) {
        double jdTT = jdUT + JulianDay.deltaT(jdUT);
        double eps = Math.toRadians(Nutation.obliquity(jdTT));
        double armc = Nutation.norm(Nutation.siderealTime(jdUT) + longitude);
        double th = Math.toRadians(armc), phi = Math.toRadians(latitude);
        double asc = Math.toDegrees(Math.atan2(Math.cos(th), -(Math.sin(th) * Math.cos(eps) + Math.tan(phi) * Math.sin(eps))));
        double mc = Math.toDegrees(Math.atan2(Math.sin(th), Math.cos(th) * Math.cos(eps)));
        double ayanamsa = (flags & FLAG_SIDEREAL) != 0 ? getAyanamsa(jdTT) : 0;
        asc = Nutation.norm(asc - ayanamsa);
        mc = Nutation.norm(mc - ayanamsa);
        // Equal houses from the ascendant: only the ascendant is used.
        for (int i = 1; i < cusps.length && i <= 12; i++) {
            cusps[i] = Nutation.norm(asc + 30 * (i - 1));
        }
        ascmc[0] = asc;
        ascmc[1] = mc;
        ascmc[2] = armc;
        return 0;
    }

    /**
     * Next rise, set, upper transit or twilight (rsmi, see the constants) of body after jdUT at
     * geopos = {longitude east, latitude north, altitude m}; result.value is its Julian day (UT),
     * 0 when there is none (polar day or night). Returns 0, or -2 when there is no event.
     */
    public int riseTrans(double jdUT, int body, int rsmi, double[] geopos, DoubleHolder result) {
        result.value = 0;
        if (body != SUN && body != MOON) {
            return -1;
        }
        boolean transit = (rsmi & TRANSIT) != 0;
        double step = 1.0 / 24, t0 = jdUT, f0 = horizonValue(t0, body, rsmi, geopos);
        for (double t1 = t0 + step; t1 <= jdUT + 2 + step / 2; t1 += step) {
            double f1 = horizonValue(t1, body, rsmi, geopos);
            boolean up = f0 < 0 && f1 >= 0, down = f0 >= 0 && f1 < 0;
            if ((transit || (rsmi & RISE) != 0) ? up && f1 - f0 < 90 : (rsmi & SET) != 0 && down) {
                double a = t0, b = t1;
                while (b - a > 1e-6) {
                    double m = (a + b) / 2;
                    if ((horizonValue(m, body, rsmi, geopos) < 0) == (f0 < 0)) {
                        a = m;
                    } else {
                        b = m;
                    }
                }
                result.value = (a + b) / 2;
                return 0;
            }
            t0 = t1;
            f0 = f1;
        }
        return -2;
    }

    /** Julian day (UT) when search reaches its offset, after (or before, backwards) jdUT. */
    public double getTransitUT(TransitSearch search, double jdUT, boolean backwards) {
        double jd = find(search, jdUT, backwards ? -1 : 1, search.span());
        return Double.isNaN(jd) ? 0 : jd;
    }

    /** As above, forwards, throwing when there is no crossing before jdLimit. */
    public double getTransitUT(TransitSearch search, double jdUT, double jdLimit) throws SwissephException {
        double jd = find(search, jdUT, 1, jdLimit - jdUT);
        if (Double.isNaN(jd)) {
            throw new SwissephException("no transit before " + jdLimit);
        }
        return jd;
    }

    /** Moon's phenomena at jdUT: attr[0] phase angle (deg), attr[1] illuminated fraction 0..1. */
    public void moonPhenomena(double jdUT, double[] attr) {
        double jdTT = jdUT + JulianDay.deltaT(jdUT);
        double[] moon = Moon.apparent(jdTT), sun = Sun.apparent(jdTT);
        double r = sun[2] * AU_KM;
        double psi = Math.acos(Math.cos(Math.toRadians(moon[1])) * Math.cos(Math.toRadians(moon[0] - sun[0])));
        double i = Math.atan2(r * Math.sin(psi), moon[2] - r * Math.cos(psi));
        attr[0] = Math.toDegrees(i);
        attr[1] = (1 + Math.cos(i)) / 2;
        attr[2] = Math.toDegrees(psi);
    }

    /** Ayanamsa of the sidereal mode at jdET, in degrees. */
    public double getAyanamsa(double jdET) {
        // Lahiri (Indian Ephemeris): 23 deg 15' 00.658" (true) at 1956-03-21 0h TT, carried by general
        // precession in longitude; true (with nutation), as the apparent longitudes are.
        return LAHIRI_MEAN + Nutation.precession(jdET) + Nutation.longitude(jdET);
    }

    /**
     * Horizontal coordinates at jdUT and geopos of the equatorial position xin = {RA, Dec, dist}:
     * xaz = {azimuth from the south, westwards, true altitude, apparent altitude}.
     */
    public void azalt(double jdUT, double[] geopos, double pressure, double temperature, double[] xin, double[] xaz) {
        double lat = Math.toRadians(geopos[1]);
        double ha = Math.toRadians(Nutation.siderealTime(jdUT) + geopos[0] - xin[0]), dec = Math.toRadians(xin[1]);
        xaz[0] = Nutation.norm(Math.toDegrees(Math.atan2(Math.sin(ha),
            Math.cos(ha) * Math.sin(lat) - Math.tan(dec) * Math.cos(lat))));
        double alt = Math.toDegrees(Math.asin(Math.sin(lat) * Math.sin(dec) + Math.cos(lat) * Math.cos(dec) * Math.cos(ha)));
        xaz[1] = alt;
        // Refraction (Saemundsson's formula, scaled to pressure and temperature).
        xaz[2] = alt < -2 ? alt : alt + 1.02 / Math.tan(Math.toRadians(alt + 10.3 / (alt + 5.11))) / 60
            * pressure / 1010 * 283 / (273 + temperature);
    }

    static final double AU_KM = 149597870.7;
    private static final double LAHIRI_EPOCH = 2435553.5;
    /** Lahiri's mean ayanamsa at J2000 (degrees), from its definition at LAHIRI_EPOCH. */
    private static final double LAHIRI_MEAN = 23.25 + 0.658 / 3600 - Nutation.longitude(LAHIRI_EPOCH)
        - Nutation.precession(LAHIRI_EPOCH);
    private int sidMode = 1;

    /** Apparent tropical {longitude, latitude, distance} of body at jdTT, or null for other bodies. */
    private static double[] ecliptic(double jdTT, int body) {
        switch (body) {
            case SUN:
                return Sun.apparent(jdTT);
            case MOON: {
                double[] m = Moon.apparent(jdTT);
                m[2] /= AU_KM;
                return m;
            }
            case MEAN_NODE: {
                double t = (jdTT - 2451545.0) / 36525;
                double node = 125.0445479 - 1934.1362891 * t + 0.0020754 * t * t + t * t * t / 467441;
                return new double[] {Nutation.norm(node + Nutation.longitude(jdTT)), 0, 0.0025696};
            }
            default:
                return body >= MERCURY && body <= SATURN ? Planets.apparent(body, jdTT) : null;
        }
    }

    /** Position as calc gives it, without speeds: ecliptic (sidereal with FLAG_SIDEREAL) or {RA, Dec, dist}. */
    private double[] position(double jdTT, int body, int flags) {
        double[] p = ecliptic(jdTT, body);
        if (p == null) {
            return null;
        }
        if ((flags & FLAG_EQUATORIAL) != 0) {
            return equatorial(p, jdTT);
        }
        if ((flags & FLAG_SIDEREAL) != 0) {
            p[0] = Nutation.norm(p[0] - getAyanamsa(jdTT));
        }
        return p;
    }

    /** Longitude (or RA with FLAG_EQUATORIAL) of body at jdTT, degrees. */
    double longitude(double jdTT, int body, int flags) {
        double[] p = position(jdTT, body, flags);
        if (p == null) {
            throw new IllegalArgumentException("body " + body + " not supported");
        }
        return p[0];
    }

    private static double[] equatorial(double[] p, double jdTT) {
        double eps = Math.toRadians(Nutation.obliquity(jdTT));
        double l = Math.toRadians(p[0]), b = Math.toRadians(p[1]);
        double ra = Math.atan2(Math.sin(l) * Math.cos(eps) - Math.tan(b) * Math.sin(eps), Math.cos(l));
        double dec = Math.asin(Math.sin(b) * Math.cos(eps) + Math.cos(b) * Math.sin(eps) * Math.sin(l));
        return new double[] {Nutation.norm(Math.toDegrees(ra)), Math.toDegrees(dec), p[2]};
    }

    /**
     * For riseTrans: the hour angle (deg, -180..180) for transits, else the altitude of the disc's
     * reference point above the searched one (geometric horizon, or -6 deg for civil twilight).
     */
    private double horizonValue(double jdUT, int body, int rsmi, double[] geopos) {
        double jdTT = jdUT + JulianDay.deltaT(jdUT);
        double[] eq = equatorial(ecliptic(jdTT, body), jdTT);
        double[] xaz = new double[3];
        if ((rsmi & TRANSIT) != 0) {
            return Nutation.wrap(Nutation.siderealTime(jdUT) + geopos[0] - eq[0]);
        }
        azalt(jdUT, geopos, 0, 0, eq, xaz);
        double alt = xaz[1];
        double sd;
        if (body == MOON) {
            double parallax = Math.asin(6378.14 / (eq[2] * AU_KM));
            alt -= Math.toDegrees(Math.asin(Math.sin(parallax) * Math.cos(Math.toRadians(alt))));
            sd = Math.toDegrees(Math.asin(0.272481 * Math.sin(parallax)));
        } else {
            sd = 959.63 / 3600 / eq[2];
        }
        if ((rsmi & CIVIL_TWILIGHT) != 0) {
            return alt + 6;
        }
        if ((rsmi & NO_REFRACTION) == 0) {
            alt += 34.0 / 60;
        }
        return (rsmi & DISC_BOTTOM) != 0 ? alt - sd : (rsmi & DISC_CENTER) != 0 ? alt : alt + sd;
    }

    /**
     * First time after (dir 1) or before (dir -1) jdUT within span days when search's value
     * crosses its offset, to about 0.01 s; NaN when there is none.
     */
    private static double find(TransitSearch search, double jdUT, int dir, double span) {
        double step = search.step(), t0 = jdUT, d0 = Nutation.wrap(search.value(t0) - search.offset);
        for (double gone = 0; gone < span; gone += step) {
            double t1 = dir > 0 ? Math.min(t0 + step, jdUT + span) : t0 - step;
            double d1 = Nutation.wrap(search.value(t1) - search.offset);
            if ((d0 < 0) != (d1 < 0) && Math.abs(d1 - d0) < 180) {
                double a = t0, b = t1;
                while (Math.abs(b - a) > 1e-7) {
                    double m = (a + b) / 2;
                    if ((Nutation.wrap(search.value(m) - search.offset) < 0) == (d0 < 0)) {
                        a = m;
                    } else {
                        b = m;
                    }
                }
                return (a + b) / 2;
            }
            t0 = t1;
            d0 = d1;
        }
        return Double.NaN;
    }
}
