package au.com.evnelia.epanchanga.module;

import android.app.Application;
import android.content.Context;

import au.com.evnelia.epanchanga.R;
import au.com.evnelia.epanchanga.util.ErrorLog;
import au.com.evnelia.epanchanga.util.UiHelper;

import com.google.android.gms.ads.MobileAds;

import d8.d_2;

import o1.q_2;

import app.evtetor.g_2;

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
        // Set first, because the steps below and ErrorLog's helpers read PunchApplication.C.
        C = getApplicationContext();
        try {
            d_2 handler = new d_2(6);
            // The assignment and the following call run under one class lock, so they happen
            // together as one step for other threads synchronized on g_2.class.
            synchronized (g_2.class) {
                g_2.b = handler;
                g_2.r();
            }
            q_2.f(R.xml.pref_calc, C);
            q_2.f(R.xml.pref_display, C);
            q_2.f(R.xml.pref_location, C);
            q_2.f(R.xml.pref_vars, C);
            UiHelper.initCalligraphy();
            // An ads start-up failure is reported and does not stop the rest. Any other failure is
            // only logged, so onCreate never throws.
            try {
                MobileAds.a(C);
            } catch (Exception e) {
                ErrorLog.reportException("A_iA", e);
            }
        } catch (Exception e) {
            android.util.Log.e(PunchApplication.class.getName(), "PA_oC", e);
        }
    }
}
