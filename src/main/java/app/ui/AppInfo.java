/*
 * Holds one app's display resources and its package name; installed and keyRes are the only fields
 * that can change after construction.
 */
package app.ui;

/**
 * One companion app: its icon, title and description resources, its package name and whether it
 * is installed. keyRes is the string resource of its download key (the updater's name for it).
 */
public final class AppInfo {

    public final int iconRes;
    public final int titleRes;
    public final int descriptionRes;
    public final String packageName;
    public boolean installed;
    /**
     * Stays 0 unless set; DownloadStore.restoreAppInfo sets it to the matching str_apps_pkg_*
     * resource.
     */
    public int keyRes;

    public AppInfo(int iconRes, int titleRes, int descriptionRes, String packageName, boolean installed) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
        this.packageName = packageName;
        this.installed = installed;
    }
}
