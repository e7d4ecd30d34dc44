/*
 * run builds listener and stopHandler before asking for network and GPS updates on the main looper
 * with no minimum time or distance, and schedules a one-shot tick. deliver sends message 0 so the
 * updates are removed on the main thread, then publishes the fix and wakes one waiter under
 * EvtetorHelper.lock. deliver depends on run having created stopHandler first.
 */
package app.callbacks;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import au.com.evnelia.epanchanga.util.ErrorLog;

import java.util.Timer;

/**
 * Requests one location fix (network and GPS) for EvtetorHelper.requestLocation: the fix goes to
 * EvtetorHelper.lastLocation and wakes the waiting caller; after 7 s a tick stops the request.
 */
public final class LocationRequestTask implements Runnable {
    public final Context context;
    /** Stops the updates on message 0. */
    public Handler stopHandler;
    public LocationForwarder listener;

    public LocationRequestTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        listener = new LocationForwarder(this, 0);
        stopHandler = new Handler(Looper.getMainLooper(), message -> {
            manager.removeUpdates(listener);
            return true;
        });
        try {
            // The tick is scheduled before the requests, so it is pending even if a request
            // throws.
            new Timer().schedule(new TickTask(this), 7000L);
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f, listener, Looper.getMainLooper());
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, Looper.getMainLooper());
        } catch (Exception e) {
            // Failures are reported, not rethrown; if the network request throws, GPS is never
            // requested.
            ErrorLog.reportException("LS_rLU", e);
        }
    }

    public static void deliver(LocationRequestTask owner, Location location) {
        owner.stopHandler.sendEmptyMessage(0);
        synchronized (EvtetorHelper.lock) {
            EvtetorHelper.lastLocation = location;
            EvtetorHelper.lock.notify();
        }
    }
}
