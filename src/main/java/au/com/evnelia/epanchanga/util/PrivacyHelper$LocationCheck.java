/*
 * Four checks in a fixed sequence, with no logic of their own.
 */
package au.com.evnelia.epanchanga.util;

/**
 * The EEA location checks. LOCATION_CHECKS_WITH_FALLBACKS gives the order in which they run.
 */
public enum PrivacyHelper$LocationCheck {
    INTERNET,
    TELEPHONY_MANAGER,
    LOCALE,
    TIMEZONE;

    /**
     * Lists the constants in declaration order, the same order values() gives.
     */
    public static final PrivacyHelper$LocationCheck[] LOCATION_CHECKS_WITH_FALLBACKS =
            {INTERNET, TELEPHONY_MANAGER, LOCALE, TIMEZONE};
}
