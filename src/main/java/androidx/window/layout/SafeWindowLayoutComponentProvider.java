/*
 * Gates use of the window extensions layout component behind an API level check and four
 * reflective checks against a given class loader, and exposes the component through a lazily
 * initialised holder shared by all callers. validate turns a reflective lookup failure into a
 * plain false, so probing a device that lacks the extensions does not throw those exceptions.
 */
package androidx.window.layout;

import android.os.Build;

import androidx.window.extensions.layout.WindowLayoutComponent;

public final class SafeWindowLayoutComponentProvider {
    public static final n9.c_2 windowLayoutComponent = kotlin.a_2.b(SafeWindowLayoutComponentProvider$windowLayoutComponent$2.INSTANCE);

    /**
     * True only on API 24 or later with all four reflective checks passing. Because &&
     * short-circuits, the checks run in order and stop at the first failure.
     */
    public static final boolean canUseWindowLayoutComponent(ClassLoader classLoader) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && validate(new SafeWindowLayoutComponentProvider$isWindowLayoutProviderValid$1(classLoader)) && validate(new SafeWindowLayoutComponentProvider$isWindowExtensionsValid$1(classLoader)) && validate(new SafeWindowLayoutComponentProvider$isWindowLayoutComponentValid$1(classLoader)) && validate(new SafeWindowLayoutComponentProvider$isFoldingFeatureValid$1(classLoader));
    }

    /**
     * Reads the lazily computed value held in windowLayoutComponent, so the provider is resolved
     * once and then reused.
     */
    public static WindowLayoutComponent getWindowLayoutComponent() {
        return (WindowLayoutComponent) windowLayoutComponent.getValue();
    }

    /**
     * A missing class or method counts as a failed check. Any other exception still propagates to
     * the caller.
     */
    public static boolean validate(w9.a_2 check) {
        try {
            // lets the checked exceptions below be caught
            if (false) {
                throw (ClassNotFoundException) null;
            }
            if (false) {
                throw (NoSuchMethodException) null;
            }
            // The check does the reflection itself; its Boolean result is the answer whenever no
            // lookup fails.
            return ((Boolean) check.invoke()).booleanValue();
        } catch (ClassNotFoundException | NoSuchMethodException ignored) {
            return false;
        }
    }
}
