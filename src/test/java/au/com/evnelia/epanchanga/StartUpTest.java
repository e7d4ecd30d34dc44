/*
 * Covers the start-up paths. Without data the loader ends on the error screen, while with TestData
 * it computes three days and opens the main screen. The error screen's restart, its privacy text
 * and its quit to the closing screen are checked, as is the hemisphere taken from a stored
 * latitude. Loader tests poll the application for the next started activity because the loader
 * finishes its work off the main thread, and tests that seed statics clear them in finally blocks.
 */
package au.com.evnelia.epanchanga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.callbacks.EvtetorHelper;
import app.evtetor.EvtetorCalc;
import app.evtetor.EvtetorCalc2;
import app.evtetor.TestData;

import au.com.evnelia.epanchanga.core.model.Hemisphere;
import au.com.evnelia.epanchanga.module.PunchApplication;
import au.com.evnelia.epanchanga.util.ErrorLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /** The loader reports from EventUtils' pool: idle the main looper until a screen is started. */
    static Intent awaitStarted() throws InterruptedException {
        // 600 rounds with a 50 ms sleep each allow about 30 seconds before the helper fails.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Started intents are read from the application shadow, so the polling does not depend
            // on holding the loader's own shadow.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no screen was started");
    }

    @Test
    public void launchWithoutReadableDataEndsOnTheErrorScreen() throws Exception {
        // No TestData is installed in this test, so the loader has no readable event data.
        LoaderActivity loader = Robolectric.buildActivity(LoaderActivity.class).setup().get();
        assertEquals(ErrorActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertTrue(loader.isFinishing());
    }

    @Test
    public void withTheDataTheLoaderComputesThreeDaysAndOpensTheMainScreen() throws Exception {
        TestData.install();
        // The real event data holds the transit keys that every range's solar task names.
        for (String transit : new String[]{"0.0", "120.0", "270.0"}) {
            TestData.event(transit, null, null, false, false);
        }
        // Automatic location is turned off so the loader works from preferences, and commit writes
        // synchronously before the loader starts.
        PreferenceManager.getDefaultSharedPreferences(PunchApplication.C).edit()
                .putBoolean("auto_location", false).commit();
        EvtetorHelper.geoData = null;
        try {
            Robolectric.buildActivity(LoaderActivity.class).setup();
            assertEquals(PunchActivity.class.getName(), awaitStarted().getComponent().getClassName());
            // Three days are cached with no null entry, and the event lists are likewise complete.
            assertEquals(3, EvtetorHelper.cachedItems.size());
            assertFalse(EvtetorHelper.cachedItems.contains(null));
            assertFalse(EvtetorHelper.cachedList.contains(null));
        } finally {
            // The event data statics are cleared even when an assertion fails, so later tests do
            // not find them installed.
            EvtetorCalc.constants = null;
            EvtetorCalc2.eventMetaMap = null;
        }
    }

    @Test
    public void errorScreenRestartReopensTheLoader() {
        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class).setup().get();
        // Restart hands back to the loader and finishes the error screen.
        error.findViewById(R.id.id_err_restart).performClick();
        assertEquals(LoaderActivity.class.getName(),
                shadowOf(error).getNextStartedActivity().getComponent().getClassName());
        assertTrue(error.isFinishing());
    }

    @Test
    public void errorScreenInTheEeaDoesNotClaimAReport() {
        // Both statics are set before the screen is built; checked is set back to false
        // afterwards.
        ErrorLog.checked = true;
        ErrorLog.inEea = true;
        try {
            ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class).setup().get();
            // With inEea set, the description is the str_error_descPrivate text.
            assertEquals(error.getString(R.string.str_error_descPrivate),
                    ((TextView) error.findViewById(R.id.id_err_errorDescStr)).getText().toString());
        } finally {
            ErrorLog.checked = false;
        }
    }

    @Test
    public void quitOpensTheClosingScreenWhoseCloseEndsTheApp() {
        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class).setup().get();
        error.onBackPressed();
        Intent exit = shadowOf(error).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // The closing screen is built from the very intent the error screen started, so whatever
        // that intent carries reaches it.
        ExitActivity closing = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        closing.findViewById(R.id.id_exit_close).performClick();
        assertTrue(closing.isFinishing());
    }

    @Test
    public void autoDetectedHemisphereFollowsTheLatitude() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(PunchApplication.C).edit()
                .putBoolean("auto_location", false)
                .putString("pref_latitude", "-33.87").putString("pref_longitude", "151.21").commit();
        // geoData is cleared so getLocationInfo reads the preferences just committed.
        EvtetorHelper.geoData = null;
        assertEquals(Hemisphere.SOUTHERN, BaseActivity.getLocationInfo().hemisphere);
    }
}
