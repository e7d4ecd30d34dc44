/*
 * Finds Initializer classes listed in a metadata bundle and builds each one once. getInstance
 * returns one shared manager. discoverComponents collects the matching classes into pendingClasses
 * and passes each to initializeComponent. That method first builds missing dependencies, then
 * calls create and caches the result per class in instances. A chain set holds the classes
 * currently being built, so a dependency loop throws instead of recursing forever.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.startup.StartupException;

import au.com.evnelia.epanchanga.R;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import androidx.startup.Initializer;

public final class StartupManager {

    public static final Object lock = new Object();
    /**
     * Volatile so that double-checked locking in getInstance publishes a fully constructed
     * manager.
     */
    public static volatile StartupManager instance;

    public final Context appContext;
    public final HashSet pendingClasses;
    public final HashMap instances;

    public StartupManager(Context context) {
        // Keeps the application context instead of the caller's context, such as an Activity.
        this.appContext = context.getApplicationContext();
        this.pendingClasses = new HashSet();
        this.instances = new HashMap();
    }

    public static StartupManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new StartupManager(context);
                }
            }
        }
        return instance;
    }

    // Collects the component classes whose metadata value matches the startup tag and initializes them.
    public final void discoverComponents(Bundle metadata) {
        String tag = appContext.getString(R.string.androidx_startup);
        // A null bundle discovers nothing, but the tag lookup above still runs first.
        if (metadata == null) return;

        try {
            // One chain serves the whole pass; each class leaves it again after create succeeds.
            HashSet resolved = new HashSet();
            for (String key : metadata.keySet()) {
                // Only keys whose value equals the tag are loaded as class names; classes not
                // implementing Initializer are skipped.
                if (tag.equals(metadata.getString(key, null))) {
                    Class componentClass = Class.forName(key);
                    if (Initializer.class.isAssignableFrom(componentClass)) {
                        pendingClasses.add(componentClass);
                    }
                }
            }

            for (Object cls : pendingClasses) {
                initializeComponent((Class) cls, resolved);
            }
        } catch (ClassNotFoundException e) {
            throw new StartupException(e);
        }
    }

    public final Object initializeComponent(Class componentClass, HashSet chain) {
        if (androidx.tracing.Trace.isEnabled()) {
            Trace.beginSection(componentClass.getSimpleName());
        }

        try {
            // Meeting a class already in the chain means it depends on itself, directly or
            // indirectly. For example, A needs B and B needs A: when B asks for A, A is still in
            // the chain.
            if (chain.contains(componentClass)) {
                throw new IllegalStateException("Cannot initialize " + componentClass.getName() + ". Cycle detected.");
            }

            Object result;
            if (!instances.containsKey(componentClass)) {
                // Added before dependencies are built, so that a loop back to this class is
                // detected.
                chain.add(componentClass);
                try {
                    Constructor ctor = componentClass.getDeclaredConstructor();
                    Initializer component = (Initializer) ctor.newInstance();

                    List deps = component.dependencies();
                    if (!deps.isEmpty()) {
                        for (Class depClass : (Iterable<Class>) deps) {
                            if (!instances.containsKey(depClass)) {
                                initializeComponent(depClass, chain);
                            }
                        }
                    }

                    result = component.create(appContext);
                    // Only a successful create takes the class off the chain and caches its
                    // result.
                    chain.remove(componentClass);
                    instances.put(componentClass, result);
                } catch (Throwable t) {
                    // Also wraps reflection failures such as a missing no-argument constructor,
                    // plus a cycle error raised by a nested dependency call.
                    throw new StartupException(t);
                }
            } else {
                result = instances.get(componentClass);
            }
            return result;
        } finally {
            Trace.endSection();
        }
    }
}
