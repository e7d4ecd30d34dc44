/*
 * Connects the activity-result API to PermissionCallback.onResult; of the constructor's arguments,
 * only the callback is kept.
 */
package au.com.evnelia.common.updater.activity;

import androidx.activity.result.ActivityResultCallback;

/**
 * Passes the permission request's result to the PermissionCallback.
 */
public final class ResultCallback implements ActivityResultCallback<Boolean> {

    public final PermissionCallback callback;

    public ResultCallback(final PermissionCallback callback, final int kind, final DownloadActivity activity) {
        this.callback = callback;
    }

    @Override
    public final void onActivityResult(final Boolean granted) {
        // granted is passed on as received, even when it is null.
        callback.onResult(granted);
    }
}
