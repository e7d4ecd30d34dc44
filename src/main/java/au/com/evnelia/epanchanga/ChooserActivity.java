package au.com.evnelia.epanchanga;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import app.callbacks.EvtetorHelper;

import au.com.evnelia.epanchanga.module.PunchApplication;
import au.com.evnelia.epanchanga.util.UiHelper;

import g0.b_2;
import g0.c_2;

import java.util.Arrays;
import java.util.HashSet;

import o1.q_2;

import x.n_2;

/**
 * Offers the ways to get past location setup: grant permission, keep the stored settings, use
 * defaults, open settings, or quit.
 */
public class ChooserActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public final void onBackPressed() {
        quitApp();
    }

    @Override
    public void onClick(final View view) {

        switch (view.getId()) {

            case R.id.continueon: {
                // Turns off automatic location and time zone and drops the cached location, so the
                // loader uses the stored manual values.
                EvtetorHelper.resetBooleanPref("auto_location");
                EvtetorHelper.resetBooleanPref("pref_auto_timezone");
                EvtetorHelper.lastLocationTime = null;
                EvtetorHelper.geoData = null;
                startActivity(new Intent(this, LoaderActivity.class));
                finish();
                break;
            }

            case R.id.continueonDef: {
                EvtetorHelper.resetBooleanPref("auto_location");
                EvtetorHelper.resetBooleanPref("pref_auto_timezone");
                Context context = PunchApplication.C;
                // commit writes synchronously, so the defaults are saved before LoaderActivity
                // starts. These exact strings are what onCreate compares against to hide
                // continueon.
                context.getSharedPreferences(q_2.a(context), 0).edit().putString("pref_latitude", "28.62").commit();
                context = PunchApplication.C;
                context.getSharedPreferences(q_2.a(context), 0).edit().putString("pref_longitude", "77.2").commit();
                context = PunchApplication.C;
                context.getSharedPreferences(q_2.a(context), 0).edit().putString("pref_manual_timezone", "GMT+05:30").commit();
                EvtetorHelper.lastLocationTime = null;
                EvtetorHelper.geoData = null;
                startActivity(new Intent(this, LoaderActivity.class));
                finish();
                break;
            }

            case R.id.grantperm: {
                final String[] ungrantedPerms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                // indices of permissions that cannot be requested on this platform version
                final HashSet<Integer> skipped = new HashSet<>();
                for (int index = 0; index < ungrantedPerms.length; index++) {
                    // An empty permission name throws IllegalArgumentException before anything is
                    // requested.
                    if (TextUtils.isEmpty(ungrantedPerms[index])) {
                        throw new IllegalArgumentException(n_2.c(new StringBuilder("Permission request for permissions "), Arrays.toString(ungrantedPerms), " must not contain null or empty values"));
                    }
                    // The notification permission cannot be requested below API 33. Neither listed
                    // permission matches it, so skippedCount is 0 here.
                    if (Build.VERSION.SDK_INT < 33 && TextUtils.equals(ungrantedPerms[index], "android.permission.POST_NOTIFICATIONS")) {
                        skipped.add(index);
                    }
                }
                final int skippedCount = skipped.size();
                final String[] requestedPerms;
                if (skippedCount > 0) {
                    requestedPerms = new String[ungrantedPerms.length - skippedCount];
                } else {
                    requestedPerms = ungrantedPerms;
                }
                if (skippedCount > 0) {
                    // If every permission is skipped, nothing is requested.
                    if (skippedCount == ungrantedPerms.length) {
                        break;
                    }
                    int target = 0;
                    for (int index = 0; index < ungrantedPerms.length; index++) {
                        if (!skipped.contains(index)) {
                            requestedPerms[target] = ungrantedPerms[index];
                            target++;
                        }
                    }
                }
                if (Build.VERSION.SDK_INT >= 23) {
                    final boolean validatesRequestCode = this instanceof c_2;
                    // Request code 9834 must match the check in onRequestPermissionsResult.
                    g0.a_2.b(this, ungrantedPerms, 9834);
                    break;
                }
                if (this instanceof b_2) {
                    new Handler(Looper.getMainLooper()).post(new a3.a_2(requestedPerms, this, 9834, 2, false));
                }
                break;
            }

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
        // When the stored values equal the defaults, continueon would offer the same thing as
        // continueonDef, so it is hidden. Otherwise its text shows the stored latitude, longitude
        // and time zone.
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

        // Runtime permission requests exist only from API 23, so the grant button is hidden below
        // that.
        if (Build.VERSION.SDK_INT < 23) {
            this.findViewById(R.id.grantperm).setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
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

            // Either fine or coarse location counts as success. An empty grantResults, as when the
            // request is cancelled, counts as denied.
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
