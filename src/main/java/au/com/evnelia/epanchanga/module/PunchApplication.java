/*
 * Sets the static context before anything else, because ErrorLog reads PunchApplication.C for its
 * location checks, analytics and signature lookup. It then installs the event error handler,
 * ensures the executor, loads preference defaults from four XML files, calls
 * UiHelper.initCalligraphy and starts ads. An exception in any step skips every step after it and
 * is only written to the log, while an ads failure is reported through ErrorLog instead.
 */
package au.com.evnelia.epanchanga.module;

import android.app.Application;
import android.content.Context;

import au.com.evnelia.epanchanga.R;
import au.com.evnelia.epanchanga.util.ErrorLog;
import au.com.evnelia.epanchanga.util.UiHelper;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.MobileAds;

import app.handlers.TaskErrorHandler;

import app.evtetor.EventUtils;

/**
 * Keeps the application context in a static field and initialises
 * preferences, UI and ads when the application is created.
 */
public class PunchApplication extends Application {

    /**
     * Application context
     */
    public static Context C;

    @Override
    public final void onCreate() {
        super.onCreate();
        C = getApplicationContext();
        try {
            EventUtils.exceptionHandler = new TaskErrorHandler(6);
            EventUtils.ensureExecutor();
            // With readAgain true, the defaults are applied on every start, but Android only fills
            // keys that have no stored value, so the user's choices are kept.
            PreferenceManager.setDefaultValues(C, R.xml.pref_calc, true);
            PreferenceManager.setDefaultValues(C, R.xml.pref_display, true);
            PreferenceManager.setDefaultValues(C, R.xml.pref_location, true);
            PreferenceManager.setDefaultValues(C, R.xml.pref_vars, true);
            UiHelper.initCalligraphy();
            try {
                // The nested try routes an ads failure through ErrorLog, which itself stays silent
                // when the device looks to be in the EEA.
                MobileAds.initialize(C);
            } catch (Exception e) {
                ErrorLog.reportException("A_iA", e);
            }
        } catch (Exception e) {
            android.util.Log.e(PunchApplication.class.getName(), "PA_oC", e);
        }
    }
}
