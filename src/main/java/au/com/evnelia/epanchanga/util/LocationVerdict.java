package au.com.evnelia.epanchanga.util;

public final class LocationVerdict {

    public PrivacyHelper$LocationType type;
    public boolean failed;

    /**
     * @param inEu Result of one location check; null marks the check as failed
     */
    public final void recordResult(Boolean inEu) {
        // Each call overwrites both fields, so only the latest check's outcome counts.
        type = PrivacyHelper$LocationType.UNDEFINED;
        failed = false;

        if (inEu != null) {
            type = inEu ? PrivacyHelper$LocationType.IN_EAA : PrivacyHelper$LocationType.NOT_IN_EAA;
        } else {
            failed = true;
        }
    }
}
