/*
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics): the members the
 * app calls, with their public names. It sends nothing and never touches the network.
 */
package com.google.firebase.crashlytics;

public final class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * Dropped here, while the real SDK logs a non-fatal report.
     */
    public void recordException(Throwable throwable) {
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }
}
