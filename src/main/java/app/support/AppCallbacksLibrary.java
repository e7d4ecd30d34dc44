/*
 * Four independent callbacks that share no state. createModule reads two versions from the
 * provider it is given and turns them into a selection code, while the two version getters
 * delegate to ModuleVersions. parseSettings turns a settings JSON object into Settings, with a
 * default for every field except features. onApplyInsets adds the window insets onto a padding
 * record and applies the result to the view. createModule uses this class's own getters only when
 * it is passed this instance as the provider.
 */
package app.support;

import android.content.Context;
import android.view.View;
import androidx.core.view.e2_2;
import androidx.core.view.x0_2;
import ads.Insets;
import ads.factory.ModuleLoaderFactory;
import ads.factory.ModuleVersionProvider;
import ads.factory.ModuleVersions;
import clock.TimeSource;
import com.google.android.gms.internal.ads.pj;
import com.google.android.gms.internal.ads.s91;
import com.google.android.gms.internal.ads.s_2;
import settings.Settings;
import settings.SettingsParser;
import ui.InsetsListener;
import java.util.WeakHashMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The library callbacks that R8 merged into AppCallbacks (dynamite module selection, Crashlytics
 * settings parsing, window insets). Their types are not in this build, so the file is kept out
 * of it.
 */
final class AppCallbacksLibrary implements InsetsListener, SettingsParser, ModuleVersionProvider, ModuleLoaderFactory {
    @Override // ads.factory.ModuleLoaderFactory
    public s_2 createModule(Context context, String moduleName, ModuleVersionProvider moduleVersionProvider) {
        int selection;
        s_2 result = new s_2();
        // Both versions are read before they are compared, and the result keeps them in a and b
        // next to the selection code in c.
        int moduleVersion = moduleVersionProvider.getModuleVersion(context, moduleName);
        result.a = moduleVersion;
        int moduleVersionWithFlag = moduleVersionProvider.getModuleVersionWithFlag(context, moduleName, true);
        result.b = moduleVersionWithFlag;
        // Both zero gives 0; a tie or higher first version gives -1; only a strictly higher
        // flagged version gives 1. Example: 3 and 5 give 1.
        if (moduleVersion == 0 && moduleVersionWithFlag == 0) {
            selection = 0;
        } else if (moduleVersion >= moduleVersionWithFlag) {
            selection = -1;
        } else {
            selection = 1;
        }
        result.c = selection;
        return result;
    }

    @Override // ads.factory.ModuleVersionProvider
    public int getModuleVersion(Context context, String moduleName) {
        return ModuleVersions.getVersion(context, moduleName);
    }

    @Override // settings.SettingsParser
    public final Settings parseSettings(TimeSource timeSource, JSONObject jSONObject) throws JSONException {
        jSONObject.optInt("settings_version", 0);
        // When a key is absent or cannot be read as a number, the defaults apply: a one-hour
        // cache, 10 uploads per minute, backoff base 1.2 and 60-second steps.
        int cacheDurationSeconds = jSONObject.optInt("cache_duration", 3600);
        double uploadRatePerMinute = jSONObject.optDouble("on_demand_upload_rate_per_minute", 10.0d);
        double backoffBase = jSONObject.optDouble("on_demand_backoff_base", 1.2d);
        int backoffStepSeconds = jSONObject.optInt("on_demand_backoff_step_duration_seconds", 60);
        // Without a "session" object, the limit is read from an empty JSONObject and so is always
        // the default 8. The second pj argument is 11 in both branches.
        pj sessionSettings = jSONObject.has("session") ? new pj(jSONObject.getJSONObject("session").optInt("max_custom_exception_events", 8), 11) : new pj(new JSONObject().optInt("max_custom_exception_events", 8), 11);
        // features is required and getJSONObject throws JSONException without it; session is
        // optional, its limit defaulting to 8.
        JSONObject features = jSONObject.getJSONObject("features");
        // collect_reports defaults to true, while collect_anrs and collect_build_ids default to
        // false.
        s91 featureFlags = new s91(features.optBoolean("collect_reports", true), features.optBoolean("collect_anrs", false), features.optBoolean("collect_build_ids", false));
        // cache_duration is in seconds and widened to long before multiplying by 1000, so large
        // values do not overflow int. Example: the default 3600 expires one hour after parsing.
        long cacheDuration = cacheDurationSeconds;
        long expiresAt;
        if (jSONObject.has("expires_at")) {
            // If expires_at is present but not numeric, optLong yields 0 rather than falling back
            // to the cache duration.
            expiresAt = jSONObject.optLong("expires_at");
        } else {
            expiresAt = cacheDuration * 1000L + System.currentTimeMillis();
        }
        return new Settings(expiresAt, sessionSettings, featureFlags, uploadRatePerMinute, backoffBase, backoffStepSeconds);
    }

    @Override // ads.factory.ModuleVersionProvider
    public int getModuleVersionWithFlag(Context context, String moduleName, boolean flag) {
        return ModuleVersions.getVersionWithFlag(context, moduleName, flag);
    }

    @Override // ui.InsetsListener
    public e2_2 onApplyInsets(View view, e2_2 windowInsets, Insets insets) {
        int start;
        // insets is changed in place; each call adds to what it already holds.
        insets.bottom = windowInsets.a() + insets.bottom;
        WeakHashMap weakHashMap = x0_2.a;
        boolean isRtl = true;
        // In right-to-left layouts the values from b() and c() swap sides, since
        // setPaddingRelative takes start and end.
        if (view.getLayoutDirection() != View.LAYOUT_DIRECTION_RTL) {
            isRtl = false;
        }
        int leftInset = windowInsets.b();
        int rightInset = windowInsets.c();
        int left = insets.left;
        if (isRtl) {
            start = rightInset;
        } else {
            start = leftInset;
        }
        // Example: with b() 10, c() 20, left 4 and right 6, a left-to-right view gets left 14 and
        // right 26, while a right-to-left view gets left 24 and right 16.
        insets.left = left + start;
        int right = insets.right;
        if (!isRtl) {
            leftInset = rightInset;
        }
        insets.right = leftInset + right;
        // Top passes through unchanged; only left, right and bottom take on insets.
        view.setPaddingRelative(insets.left, insets.top, insets.right, insets.bottom);
        // The window insets are returned exactly as received.
        return windowInsets;
    }
}
