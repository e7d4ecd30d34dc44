/*
 * Offers the location choices shown before loading: keep the stored location and time zone, switch
 * to fixed default values, request location permission, open settings, or quit. Both continue
 * paths reset the auto_location and pref_auto_timezone preferences and null EvtetorHelper's
 * lastLocationTime and geoData before starting LoaderActivity and finishing. A grant for request
 * code 9834 also moves on to LoaderActivity, while a denial keeps this screen open. Back, both as
 * a key and through onBackPressed, quits the app instead of returning.
 */
package au.com.evnelia.epanchanga;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;

import app.callbacks.EvtetorHelper;

import au.com.evnelia.epanchanga.module.PunchApplication;
import au.com.evnelia.epanchanga.util.UiHelper;

public class ChooserActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public final void onBackPressed() {
        quitApp();
    }

    @Override
    public void onClick(final View view) {

        switch (view.getId()) {

            // Keeps whatever latitude, longitude and time zone are stored; only the automatic
            // flags and the cached location state are reset.
            case R.id.continueon: {
                EvtetorHelper.resetBooleanPref("auto_location");
                EvtetorHelper.resetBooleanPref("pref_auto_timezone");
                EvtetorHelper.lastLocationTime = null;
                EvtetorHelper.geoData = null;
                startActivity(new Intent(this, LoaderActivity.class));
                finish();
                break;
            }

            // Writes the fixed default latitude, longitude and manual time zone as strings. Each
            // is its own edit committed synchronously with commit(), so all three are stored
            // before LoaderActivity starts.
            case R.id.continueonDef: {
                EvtetorHelper.resetBooleanPref("auto_location");
                EvtetorHelper.resetBooleanPref("pref_auto_timezone");
                // Preferences are written through the application context in PunchApplication.C
                // rather than through this activity.
                Context context = PunchApplication.C;
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_latitude", "28.62").commit();
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_longitude", "77.2").commit();
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_manual_timezone", "GMT+05:30").commit();
                EvtetorHelper.lastLocationTime = null;
                EvtetorHelper.geoData = null;
                startActivity(new Intent(this, LoaderActivity.class));
                finish();
                break;
            }

            case R.id.grantperm: {
                // Asks for fine and coarse location together; the answer arrives in
                // onRequestPermissionsResult under the same code 9834.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 9834);
                break;
            }

            // Finishing here means back from settings does not land on this screen.
            case R.id.go2settings: {
                startActivity(new Intent(this, SettingsActivity.class));
                finish();
                break;
            }

            case R.id.quit: {
                quitApp();
                break;
            }
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooser);

        UiHelper.setupBackToolbar(this, R.id.compatToolbar);
        UiHelper.setupToolbar(this, R.id.compatToolbar);

        UiHelper.applyGrayRipple(this.findViewById(R.id.grantperm), R.dimen.corner_radius);
        UiHelper.applyGrayRipple(this.findViewById(R.id.continueon), R.dimen.corner_radius);
        UiHelper.applyGrayRipple(this.findViewById(R.id.continueonDef), R.dimen.corner_radius);
        UiHelper.applyGrayRipple(this.findViewById(R.id.go2settings), R.dimen.corner_radius);
        UiHelper.applyGrayRipple(this.findViewById(R.id.quit), R.dimen.corner_radius);

        this.findViewById(R.id.grantperm).setOnClickListener(this);
        this.findViewById(R.id.continueon).setOnClickListener(this);
        this.findViewById(R.id.continueonDef).setOnClickListener(this);
        this.findViewById(R.id.go2settings).setOnClickListener(this);
        this.findViewById(R.id.quit).setOnClickListener(this);

        final String appLat = EvtetorHelper.getStringPref("pref_latitude");
        final String appLon = EvtetorHelper.getStringPref("pref_longitude");
        final String appTzp = EvtetorHelper.getStringPref("pref_manual_timezone");
        // The constants are compared first, so a missing preference just fails the match. When all
        // three stored values equal the defaults written by continueonDef, the keep-current option
        // is hidden, since it would repeat the default option; otherwise its description shows the
        // stored values.
        if ("28.62".equals(appLat) && "77.2".equals(appLon) && "GMT+05:30".equals(appTzp)) {
            this.findViewById(R.id.continueon).setVisibility(View.GONE);
            this.findViewById(R.id.chooser_root).invalidate();
        } else {
            this.findViewById(R.id.continueon).setVisibility(View.VISIBLE);
            UiHelper.setHtmlText(R.id.continueonDesc, this, UiHelper.getFormattedString(R.string.str_fmt_use_sttgs, appLat, appLon, appTzp));
        }

        UiHelper.setHtmlText(R.id.warningDesc, this, this.getString(R.string.str_loc_wrn));
        UiHelper.setHtmlText(R.id.continueonDefDesc, this, this.getString(R.string.str_fmt_use_def));
        UiHelper.setHtmlText(R.id.grantpermDesc, this, this.getString(R.string.str_grant_perm_desc));

        // Runtime permission requests exist only from API 23 (M), so the grant button is hidden on
        // older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.findViewById(R.id.grantperm).setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The back key is consumed and quits; other keys keep the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            quitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, @androidx.annotation.NonNull final String[] permissions, @androidx.annotation.NonNull final int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 9834) {

            // One granted result is enough, so granting coarse but not fine location still
            // continues. An empty grantResults array leaves granted false and counts as a denial.
            boolean granted = false;

            for (final int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                    break;
                }
            }

            if (granted) {
                UiHelper.showStyledToast(this, R.string.acceptTitle, R.string.acceptDesc, Toast.LENGTH_LONG);
                startActivity(new Intent(this, LoaderActivity.class));
                finish();
            } else {
                UiHelper.showStyledToast(this, R.string.deniedTitle, R.string.deniedDesc, Toast.LENGTH_LONG);
            }
        }
    }
}
