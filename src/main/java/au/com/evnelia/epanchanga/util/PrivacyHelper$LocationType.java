/*
 * Three outcomes, where UNDEFINED is the one that is neither in nor out.
 */
package au.com.evnelia.epanchanga.util;

/**
 * Outcome of the EEA location checks.
 */
public enum PrivacyHelper$LocationType {
    UNDEFINED,
    IN_EAA,
    NOT_IN_EAA
}
