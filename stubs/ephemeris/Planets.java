/*
 * Stand-in for the vendored ephemeris library (not served by any registry): own code, geocentric
 * positions of Mercury..Saturn from mean Keplerian elements with linear rates (J2000 ecliptic,
 * valid 1800-2050 to a few arc-minutes), with light time, precession, nutation and aberration.
 */
package ephemeris;

final class Planets {

    private Planets() {
    }

    // a (AU), e, I, L, longitude of perihelion, node (deg), then their rates per Julian century.
    private static final double[][] ELEMENTS = {
        {0.38709927, 0.20563593, 7.00497902, 252.2503235, 77.45779628, 48.33076593,
            0.00000037, 0.00001906, -0.00594749, 149472.67411175, 0.16047689, -0.12534081},
        {0.72333566, 0.00677672, 3.39467605, 181.9790995, 131.60246718, 76.67984255,
            0.0000039, -0.00004107, -0.0007889, 58517.81538729, 0.00268329, -0.27769418},
        {1.00000261, 0.01671123, -0.00001531, 100.46457166, 102.93768193, 0,
            0.00000562, -0.00004392, -0.01294668, 35999.37244981, 0.32327364, 0},
        {1.52371034, 0.0933941, 1.84969142, -4.55343205, -23.94362959, 49.55953891,
            0.00001847, 0.00007882, -0.00813131, 19140.30268499, 0.44441088, -0.29257343},
        {5.202887, 0.04838624, 1.30439695, 34.39644051, 14.72847983, 100.47390909,
            -0.00011607, -0.00013253, -0.00183714, 3034.74612775, 0.21252668, 0.20469106},
        {9.53667594, 0.05386179, 2.48599187, 49.95424423, 92.59887831, 113.66242448,
            -0.0012506, -0.00050991, 0.00193609, 1222.49362201, -0.41897216, -0.28867794}};

    /** Heliocentric J2000 ecliptic x, y, z (AU) of ELEMENTS[index] at jdTT. */
    private static double[] heliocentric(int index, double jdTT) {
        double t = (jdTT - 2451545.0) / 36525;
        double[] el = ELEMENTS[index];
        double a = el[0] + el[6] * t, e = el[1] + el[7] * t, inc = Math.toRadians(el[2] + el[8] * t);
        double l = el[3] + el[9] * t, peri = el[4] + el[10] * t, node = el[5] + el[11] * t;
        double m = Math.toRadians(Nutation.wrap(l - peri));
        double ea = m;
        for (int i = 0; i < 20; i++) {
            ea -= (ea - e * Math.sin(ea) - m) / (1 - e * Math.cos(ea));
        }
        double xp = a * (Math.cos(ea) - e), yp = a * Math.sqrt(1 - e * e) * Math.sin(ea);
        double w = Math.toRadians(peri - node), o = Math.toRadians(node);
        double cw = Math.cos(w), sw = Math.sin(w), co = Math.cos(o), so = Math.sin(o), ci = Math.cos(inc);
        return new double[] {
            (cw * co - sw * so * ci) * xp + (-sw * co - cw * so * ci) * yp,
            (cw * so + sw * co * ci) * xp + (-sw * so + cw * co * ci) * yp,
            sw * Math.sin(inc) * xp + cw * Math.sin(inc) * yp};
    }

    /** Apparent geocentric planet (body 2..6) at jdTT: {longitude of date, latitude (deg), distance (AU)}. */
    static double[] apparent(int body, double jdTT) {
        int index = body == Ephemeris.MERCURY ? 0 : body == Ephemeris.VENUS ? 1 : body - 1;
        double[] earth = heliocentric(2, jdTT);
        double[] g = new double[3];
        double dist = 0;
        for (int i = 0; i < 3; i++) {
            double[] p = heliocentric(index, jdTT - 0.0057755183 * dist);
            for (int k = 0; k < 3; k++) {
                g[k] = p[k] - earth[k];
            }
            dist = Math.sqrt(g[0] * g[0] + g[1] * g[1] + g[2] * g[2]);
        }
        double lon = Math.toDegrees(Math.atan2(g[1], g[0]));
        double lat = Math.toDegrees(Math.asin(g[2] / dist));
        double sun = Math.toRadians(Math.toDegrees(Math.atan2(-earth[1], -earth[0])) - lon);
        lon += -20.4898 / 3600 * Math.cos(sun) / Math.cos(Math.toRadians(lat));
        lon += Nutation.precession(jdTT) + Nutation.longitude(jdTT);
        return new double[] {Nutation.norm(lon), lat, dist};
    }
}
