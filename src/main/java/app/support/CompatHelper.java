/*
 * Static wrappers over newer platform calls: a class loader that prefers classes from its own dex
 * path over the parent's, showing an activity over the lock screen, and an empty reset.
 */
package app.support;

import android.app.Activity;

import dalvik.system.DelegateLastClassLoader;

public abstract class CompatHelper {
    public static DelegateLastClassLoader createClassLoader(
            ClassLoader classLoader, String dexPath) {
        return new DelegateLastClassLoader(dexPath, classLoader);
    }

    public static void reset() {
    }

    public static void showWhenLocked(Activity activity) {
        activity.setShowWhenLocked(true);
    }
}
