/*
 * Walks the settings screen from its main preference page into the location page, enters latitudes
 * through the edit-text dialog, and goes back again. Page changes are fragment transactions, so
 * every step idles the main looper before reading the fragment in id_settings_fragment and the
 * action bar title that goes with it.
 */
package au.com.evnelia.epanchanga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.callbacks.EvtetorHelper;

import de.mrapp.android.dialog.EditTextDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static PreferenceFragmentCompat page(SettingsActivity activity) {
        // Fragment transactions commit asynchronously; idling first makes the lookup see the page
        // just switched to.
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.id_settings_fragment);
    }

    private static SettingsActivity openLocationPage() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat main = page(activity);
        assertTrue(main instanceof SettingsActivity.PreferencesMainFragment);
        // The title is trimmed before comparing, so padding around it does not matter.
        assertEquals("Settings", activity.getSupportActionBar().getTitle().toString().trim());
        // The location page is opened by its full preference key.
        main.findPreference("au.com.evnelia.epanchanga.PREFS_LOCATION").performClick();
        assertTrue(page(activity) instanceof SettingsActivity.LocationPreferencesFragment);
        assertEquals("Location", activity.getSupportActionBar().getTitle().toString().trim());
        return activity;
    }

    private static void enter(Preference preference, String text) {
        preference.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditTextDialog dialog = (EditTextDialog) ShadowDialog.getLatestDialog();
        // The text is typed into the dialog, button1 confirms it, and the looper is idled so the
        // change handling and any toast have run before the caller asserts.
        dialog.getEditText().setText(text);
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void latitudeOutOfRangeIsRefusedAndAValidOneAccepted() {
        SettingsActivity activity = openLocationPage();
        Preference latitude = page(activity).findPreference("pref_latitude");

        // 95 lies outside the -90 to 90 latitude range, so the value is refused with a toast and
        // the stored preference is not set to it.
        enter(latitude, "95");
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertTrue(toast.getText().toString().contains(activity.getString(R.string.pref_error_latitude)));
        assertFalse("95".equals(EvtetorHelper.getStringPref("pref_latitude")));

        // A value in range is stored as typed and becomes the preference's summary.
        enter(latitude, "45.5");
        assertEquals("45.5", EvtetorHelper.getStringPref("pref_latitude"));
        assertEquals("45.5", latitude.getSummary().toString());
    }

    @Test
    public void backFromASubPageReturnsToTheMainPage() {
        SettingsActivity activity = openLocationPage();
        // Back from a sub-page returns to the main page and its title instead of closing the
        // activity.
        activity.onBackPressed();
        assertTrue(page(activity) instanceof SettingsActivity.PreferencesMainFragment);
        assertEquals("Settings", activity.getSupportActionBar().getTitle().toString().trim());
        assertFalse(activity.isFinishing());
    }
}
