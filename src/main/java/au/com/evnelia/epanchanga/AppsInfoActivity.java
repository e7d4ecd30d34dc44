/*
 * Shows two lists of related apps, an astro group of four and an almanac group of two, each in its
 * own RecyclerView backed by an AppsInfoAdapter built from AppInfo entries that carry a package
 * name and an initial installed flag. The statsStale field links the lifecycle callbacks: onCreate
 * and a result for request code 7342 set it, and the next onResume then rechecks every listed
 * package through updateStats and refreshes each group's stats text. onResume looks the adapters
 * up again from the views, so onCreate must have attached both before the first resume.
 */
package au.com.evnelia.epanchanga;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.AppInfo;
import app.ui.AppsInfoAdapter;

import au.com.evnelia.epanchanga.util.ErrorLog;
import au.com.evnelia.epanchanga.util.UiHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class AppsInfoActivity extends BaseActivity {

    /**
     * When false, the next onResume leaves the stats as they are. Only onCreate and a 7342 result
     * set it.
     */
    public boolean statsStale = false;

    /**
     * Any result for request code 7342 marks the stats stale, whatever resultCode or data hold.
     * onResume runs after this callback on return, so the counts are redone there.
     */
    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7342) {
            statsStale = true;
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_info);

        UiHelper.setupBackToolbar(this, R.id.compatToolbar);
        {
            // The up arrow is enabled only when a support action bar exists; the home item it
            // produces is handled in onOptionsItemSelected.
            final ActionBar actBar = getSupportActionBar();
            if (actBar != null) {
                actBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        UiHelper.setupToolbar(this, R.id.compatToolbar);

        final String pkgRa = UiHelper.getFormattedString(R.string.str_apps_pkg_ra);
        final String pkgPa = UiHelper.getFormattedString(R.string.str_apps_pkg_pa);
        final String pkgHm = UiHelper.getFormattedString(R.string.str_apps_pkg_hm);
        final String pkgDa = UiHelper.getFormattedString(R.string.str_apps_pkg_da);
        final String pkgAs = UiHelper.getFormattedString(R.string.str_apps_pkg_as);
        final String pkgGr = UiHelper.getFormattedString(R.string.str_apps_pkg_gr);

        final RecyclerView recyclerAstro = findViewById(R.id.id_apps_group_astro);
        recyclerAstro.setHasFixedSize(true);
        recyclerAstro.setLayoutManager(new LinearLayoutManager(this));

        {
            // Each AppInfo takes an icon, title, description, package name and whether that
            // package is installed right now. The list order here is the order handed to the
            // adapter.
            final AppInfo appHm = new AppInfo(R.drawable.app_icon_hm, R.string.str_apps_title_hm, R.string.str_apps_title_desc_hm, pkgHm, ErrorLog.isPackageInstalled(this, pkgHm));
            final AppInfo appDa = new AppInfo(R.drawable.app_icon_da, R.string.str_apps_title_da, R.string.str_apps_title_desc_da, pkgDa, ErrorLog.isPackageInstalled(this, pkgDa));
            final AppInfo appAs = new AppInfo(R.drawable.app_icon_as, R.string.str_apps_title_as, R.string.str_apps_title_desc_as, pkgAs, ErrorLog.isPackageInstalled(this, pkgAs));
            final AppInfo appGr = new AppInfo(R.drawable.app_icon_gr, R.string.str_apps_title_gr, R.string.str_apps_title_desc_gr, pkgGr, ErrorLog.isPackageInstalled(this, pkgGr));
            final List<AppInfo> appList = Arrays.asList(appHm, appDa, appAs, appGr);
            recyclerAstro.setAdapter(new AppsInfoAdapter(this, appList));
        }

        final RecyclerView recyclerAlmanac = findViewById(R.id.id_apps_group_almanac);
        recyclerAlmanac.setHasFixedSize(true);
        recyclerAlmanac.setLayoutManager(new LinearLayoutManager(this));

        {
            final AppInfo appRa = new AppInfo(R.drawable.app_icon_ra, R.string.str_apps_title_ra, R.string.str_apps_title_desc_ra, pkgRa, ErrorLog.isPackageInstalled(this, pkgRa));
            final AppInfo appPa = new AppInfo(R.drawable.app_icon_pa, R.string.str_apps_title_pa, R.string.str_apps_title_desc_pa, pkgPa, ErrorLog.isPackageInstalled(this, pkgPa));
            final List<AppInfo> appList = Arrays.asList(appRa, appPa);
            recyclerAlmanac.setAdapter(new AppsInfoAdapter(this, appList));
        }

        Objects.requireNonNull(recyclerAlmanac.getAdapter()).notifyDataSetChanged();

        // Forces the first onResume after creation to fill both stats views.
        statsStale = true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // Only the toolbar home item is handled here, by navigating up to this activity's declared
        // parent; every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (statsStale) {
            // Almanac counts go to id_alma_stats and astro counts to id_astro_stats. Clearing the
            // flag afterwards makes later resumes skip the package checks until something sets it
            // again.
            updateStats((AppsInfoAdapter) Objects.requireNonNull(((RecyclerView) findViewById(R.id.id_apps_group_almanac)).getAdapter()), R.id.id_alma_stats);
            updateStats((AppsInfoAdapter) Objects.requireNonNull(((RecyclerView) findViewById(R.id.id_apps_group_astro)).getAdapter()), R.id.id_astro_stats);
            statsStale = false;
        }
    }

    /**
     * Rechecks every item's package, stores the result in its installed field and counts the hits,
     * then writes either the none text or a count-of-size text into the view statsId. For example,
     * the almanac list of two with one package installed gives installed 1 and size 2, both passed
     * to str_apps_stats_n. The adapter is notified last so that rows show the updated flags.
     */
    public final void updateStats(final AppsInfoAdapter appsInfoAdapter, final int statsId) {
        final int size = appsInfoAdapter.items.size();
        int installed = 0;
        for (final AppInfo app : (List<AppInfo>) appsInfoAdapter.items) {
            final boolean pkgInstalled = ErrorLog.isPackageInstalled(this, app.packageName);
            app.installed = pkgInstalled;
            if (pkgInstalled) {
                installed++;
            }
        }
        if (installed == 0) {
            UiHelper.setHtmlText(statsId, this, UiHelper.getFormattedString(R.string.str_apps_stats_none) + "&nbsp;");
        } else {
            UiHelper.setHtmlText(statsId, this, UiHelper.getFormattedString(R.string.str_apps_stats_n, installed, size) + "&nbsp;");
        }
        appsInfoAdapter.notifyDataSetChanged();
    }
}
