/*
 * Handles a tap on an app row's status area, choosing its action from the mode given at
 * construction. Mode 0 launches the row's package through the package manager and then closes the
 * hosting activity. Any other mode logs the tap and hands a RatePromptTask for the package to
 * EventUtils.execute.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.evtetor.EventUtils;

import au.com.evnelia.epanchanga.AppsInfoActivity;
import au.com.evnelia.epanchanga.util.ErrorLog;
import au.com.evnelia.epanchanga.util.RatePromptTask;

public final class AppsClickListener implements View.OnClickListener {

    public final int mode;
    public final AppsInfoViewHolder holder;
    public final AppInfo item;

    public AppsClickListener(AppsInfoViewHolder holder, AppInfo item, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 is matched explicitly, so every other mode value lands in default, including the
        // 1 that AppsInfoViewHolder passes for packages that are not installed.
        switch (this.mode) {
            default:
                ErrorLog.logEvent("I : " + view.getTag());
                String promptPackage = this.item.packageName;
                AppsInfoActivity promptActivity = this.holder.activity;
                EventUtils.execute(new RatePromptTask(7342, promptActivity, promptPackage));
                break;
            case 0:
                ErrorLog.logEvent("R : " + view.getTag());
                String launchPackage = this.item.packageName;
                Context context = this.holder.activity;
                // A case-insensitive match with this app's own package skips the launch and only
                // logs it, so the app never starts itself from here.
                if (!context.getPackageName().equalsIgnoreCase(launchPackage)) {
                    // Any exception raised while resolving or starting the launch intent is caught
                    // and logged with both package names.
                    try {
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(launchPackage);
                        context.startActivity(launchIntent);
                    } catch (Exception ignored) {
                        ErrorLog.logEvent("LA p: " + launchPackage + " | c: " + context.getPackageName());
                    }
                } else {
                    ErrorLog.logEvent("LA | d: " + context.getPackageName());
                }
                // Runs after a successful launch, a failed one and a skipped one alike.
                this.holder.activity.finish();
                break;
        }
    }
}
