/*
 * Static state shared between the code that starts a download and the download screen. It also
 * provides a lookup that rebuilds an AppInfo from a saved package-name string.
 */
package au.com.evnelia.common.updater.model;

import android.content.Context;

import app.ui.AppInfo;

import au.com.evnelia.epanchanga.R;

/**
 * What the download screen works on: the app and the mode (2 = a new download, anything else =
 * an update). restoreAppInfo finds an app again from its saved key.
 */
public final class DownloadStore {

    /**
     * Static, so it is lost when the process ends. A saved key can be turned back into an AppInfo
     * with restoreAppInfo.
     */
    public static AppInfo appInfo;
    public static int downloadMode;

    /**
     * The key of an app is its package name (str_apps_pkg_*). An unknown key gives null.
     */
    public static AppInfo restoreAppInfo(String key, Context context) {
        // Each row holds the package-name string, then the icon, title and description, and the
        // last three are passed to AppInfo in that order.
        final int[][] apps = {
                {R.string.str_apps_pkg_hm, R.drawable.app_icon_hm, R.string.str_apps_title_hm, R.string.str_apps_title_desc_hm},
                {R.string.str_apps_pkg_da, R.drawable.app_icon_da, R.string.str_apps_title_da, R.string.str_apps_title_desc_da},
                {R.string.str_apps_pkg_as, R.drawable.app_icon_as, R.string.str_apps_title_as, R.string.str_apps_title_desc_as},
                {R.string.str_apps_pkg_gr, R.drawable.app_icon_gr, R.string.str_apps_title_gr, R.string.str_apps_title_desc_gr},
                {R.string.str_apps_pkg_ra, R.drawable.app_icon_ra, R.string.str_apps_title_ra, R.string.str_apps_title_desc_ra},
                {R.string.str_apps_pkg_pa, R.drawable.app_icon_pa, R.string.str_apps_title_pa, R.string.str_apps_title_desc_pa}};
        for (final int[] app : apps) {
            // Rows are compared in order and the first match is returned. A null key matches none
            // of them.
            if (context.getString(app[0]).equals(key)) {
                // The download screen does not read the installed flag.
                final AppInfo info = new AppInfo(app[1], app[2], app[3], key, false);
                // Keeps the matched row's package-name resource, so the key can be read again from
                // resources.
                info.keyRes = app[0];
                return info;
            }
        }
        return null;
    }
}
