/*
 * Lets an activity register a layout-change listener run through a handler, and later remove a
 * consumer.
 */
package androidx.window.layout;

import android.app.Activity;

public interface WindowBackend {
    void registerLayoutChangeCallback(Activity activity, o.a_2 handler, androidx.fragment.app.v_2 listener);

    void unregisterLayoutChangeCallback(s0.a_2 consumer);
}
