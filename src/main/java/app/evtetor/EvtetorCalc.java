package app.evtetor;

import au.com.evnelia.epanchanga.core.exception.PunchCoreException;
import au.com.evnelia.epanchanga.core.model.Almanac;
import au.com.evnelia.epanchanga.core.model.ConstantsData;
import au.com.evnelia.epanchanga.core.model.DayComputation;
import au.com.evnelia.epanchanga.core.model.DayPartType;
import au.com.evnelia.epanchanga.core.model.EpAyana;
import au.com.evnelia.epanchanga.core.model.EventSpan;
import au.com.evnelia.epanchanga.core.model.LabelledSnapshot;
import au.com.evnelia.epanchanga.core.model.EvtetorTables;
import au.com.evnelia.epanchanga.core.model.Planet;
import au.com.evnelia.epanchanga.core.model.Position;
import au.com.evnelia.epanchanga.core.model.RiseSetEvent;
import au.com.evnelia.epanchanga.core.model.Segment;
import au.com.evnelia.epanchanga.core.model.SegmentTimeline;
import au.com.evnelia.epanchanga.core.model.TimeSpan;

import ephemeris.DoubleHolder;
import ephemeris.ElongationSearch;
import ephemeris.Ephemeris;
import ephemeris.JulianDay;
import ephemeris.LongitudeSearch;

import util.DateFormatter;

import java.util.concurrent.ConcurrentHashMap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.security.MessageDigest;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Implements core evtetor calculations for solar/lunar events.
 */
public abstract class EvtetorCalc {
    /**
     * The Constants.
     */
    public static ConstantsData constants;
    /**
     * These caches are created lazily in the synchronized getters and never cleared here. Setting
     * a field to null makes the next getter call start an empty cache.
     */
    public static ConcurrentHashMap flagCache;
    public static ConcurrentHashMap calcCache;
    public static ConcurrentHashMap longitudeCache;
    public static ConcurrentHashMap rawTimeCache;
    public static ConcurrentHashMap entryCache;
    public static ConcurrentHashMap planetCache;
    public static ConcurrentHashMap rasiCache;
    public static ConcurrentHashMap timeCache;
    public static ConcurrentHashMap valueCache;
    public static ConcurrentHashMap angleCache;
    public static ConcurrentHashMap dateCache;

    /**
     * Finds the moment of a longitude transit from the given day.
     *
     * @param ephemeris    calculator instance
     * @param jd           julian day
     * @param backwards    whether to search backwards in time
     * @param ayana        the epoch flag
     * @return moment julian day
     */
    public static synchronized Double findMoment(Ephemeris ephemeris, JulianDay jd,
                                                 boolean backwards, EpAyana ayana) {
        // Locale.US fixes '.' as the decimal separator, so keys do not change with the default
        // locale. Julian days equal to 9 decimals share one entry.
        String key = ayana.name() + '_' + String.format(Locale.US, "%.9f", jd.jd) +
                '_' + String.format(Locale.US, "%s", backwards);
        Map map = getValueCache();
        Double moment = (Double) map.get(key);
        if (moment == null) {
            int ephemerisFlag = 0x20004;
            moment = DateFormatter.roundValue(ephemeris.getTransitUT(new ElongationSearch(ephemeris,
                    1, ayanaFlag(ayana) | ephemerisFlag, 0), jd.jd, backwards));
            map.put(key, moment);
        }
        return moment;
    }

    /**
     * Gets value cache.
     *
     * @return the value cache
     */
    public static synchronized Map getValueCache() {
        if (valueCache == null) {
            valueCache = new ConcurrentHashMap<String, Double>();
        }
        return valueCache;
    }

    /**
     * Finds transits within given time span.
     *
     * @param from       from time
     * @param to         to time
     * @param ephemeris  calculator instance
     * @param ayana      epoch method
     * @return array of julian days
     */
    public static synchronized Double[] findTransitions(JulianDay from, JulianDay to,
                                                        Ephemeris ephemeris, EpAyana ayana) {
        // The TreeSet keeps results sorted and drops values that round to the same number.
        Set set = new TreeSet();
        long offset = 3;
        int body = 1;
        int ephemerisFlag = 0x20004;

        ElongationSearch search = new ElongationSearch(ephemeris, body,
                ayanaFlag(ayana) | ephemerisFlag, 0);
        double start = DateFormatter.roundValue(from.jd);
        double end = DateFormatter.roundValue(to.jd);
        double jd = ephemeris.getTransitUT(search, start, true);
        set.add(DateFormatter.roundValue(jd));
        while (jd < end) {
            // Each later search starts 3 days after the previous result, and the first one searches
            // backwards. Only values before end are added inside the loop.
            jd = ephemeris.getTransitUT(search, jd + offset, false);
            if (jd < end) {
                set.add(DateFormatter.roundValue(jd));
            }
        }
        // The first value at or past end is added after the loop, so the result also brackets end.
        // This value can repeat one already in the set, and the TreeSet drops it.
        set.add(DateFormatter.roundValue(jd));
        return (Double[]) set.toArray(new Double[0]);
    }

    public static int ayanaFlag(EpAyana ayana) {
        // NIRAYANA sets the sidereal flag and every other value sets nothing. Callers OR the
        // result into their flag words.
        return ayana == EpAyana.NIRAYANA ? Ephemeris.FLAG_SIDEREAL : 0;
    }

    /**
     * Gets longitude calc (default value).
     *
     * @param from           from time
     * @param longitude      target longitude
     * @param ephemeris      calculator instance
     * @param ayana the epoch flag
     * @return the longitude calc
     */
    public static synchronized Double getLongitudeDefault(JulianDay from, double longitude, Ephemeris ephemeris, EpAyana ayana) {
        return getOffsetLongitude(from, longitude, ephemeris, ayana,
                1);
    }

    /**
     * Gets longitude calc (offset value for given body).
     *
     * @param from           from time
     * @param longitudeAngle target longitude
     * @param body           the search body
     * @param ephemeris      the calculator instance
     * @param ayana the epoch flag
     * @return the offset longitude
     */
    public static synchronized Double getOffsetLongitude(JulianDay from, double longitudeAngle, Ephemeris ephemeris, EpAyana ayana, int body) {
        double start = DateFormatter.roundValue(from.jd);
        // The body is zero-padded to two digits in the key. The start time is rounded before both
        // the key and the search, so times that round equal share one result.
        String key = String.format(Locale.US, "%02d", body)
                + '_' + ayana.name()
                + '_' + String.format(Locale.US, "%.9f", start)
                + '_' + String.format(Locale.US, "%.9f", longitudeAngle);
        Map map = getLongitudeCache();
        Double transitJd = (Double) map.get(key);
        if (transitJd == null) {
            int ephemerisFlag = 0x20004;
            transitJd = DateFormatter.roundValue(ephemeris.getTransitUT(new LongitudeSearch(ephemeris, body,
                    ayanaFlag(ayana) | ephemerisFlag, longitudeAngle), start, false));
            map.put(key, transitJd);
        }
        return transitJd;
    }

    /**
     * Gets longitude cache.
     *
     * @return the longitude cache
     */
    public static synchronized Map getLongitudeCache() {
        if (longitudeCache == null) {
            longitudeCache = new ConcurrentHashMap<String, Double>();
        }
        return longitudeCache;
    }

    /**
     * Finds flags for day parts.
     *
     * @param partType day part type
     * @param sunrise     sunrise
     * @param sunset      sunset
     * @param periodStart period start
     * @param periodEnd   period end
     * @param timeZone timezone
     * @return flags
     */
    public static AbstractMap.SimpleImmutableEntry computeDayPartFlags(DayPartType partType,
                                                                       Date sunrise, Date sunset,
                                                                       Date periodStart, Date periodEnd, TimeZone timeZone) {
        long sTime = sunrise.getTime();
        long eTime = sunset.getTime();
        long midTimeInLocal = DateFormatter.getNextDayStart(sunset, timeZone).getTime();
        // sunrise equal to sunset is accepted and gives zero-length day parts.
        if (sTime > eTime) {
            throw new IllegalArgumentException("ft: " + sunrise + " | " + sunset);
        }

        // sunrise 06:00 and sunset 18:00 give a 12-hour day: dPeriod 4h, nPeriod 24 min and
        // sPeriod 12 min. MORNING is then 06 to 10, MIDDAY 10 to 14, AFTERNOON 14 to 18 and
        // EVENING 18:00 to 18:48. MIDNIGHT is ±24 min around the local midnight after sunset, from
        // DateFormatter.getNextDayStart. Durations are integer divisions, so sub-millisecond
        // remainders are dropped.
        long dur = eTime - sTime;
        long dPeriod = dur / 3;
        long nPeriod = dur / 30;
        long sPeriod = dur / 60;
        Map<DayPartType, TimeSpan> resultsMap = new HashMap<DayPartType, TimeSpan>();
        TimeSpan morning = new TimeSpan();
        morning.start = sTime;
        morning.end = sTime + dPeriod;
        resultsMap.put(DayPartType.MORNING, morning);
        TimeSpan midday = new TimeSpan();
        midday.start = sTime + dPeriod;
        midday.end = eTime - dPeriod;
        resultsMap.put(DayPartType.MIDDAY, midday);
        TimeSpan afternoon = new TimeSpan();
        afternoon.start = eTime - dPeriod;
        afternoon.end = eTime;
        resultsMap.put(DayPartType.AFTERNOON, afternoon);
        TimeSpan evening = new TimeSpan();
        evening.start = eTime;
        evening.end = eTime + 2 * nPeriod;
        resultsMap.put(DayPartType.EVENING, evening);
        TimeSpan midnight = new TimeSpan();
        midnight.start = midTimeInLocal - 2 * sPeriod;
        midnight.end = midTimeInLocal + 2 * sPeriod;
        resultsMap.put(DayPartType.MIDNIGHT, midnight);
        TimeSpan times = resultsMap.get(partType);
        long stTime = periodStart.getTime();
        long etTime = periodEnd.getTime();
        // activeTime is an inclusive overlap test between [periodStart, periodEnd] and the part.
        // validTime additionally requires that periodStart is not later than the part's start. The
        // entry returned is (activeTime, validTime) as Booleans.
        boolean activeTime = (stTime <= times.end) && (etTime >= times.start);
        boolean validTime = activeTime && (stTime <= times.end) && (etTime >= times.start)
                && (stTime <= times.start);
        return new AbstractMap.SimpleImmutableEntry(activeTime, validTime);
    }

    /**
     * Fills the bhadraVasa, shivaVasa, kalaChakra and goldHora timelines.
     *
     * @param daily   the daily evtetor data
     * @param data    the day computation data
     * @param almanac the almanac data
     */
    public static void fillEvtetorFields(EvtetorTables daily, DayComputation data, Almanac almanac) {
        // -------- Bhadra vasa ------------
        SegmentTimeline segmentTimeline = createPeriodList(data);
        LabelledSnapshot lunar = (LabelledSnapshot) almanac.transitions.get(Planet.MOON);
        // When a moon snapshot exists, the day is split at the snapshot time between status keys
        // signBefore+1 and signAfter+1. Both keys are used as given.
        if (lunar != null) {
            int firstKey = lunar.snapshot.signBefore + 1;
            int secondKey = lunar.snapshot.signAfter + 1;
            long changeTime = lunar.snapshot.date.getTime();
            String keyName = (String) constants.getBvasaStatusTextMap().get(firstKey);
            Segment seg1 = new Segment();
            seg1.startTime = data.startMillis;
            seg1.endTime = changeTime;
            seg1.baseValue = firstKey;
            seg1.name = keyName;
            segmentTimeline.addSegment(seg1);
            keyName = (String) constants.getBvasaStatusTextMap().get(secondKey);
            // If both keys map to the same name, a single segment covers the whole day instead of
            // two.
            if (seg1.name != null && seg1.name.equals(keyName)) {
                seg1.endTime = data.endMillis;
            } else {
                Segment seg2 = new Segment();
                seg2.startTime = changeTime;
                seg2.endTime = data.endMillis;
                seg2.baseValue = secondKey;
                seg2.name = keyName;
                segmentTimeline.addSegment(seg2);
            }
        } else {
            double moonLongitude = data.moonStartLongitude;
            // 30-degree bands map 0 to under 360 onto 1 to 12. For example, 95 gives 4.
            int key = (int) (moonLongitude / (360.0 / 12)) + 1;
            Segment seg = new Segment();
            seg.startTime = data.startMillis;
            seg.endTime = data.endMillis;
            seg.baseValue = key;
            seg.name = (String) constants.getBvasaStatusTextMap().get(key);
            segmentTimeline.addSegment(seg);
        }
        daily.bhadraVasa = segmentTimeline;

        // -------- Shiva vasa ------------
        SegmentTimeline tithiTimeline = daily.tithis;
        SegmentTimeline shivaVasaTimeline = createPeriodList(data);
        for (Segment tithiSegment : (ArrayList<Segment>) tithiTimeline.segments) {
            int tithisPerMonth = 30;
            int tithiNumber = tithiSegment.baseValue + 1;
            // fixedValue 1 shifts tithiNumber by 15 (tithisPerMonth/2).
            if (tithiSegment.fixedValue == 1) tithiNumber += tithisPerMonth / 2;
            // The result is always 0 to 6. For example, baseValue 3 gives tithiNumber 4 and (8+5)%7 =
            // 6; with fixedValue 1, tithiNumber is 19 and (38+5)%7 = 1.
            int vasaIndex = ((2 * tithiNumber) + 5) % 7;
            Segment vasaSegment = new Segment();
            vasaSegment.startTime = tithiSegment.startTime;
            vasaSegment.endTime = tithiSegment.endTime;
            vasaSegment.baseValue = vasaIndex;
            vasaSegment.name = (String) constants.getSvasaStatusTextList().get(vasaIndex);
            shivaVasaTimeline.addSegment(vasaSegment);
        }
        daily.shivaVasa = shivaVasaTimeline;

        // -------- Kala chakra ------------
        TreeMap<Long, Planet> planetChanges = new TreeMap<Long, Planet>();
        addPlanetChange(data.sunStartLongitude, data.sunEndLongitude, data, planetChanges, Planet.SUN);
        addPlanetChange(data.moonStartLongitude, data.moonEndLongitude, data, planetChanges, Planet.MOON);
        ArrayList<TimedValue> kalaSegs = new ArrayList<TimedValue>();

        // 13.333333 is 360/27, so these indices run 0 to 26, one per 27th of the circle.
        int sunIndex = (int) (data.sunStartLongitude / 13.333333);
        int moonIndex = (int) (data.moonStartLongitude / 13.333333);
        long lastTime = data.startMillis;
        if (!planetChanges.isEmpty()) {
            // The TreeMap yields change times in ascending order. Each segment runs from the
            // previous change (or startMillis) to this key, and only the index that changed at
            // this key is advanced, modulo 27.
            for (Long key : planetChanges.keySet()) {
                TimedValue chartPoint = new TimedValue();
                // This is the difference of the two indices taken modulo 27 and shifted into 1 to
                // 27. For example, moonIndex=3 and sunIndex=10 give -7+27+1 = 21.
                int bhukta = (moonIndex - sunIndex);
                if (bhukta < 0) {
                    bhukta += 27;
                }
                bhukta += 1;
                if (bhukta > 27) {
                    bhukta -= 27;
                }
                chartPoint.order = bhukta;

                chartPoint.time = lastTime;
                chartPoint.extra = key;
                kalaSegs.add(chartPoint);

                Planet planet = planetChanges.get(key);
                if (planet == Planet.SUN) {
                    sunIndex++;
                    sunIndex %= 27;
                } else {
                    moonIndex++;
                    moonIndex %= 27;
                }
                lastTime = key;
            }
        }
        // The last segment runs from the last change, or from startMillis when there was none, to
        // endMillis. The timeline therefore always covers the whole day.
        TimedValue chartPoint = new TimedValue();
        int bhukta = (moonIndex - sunIndex);
        if (bhukta < 0) {
            bhukta += 27;
        }
        bhukta += 1;
        if (bhukta > 27) {
            bhukta -= 27;
        }
        chartPoint.order = bhukta;

        chartPoint.time = lastTime;
        chartPoint.extra = data.endMillis;
        kalaSegs.add(chartPoint);

        SegmentTimeline kalaTimeline = createPeriodList(data);
        Segment kalaSegment = null;
        // Neighbouring segments whose looked-up names are equal are merged by extending the end
        // time. Every name from getKsCkraStatusMap must be non-null for this comparison.
        for (TimedValue seg : kalaSegs) {
            String name = (String) constants.getKsCkraStatusMap().get(seg.order);
            if (kalaSegment != null && kalaSegment.name.equals(name)) {
                kalaSegment.endTime = seg.extra;
            } else {
                kalaSegment = new Segment();
                kalaSegment.startTime = seg.time;
                kalaSegment.endTime = seg.extra;
                kalaSegment.baseValue = seg.order;
                kalaSegment.name = name;
                kalaTimeline.addSegment(kalaSegment);
            }
        }
        daily.kalaChakra = kalaTimeline;

        // -------- Gold hora ------------
        SegmentTimeline hutiTimeline = createPeriodList(data);
        Segment hutiSegment = null;
        for (TimedValue seg : kalaSegs) {
            // order runs 1 to 27, so ihuti is 0 to 26 and ihuti/3 is 0 to 8. getHutiPlanetOrder
            // needs at least 9 entries. For example, order 21 gives ihuti 20 and planet index 6.
            int ihuti = seg.order - 1;
            String name = DateFormatter.formatPlanetName(((Planet) constants.getHutiPlanetOrder().get(ihuti / 3)).name());
            if (hutiSegment != null && hutiSegment.name.equals(name)) {
                hutiSegment.endTime = seg.extra;
            } else {
                hutiSegment = new Segment();
                hutiSegment.startTime = seg.time;
                hutiSegment.endTime = seg.extra;
                hutiSegment.baseValue = ihuti;
                hutiSegment.name = name;
                hutiTimeline.addSegment(hutiSegment);
            }
        }
        daily.goldHora = hutiTimeline;
    }

    /**
     * The layers unwrap in this order: buffer, then decrypt, then inflate, then deserialize. The
     * data must therefore have been serialized, deflated and then encrypted. Reordering the
     * wrappers breaks reading.
     */
    public static Object readCipheredObject(InputStream inputStream, Cipher cipherCCB, Inflater inflater)
            throws PunchCoreException {
        ObjectInputStream aInputStream = null;
        try {
            BufferedInputStream bufferedCCB = new BufferedInputStream(inputStream);
            CipherInputStream cipherInputStream = new CipherInputStream(bufferedCCB, cipherCCB);
            InflaterInputStream inflaterInputStream = new InflaterInputStream(cipherInputStream,
                    inflater);
            aInputStream = new ObjectInputStream(inflaterInputStream);
            Object object = aInputStream.readObject();
            return object;
        } catch (Exception e) {
            throw new PunchCoreException(e);
        } finally {
            // Closing the outermost stream also closes the cipher stream and the caller's
            // inputStream. A failure while closing is ignored, so the object already read is still
            // returned.
            if (aInputStream != null) {
                try {
                    aInputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The key bytes serve twice: Base64-decoded as the AES key, and hashed raw to form the IV. A
     * stream written with a different key therefore fails on both counts. Every failure is
     * rethrown as PunchCoreException.
     */
    public static Object decryptObject(byte[] key, InputStream anotherCipherInputStream)
            throws PunchCoreException {
        try {
            Cipher cipherCCB = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec securedKey = decodeBase64Key(key);
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // The IV is hashed from the undecoded key bytes, not from the decoded AES key.
            byte[] ivBytes = Arrays.copyOf(key, key.length);
            byte[] iv = md.digest(ivBytes);
            // Bytes 8 to 23 of the 32-byte SHA-256 digest give the 16-byte IV that CBC mode
            // requires.
            byte[] aes128IV = Arrays.copyOfRange(iv, 8, 24);
            IvParameterSpec ivParamCCB = new IvParameterSpec(aes128IV);
            cipherCCB.init(Cipher.DECRYPT_MODE, securedKey, ivParamCCB);
            Inflater inflater = new Inflater();
            Object object = readCipheredObject(anotherCipherInputStream, cipherCCB, inflater);
            return object;
        } catch (Exception e) {
            throw new PunchCoreException(e);
        }
    }

    /**
     * Gets time cache.
     *
     * @return the time cache
     */
    public static synchronized Map getTimeCache() {
        if (timeCache == null) {
            timeCache = new ConcurrentHashMap<String, Long>();
        }
        return timeCache;
    }

    /**
     * Gets raw time cache.
     *
     * @return the raw time cache
     */
    public static synchronized Map getRawTimeCache() {
        if (rawTimeCache == null) {
            rawTimeCache = new ConcurrentHashMap<String, Long>();
        }
        return rawTimeCache;
    }

    /**
     * Gets flag cache.
     *
     * @return the flag cache
     */
    public static synchronized Map getFlagCache() {
        if (flagCache == null) {
            flagCache = new ConcurrentHashMap<String, Boolean>();
        }
        return flagCache;
    }

    /**
     * Adds the moment within a 24-hour day from data.startMillis at which the value crosses a
     * 13.333333-degree boundary. It assumes l1 holds at startMillis, l2 holds one day later, and
     * the motion between them is linear. For example, l1=20 and l2=35 give x1=1.5, x2=2.625 and a
     * crossing at 2, so time = start + 0.5/1.125 of a day = start + 38,400,000 ms.
     */
    public static void addPlanetChange(double l1, double l2, DayComputation data, TreeMap<Long, Planet> positionMap,
                                       Planet planet) {
        double longitudeLo = 13.333333;
        double x1 = l1 / longitudeLo;
        double x2 = l2 / longitudeLo;
        int i1 = (int) x1;
        int i2 = (int) x2;
        long length = data.endMillis - data.startMillis;
        if (i1 != i2) {
            // This handles a value that wraps past 360 degrees. For example, l1=355 and l2=5 give
            // x2 = 0.375+27 = 27.375 and a crossing at 27, which is exactly half a day after
            // start.
            if (x1 > x2) {
                x2 += 27;
            }
            double xlen = x2 - x1;
            for (int i3 = i1 + 1; i3 <= (int) x2; i3++) {
                long time = data.startMillis + (long) ((i3 - x1) * length / xlen);
                positionMap.put(time, planet);
            }
        }
    }

    /**
     * Only one shift of 360 is applied, so the result lies in [0, 360) only for input in [-360,
     * 720). For example, -10 gives 350 and 365 gives 5.
     */
    public static double normalizeDegrees(double longitude) {
        if (longitude < 0) {
            longitude += 360;
        } else if (longitude >= 360) {
            longitude -= 360;
        }
        return longitude;
    }

    /**
     * Gets calc cache.
     *
     * @return the calc cache
     */
    public static synchronized Map getCalcCache() {
        if (calcCache == null) {
            calcCache = new ConcurrentHashMap<>();
        }
        return calcCache;
    }

    public static synchronized Map getAngleCache() {
        if (angleCache == null) {
            angleCache = new ConcurrentHashMap<String, Double>();
        }
        return angleCache;
    }

    /**
     * Gets year name.
     *
     * @param samvatsara samvatsara index (0-59).
     * @return the year name
     */
    public static String getYearName(int samvatsara) {
        // The offset 11 is taken modulo 60, so index is 0 to 59 for samvatsara 0 to 59. For
        // example, 55 gives 6. getLunarYearName uses 9 instead.
        int index = (samvatsara + 11) % 60;
        return (String) constants.getYearNameList().get(index);
    }

    /**
     * Computes the Saka year code.
     *
     * @param time     millis
     * @param timeZone the time zone
     * @return Saka method year
     */
    public static int getSakaYear(Long time, TimeZone timeZone) {
        GregorianCalendar calendar = new GregorianCalendar(timeZone);
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        int sakaYear = year - 78;
        int month = calendar.get(Calendar.MONTH);
        // The Saka year is Y-78 from March 22 (March 21 in a leap year) onwards, and Y-79 before
        // that, measured in the given zone.
        if (month > Calendar.MARCH) {
            return sakaYear;
        }
        if (month == Calendar.MARCH) {
            boolean isLeapYear = calendar.isLeapYear(year);
            int limit; // limit is the day of the month
            if (isLeapYear) {
                limit = 21;
            } else {
                limit = 22;
            }
            int date = calendar.get(Calendar.DAY_OF_MONTH);
            if (date >= limit) {
                return sakaYear;
            }
        }
        sakaYear = year - 79;
        return sakaYear;
    }

    /**
     * Gets sidereal calc.
     *
     * @param ephemeris    calculator instance
     * @param now          now time
     * @param loc          the loc
     * @param ayana        epoch method
     * @return the sidereal calc
     */
    public static synchronized double getSiderealLongitude(Ephemeris ephemeris,
                                                           JulianDay now, Position loc,
                                                           EpAyana ayana) {
        double[] cusps = new double[13];
        double[] ascmc = new double[10];
        ephemeris.houses(now.jd, ayanaFlag(ayana),
                loc.latitude, loc.longitude, 79, cusps, ascmc);

        // The value is rounded to 4 decimals before normalizing. For example, 359.99996 rounds to
        // 360.0 and becomes 0. It is not cached.
        double lagna = Math.round(ascmc[0] * 10000.0) / 10000.0;
        lagna = normalizeDegrees(lagna);
        return lagna;
    }

    public static synchronized double getAzimuth(int body, JulianDay from, Ephemeris ephemeris, double[] geoPos) {
        String key = body + ""
                + "$" + String.format(Locale.US, "%.9f", from.jd)
                + "$" + String.format(Locale.US, "%.9f", geoPos[0])
                + "$" + String.format(Locale.US, "%.9f", geoPos[1]);
        Map map = getAngleCache();
        Double azimuth = (Double) map.get(key);
        if (azimuth == null) {
            int flags = 2052;
            double[] xx = new double[6];
            ephemeris.calc(from.jd, body, flags, xx, null);
            // Only the first two values of xx are passed on, with 0 as the third.
            double equatorial[] = new double[]{xx[0], xx[1], 0d};
            double[] result = new double[3];
            ephemeris.azalt(from.jd, geoPos, 1013.25, 23, equatorial, result);
            double azimuthFromSouth = result[0];
            // The value wraps only above 360, so exactly 360 is returned as 360. normalizeDegrees
            // would give 0.
            azimuth = azimuthFromSouth + 180.0d;
            if (azimuth > 360) {
                azimuth -= 360;
            }
            map.put(key, azimuth);
        }
        return azimuth;
    }

    /**
     * Gets event date.
     *
     * @param body         body index
     * @param ephemeris    calculator instance
     * @param when         the when
     * @param geoPos       the geo pos
     * @param riseSetFlag  rise, set, transit or twilight flags
     * @param discFlag     the disc flag
     * @return the event date
     */
    public static synchronized Date findEventDate(int body, Ephemeris ephemeris,
                                                  JulianDay when, double[] geoPos, int riseSetFlag, int discFlag) {
        String key = body + ""
                + "$" + String.format(Locale.US, "%.9f", when.jd)
                + "$" + String.format(Locale.US, "%.9f", geoPos[0])
                + "$" + String.format(Locale.US, "%.9f", geoPos[1])
                + "$" + riseSetFlag + '_' + discFlag;
        Map map = getDateCache();
        Date eventDate = (Date) map.get(key);
        if (eventDate == null) {
            DoubleHolder result = new DoubleHolder();
            ephemeris.riseTrans(when.jd,
                    body, riseSetFlag | Ephemeris.NO_REFRACTION | discFlag, geoPos, result);
            double val = DateFormatter.roundValue(result.value);
            // A non-positive result yields null. Null is not cached, so it is recomputed on every
            // call.
            if (val > 0) {
                eventDate = (JulianDay.toDate(val));
            }
            if (eventDate != null) {
                map.put(key, eventDate);
            }
        }
        return eventDate;
    }

    /**
     * Gets dr index period.
     *
     * @param drData drik data
     * @param index  index value
     * @param part   part index
     * @return the dr index period
     */
    public static EventSpan getDrIndexPeriod(RiseSetEvent drData, int index, int part) {
        Map<Integer, Double[]> drIndexMap = constants.getDrIndexMap();
        Double[] coefficients = drIndexMap.get(index);
        // index must be a key of getDrIndexMap. part 1 is optional and returns null when only one
        // coefficient exists.
        if (part == 1 && coefficients.length == 1) {
            return null;
        }
        double coefficient = coefficients[part];
        long day = drData.dayLength;
        long night = drData.nightLength;
        long sT = drData.start.getTime();
        long eT = drData.end.getTime();
        long param = 15;
        double ratio = 1.0 / param;
        // The period always lasts one fifteenth of the day duration, and is taken before day may
        // be replaced by night. For example, a 12-hour day gives 48 min.
        long apaDur = (long) (ratio * day);
        long stime;
        // Index 3, part 1 counts from endDate scaled by the night duration. Every other period
        // counts from startDate scaled by the day. For example, coefficient 0.5 with a 12-hour day
        // starts 6h after startDate.
        if (index == 3 && part == 1) {
            stime = eT;
            day = night;
        } else {
            stime = sT;
        }
        long start = (long) (stime + day * coefficient);
        EventSpan period = new EventSpan(true);
        period.start = (new Date(start));
        period.end = (new Date(start + apaDur));
        period.duration = apaDur;
        period.timeZone = drData.timeZone;

        return period;
    }

    /**
     * Gets sun/moon rasi positions data.
     *
     * @param ayana the epoch method
     * @param now   now time
     * @param ephemeris the calculator instance
     * @return sun moon rasi positions
     */
    public static int[] getSunMoonRasi(EpAyana ayana, JulianDay now, Ephemeris ephemeris) {
        String key = ayana.name() +
                '_' + String.format(Locale.US, "%.9f", now.jd);
        Map map = getRasiCache();
        int[] values = (int[]) map.get(key);
        if (values == null) {
            double previousMoment = findMoment(ephemeris, now, true, ayana);
            double nextMoment = findMoment(ephemeris, now, false, ayana);
            double[] sunAtPrevious = getSunPosition(ayana, new JulianDay(previousMoment), ephemeris);
            double[] sunAtNext = getSunPosition(ayana, new JulianDay(nextMoment), ephemeris);
            double longitudeRange = 360.0 / 12;
            // Sun longitudes from the two findMoment results are mapped to 30-degree signs 0 to
            // 11.
            int firstSign = (int) (sunAtPrevious[0] / longitudeRange);
            int nextSign = (int) (sunAtNext[0] / longitudeRange);
            int signCount = nextSign - firstSign;
            if (signCount < 0) {
                signCount += 12;
            }
            // The array holds (first sign + 1) % 12 and the forward count of signs between the two
            // moments. For example, 350 and 15 degrees give signs 11 and 0, so the result is {0,
            // 1}.
            values = new int[]{(firstSign + 1) % 12, signCount};
            map.put(key, values);
        }
        return values;
    }

    public static synchronized Map getRasiCache() {
        if (rasiCache == null) {
            rasiCache = new ConcurrentHashMap<String, int[]>();
        }
        return rasiCache;
    }

    /**
     * Gets moon longitude.
     *
     * @param ayana the epoch flag
     * @param now   now time
     * @param ephemeris calculator instance
     * @return the moon position
     */
    public static synchronized double[] getMoonPosition(EpAyana ayana, JulianDay now, Ephemeris ephemeris) {
        return getPlanetPosition(Planet.MOON, ephemeris, now, ayana);
    }

    /**
     * Gets planet position.
     *
     * @param now          now time
     * @param ephemeris    calculator instance
     * @param planet       the planet
     * @param ayana        the epoch flag
     * @return the planet position
     */
    public static synchronized double[] getPlanetPosition(
            Planet planet, Ephemeris ephemeris, JulianDay now, EpAyana ayana) {
        String key = ayana.name() +
                '_' + String.format(Locale.US, "%.9f", now.jd) +
                '_' + planet.ordinal();
        Map map = getPlanetCache();
        double[] planetPosition = (double[]) map.get(key);
        if (planetPosition == null) {
            int flags = ayanaFlag(ayana) | 0x104;
            planetPosition = new double[6];
            double ut = now.jd;
            int body = planet.getSePlanetFlag();

            double tt = ut + JulianDay.deltaT(ut);
            ephemeris.calc(tt, body, flags, planetPosition, null);

            double longitude = planetPosition[0];
            // KETU is taken as the value returned for its body plus 180, normalized.
            if (planet == Planet.KETU) {
                longitude += 180.0;
            }
            longitude = normalizeDegrees(longitude);
            planetPosition[0] = longitude;
            // The same array is cached and returned to every caller, so changing its contents
            // changes later results.
            map.put(key, planetPosition);
        }
        return planetPosition;
    }

    /**
     * Gets sun longitude.
     *
     * @param now          now time
     * @param ephemeris    calculator instance
     * @param ayana        the epoch flag
     * @return the sun position
     */
    public static synchronized double[] getSunPosition(
            EpAyana ayana, JulianDay now, Ephemeris ephemeris) {
        return getPlanetPosition(Planet.SUN, ephemeris, now, ayana);
    }

    /**
     * Gets time event.
     *
     * @param discFlag  the disc flag
     * @param now       now time
     * @param ephemeris calculator instance
     * @param geoPos    the geo pos
     * @return the time event
     */
    public static synchronized long findEventMillis(int discFlag, JulianDay now,
                                                    Ephemeris ephemeris, double[] geoPos) {
        // This key has the same format as findEventMillisAlt's. The two results are kept apart
        // only by using different caches, timeCache and rawTimeCache.
        String key = String.format(Locale.US, "%.9f", now.jd)
                + '$' + String.format(Locale.US, "%.9f", geoPos[0])
                + '$' + String.format(Locale.US, "%.9f", geoPos[1])
                + '_' + discFlag;
        Map map = getTimeCache();
        Long millis = (Long) map.get(key);
        if (millis == null) {
            DoubleHolder result = new DoubleHolder();
            ephemeris.riseTrans(now.jd,
                    Ephemeris.SUN, discFlag | Ephemeris.NO_REFRACTION | Ephemeris.RISE, geoPos, result);
            millis = JulianDay.toDate(DateFormatter.roundValue(result.value))
                    .getTime();
            map.put(key, millis);
        }
        return millis;
    }

    /**
     * Compute same day event time.
     *
     * @param discFlag   the disc flag
     * @param when       now time
     * @param ephemeris  calculator instance
     * @param geoPos     the geo pos
     * @return the long
     */
    public static synchronized long findEventMillisOnDay(int discFlag, JulianDay when,
                                                         Ephemeris ephemeris, double[] geoPos) {
        long now = when.toDate().getTime();
        long event = findEventMillis(discFlag, when, ephemeris, geoPos);
        // If the event found lies after the instant of when, the query is repeated from one day
        // earlier. That second result is returned as is.
        if (event > now) {
            return findEventMillis(discFlag, new JulianDay(when.jd - 1.0), ephemeris, geoPos);
        }
        return event;
    }

    /**
     * Gets time event alt.
     *
     * @param discFlag  the disc flag
     * @param now       now time
     * @param ephemeris calculator instance
     * @param geoPos    the geo pos
     * @return the time event alt
     */
    public static synchronized long findEventMillisAlt(int discFlag, JulianDay now,
                                                       Ephemeris ephemeris, double[] geoPos) {
        String key = String.format(Locale.US, "%.9f", now.jd)
                + '$' + String.format(Locale.US, "%.9f", geoPos[0])
                + '$' + String.format(Locale.US, "%.9f", geoPos[1])
                + '_' + discFlag;
        Map map = getRawTimeCache();
        Long millis = (Long) map.get(key);
        if (millis == null) {
            DoubleHolder result = new DoubleHolder();
            ephemeris.riseTrans(now.jd,
                    Ephemeris.SUN, discFlag | Ephemeris.NO_REFRACTION | Ephemeris.SET, geoPos, result);
            millis = JulianDay.toDate(DateFormatter.roundValue(result.value))
                    .getTime();
            map.put(key, millis);
        }
        return millis;
    }

    /**
     * Whether the body lies south of the celestial equator (its declination is negative).
     *
     * @param body      the body index
     * @param ephemeris calculator instance
     * @param jd        the julian day
     * @return the boolean
     */
    public static synchronized boolean isSouthOfEquator(int body,
                                                        Ephemeris ephemeris, JulianDay jd) {
        String key = body +
                "$" + String.format(Locale.US, "%.9f", jd.jd);
        Map map = getFlagCache();
        Boolean south = (Boolean) map.get(key);
        if (south == null) {
            double[] position = new double[6];
            double ut = jd.jd;

            double tt = ut + JulianDay.deltaT(ut);
            ephemeris.calc(tt, body, 2052,
                    position, null);

            // The flag is true when the declination returned is negative. The key includes body,
            // so each body is cached separately.
            south = position[1] < 0;
            map.put(key, south);
        }
        return south;
    }

    /**
     * Gets lunar year name.
     *
     * @param samvatsara samvatsara index (0-59)
     * @return the lunar year name
     */
    public static String getLunarYearName(int samvatsara) {
        // The offset 9 is taken modulo 60. For example, samvatsara 55 gives 4.
        int index = (samvatsara + 9) % 60;
        return (String) constants.getYearNameList().get(index);
    }

    /**
     * The timeline takes its start and end from data, and its zone from data.calendarInfo.timeZone,
     * which must be a TimeZone.
     */
    public static SegmentTimeline createPeriodList(DayComputation data) {
        SegmentTimeline timeline = new SegmentTimeline();
        timeline.end = (data.endMillis);
        timeline.start = (data.startMillis);
        timeline.timeZone = data.calendarInfo.timeZone;
        return timeline;
    }

    /**
     * The same zodiac index selects from both lists, giving a name such as "zodiac (month)". Both
     * lists must be at least that long.
     */
    public static Segment createMonthPeriod(Integer zodiac, long stime,
                                            long etime) {
        Segment segment = new Segment();
        segment.startTime = stime;
        segment.endTime = etime;
        segment.name = (String.format("%s (%s)",
                constants.getZodiacList().get(zodiac.intValue()),
                constants.getMonthNameList().get(zodiac.intValue())));
        segment.baseValue = (zodiac);
        return segment;
    }

    public static Segment createPeriod(Integer value, String name, long stime,
                                       long etime) {
        Segment segment = new Segment();
        segment.name = name;
        segment.baseValue = value;
        segment.startTime = stime;
        segment.endTime = etime;
        return segment;
    }

    public static synchronized Map getDateCache() {
        if (dateCache == null) {
            dateCache = new ConcurrentHashMap<String, Date>();
        }
        return dateCache;
    }

    /**
     * Turns Base64 text into the AES key. Entries of DateFormatter.base64Index that are 0 or more
     * are 6-bit values, -1 entries are skipped, and -2 ends the final group early. Any other
     * negative entry throws IllegalArgumentException.
     */
    public static SecretKeySpec decodeBase64Key(byte[] ccb) {
        // This is an upper bound on the output size. For example, 44 input bytes give room for 33,
        // and the array is trimmed at the end to what was written.
        int oLen = ccb.length * 3 / 4;
        byte out[] = new byte[oLen];
        int op = 0;
        int ip = 0;
        int iEnd = ccb.length;
        int i = 0;
        int o = 0;
        while (ip < iEnd) {
            if (i == 0) {
                // This fast path takes four characters at a time while all four are valid. Any
                // negative table entry makes o negative, so the loop stops and that group falls
                // through to the per-character state machine below.
                while ((ip + 4) <= iEnd
                        && (o = ((DateFormatter.base64Index[(ccb[ip] & 0xff)] << 18)
                        | (DateFormatter.base64Index[(ccb[ip + 1] & 0xff)] << 12)
                        | (DateFormatter.base64Index[(ccb[ip + 2] & 0xff)] << 6)
                        | (DateFormatter.base64Index[(ccb[ip + 3] & 0xff)]))) >= 0) {
                    out[op + 2] = (byte) o;
                    out[op + 1] = (byte) (o >> 8);
                    out[op] = (byte) (o >> 16);
                    op += 3;
                    ip += 4;
                }
                if (ip >= iEnd) {
                    break;
                }
            }
            int i0 = (ccb[ip++] & 0xff);
            int i1 = DateFormatter.base64Index[i0];
            // i counts the 6-bit values in the current group (0 to 3). State 4 means a -2 came
            // after two values and a second -2 is still required. State 5 means the group is
            // closed and only skipped (-1) characters may follow.
            switch (i) {
                case 0:
                    if (i1 >= 0) {
                        o = i1;
                        i++;
                    } else if (i1 != -1) {
                        throw new IllegalArgumentException("BH_d");
                    }
                    break;
                case 1:
                    if (i1 >= 0) {
                        o = (o << 6) | i1;
                        i++;
                    } else if (i1 != -1) {
                        throw new IllegalArgumentException("BH_d");
                    }
                    break;
                case 2:
                    if (i1 >= 0) {
                        o = (o << 6) | i1;
                        i++;
                    } else if (i1 == -2) {
                        out[op++] = (byte) (o >> 4);
                        i = 4;
                    } else if (i1 != -1) {
                        throw new IllegalArgumentException("BH_d");
                    }
                    break;
                case 3:
                    if (i1 >= 0) {
                        o = (o << 6) | i1;
                        out[op + 2] = (byte) (o);
                        out[op + 1] = (byte) (o >> 8);
                        out[op] = (byte) (o >> 16);
                        op += 3;
                        i = 0;
                    } else if (i1 == -2) {
                        out[op + 1] = (byte) (o >> 2);
                        out[op] = (byte) (o >> 10);
                        op += 2;
                        i = 5;
                    } else if (i1 != -1) {
                        throw new IllegalArgumentException("BH_d");
                    }
                    break;
                case 4:
                    if (i1 == -2) {
                        i++;
                    } else if (i1 != -1) {
                        throw new IllegalArgumentException("BH_d");
                    }
                    break;
                case 5:
                    if (i1 != -1) {
                        throw new IllegalArgumentException("BH_d");
                    }
            }
        }
        // An unterminated tail of 2 or 3 values still yields 1 or 2 bytes. A lone value, or a
        // single -2 after two values, is rejected.
        if (i != 0) {
            switch (i) {
                case 1:
                    throw new IllegalArgumentException("BH_d");
                case 2:
                    out[op++] = (byte) (o >> 4);
                    break;
                case 3:
                    out[op++] = (byte) (o >> 10);
                    out[op++] = (byte) (o >> 2);
                    break;
                case 4:
                    throw new IllegalArgumentException("BH_d");
            }
        }
        // For example, 24 characters ending in two -2 entries allocate 18 bytes but write 16, so
        // the key is trimmed to 16 bytes. AES accepts only 16, 24 or 32 bytes, and any other
        // length fails later in Cipher.init.
        if (op != out.length) {
            byte out2[] = new byte[op];
            System.arraycopy(out, 0, out2, 0, op);
            out = out2;
        }
        return new SecretKeySpec(out, 0, out.length, "AES");
    }

    public static synchronized ArrayList findDatePairs(JulianDay now,
                                                       ArrayList angles, Ephemeris ephemeris, EpAyana ayana) {
        ArrayList<Date[]> tableDates = new ArrayList<Date[]>();
        Date[] dates;
        ElongationSearch search = null;
        int flags = 0x20004;
        flags = ayanaFlag(ayana) | flags;
        for (int i = 0; i < angles.size(); i++) {
            // Each element must be a Double; an Integer fails the cast.
            double angle = (double) angles.get(i);
            if (search == null) {
                search = new ElongationSearch(ephemeris, 1, flags, angle);
            } else {
                search.offset = search.checkOffset(angle);
            }
            double startJd = ephemeris.getTransitUT(search, now.jd, false);
            startJd = DateFormatter.roundValue(startJd);
            Date startDate = (new JulianDay(startJd)).toDate();
            // The end is the next time at angle+12, searched from the start found. This reuses one
            // search object, whose target is reset on each step.
            search.offset = search.checkOffset(angle + 12);
            double endJd = ephemeris.getTransitUT(search, startJd, false);
            double finalEndJd = DateFormatter.roundValue(endJd);
            Date endDate = (new JulianDay(finalEndJd)).toDate();
            dates = new Date[]{startDate, endDate};
            // Pairs keep the order of angles.
            tableDates.add(i, dates);
        }
        return tableDates;
    }

    /**
     * Gets entry cache.
     *
     * @return the entry cache
     */
    public static synchronized Map getEntryCache() {
        if (entryCache == null) {
            entryCache = new ConcurrentHashMap<>();
        }
        return entryCache;
    }

    /**
     * Gets planet cache.
     *
     * @return the planet cache
     */
    public static synchronized Map getPlanetCache() {
        if (planetCache == null) {
            planetCache = new ConcurrentHashMap<String, double[]>();
        }
        return planetCache;
    }
}
