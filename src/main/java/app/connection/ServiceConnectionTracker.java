/*
 * Process-wide singleton that binds and unbinds services, recording every connection that is not
 * internal in a concurrent map keyed and valued by itself. bind refuses packages flagged STOPPED,
 * records the connection, and drops the record again if binding fails or throws. unbind calls
 * unbindService directly for internal or unrecorded connections and swallows the usual unbind
 * exceptions; a recorded connection is also removed from the map.
 */
package app.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

import java.util.NoSuchElementException;
import java.util.concurrent.Executor;



public final class ServiceConnectionTracker {
    /** A connection of the library itself: bound and unbound directly, never recorded. */
    public interface InternalServiceConnection extends ServiceConnection {}

    /**
     * Guards the double-checked creation in getInstance; the instance field is volatile so that
     * other threads see a fully built tracker.
     */
    public static final Object lock;
    public final ConcurrentHashMap connections;

    public static volatile ServiceConnectionTracker instance;

    static {
        lock = new Object();
    }

    public ServiceConnectionTracker() {
        this.connections = new ConcurrentHashMap();
    }

    public static ServiceConnectionTracker getInstance() {
        if (ServiceConnectionTracker.instance == null) {
            synchronized (ServiceConnectionTracker.lock) {
                if (ServiceConnectionTracker.instance == null) {
                    ServiceConnectionTracker.instance = new ServiceConnectionTracker();
                }
            }
        }

        final ServiceConnectionTracker tracker = ServiceConnectionTracker.instance;
        java.util.Objects.requireNonNull(tracker);
        return tracker;
    }

    public final void unbind(final Context context, final ServiceConnection serviceConnection) {
        // An unknown connection usually makes unbindService throw IllegalArgumentException, which
        // is swallowed here, so unbinding twice is harmless.
        if (serviceConnection instanceof InternalServiceConnection || !this.connections.containsKey(serviceConnection)) {
            try {
                context.unbindService(serviceConnection);
            }
            catch (final IllegalArgumentException | IllegalStateException | NoSuchElementException ex) {
            }
            return;
        }
        try {
            final ServiceConnection tracked = (ServiceConnection) this.connections.get(serviceConnection);
            try {
                context.unbindService(tracked);
            }
            catch (final IllegalArgumentException | IllegalStateException | NoSuchElementException ex2) {
            }
        }
        finally {
            // The finally block drops the record even if unbindService throws something outside
            // the caught types.
            this.connections.remove(serviceConnection);
        }
    }

    public final boolean bind(final Context context, final String caller, final Intent intent, final ServiceConnection serviceConnection, final int flags, final Executor executor) {
        final ComponentName component = intent.getComponent();
        boolean bound;
        checkStopped:
        {
            // An intent without an explicit component skips the stopped check. A package that
            // cannot be found also falls through to binding.
            if (component != null) {
                final String packageName = component.getPackageName();
                try {
                    if ((context.getPackageManager().getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) == 0) {
                        break checkStopped;
                    }
                }
                catch (final PackageManager.NameNotFoundException ex) {
                    break checkStopped;
                }
                Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                return false;
            }
        }
        if (!(serviceConnection instanceof InternalServiceConnection)) {
            // Each key maps to itself, so putIfAbsent returns the same object when it is already
            // recorded. A different but equal object logs the duplicate warning; in both cases
            // binding still goes ahead.
            final ServiceConnection existing = (ServiceConnection) this.connections.putIfAbsent(serviceConnection, serviceConnection);
            if (existing != null && serviceConnection != existing) {
                Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", serviceConnection, caller, intent.getAction()));
            }
            try {
                // The overload that takes an Executor exists only from API 29 (Q). Without an
                // executor the older overload is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && executor != null) {
                    bound = context.bindService(intent, flags, executor, serviceConnection);
                }
                else {
                    bound = context.bindService(intent, serviceConnection, flags);
                }
            }
            catch (final Throwable t) {
                // Removing by key and value clears the record on both a thrown error and a false
                // result, so a failed bind leaves nothing for unbind to find.
                this.connections.remove(serviceConnection, serviceConnection);
                throw t;
            }
            if (!bound) {
                this.connections.remove(serviceConnection, serviceConnection);
                return false;
            }
        }
        else {
            // Internal connections are bound without being recorded, so unbind always takes the
            // direct path for them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && executor != null) {
                bound = context.bindService(intent, flags, executor, serviceConnection);
            }
            else {
                bound = context.bindService(intent, serviceConnection, flags);
            }
        }
        return bound;
    }

}
