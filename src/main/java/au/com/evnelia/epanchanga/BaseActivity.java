/*
 * Shared base class for the app's activities. It wraps the context with ViewPump on attach, offers
 * quit and exit paths, loads a banner into a given AdView id, swaps a loader view with the main
 * view, and builds a LocationInfo from stored preferences. The loader helpers work as a pair:
 * runWithLoader shows the loader through showLoading and defers the runnable, and only a later
 * showLoading call with false hides it again. getLocationInfo is static and reads only
 * EvtetorHelper, so it needs no activity instance.
 */
package au.com.evnelia.epanchanga;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.EvtetorHelper;
import app.evtetor.EventUtils;
import app.support.DeferredRunnable;

import au.com.evnelia.epanchanga.core.model.DiscRule;
import au.com.evnelia.epanchanga.core.model.EpAyana;
import au.com.evnelia.epanchanga.core.model.EventRule;
import au.com.evnelia.epanchanga.core.model.Hemisphere;
import au.com.evnelia.epanchanga.core.model.LocationInfo;
import au.com.evnelia.epanchanga.core.model.Manta;
import au.com.evnelia.epanchanga.core.model.Position;
import au.com.evnelia.epanchanga.exception.PunchLocationException;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Base of every screen: app fonts, quitting, the banner, the loader overlay and the settings
 * value built from the preferences.
 */
public class BaseActivity extends AppCompatActivity {

    public static int counter;

    /** When true the screen shows no options menu. */
    public boolean menuHidden;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping before super lets every view inflated in this activity pass through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Opens the closing screen and finishes this one.
     */
    public void quitApp() {
        // quitApp goes through ExitActivity, whereas exitApp finishes the whole affinity stack
        // with no closing screen.
        startActivity(new Intent(this, ExitActivity.class));
        finish();
    }

    /**
     * Closes this screen and every one below it in the task.
     */
    public void exitApp() {
        finishAffinity();
    }

    /**
     * Back while loading: quits as from any other screen.
     */
    public void handleBackExit() {
        quitApp();
    }

    public void loadAdView(@IdRes int adViewId) {
        // The id must name an AdView in the current layout; a missing id gives null from
        // findViewById, and loadAd then throws.
        AdView adView = findViewById(adViewId);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the loader and hides the main view, or the reverse when show is false.
     */
    public void showLoading(@IdRes int loaderId, @IdRes int mainId, boolean show) {
        // GONE rather than INVISIBLE means the hidden view takes no layout space.
        findViewById(loaderId).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(mainId).setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the loader, then runs the runnable on the UI thread after a short delay.
     */
    public void runWithLoader(Runnable runnable, @IdRes int loaderId, @IdRes int mainId,
                              AppCompatActivity activity) {
        showLoading(loaderId, mainId, true);
        // Because the loader is shown first, it is visible for the whole delay before the runnable
        // runs.
        EventUtils.execute(new DeferredRunnable(activity, runnable));
    }

    public ActionBar getActionBarCompat() {
        return getSupportActionBar();
    }

    /**
     * The place, zone and calculation settings from the preferences. AUTO_DETECT for the
     * hemisphere is resolved from the sign of the latitude.
     *
     * @throws PunchLocationException when no location can be had
     */
    public static LocationInfo getLocationInfo() throws PunchLocationException {
        Position position = EvtetorHelper.getGeoData().getGeoLocation();
        // valueOf throws IllegalArgumentException if the stored string is not a constant name, and
        // NullPointerException if it is null; the same holds for the four other enum preferences
        // below.
        Hemisphere hemisphere = Hemisphere.valueOf(EvtetorHelper.getStringPref("pref_hemi"));
        if (hemisphere == Hemisphere.AUTO_DETECT) {
            // Example: latitude -33.9 gives SOUTHERN, while 0 and any positive latitude give
            // NORTHERN, so the equator counts as northern.
            hemisphere = position.latitude < 0 ? Hemisphere.SOUTHERN : Hemisphere.NORTHERN;
        }
        return new LocationInfo(position,
                EvtetorHelper.getPrefTimeZone(),
                Manta.valueOf(EvtetorHelper.getStringPref("pref_manta")),
                EventRule.valueOf(EvtetorHelper.getStringPref("pref_event_rule")),
                hemisphere,
                EpAyana.valueOf(EvtetorHelper.getStringPref("pref_ep_ayana")),
                DiscRule.valueOf(EvtetorHelper.getStringPref("pref_disc_rule")));
    }
}
