package androidx.window.layout;

import android.os.Build;

import androidx.window.extensions.layout.WindowLayoutComponent;

public final class i {
    public static final n9.c_2 a = kotlin.a_2.b(SafeWindowLayoutComponentProvider$windowLayoutComponent$2.INSTANCE);

    /**
     * True only on API 24 or later with all four reflective checks passing. Because &&
     * short-circuits, the checks run in order and stop at the first failure.
     */
    public static final boolean a(ClassLoader classLoader) {
        return Build.VERSION.SDK_INT >= 24 && c(new SafeWindowLayoutComponentProvider$isWindowLayoutProviderValid$1(classLoader)) && c(new SafeWindowLayoutComponentProvider$isWindowExtensionsValid$1(classLoader)) && c(new SafeWindowLayoutComponentProvider$isWindowLayoutComponentValid$1(classLoader)) && c(new SafeWindowLayoutComponentProvider$isFoldingFeatureValid$1(classLoader));
    }

    /**
     * Reads the lazily computed value held in a, so the provider is resolved once and then reused.
     */
    public static WindowLayoutComponent b() {
        return (WindowLayoutComponent) a.getValue();
    }

    /**
     * A missing class or method counts as a failed check. Any other exception still propagates to
     * the caller.
     */
    public static boolean c(w9.a_2 check) {
        try {
            // lets the checked exceptions below be caught
            if (false) {
                throw (ClassNotFoundException) null;
            }
            if (false) {
                throw (NoSuchMethodException) null;
            }
            return ((Boolean) check.invoke()).booleanValue();
        } catch (ClassNotFoundException | NoSuchMethodException ignored) {
            return false;
        }
    }
}
