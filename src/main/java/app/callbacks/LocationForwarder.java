/*
 * Adapts Android location callbacks for a LocationRequestTask. Each location fix is passed to that
 * task's static deliver method together with the stored task reference. Provider enabled and
 * disabled events do nothing.
 */
package app.callbacks;

import android.location.Location;
import android.location.LocationListener;

/**
 * Every mode value, including 0, forwards the location unchanged through
 * LocationRequestTask.deliver.
 */
public final class LocationForwarder implements LocationListener {
    /**
     * Chooses the switch branch in onLocationChanged and is fixed at construction.
     */
    public final int mode;
    /**
     * The task that receives every location update through deliver.
     */
    public final LocationRequestTask callback;

    public LocationForwarder(LocationRequestTask target, int mode) {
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
                LocationRequestTask.deliver(callback, location);
                return;
            default:
                LocationRequestTask.deliver(callback, location);
                return;
        }
    }

    /**
     * Provider state changes are not reported to the task, so it sees only location fixes.
     */
    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }
}
