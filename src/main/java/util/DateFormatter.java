/*
 * Stateless static helpers. They convert between Date, Julian day and zone-local day bounds,
 * compute overlap percentages, and format times, degrees, names and durations as text, some with
 * HTML entities. Day bounds always go through a GregorianCalendar in the given zone, so a DST day
 * comes out 23 or 25 hours long rather than a fixed 24. The base64 table is built once, at class
 * load.
 */
package util;

import ephemeris.JulianDay;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date, Julian day and text helpers of the day and event computations.
 */
public final class DateFormatter {

    /** Base64 alphabet values by byte: -1 is skipped, -2 is the '=' padding. */
    public static final int[] base64Index = new int[256];

    static {
        // Fill first; the 64 alphabet letters then overwrite their own slots, and '=' is set last.
        Arrays.fill(base64Index, -1);
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        for (int i = 0; i < alphabet.length(); i++) {
            // Every alphabet char is below 128, so it indexes the 256-entry table directly.
            base64Index[alphabet.charAt(i)] = i;
        }
        base64Index['='] = -2;
    }

    private DateFormatter() {
    }

    /** Julian day (UT) of a Date. */
    public static JulianDay toJulianDay(Date date) {
        // Milliseconds since the Unix epoch over a day's milliseconds, plus the Julian day of
        // 1970-01-01 00:00 UT; time 0 gives 2440587.5.
        return new JulianDay(date.getTime() / 86400000.0 + 2440587.5);
    }

    /** Rounds to 1e-8 (under a millisecond of a Julian day), so equal times give equal keys. */
    public static double roundValue(double value) {
        // For example, 2460409.123456789 times 1e8 is 246040912345678.9, which rounds to
        // 246040912345679 and comes back as 2460409.12345679.
        return Math.round(value * 1e8) / 1e8;
    }

    public static double toDouble(Double value) {
        // Unboxes, so a null argument throws NullPointerException.
        return value.doubleValue();
    }

    /** Local midnight that starts the day of date in the zone. */
    public static Date getDayStart(Date date, TimeZone timeZone) {
        Calendar calendar = new GregorianCalendar(timeZone);
        calendar.setTime(date);
        // Zeroes the four time fields; the date fields stay as setTime left them in this zone.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** Midnight that starts day d of month m (0 = January) of year y in the zone. */
    public static Date toDate(int year, int month, int day, TimeZone timeZone) {
        Calendar calendar = new GregorianCalendar(timeZone);
        // clear() drops the current time, so the result is exactly midnight with zero
        // milliseconds.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTime();
    }

    /** Last millisecond of the day of date in the zone. */
    public static Date getDayEnd(Date date, TimeZone timeZone) {
        // Takes the next day's midnight and steps back 1 ms, so the span follows DST: on a 23-hour
        // day, end minus start is 23 h less 1 ms.
        return new Date(getDayStart(addDays(date, timeZone, 1), timeZone).getTime() - 1L);
    }

    /** Moves n calendar days in the zone, keeping the local clock time. */
    public static Date addDays(Date date, TimeZone timeZone, int n) {
        Calendar calendar = new GregorianCalendar(timeZone);
        calendar.setTime(date);
        // Adding to DAY_OF_MONTH carries into months and years; 31 January plus 1 is 1 February.
        calendar.add(Calendar.DAY_OF_MONTH, n);
        return calendar.getTime();
    }

    /** The local midnight that ends the day of date: the middle of the night after its sunset. */
    public static Date getNextDayStart(Date date, TimeZone timeZone) {
        // The same instant as getDayEnd plus 1 ms.
        return getDayStart(addDays(date, timeZone, 1), timeZone);
    }

    /** Calendar.DAY_OF_WEEK of date in the zone: 1 is Sunday. */
    public static int dayOfWeek(Date date, TimeZone timeZone) {
        Calendar calendar = new GregorianCalendar(timeZone);
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /** Percentage of [start, end] that [otherStart, otherEnd] covers. */
    public static double overlapRatio(long start, long end, long otherStart, long otherEnd) {
        // Negative when the spans are apart. For [0, 100] and [50, 200] it is 100 minus 50, so 50
        // * 100.0 / 100 gives 50.0.
        long overlap = Math.min(end, otherEnd) - Math.max(start, otherStart);
        // The end <= start check also guards against an empty or reversed base span, which would
        // divide by zero or give a negative ratio.
        if (overlap <= 0L || end <= start) {
            return 0.0;
        }
        return overlap * 100.0 / (end - start);
    }

    public static boolean isAfterOrEqual(Date date, Date other) {
        // Negating before makes equal instants count as after-or-equal.
        return !date.before(other);
    }

    public static boolean isBeforeOrEqual(Date date, Date other) {
        return !date.after(other);
    }

    public static String formatTime(Date date, String pattern, TimeZone timeZone) {
        // A new formatter on each call, since SimpleDateFormat keeps per-instance state; month and
        // day names are English whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    /** Degrees within a sign as d° m' s". */
    public static String formatDegrees(double degrees) {
        // Rounds to whole seconds first, so 29.99999 degrees is 108000 s and prints 30, 00, 00,
        // with the degree sign written as an HTML entity.
        long seconds = Math.round(degrees * 3600.0);
        return String.format(Locale.US, "%d&deg; %02d' %02d\"", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static String formatAyanamsa(double ayanamsa) {
        return formatDegrees(ayanamsa);
    }

    /** "SUN" gives "Sun". */
    public static String formatPlanetName(String name) {
        // An empty name throws, because substring(0, 1) needs at least one character.
        return name.substring(0, 1).toUpperCase(Locale.US) + name.substring(1).toLowerCase(Locale.US);
    }

    /** Names joined by ", ". */
    public static String joinNames(List names) {
        StringBuilder builder = new StringBuilder();
        for (Object name : names) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(name);
        }
        return builder.toString();
    }

    /** A span as "11 hrs 58 mins", with " 3 secs" added when withSeconds. */
    public static String formatDuration(boolean withSeconds, long millis) {
        // Truncates to whole seconds; 43140999 ms is 43140 s, which prints 11 hrs 59 mins, with 0
        // secs.
        long seconds = millis / 1000L;
        String text = seconds / 3600L + " hrs " + seconds / 60L % 60L + " mins";
        return withSeconds ? text + " " + seconds % 60L + " secs" : text;
    }

    /** Where now stands against [start, end): "Starts in ...", "Ends in ..." or "Ended ... ago". */
    public static String describeRange(long start, long end, Date now) {
        long time = now.getTime();
        if (time < start) {
            return "Starts in " + formatDuration(false, start - time);
        }
        // A time equal to end already counts as ended, since the range is half-open.
        if (time < end) {
            return "Ends in " + formatDuration(false, end - time);
        }
        return "Ended " + formatDuration(false, time - end) + " ago";
    }
}
