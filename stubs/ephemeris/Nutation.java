/*
 * Stand-in for the vendored ephemeris library (not served by any registry): own code, nutation
 * (leading terms of the IAU 1980 series), obliquity of the ecliptic, sidereal time and general
 * precession in longitude, after textbook formulas (e.g. Meeus, Astronomical Algorithms, ch. 12, 22).
 */
package ephemeris;

final class Nutation {

    private Nutation() {
    }

    // Each row: multiples of D, M, M', F, Omega; sin coefficient (0.0001") and its T rate; cos coefficient and its rate.
    private static final double[][] TERMS = {
        {0, 0, 0, 0, 1, -171996, -174.2, 92025, 8.9}, {-2, 0, 0, 2, 2, -13187, -1.6, 5736, -3.1},
        {0, 0, 0, 2, 2, -2274, -0.2, 977, -0.5}, {0, 0, 0, 0, 2, 2062, 0.2, -895, 0.5},
        {0, 1, 0, 0, 0, 1426, -3.4, 54, -0.1}, {0, 0, 1, 0, 0, 712, 0.1, -7, 0},
        {-2, 1, 0, 2, 2, -517, 1.2, 224, -0.6}, {0, 0, 0, 2, 1, -386, -0.4, 200, 0},
        {0, 0, 1, 2, 2, -301, 0, 129, -0.1}, {-2, -1, 0, 2, 2, 217, -0.5, -95, 0.3},
        {-2, 0, 1, 0, 0, -158, 0, 0, 0}, {-2, 0, 0, 2, 1, 129, 0.1, -70, 0},
        {0, 0, -1, 2, 2, 123, 0, -53, 0}, {2, 0, 0, 0, 0, 63, 0, 0, 0},
        {0, 0, 1, 0, 1, 63, 0.1, -33, 0}, {2, 0, -1, 2, 2, -59, 0, 26, 0},
        {0, 0, -1, 0, 1, -58, -0.1, 32, 0}, {0, 0, 1, 2, 1, -51, 0, 27, 0},
        {-2, 0, 2, 0, 0, 48, 0, 0, 0}, {0, 0, -2, 2, 1, 46, 0, -24, 0},
        {2, 0, 0, 2, 2, -38, 0, 16, 0}, {0, 0, 2, 2, 2, -31, 0, 13, 0},
        {0, 0, 2, 0, 0, 29, 0, 0, 0}, {-2, 0, 1, 2, 2, 29, 0, -12, 0},
        {0, 0, 0, 2, 0, 26, 0, 0, 0}, {-2, 0, 0, 2, 0, -22, 0, 0, 0}};

    private static double lastJd = Double.NaN, lastDpsi, lastDeps;

    static double norm(double deg) {
        deg %= 360;
        return deg < 0 ? deg + 360 : deg;
    }

    /** Angle brought into [-180, 180). */
    static double wrap(double deg) {
        return norm(deg + 180) - 180;
    }

    private static synchronized void compute(double jdTT) {
        if (jdTT == lastJd) {
            return;
        }
        double t = (jdTT - 2451545.0) / 36525;
        double d = 297.85036 + 445267.11148 * t - 0.0019142 * t * t + t * t * t / 189474;
        double m = 357.52772 + 35999.05034 * t - 0.0001603 * t * t - t * t * t / 300000;
        double mm = 134.96298 + 477198.867398 * t + 0.0086972 * t * t + t * t * t / 56250;
        double f = 93.27191 + 483202.017538 * t - 0.0036825 * t * t + t * t * t / 327270;
        double om = 125.04452 - 1934.136261 * t + 0.0020708 * t * t + t * t * t / 450000;
        double dpsi = 0, deps = 0;
        for (double[] r : TERMS) {
            double arg = Math.toRadians(r[0] * d + r[1] * m + r[2] * mm + r[3] * f + r[4] * om);
            dpsi += (r[5] + r[6] * t) * Math.sin(arg);
            deps += (r[7] + r[8] * t) * Math.cos(arg);
        }
        lastDpsi = dpsi / 36000000;
        lastDeps = deps / 36000000;
        lastJd = jdTT;
    }

    /** Nutation in longitude at jdTT, degrees. */
    static synchronized double longitude(double jdTT) {
        compute(jdTT);
        return lastDpsi;
    }

    /** True obliquity of the ecliptic at jdTT, degrees. */
    static synchronized double obliquity(double jdTT) {
        compute(jdTT);
        double t = (jdTT - 2451545.0) / 36525;
        return 23.43929111 + (-46.815 * t - 0.00059 * t * t + 0.001813 * t * t * t) / 3600 + lastDeps;
    }

    /** Apparent sidereal time at Greenwich at jdUT, degrees. */
    static double siderealTime(double jdUT) {
        double t = (jdUT - 2451545.0) / 36525;
        double jdTT = jdUT + JulianDay.deltaT(jdUT);
        double gmst = 280.46061837 + 360.98564736629 * (jdUT - 2451545.0) + 0.000387933 * t * t - t * t * t / 38710000;
        return norm(gmst + longitude(jdTT) * Math.cos(Math.toRadians(obliquity(jdTT))));
    }

    /** General precession in longitude from J2000 to jdTT, degrees. */
    static double precession(double jdTT) {
        double t = (jdTT - 2451545.0) / 36525;
        return (5029.0966 * t + 1.11113 * t * t - 0.000006 * t * t * t) / 3600;
    }
}
