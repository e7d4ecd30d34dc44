/*
 * Tests the apps screen, which counts installed apps in two groups and lets the user launch or get
 * each one. Packages are registered with Robolectric's package manager before the screen is built.
 * install() gives a package a launcher activity so it can be found and launched. status() binds a
 * single row through the adapter to read its label, and clicking that label's parent triggers the
 * row's action. The tests cover launching an installed app, opening a store page with request code
 * 7342 and recounting when its result returns, and the rating fallback when no store is installed.
 */
package au.com.evnelia.epanchanga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.evnelia.epanchanga.util.RatePromptTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AppsInfoActivityTest {

    /**
     * Packages added here last only for the current test, since Robolectric resets its environment
     * between tests.
     */
    private final ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        packages.installPackage(info);
        // A component named packageName.Main with a MAIN and LAUNCHER filter lets the package
        // manager return a launch intent for the package.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
    }

    private static String text(Activity activity, int id) {
        // Non-breaking spaces are removed so the assertions compare plain text.
        return ((TextView) activity.findViewById(id)).getText().toString().replace("\u00a0", "");
    }

    /** The status text of one row, bound by the list's adapter (rows below the screen are not laid out). */
    private static TextView status(AppsInfoActivity activity, int listId, int row) {
        RecyclerView list = activity.findViewById(listId);
        // Each call makes a new holder of view type 0 that is never attached to the list, so the
        // returned view shows only what the adapter binds for that row.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, row);
        return holder.itemView.findViewById(R.id.id_apps_status);
    }

    @Test
    public void listsTheAppsAndLaunchesAnInstalledOne() {
        install("au.com.evnelia.hm");
        AppsInfoActivity activity = Robolectric.buildActivity(AppsInfoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // With only hm installed, row 0 of the first group reads launch, row 1 reads get, and row
        // 1 of the second group reads this.
        assertEquals("1 of 4 installed", text(activity, R.id.id_astro_stats));
        assertEquals("1 of 2 installed", text(activity, R.id.id_alma_stats));
        assertEquals("launch", status(activity, R.id.id_apps_group_astro, 0).getText().toString());
        assertEquals("get", status(activity, R.id.id_apps_group_astro, 1).getText().toString());
        assertEquals("this", status(activity, R.id.id_apps_group_almanac, 1).getText().toString());

        ((android.view.View) status(activity, R.id.id_apps_group_astro, 0).getParent()).performClick();
        // Launching the installed app also finishes this screen.
        assertEquals("au.com.evnelia.hm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void getOpensThePlayStoreAndItsResultRecountsWhileAnyOtherResumeKeepsTheScreen() throws Exception {
        // The store package is installed here, while the rating test below installs none; here the
        // get row opens a market link.
        install("com.android.vending");
        ActivityController<AppsInfoActivity> controller = Robolectric.buildActivity(AppsInfoActivity.class).setup();
        AppsInfoActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("None installed", text(activity, R.id.id_astro_stats));

        ((android.view.View) status(activity, R.id.id_apps_group_astro, 1).getParent()).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult store = null;
        // The store request shows up only after a delay, so it is polled up to 500 times at 10 ms
        // apiece.
        for (int i = 0; i < 500 && store == null; i++) {
            Thread.sleep(10);
            store = shadow.getNextStartedActivityForResult();
        }
        assertEquals(7342, store.requestCode);
        assertEquals("market://details?id=au.com.evnelia.da", store.intent.getDataString());

        install("au.com.evnelia.da");
        // Pause, deliver the result, then resume, as for a returning activity; the count is redone
        // and now includes the newly installed da package, giving 1 of 4.
        controller.pause();
        shadow.receiveResult(store.intent, Activity.RESULT_CANCELED, null);
        controller.resume();
        assertEquals("1 of 4 installed", text(activity, R.id.id_astro_stats));
        assertFalse(activity.isFinishing());

        // A full stop and restart with no result keeps the screen open and the count unchanged.
        controller.pause().stop().restart().start().resume();
        assertFalse(activity.isFinishing());
        assertEquals("1 of 4 installed", text(activity, R.id.id_astro_stats));
    }

    @Test
    public void rateWithNoStoreInstalledOpensTheAmazonPage() {
        AppsInfoActivity activity = Robolectric.buildActivity(AppsInfoActivity.class).setup().get();
        // With no store package installed, the prompt starts a web page with request code 0.
        new RatePromptTask(0, activity, activity.getPackageName()).run();
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0, page.requestCode);
        assertEquals("https://www.amazon.com/gp/mas/dl/android?p=au.com.evnelia.epanchanga", page.intent.getDataString());
    }
}
