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
        throw new UnsupportedOperationException();
    }

    /** Delta-T (TT - UT) at jdUT, in days: TT = UT + deltaT(UT). */
    public static double deltaT(double jdUT) {
        throw new UnsupportedOperationException();
    }
}
