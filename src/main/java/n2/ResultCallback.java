package n2;

import androidx.activity.result.ActivityResultCallback;

import au.com.evnelia.common.updater.activity.DownloadActivity;

import p2.PermissionCallback;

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
        callback.onResult(granted);
    }
}
