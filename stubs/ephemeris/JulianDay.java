/*
 * Stand-in for the vendored ephemeris library's date class (not served by any registry): a Julian
 * day in UT, with delta-T.
 */
package ephemeris;

import java.util.Date;

public class JulianDay {

    /** Julian day, UT. */
    public double jd;

    public JulianDay(double jd) {
        this.jd = jd;
    }

    public Date toDate() {
        return toDate(jd);
    }

    public static Date toDate(double jd) {
        return new Date(Math.round((jd - 2440587.5) * 86400000.0));
    }

    /** Delta-T (TT - UT) at jdUT, in days: TT = UT + deltaT(UT). */
    public static double deltaT(double jdUT) {
        // Polynomial fits of delta-T in seconds (Espenak and Meeus), by year.
        double y = 2000 + (jdUT - 2451544.5) / 365.2425, t, s;
        if (y < 1900 || y >= 2050) {
            t = (y - 1820) / 100;
            s = -20 + 32 * t * t - (y >= 2050 && y < 2150 ? 0.5628 * (2150 - y) : 0);
        } else if (y < 1920) {
            t = y - 1900;
            s = -2.79 + 1.494119 * t - 0.0598939 * t * t + 0.0061966 * t * t * t - 0.000197 * t * t * t * t;
        } else if (y < 1941) {
            t = y - 1920;
            s = 21.2 + 0.84493 * t - 0.0761 * t * t + 0.0020936 * t * t * t;
        } else if (y < 1961) {
            t = y - 1950;
            s = 29.07 + 0.407 * t - t * t / 233 + t * t * t / 2547;
        } else if (y < 1986) {
            t = y - 1975;
            s = 45.45 + 1.067 * t - t * t / 260 - t * t * t / 718;
        } else if (y < 2005) {
            t = y - 2000;
            s = 63.86 + 0.3345 * t - 0.060374 * t * t + 0.0017275 * t * t * t + 0.000651814 * t * t * t * t
                + 0.00002373599 * t * t * t * t * t;
        } else {
            t = y - 2000;
            s = 62.92 + 0.32217 * t + 0.005589 * t * t;
        }
        return s / 86400;
    }
}
