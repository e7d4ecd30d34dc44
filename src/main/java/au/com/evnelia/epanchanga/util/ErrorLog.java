/*
 * Collects static helpers for privacy-gated analytics, store launching, date limits and signature
 * hashing. logEvent, logEventWithParam and reportException each call initAnalytics and then
 * isInEea, and send nothing when the device looks to be in the EEA. isInEea runs its location
 * checks once, using detectEeaFromTelephony and LocationVerdict, and caches the answer in the
 * static inEea and checked flags. isInEea, initAnalytics and getSignatureDigest all read
 * PunchApplication.C, so they rely on the application having been created first.
 */
package au.com.evnelia.epanchanga.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import au.com.evnelia.epanchanga.exception.PunchException;

import app.callbacks.EvtetorHelper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Declared abstract and holding only static members, so it is used through the class name.
 */
public abstract class ErrorLog {

    /**
     * See if the app is installed on the device
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // A missing package is detected through the NameNotFoundException thrown by
        // getPackageInfo; any other exception reaches the caller.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Runs the location checks once and caches whether the user is in the EEA
     */
    public static boolean isInEea() {
        // After the first call the cached value is returned. checked is set even when the checks
        // throw, so a failed run is never retried.
        if (!checked) {
            // Reset first, so every path out of the checks that does not find the EEA leaves
            // false.
            inEea = false;
            try {
                Context context = au.com.evnelia.epanchanga.module.PunchApplication.C;
                LocationVerdict locVer = new LocationVerdict();
                locVer.type = PrivacyHelper$LocationType.UNDEFINED;
                locVer.failed = false;
                // The checks run in the array's order, and the first one to give a definite answer
                // decides the result.
                PrivacyHelper$LocationCheck[] checks = PrivacyHelper$LocationCheck.LOCATION_CHECKS_WITH_FALLBACKS;

                for (int index = 0; index < checks.length; index++) {
                    switch (checks[index]) {
                        case INTERNET:
                            // The INTERNET check always records null, which marks it as failed, so
                            // the loop moves on to the next check.
                            locVer.recordResult(null);
                            break;
                        case TELEPHONY_MANAGER:
                            locVer.recordResult(detectEeaFromTelephony(context));
                            break;
                        case LOCALE:
                            try {
                                locVer.recordResult(PrivacyHelper$EUCountry.isEuCountry(Locale.getDefault().getCountry()));
                            } catch (Exception e) {
                                locVer.recordResult(null);
                            }
                            break;
                        case TIMEZONE:
                            try {
                                // Time zone IDs shorter than 10 characters, such as "utc" with 3,
                                // give no answer. "europe/paris", with 12 characters and
                                // containing "euro", gives true, and "america/new_york" gives
                                // false.
                                String curZone = TimeZone.getDefault().getID().toLowerCase();
                                if (curZone.length() < 10) {
                                    locVer.recordResult(null);
                                } else if (curZone.contains("euro")) {
                                    locVer.recordResult(true);
                                } else {
                                    locVer.recordResult(false);
                                }
                            } catch (Exception e) {
                                locVer.recordResult(null);
                            }
                            break;
                        default:
                            break;
                    }

                    // Stop at the first check that gave a definite answer
                    if (locVer.type != PrivacyHelper$LocationType.UNDEFINED && !locVer.failed) {
                        break;
                    }
                }

                // Only a verdict of IN_EAA that did not fail yields true; a run where every check
                // fails, or where the last answer is NOT_IN_EAA, leaves false.
                if (!locVer.failed && locVer.type == PrivacyHelper$LocationType.IN_EAA) {
                    inEea = true;
                }
            } catch (Exception e) {
                inEea = false;
            }
            checked = true;
        }
        return inEea;
    }

    /**
     * Detection of user's EU country via TelephonyManager (SIM/Network country).
     *
     * @return true=EU, false=not EU, null=a check failed
     */
    public static Boolean detectEeaFromTelephony(Context context) {
        // simFailed is cleared only when the SIM block finishes without an exception, and failed
        // is updated only when the network block finishes.
        boolean simFailed = true;
        boolean failed = true;

        // 1. SIM card country
        try {
            TelephonyManager tm =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String simCountry = tm.getSimCountryIso();
                // Only a two-letter code that isEuCountry accepts after upper-casing returns true
                // at once; any other code falls through to the network check.
                if (simCountry != null && simCountry.length() == 2
                        && PrivacyHelper$EUCountry.isEuCountry(simCountry.toUpperCase())) {
                    return true;
                }
            }
            simFailed = false;
        } catch (Exception e) { /* fall through to network check */
        }

        // 2. Network operator country, skipped for CDMA and devices without a phone
        try {
            TelephonyManager tm =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // When the phone type is CDMA or none, the network block still finishes, so failed
            // takes the SIM block's outcome.
            if (tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA &&
                    tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
                String netCountry = tm.getNetworkCountryIso();
                if (netCountry != null && netCountry.length() == 2
                        && PrivacyHelper$EUCountry.isEuCountry(netCountry.toUpperCase())) {
                    return true;
                }
            }
            failed = simFailed;
        } catch (Exception e) { /* ignore */ }

        // Both blocks finishing without an EU match gives false; an exception in either block
        // gives null, even when the other block ran.
        return failed ? null : false;
    }

    /**
     * Checks whether any of the given packages is installed
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean isAnyPackageInstalled(Context context, List<String> packageNames) {
        // Fetches the whole installed list once and scans it, checking each entry against
        // packageNames with List.contains.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (PackageInfo packageInfo : packages) {
            // Check if package name exists in the list
            if (packageNames.contains(packageInfo.packageName)) {
                return true;
            }
        }

        // No package was found
        return false;
    }

    /**
     * @param dt Date to check against the lower and upper date limits
     */
    public static boolean isDateInRange(Date dt) {
        if (dt == null) {
            return false;
        }

        // Upper limit: December 31, 2998
        if (dt.after(getExpiryCalendar().getTime())) {
            return false;
        }

        // Lower limit: January 1, 0002
        Calendar calendar = new GregorianCalendar(EvtetorHelper.getPrefTimeZone());
        // clear() zeroes the time-of-day fields, so the lower limit is midnight in the preferred
        // time zone.
        calendar.clear();
        calendar.set(Calendar.YEAR, 2);
        // Calendar months are zero-based, so (1-1) selects the first month.
        calendar.set(Calendar.MONTH, (1-1));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // The lower limit itself is in range, because only strictly earlier dates fail.
        return !dt.before(calendar.getTime());
    }

    public static void logEvent(String event) {
        // initAnalytics runs first so that firebaseAnalytics is set before use; nothing is sent
        // while isInEea is true.
        initAnalytics();
        if (isInEea()) {
            return;
        }
        try {
            if (event != null)
            {
                // Each character outside ASCII letters and digits becomes an underscore, so
                // "menu-open v2" is logged as "menu_open_v2".
                String cleaned = event.replaceAll("[^A-Za-z0-9]", "_");
                // If initAnalytics could not get an instance, firebaseAnalytics is null, and the
                // resulting exception is swallowed, so nothing is logged.
                firebaseAnalytics.logEvent(cleaned, null);
            }
        } catch (Exception ignored) {}
    }

    public static void logEventWithParam(String event, String param, String value) {
        initAnalytics();
        if (isInEea()) {
            return;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString(param, value);
            // A null event throws here and is swallowed, so nothing is logged.
            String name = event.replaceAll("[^A-Za-z0-9]", "_");
            firebaseAnalytics.logEvent(name, bundle);
        } catch (Exception ignored) {}
    }

    public static void reportException(String tag, Exception e) {
        initAnalytics();
        if (isInEea()) {
            return;
        }
        try {
            // The tag only decides whether anything is reported and is not itself recorded; the
            // log line uses the exception's message.
            if (tag != null)
            {
                android.util.Log.e(au.com.evnelia.epanchanga.module.PunchApplication.class.getName(), e.getMessage(), e);
                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                crashlytics.recordException(e);
            }
        } catch (Exception ignored) {}
    }

    // Opens the store app if installed, otherwise falls back to the web page
    public static void openStore(boolean isMarketInstalled, String marketURI, String urlBase,
                          String appPackage, AppCompatActivity activity, int requestCode) {
        boolean opened = false;
        if (isMarketInstalled) {
            try {
                // The store URI is the scheme prefix followed by the package name. The flags keep
                // the store activity out of the history stack and open it as a separate document
                // task.
                activity.startActivityForResult(
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse(marketURI + appPackage))
                                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT),
                        requestCode);
                opened = true;
            } catch (Exception ignored) {
            }
        }

        // Falls back to the web page when no store app is reported or its launch threw. This
        // second launch is not wrapped, so a failure here reaches the caller.
        if (!isMarketInstalled || !opened) {
            activity.startActivityForResult(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(urlBase + appPackage)), requestCode);
        }
    }

    // Builds a Base64 value from parts of the hex SHA-256 digest of the signing certificate
    public static byte[] getSignatureDigest() throws PunchException {
        Context context = au.com.evnelia.epanchanga.module.PunchApplication.C;
        String hexString;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is hashed.
            Signature signature = info.signatures[0];
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] digest = messageDigest.digest(signature.toByteArray());
            // toHex separates the bytes with spaces; removing them leaves 64 hex characters for
            // the 32-byte SHA-256 digest.
            hexString = toHex(digest).replace(" ", "");
        } catch (Exception e) {
            // Any failure in the package lookup or the hashing is rethrown as a PunchException
            // that wraps the cause.
            throw new PunchException(e);
        }
        // For 64 characters, partOne takes indexes 16 to 31, partTwo 40 to 47 and partThree 56 to
        // 63, which gives 16 + 8 + 8 = 32 characters.
        int strLen = hexString.length();
        String partOne = hexString.substring(16, 32);
        String partTwo = (String) hexString.subSequence(strLen - 24, strLen - 16);
        String partThree = (String) hexString.subSequence(strLen - 8, strLen);
        byte[] bytes = (partOne + partTwo + partThree).getBytes(Charset.forName("utf-8"));
        // 32 ASCII bytes encode to 44 Base64 bytes; NO_WRAP keeps line breaks out of the result.
        return android.util.Base64.encode(bytes, Base64.NO_WRAP);
    }

    /**
     * Produces uppercase pairs separated by single spaces, 3n-1 characters for n bytes, so {0x0A,
     * (byte) 0xFF} gives "0A FF". An empty array yields a size of -1 and throws
     * NegativeArraySizeException.
     */
    public static String toHex(byte[] bytes) {
        char[] chars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] hexChars = new char[bytes.length * 3 - 1];
        for (int i = 0; i < bytes.length; i++) {
            // Masking reads the byte as unsigned 0 to 255; without it, 0xFF would be -1 and the
            // table index would be negative.
            int val = bytes[i] & 0xFF;
            // val / 16 picks the high digit and val % 16 the low digit, so 255 gives F and F.
            hexChars[i * 3] = chars[val / 16];
            hexChars[i * 3 + 1] = chars[val % 16];
            // No space is written after the last byte, which is why the array is one character
            // shorter than 3n.
            if (i < (bytes.length - 1)) {
                hexChars[(i * 3) + 2] = ' ';
            }
        }
        return new String(hexChars);
    }

    // Set to December 31, 2998
    public static GregorianCalendar getExpiryCalendar() {
        // Uses the same preferred time zone as the lower limit in isDateInRange, so both bounds
        // are measured in one zone.
        Calendar gregCal = new GregorianCalendar(EvtetorHelper.getPrefTimeZone());
        gregCal.clear();
        gregCal.set(Calendar.YEAR, 2998);
        // Months are zero-based, so (12-1) selects the last month; clear() above makes the time
        // midnight.
        gregCal.set(Calendar.MONTH, (12-1));
        gregCal.set(Calendar.DATE, 31);
        return (GregorianCalendar)gregCal;
    }

    @SuppressWarnings("WeakerAccess")
    public static void initAnalytics() {
        // Runs its body only once: setAnalyticsReady becomes true even inside the EEA or after a
        // failure, so setup is never retried.
        if (!setAnalyticsReady) {
            // Inside the EEA, no Firebase instance is fetched and collection is not switched on
            // here, so firebaseAnalytics stays null.
            if (!isInEea()) {
                try {
                    firebaseAnalytics =
                            FirebaseAnalytics.getInstance(au.com.evnelia.epanchanga.module.PunchApplication.C);
                    firebaseAnalytics.setAnalyticsCollectionEnabled(true);

                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.setCrashlyticsCollectionEnabled(true);
                } catch (Exception ignored) {}
            }
            setAnalyticsReady = true;
        }
    }

    /**
     * Holds the cached isInEea result, which is meaningful only once checked is true.
     */
    public static boolean inEea;
    public static boolean checked;
    public static FirebaseAnalytics firebaseAnalytics;
    public static boolean setAnalyticsReady;
}
