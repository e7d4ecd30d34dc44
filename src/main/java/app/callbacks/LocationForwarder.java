package app.callbacks;

import android.location.Location;
import android.location.LocationListener;

import androidx.emoji2.text.j_2;

/**
 * Every mode value, including 0, forwards the location unchanged through j_2.a.
 */
public final class LocationForwarder implements LocationListener {
    public final int mode;
    public final j_2 callback;

    public LocationForwarder(j_2 target, int mode) {
        this.mode = mode;
        this.callback = target;
    }

    private final void ignoreProvider(String provider) {}

    private final void ignoreStatus(String provider) {}

    private final void ignoreEnabled(String provider) {}

    private final void ignoreDisabled(String provider) {}

    @Override
    public final void onLocationChanged(Location location) {
        switch (mode) {
            case 0:
                j_2.a(callback, location);
                return;
            default:
                j_2.a(callback, location);
                return;
        }
    }

    @Override
    public final void onProviderDisabled(String provider) {
        // Provider enabled or disabled events are not forwarded.
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }
}
