package ephemeris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import au.com.evnelia.libs.astrolib.exception.SwissephException;
import java.time.Instant;
import org.junit.Test;

/** The ephemeris stand-in against published almanac facts, through the calls the app makes. */
public class EphemerisTest {

    private static final int MOSHIER = 0x20004, SIDEREAL = Ephemeris.FLAG_SIDEREAL;
    /** New Delhi {longitude east, latitude north, altitude}. */
    private static final double[] DELHI = {77.21, 28.61, 0};
    private static final double MINUTE = 1.0 / 1440;

    private final Ephemeris eph = new Ephemeris();

    {
        eph.setMode(1);
    }

    private static double jd(String utc) {
        return Instant.parse(utc).toEpochMilli() / 86400000.0 + 2440587.5;
    }

    private static void assertTime(String utc, double jd, double minutes) {
        assertEquals(utc + " vs " + JulianDay.toDate(jd).toInstant(), jd(utc), jd, minutes * MINUTE);
    }

    @Test
    public void findsTheNewMoonForwardsAndBackwards() {
        // New moon: 2024-01-11 11:57 UTC.
        ElongationSearch search = new ElongationSearch(eph, Ephemeris.MOON, MOSHIER, 0);
        assertTime("2024-01-11T11:57:00Z", eph.getTransitUT(search, jd("2024-01-01T00:00:00Z"), false), 2);
        assertTime("2024-01-11T11:57:00Z", eph.getTransitUT(search, jd("2024-01-20T00:00:00Z"), true), 2);
        assertEquals(new JulianDay(2440587.5 + 1.5).toDate().getTime(), 129600000L);
        // Full moon 2024-01-25 17:54 UTC: lit all but a sliver (the Moon is 0.3 deg off the ecliptic).
        double[] attr = new double[20];
        eph.moonPhenomena(jd("2024-01-25T17:54:00Z"), attr);
        assertEquals(1, attr[1], 0.005);
        assertEquals(0, attr[0], 6);
    }

    @Test
    public void riseSetTwilightAndNoonFollowTheAlmanac() {
        // New Delhi, 2024-01-01 (IST = UTC+5:30), almanac: civil dawn 06:48, sunrise 07:14, noon 12:24,
        // sunset 17:35, civil dusk 18:01. The almanac's rise and set are refracted; the app asks for
        // a geometric horizon (512), which puts the disc's top edge up ~3 min later and down ~3 min
        // earlier: hence windows of [-1, +4] and [-4, +1] minutes.
        double midnight = jd("2023-12-31T18:30:00Z");
        DoubleHolder r = new DoubleHolder();
        assertEquals(0, eph.riseTrans(midnight, Ephemeris.SUN, Ephemeris.RISE | Ephemeris.NO_REFRACTION, DELHI, r));
        assertTime("2024-01-01T01:45:30Z", r.value, 2.5);
        double rise = r.value;
        eph.riseTrans(rise, Ephemeris.SUN, Ephemeris.SET | Ephemeris.NO_REFRACTION, DELHI, r);
        assertTime("2024-01-01T12:03:30Z", r.value, 2.5);
        eph.riseTrans(midnight, Ephemeris.SUN, 1025 | Ephemeris.NO_REFRACTION, DELHI, r);
        assertTime("2024-01-01T01:18:00Z", r.value, 1);
        eph.riseTrans(midnight, Ephemeris.SUN, 1026 | Ephemeris.NO_REFRACTION, DELHI, r);
        assertTime("2024-01-01T12:31:00Z", r.value, 1);
        eph.riseTrans(midnight, Ephemeris.SUN, Ephemeris.TRANSIT | Ephemeris.NO_REFRACTION, DELHI, r);
        assertTime("2024-01-01T06:54:00Z", r.value, 1);
        // The disc's centre rises later than its top edge, by its semidiameter (16') over the slant path.
        eph.riseTrans(midnight, Ephemeris.SUN, Ephemeris.RISE | Ephemeris.NO_REFRACTION | Ephemeris.DISC_CENTER, DELHI, r);
        assertEquals(1.35, (r.value - rise) / MINUTE, 0.3);
        // Sunrise azimuth from north (the app adds 180 to azalt's): cos A = sin(dec) / cos(lat), 116.4 deg.
        double[] xx = new double[6], xaz = new double[3];
        eph.calc(rise + JulianDay.deltaT(rise), Ephemeris.SUN, 2052, xx, null);
        eph.azalt(rise, DELHI, 1013.25, 23, xx, xaz);
        assertEquals(116.4, (xaz[0] + 180) % 360, 0.5);
        assertEquals(-0.27, xaz[1], 0.02);
        // Polar night: no sunrise at 80 N in late December.
        assertEquals(-2, eph.riseTrans(jd("2023-12-25T00:00:00Z"), Ephemeris.SUN, 513, new double[] {15, 80, 0}, r));
        assertEquals(0, r.value, 0);
    }

    @Test
    public void siderealLongitudesUseTheLahiriAyanamsa() {
        // Lahiri ayanamsa on 2000-01-01: 23 deg 51' 25" (mean; 14" less with nutation).
        assertEquals(23 + 51 / 60.0 + 18 / 3600.0, eph.getAyanamsa(2451545.0), 10 / 3600.0);
        // Tropical: the March equinox, 2024-03-20 03:06 UTC.
        LongitudeSearch equinox = new LongitudeSearch(eph, Ephemeris.SUN, MOSHIER, 0);
        assertTime("2024-03-20T03:06:00Z", eph.getTransitUT(equinox, jd("2024-03-01T00:00:00Z"), false), 1);
        // Sidereal: Mesha sankranti, 2024-04-13 about 21:10 IST; panchangs using variants of Lahiri
        // differ here by up to ~10 minutes.
        LongitudeSearch mesha = new LongitudeSearch(eph, Ephemeris.SUN, MOSHIER | SIDEREAL, 0);
        assertTime("2024-04-13T15:40:00Z", eph.getTransitUT(mesha, jd("2024-04-01T00:00:00Z"), false), 12);
    }

    @Test
    public void planetsAndNodeMoveAsPublished() {
        double[] xx = new double[6];
        // Mercury turned direct on 2024-01-02 03:08 UTC.
        eph.calc(jd("2024-01-01T00:00:00Z"), Ephemeris.MERCURY, 0x104, xx, null);
        assertTrue(xx[3] < 0);
        eph.calc(jd("2024-01-03T06:00:00Z"), Ephemeris.MERCURY, 0x104, xx, null);
        assertTrue(xx[3] > 0);
        // Great conjunction of Jupiter and Saturn, 2020-12-21: Jupiter 6' south of Saturn, at 0 deg 29' Aquarius.
        double t = jd("2020-12-21T18:00:00Z");
        double[] saturn = new double[6];
        eph.calc(t, Ephemeris.JUPITER, 0x104, xx, null);
        eph.calc(t, Ephemeris.SATURN, 0x104, saturn, null);
        assertEquals(0, xx[0] - saturn[0], 0.1);
        assertEquals(-0.1, xx[1] - saturn[1], 0.03);
        assertEquals(300.48, xx[0], 0.1);
        // The mean node regresses once in 18.6 years.
        eph.calc(t, Ephemeris.MEAN_NODE, 0x104, xx, null);
        assertEquals(-360 / (18.61 * 365.25), xx[3], 0.001);
        // Equatorial: at the June solstice (2024-06-20 20:51 UTC) the Sun is at RA 6h, Dec +23.44.
        eph.calc(jd("2024-06-20T20:51:00Z"), Ephemeris.SUN, 2052, xx, null);
        assertEquals(90, xx[0], 0.02);
        assertEquals(23.44, xx[1], 0.01);
    }

    @Test
    public void ascendantSearchPutsThePointOnTheEasternHorizonAndHonoursItsLimit() throws Exception {
        AscendantSearch search = new AscendantSearch(eph, DELHI[1], DELHI[0], SIDEREAL, 0);
        double start = jd("2024-01-01T00:00:00Z");
        double t = eph.getTransitUT(search, start, start + 1);
        assertTrue(t > start && t < start + 1);
        // Sidereal 0 deg, made tropical, then equatorial: on the horizon, rising in the east.
        double ayanamsa = eph.getAyanamsa(t + JulianDay.deltaT(t));
        double l = Math.toRadians(ayanamsa), e = Math.toRadians(23.438);
        double[] eq = {Math.toDegrees(Math.atan2(Math.sin(l) * Math.cos(e), Math.cos(l))),
            Math.toDegrees(Math.asin(Math.sin(e) * Math.sin(l))), 1};
        double[] xaz = new double[3];
        eph.azalt(t, DELHI, 1013.25, 23, eq, xaz);
        assertEquals(0, xaz[1], 0.01);
        assertEquals(270, xaz[0], 30);
        try {
            eph.getTransitUT(search, t + MINUTE, t + 60 * MINUTE);
            fail();
        } catch (SwissephException expected) {
            // The ascendant comes back to 0 only a sidereal day later.
        }
    }
}
