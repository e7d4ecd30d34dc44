/*
 * Drives the place-chooser screen under Robolectric through its two exits. Taking the default
 * place writes fixed coordinates, a manual zone and automatic location switched off into the
 * default shared preferences, then hands over to the loader. Asking for location permission must,
 * on denial, keep the user on this screen with a toast.
 */
package au.com.evnelia.epanchanga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChooserActivityTest {

    @Test
    public void defaultPlaceIsStoredAndTheLoaderOpens() {
        ChooserActivity activity = Robolectric.buildActivity(ChooserActivity.class).setup().get();
        // The click is the only input; the asserted values are written by the activity itself, so
        // any change to its default place must be matched here.
        activity.findViewById(R.id.continueonDef).performClick();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("28.62", prefs.getString("pref_latitude", null));
        assertEquals("77.2", prefs.getString("pref_longitude", null));
        assertEquals("GMT+05:30", prefs.getString("pref_manual_timezone", null));
        // The key is read with a default of true, so this passes only if the click actually wrote
        // false, not if it merely left the key unset.
        assertFalse(prefs.getBoolean("auto_location", true));
        assertEquals(LoaderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The chooser finishes itself after starting the loader, so it is not left beneath it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedPermissionShowsTheToastAndStays() {
        ChooserActivity activity = Robolectric.buildActivity(ChooserActivity.class).setup().get();
        activity.findViewById(R.id.grantperm).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(9834, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // Robolectric records the permission dialog as a started activity; taking it off here lets
        // the later null check see only what the denial starts.
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen

        // The result is fed in directly with the expected request code and two denied entries.
        activity.onRequestPermissionsResult(9834, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        // The toast uses a custom layout, so its text is read from the toast_text view; startsWith
        // allows more text after the denial title.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertTrue(toast.getText().toString().startsWith(activity.getString(R.string.deniedTitle)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
