/*
 * Answers whether a two-letter country code belongs to a fixed set of thirty codes.
 */
package au.com.evnelia.epanchanga.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Two-letter codes of the EEA countries: the EU 27 plus Iceland, Liechtenstein and Norway.
 */
public final class PrivacyHelper$EUCountry {

    private static final Set<String> CODES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO"));

    /**
     * Matching ignores case, so "no" and "NO" both match; null gives false rather than throwing.
     */
    public static boolean isEuCountry(String iso2) {
        return iso2 != null && CODES.contains(iso2.toUpperCase());
    }
}
