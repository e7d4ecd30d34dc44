/*
 * Carries an object for later readers and serves as an activity-result callback that ignores the
 * result.
 */
package au.com.evnelia.common.updater.activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Holds the download's InstallCallback (target) for the install launcher and for the receiver of
 * the installer's status. The install screen's result itself is not read: the installer's status
 * broadcast reports the outcome.
 */
public final class CallbackWrapper implements ActivityResultCallback<ActivityResult> {

    public final Object target;

    public CallbackWrapper(final Object target, final int kind) {
        this.target = target;
    }

    /**
     * Does nothing with result, so the install screen's result code and data never change the
     * download screen.
     */
    @Override
    public final void onActivityResult(final ActivityResult result) {
    }
}
