/*
 * Displays computed data for consecutive days in a ViewPager, taking its lists from the static
 * cache in EvtetorHelper. Each time the activity resumes, onPostResume does one of two things. If
 * the cache is incomplete or its date is more than five minutes from the current time, it hands
 * off to LoaderActivity. Otherwise it copies the cached lists into its two public fields, installs
 * a PunchPagerAdapter and selects page 1; onPause writes the fields back. The nested yesterday,
 * today and tomorrow fragments read a display map and an event list from their argument bundle.
 * They fill their layouts through PanchangDisplay, using id-to-key tables built once into static
 * fields, and share the static helpers here for the event table, the floating button and its
 * visibility.
 */
package au.com.evnelia.epanchanga;

import app.callbacks.PanchangDisplay;
import app.callbacks.EvtetorHelper;
import app.ui.ClickHandler;
import app.evtetor.EventUtils;
import app.holder.Triple;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import au.com.evnelia.epanchanga.exception.PunchException;
import au.com.evnelia.epanchanga.model.DisplayDataMap;
import au.com.evnelia.epanchanga.model.DisplayEventData;
import au.com.evnelia.epanchanga.model.GeoData;
import au.com.evnelia.epanchanga.util.ErrorLog;
import au.com.evnelia.epanchanga.util.RatePromptTask;
import au.com.evnelia.epanchanga.util.UiHelper;
import au.com.evnelia.epanchanga.view.PunchFastScrollView;

import com.google.android.material.navigation.NavigationView;
import com.nambimobile.widgets.efab.ExpandableFab;
import com.nambimobile.widgets.efab.ExpandableFabLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;

import views.ViewIdMap;

/**
 * Shows three day pages (yesterday, today, tomorrow) built from the lists cached in
 * EvtetorHelper. When that cache is missing or stale, control goes to LoaderActivity.
 */
public class PunchActivity extends BaseActivity
{
    /**
     * Holds the display items taken from EvtetorHelper.cachedItems in onPostResume and copied back
     * in onPause. It stays null until a resume finds the cache fresh. It is a raw List, so its
     * elements are unchecked, and it is public, so other classes can reach it through this
     * activity.
     */
    public List displayDataList = null;
    /**
     * Counterpart of displayDataList for EvtetorHelper.cachedList: read in onPostResume, checked
     * there for null under the code PA_dEDL, and written back in onPause.
     */
    public List eventDataList = null;

    public static final int DEFAULT_MODE = 0;

    /**
     * Does only layout and toolbar work. Loading the cached data and building the pager happen in
     * onPostResume, so they repeat on every return to the foreground, not just on creation.
     * setContentView has to come first because both toolbar helpers are given R.id.compatToolbar,
     * which can only be found once the content view is set. Both helpers are applied to the same
     * toolbar, back-navigation setup first.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch);
        UiHelper.setupBackToolbar(this, R.id.compatToolbar);
        UiHelper.setupToolbar(this, R.id.compatToolbar);
    }

    /**
     * Inflates R.menu.punch, and returning true tells Android to display it. onOptionsItemSelected
     * handles action_rating, action_settings and action_quit from it; any other id goes to the
     * superclass.
     */
    @Override
    public final boolean onCreateOptionsMenu(final Menu menu)
    {
        getMenuInflater().inflate(R.menu.punch, menu);
        return true;
    }

    /**
     * Returns true for the three ids it handles, so the event counts as consumed; anything else is
     * passed to the superclass. Settings starts SettingsActivity and then finishes this activity,
     * so this instance is not left on the back stack, and a new PunchActivity has to be started to
     * see the pager again. Quit delegates to quitApp from BaseActivity.
     */
    @Override
    public final boolean onOptionsItemSelected(final MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_rating:
                // The application context is used only to read the package name. RatePromptTask
                // receives that name together with the value 0 and this activity, and
                // EventUtils.execute runs it; the handler returns true once execute returns.
                Context context = getApplicationContext();
                String pkgName = context.getPackageName();
                EventUtils.execute(new RatePromptTask(0, this, pkgName));
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                this.finish();
                return true;
            case R.id.action_quit:
                quitApp();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Decides between reloading and displaying on every resume. The cache counts as fresh only
     * when cachedList, cachedItems and cachedDate are all non-null and cachedDate is at most
     * 300000 ms (1000*60*5) from now. Because of Math.abs, that limit applies in both directions.
     * Example: a date stamped 4 minutes ago gives 240000 and is shown. One 6 minutes ago gives
     * 360000 and reloads. One 6 minutes ahead of the clock also gives 360000 and reloads.
     */
    @Override
    public final void onPostResume()
    {
        super.onPostResume();

        // cached data older than five minutes is reloaded
        if(EvtetorHelper.cachedList == null || EvtetorHelper.cachedItems == null || EvtetorHelper.cachedDate == null
         || Math.abs(EvtetorHelper.cachedDate.getTime()-(new Date()).getTime()) > 1000*60*5)
        {
            // In the reload branch, the toast announces the refresh, LoaderActivity is started,
            // and finish() removes this instance so it does not stay under the loader on the back
            // stack. Nothing else in the method runs, so the pager is not built and the two list
            // fields keep whatever they held before.
            UiHelper.showStyledToast(this, R.string.refreshingStr, R.string.refreshingDescStr, Toast.LENGTH_SHORT);
            Intent intent = new Intent(this, LoaderActivity.class);
            startActivity(intent);
            this.finish();
        }
        else
        {
            try
            {
                // Only references are assigned, so this activity and EvtetorHelper point at the
                // same list objects. A null here raises PunchException with a short code, PA_dDL
                // or PA_dEDL. The catch below reports it and opens the error screen instead of
                // letting it crash the activity.
                displayDataList = EvtetorHelper.cachedItems;
                eventDataList = EvtetorHelper.cachedList;

                if(displayDataList == null)
                    throw new PunchException("PA_dDL");

                if(eventDataList == null)
                    throw new PunchException("PA_dEDL");

                // A new adapter is created with this activity and the support fragment manager on
                // every resume that finds the cache fresh. Each return to the foreground therefore
                // binds the pager to a new adapter instance.
                PunchPagerAdapter pagerAdapter = new PunchPagerAdapter(this, getSupportFragmentManager());

                /*
                 * The {@link ViewPager} that will host the section contents.
                 */
                ViewPager viewPager = findViewById(R.id.pager);
                // setAdapter has to come before setCurrentItem, because the pager can only select
                // a page its adapter provides. Index 1 needs the adapter to report at least two
                // pages.
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(1);//always start @ today

                // Builds the drawer toolbar from a ViewIdMap made with this activity and 25. The
                // line after it performs the home item of the navigation view's menu with flags 0,
                // as if it were chosen, so that item's handling runs every time the pager is
                // rebuilt.
                UiHelper.setupDrawerToolbar(this, new ViewIdMap(this, 25));

                ((NavigationView) findViewById(R.id.id_nav_view)).getMenu().performIdentifierAction(R.id.id_nav_home, 0);

                // Reached only if every earlier step in the try succeeded. A failure before it
                // skips the ad load and goes straight to the catch.
                loadAdView(R.id.punchAdView);

            }
            catch (Exception e)
            {
                // Catches any exception from the block, including the two PunchException codes and
                // failures from the adapter or drawer setup. It logs the exception under the code
                // PA_i and opens the error activity instead of leaving a partly built screen.
                ErrorLog.reportException("PA_i", e);
                UiHelper.openErrorActivity(this);
            }
        }
    }

    /**
     * Back first closes the navigation drawer if it is open at the start edge. Otherwise it calls
     * quitApp in place of the default back handling, so super.onBackPressed is never used here.
     * The null check covers a layout without id_drawer_layout; in that case back always quits.
     */
    @Override
    public final void onBackPressed()
    {
        DrawerLayout drawerLayout = findViewById(R.id.id_drawer_layout);
        if(drawerLayout != null)
        {
            if (drawerLayout.isDrawerOpen(GravityCompat.START))
            {
                // close the open navigation drawer instead of leaving
                drawerLayout.closeDrawer(GravityCompat.START);
                return;
            }
        }

        quitApp();
    }

    /**
     * Static so each fragment can call it with its own root view and ids. It reads the screen size
     * class and, for small, large and xlarge screens, swaps the ExpandableFab icon for a drawable
     * named ic_fab_ico plus a size suffix; normal and undefined sizes keep the layout's icon. It
     * then forces a redraw and relayout and attaches a ClickHandler, built with the activity and
     * 11, to the view fabId. fabToolBarId must name an ExpandableFabLayout inside view, or
     * fabLayout is null and the next line throws.
     */
    public static void setupFabApplyIcons(View view, int fabId, int fabToolBarId, PunchActivity activity)
    {
        ExpandableFabLayout fabLayout = view.findViewById(fabToolBarId);
        // screenLayout packs several flags, and masking keeps only the size bits. Example: a
        // screenLayout of 0x13 holds the large size plus the long-screen bits 0x10. Masked with
        // 0x0f it gives 3, SCREENLAYOUT_SIZE_LARGE, so fabName becomes "_large".
        int screenSize = fabLayout.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        String fabName = null;
        switch (screenSize)
        {
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                fabName = "_xlarge";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                fabName = "_large";
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                fabName = "_small";
                break;
        }

        // A null fabName means a normal or undefined size, and the icon from the layout is left
        // untouched.
        if(fabName != null)
        {
            // Works on the configuration the layout currently uses, so only that configuration's
            // fab gets the new icon. requireNonNull throws NullPointerException at this point, not
            // later, if that configuration has no fab.
            ExpandableFab fab = fabLayout.getCurrentConfiguration().getEfab();
            Objects.requireNonNull(fab);
            Context context = fab.getContext();
            // The drawable is looked up by name at run time, so ic_fab_ico_small, ic_fab_ico_large
            // and ic_fab_ico_xlarge must each exist among the app's drawables. getIdentifier
            // returns 0 for an unknown name, and getDrawable then fails with
            // Resources.NotFoundException.
            Drawable drawable = AppCompatResources.getDrawable(context,
                    context.getResources().getIdentifier("ic_fab_ico" + fabName, "drawable", context.getPackageName()));
            fab.setEfabIcon(drawable);
        }

        // invalidate and requestLayout make the layout redraw and re-measure after an icon change.
        // Both run even when the icon was left alone.
        fabLayout.invalidate();
        fabLayout.requestLayout();
        // fabId is looked up separately from the layout above and must exist inside view;
        // otherwise findViewById returns null and this line throws. The listener is set on every
        // call, replacing any earlier one on that view.
        view.findViewById(fabId).setOnClickListener(new ClickHandler(activity, 11));
    }

    /**
     * Static so the fragments can call it from setUserVisibleHint. There, getView() returns null
     * before onCreateView has run or after the view is destroyed. A null root or an id not found
     * in it makes the call do nothing.
     */
    public static void setViewVisibility(View rootView, @IdRes int viewId, int visibility)
    {
        if(rootView != null)
        {
            View hView = rootView.findViewById(viewId);
            if(hView != null)
            {
                // The view is always set to GONE before the requested value, so every call passes
                // through a visibility change. For example, VISIBLE to VISIBLE becomes VISIBLE,
                // then GONE, then VISIBLE. requestLayout then asks for a new layout pass with the
                // final state.
                hView.setVisibility(View.GONE);
                hView.setVisibility(visibility);
                hView.requestLayout();
            }
        }
    }

    /**
     * Fills a fragment's event section from the list under b_key_event_data and reports whether it
     * had entries. A missing list changes no view and returns false. An empty list hides evnViewId
     * and msgIcoId and returns false. A non-empty list hides noEvtViewId, shows eventTableId and
     * fills it through PanchangDisplay.fillEventTable with both flags FALSE. It shows msgIcoId
     * only if some entry's modStatus is "*", then returns true. Each element must be a
     * DisplayEventData, or the cast throws ClassCastException.
     */
    public static boolean setupEventView(Bundle arguments, View rootView, LayoutInflater inflater,
                                         int noEvtViewId, int eventTableId, int evnViewId, int msgIcoId)
    {
        boolean hasFestivals = false;

        // getSerializable gives null when the key is absent, which is the missing-list case. The
        // cast to a raw List is unchecked.
        List festEventDataList = (List) arguments.getSerializable("b_key_event_data");

        if (festEventDataList != null)
        {
            // the note icon is shown only when an event is marked as modified
            boolean hasModified = false;
            if (festEventDataList.size() > 0)
            {
                rootView.findViewById(noEvtViewId).setVisibility(View.GONE);
                rootView.findViewById(eventTableId).setVisibility(View.VISIBLE);

                PanchangDisplay.fillEventTable(
                        festEventDataList,
                        inflater,
                        eventTableId,
                        rootView, Boolean.FALSE, Boolean.FALSE);

                hasFestivals = true;
                // Uses |= over every entry instead of stopping at the first match, so the loop
                // always walks the whole list. Example: statuses "", "*" and null leave
                // hasModified false, then true, then still true. "*".equals(null) is false, so a
                // null status is allowed.
                for (int j = 0; j < festEventDataList.size(); j++)
                {
                    DisplayEventData eventData = (DisplayEventData) festEventDataList.get(j);
                    hasModified |= "*".equals(eventData.getModStatus());
                }
            } else
                rootView.findViewById(evnViewId).setVisibility(View.GONE);

            // Runs in both the empty and the non-empty case. For an empty list hasModified is
            // still false, so the icon is hidden.
            rootView.findViewById(msgIcoId).setVisibility(hasModified ? View.VISIBLE : View.GONE);
        }

        return hasFestivals;
    }

    /**
     * Writes the two fields back into the static cache after super.onPause. cachedDate is not
     * touched, so the five-minute check in onPostResume still measures from when that date was
     * last set. If this instance took the reload branch, the fields still hold their earlier
     * values, null for a new instance, and those are what get stored.
     */
    @Override
    public final void onPause()
    {
        super.onPause();
        EvtetorHelper.cachedItems = displayDataList;
        EvtetorHelper.cachedList = eventDataList;
    }

    /**
     * Fills the first-day page, layout fragment_punch_yesterday, whose ids all start with pday_.
     * Its tables and steps mirror the tomorrow fragment. It hides its button when the view is
     * created and relies on setUserVisibleHint to show it.
     */
    public static class PunchYesterdayFragment extends Fragment
    {
        /**
         * The framework recreates fragments through this no-argument constructor. All input
         * therefore arrives through the arguments bundle, which onCreateView reads with
         * requireArguments.
         */
        public PunchYesterdayFragment()
        {
            // Required empty public constructor
        }

        /**
         * Static, so one map is shared by every instance of this fragment class. It is built on
         * the first onCreateView and reused afterwards. Its keys are pday_ ids, so each of the
         * other two fragments keeps a map of its own.
         */
        public static ViewIdMap viewKeyMap = null;
        /**
         * Static like viewKeyMap and built alongside it. It is passed to fillViews as a list
         * separate from the map.
         */
        public static ArrayList viewIds = null;

        /**
         * Receives true when this page becomes the one the user sees and false when it stops being
         * so. The button is then made VISIBLE or GONE. Before the view exists, getView() is null
         * and setViewVisibility does nothing, which is why onCreateView sets the button's starting
         * state itself.
         */
        @Override
        public final void setUserVisibleHint(boolean isVisibleToUser)
        {
            super.setUserVisibleHint(isVisibleToUser);
            PunchActivity.setViewVisibility(getView(), R.id.id_fab_ico_yday, isVisibleToUser ? View.VISIBLE : View.GONE);
        }

        /**
         * Runs in a fixed order: inflate, read the arguments, build the static tables if needed,
         * fill the text views, build the event section, set up the button, then the fast scroller.
         * The fast scroller needs the hasFestivals result from the event step. attachToRoot is
         * false because the fragment framework attaches the returned view itself.
         */
        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            // Inflate the layout for this fragment
            View rootView = inflater.inflate(R.layout.fragment_punch_yesterday, container, false);

            // requireArguments throws IllegalStateException when no bundle was set. The display
            // map under b_key_punch_display_data is read without a null check and passed straight
            // to fillViews.
            Bundle arguments = requireArguments();
            DisplayDataMap dateData = (DisplayDataMap) arguments.getSerializable("b_key_punch_display_data");

            // Fragment callbacks arrive on the main thread, so this check-then-build runs once and
            // every later view creation reuses the result.
            if (viewKeyMap == null)
            {
                // Pairs each view id in this layout with a string key, and fillViews receives the
                // map together with dateData. Unlike the today map, it has no entries for
                // sun_start, moon_start, hemi, ep_aya, evt_rule, disc_rule or masa, so fillViews
                // is never handed those keys for this page.
                viewKeyMap = new ViewIdMap(27);
                viewKeyMap.put(R.id.pday_date_time, "dp_key_date_time");
                viewKeyMap.put(R.id.pday_id_smvt, "dp_key_smvt");
                viewKeyMap.put(R.id.pday_id_ayana, "dp_key_ayana");
                viewKeyMap.put(R.id.pday_id_season, "dp_key_season");
                viewKeyMap.put(R.id.pday_id_month, "dp_key_month");
                viewKeyMap.put(R.id.pday_id_vr_k, "dp_key_vr_k");
                viewKeyMap.put(R.id.pday_id_vr_v, "dp_key_vr_v");
                viewKeyMap.put(R.id.pday_id_pk, "dp_key_pk");
                viewKeyMap.put(R.id.pday_id_ti_k, "dp_key_ti_k");
                viewKeyMap.put(R.id.pday_id_ti_v, "dp_key_ti_v");
                viewKeyMap.put(R.id.pday_id_na_k, "dp_key_na_k");
                viewKeyMap.put(R.id.pday_id_na_v, "dp_key_na_v");
                viewKeyMap.put(R.id.pday_id_yo_k, "dp_key_yo_k");
                viewKeyMap.put(R.id.pday_id_yo_v, "dp_key_yo_v");
                viewKeyMap.put(R.id.pday_id_ka_k, "dp_key_ka_k");
                viewKeyMap.put(R.id.pday_id_ka_v, "dp_key_ka_v");
                viewKeyMap.put(R.id.pday_id_su_sign, "dp_key_sign_su");
                viewKeyMap.put(R.id.pday_id_mo_sign, "dp_key_sign_mo");
                viewKeyMap.put(R.id.pday_id_me_sign, "dp_key_sign_me");
                viewKeyMap.put(R.id.pday_id_ve_sign, "dp_key_sign_ve");
                viewKeyMap.put(R.id.pday_id_ma_sign, "dp_key_sign_ma");
                viewKeyMap.put(R.id.pday_id_ju_sign, "dp_key_sign_ju");
                viewKeyMap.put(R.id.pday_id_sa_sign, "dp_key_sign_sa");
                viewKeyMap.put(R.id.pday_id_ra_sign, "dp_key_sign_ra");
                viewKeyMap.put(R.id.pday_id_ke_sign, "dp_key_sign_ke");
                viewKeyMap.put(R.id.pday_id_lagna, "dp_key_lagna");
                viewKeyMap.put(R.id.pday_id_ayanamsa, "dp_key_ayanamsa");
                viewKeyMap.put(R.id.pday_id_sun_rise, "dp_key_sun_rise");
                viewKeyMap.put(R.id.pday_id_sun_set, "dp_key_sun_set");
                viewKeyMap.put(R.id.pday_id_sun_twilight, "dp_key_sun_twilight");
                viewKeyMap.put(R.id.pday_id_sun_day_length, "dp_key_sun_day_length");
                viewKeyMap.put(R.id.pday_id_sun_night_length, "dp_key_sun_night_length");
                viewKeyMap.put(R.id.pday_id_sun_noon, "dp_key_sun_noon");
                viewKeyMap.put(R.id.pday_id_moon_rise, "dp_key_moon_rise");
                viewKeyMap.put(R.id.pday_id_moon_set, "dp_key_moon_set");
                viewKeyMap.put(R.id.pday_id_moon_age, "dp_key_moon_age");
                viewKeyMap.put(R.id.pday_id_moon_illumination, "dp_key_moon_illumination");
                viewKeyMap.put(R.id.pday_id_ra, "dp_key_ra");
                viewKeyMap.put(R.id.pday_id_gu, "dp_key_gu");
                viewKeyMap.put(R.id.pday_id_ya, "dp_key_ya");
                viewKeyMap.put(R.id.pday_id_dr, "dp_key_dr");
                viewKeyMap.put(R.id.pday_id_am, "dp_key_am");
                viewKeyMap.put(R.id.pday_id_vy, "dp_key_vy");
                viewKeyMap.put(R.id.pday_id_gnd, "dp_key_gnd");
                viewKeyMap.put(R.id.pday_id_ab, "dp_key_ab");
                viewKeyMap.put(R.id.pday_id_vj, "dp_key_vj");
                viewKeyMap.put(R.id.pday_id_br, "dp_key_br");
                viewKeyMap.put(R.id.pday_id_gd, "dp_key_gd");
                viewKeyMap.put(R.id.pday_id_ns, "dp_key_ns");
                viewKeyMap.put(R.id.pday_id_ho_k, "dp_key_ho_k");
                viewKeyMap.put(R.id.pday_id_ho_v, "dp_key_ho_v");
                viewKeyMap.put(R.id.pday_id_ch_k, "dp_key_ch_k");
                viewKeyMap.put(R.id.pday_id_ch_v, "dp_key_ch_v");
                viewKeyMap.put(R.id.pday_id_gw_k, "dp_key_gw_k");
                viewKeyMap.put(R.id.pday_id_gw_v, "dp_key_gw_v");
                viewKeyMap.put(R.id.pday_id_prh_k, "dp_key_prh_k");
                viewKeyMap.put(R.id.pday_id_prh_v, "dp_key_prh_v");
                viewKeyMap.put(R.id.pday_id_tpower, "dp_key_tpower");
                viewKeyMap.put(R.id.pday_id_cpower, "dp_key_cpower");
                viewKeyMap.put(R.id.pday_id_ascs_k, "dp_key_ascs_k");
                viewKeyMap.put(R.id.pday_id_ascs_v, "dp_key_ascs_v");
                viewKeyMap.put(R.id.pday_id_rahita_k, "dp_key_rahita_k");
                viewKeyMap.put(R.id.pday_id_rahita_v, "dp_key_rahita_v");
                viewKeyMap.put(R.id.pday_id_pkb_k, "dp_key_pkb_k");
                viewKeyMap.put(R.id.pday_id_pkb_v, "dp_key_pkb_v");
                viewKeyMap.put(R.id.pday_id_sid, "dp_key_sid");
                viewKeyMap.put(R.id.pday_id_sar, "dp_key_sar");
                viewKeyMap.put(R.id.pday_id_amr, "dp_key_amr");
                viewKeyMap.put(R.id.pday_id_dwi, "dp_key_dwi");
                viewKeyMap.put(R.id.pday_id_tri, "dp_key_tri");
                viewKeyMap.put(R.id.pday_id_mrt, "dp_key_mrt");
                viewKeyMap.put(R.id.pday_id_adh, "dp_key_adh");
                viewKeyMap.put(R.id.pday_id_dag, "dp_key_dag");
                viewKeyMap.put(R.id.pday_id_yam, "dp_key_yam");
                viewKeyMap.put(R.id.pday_id_vish, "dp_key_vish");
                viewKeyMap.put(R.id.pday_id_huth, "dp_key_huth");
                viewKeyMap.put(R.id.pday_id_krak, "dp_key_krak");
                viewKeyMap.put(R.id.pday_id_samv, "dp_key_samv");
                viewKeyMap.put(R.id.pday_id_ashu, "dp_key_ashu");
                viewKeyMap.put(R.id.pday_id_shba, "dp_key_shba");
                viewKeyMap.put(R.id.pday_id_shbm, "dp_key_shbm");
                viewKeyMap.put(R.id.pday_id_shob, "dp_key_shob");
                viewKeyMap.put(R.id.pday_id_shri, "dp_key_shri");
                viewKeyMap.put(R.id.pday_id_utpa, "dp_key_utpa");
                viewKeyMap.put(R.id.pday_id_kana, "dp_key_kana");
                viewKeyMap.put(R.id.pday_id_nash, "dp_key_nash");
                viewKeyMap.put(R.id.pday_id_suth, "dp_key_suth");
                viewKeyMap.put(R.id.pday_id_vina, "dp_key_vina");
                viewKeyMap.put(R.id.pday_id_prado, "dp_key_prado");
                viewKeyMap.put(R.id.pday_id_prado_type, "dp_key_prado_t");
                viewKeyMap.put(R.id.pday_id_dagti, "dp_key_dagti");
                viewKeyMap.put(R.id.pday_id_amrti, "dp_key_amrti");
                viewKeyMap.put(R.id.pday_id_mrtna, "dp_key_mrtna");
                viewKeyMap.put(R.id.pday_id_sidna, "dp_key_sidna");
                viewKeyMap.put(R.id.pday_id_dadi_k, "dp_key_dadi_k");
                viewKeyMap.put(R.id.pday_id_dadi_v, "dp_key_dadi_v");
                viewKeyMap.put(R.id.pday_id_tamil_k, "dp_key_tamil_k");
                viewKeyMap.put(R.id.pday_id_tamil_v, "dp_key_tamil_v");
                viewKeyMap.put(R.id.pday_id_avas_k, "dp_key_avas_k");
                viewKeyMap.put(R.id.pday_id_avas_v, "dp_key_avas_v");
                viewKeyMap.put(R.id.pday_id_shna_k, "dp_key_shna_k");
                viewKeyMap.put(R.id.pday_id_shna_v, "dp_key_shna_v");
                viewKeyMap.put(R.id.pday_id_cvas_k, "dp_key_cvas_k");
                viewKeyMap.put(R.id.pday_id_cvas_v, "dp_key_cvas_v");
                viewKeyMap.put(R.id.pday_id_shdi, "dp_key_shdi");
                viewKeyMap.put(R.id.pday_id_rvas, "dp_key_rvas");
                viewKeyMap.put(R.id.pday_id_ksck_k, "dp_key_ksck_k");
                viewKeyMap.put(R.id.pday_id_ksck_v, "dp_key_ksck_v");
                viewKeyMap.put(R.id.pday_id_svas_k, "dp_key_svas_k");
                viewKeyMap.put(R.id.pday_id_svas_v, "dp_key_svas_v");
                viewKeyMap.put(R.id.pday_id_bvas_k, "dp_key_bvas_k");
                viewKeyMap.put(R.id.pday_id_bvas_v, "dp_key_bvas_v");
                viewKeyMap.put(R.id.pday_id_gtp3_k, "dp_key_gtp_3_k");
                viewKeyMap.put(R.id.pday_id_gtp3_v, "dp_key_gtp_3_v");
                viewKeyMap.put(R.id.pday_id_gtp3_title, "dp_key_gtp_3_title");
                viewKeyMap.put(R.id.pday_id_gtp4_k, "dp_key_gtp_4_k");
                viewKeyMap.put(R.id.pday_id_gtp4_v, "dp_key_gtp_4_v");
                viewKeyMap.put(R.id.pday_id_gtp4_title, "dp_key_gtp_4_title");
                viewKeyMap.put(R.id.pday_id_gtp5_k, "dp_key_gtp_5_k");
                viewKeyMap.put(R.id.pday_id_gtp5_v, "dp_key_gtp_5_v");
                viewKeyMap.put(R.id.pday_id_gtp5_title, "dp_key_gtp_5_title");
                viewKeyMap.put(R.id.pday_id_gtp6_k, "dp_key_gtp_6_k");
                viewKeyMap.put(R.id.pday_id_gtp6_v, "dp_key_gtp_6_v");
                viewKeyMap.put(R.id.pday_id_gtp6_title, "dp_key_gtp_6_title");
                viewKeyMap.put(R.id.pday_id_gtp7_k, "dp_key_gtp_7_k");
                viewKeyMap.put(R.id.pday_id_gtp7_v, "dp_key_gtp_7_v");
                viewKeyMap.put(R.id.pday_id_gtp7_title, "dp_key_gtp_7_title");
                viewKeyMap.put(R.id.pday_id_gtp8_k, "dp_key_gtp_8_k");
                viewKeyMap.put(R.id.pday_id_gtp8_v, "dp_key_gtp_8_v");
                viewKeyMap.put(R.id.pday_id_gtp8_title, "dp_key_gtp_8_title");
                viewKeyMap.put(R.id.pday_id_gtp1_k, "dp_key_gtp_1_k");
                viewKeyMap.put(R.id.pday_id_gtp1_v, "dp_key_gtp_1_v");
                viewKeyMap.put(R.id.pday_id_gtp1_title, "dp_key_gtp_1_title");
                viewKeyMap.put(R.id.pday_id_gtp9_k, "dp_key_gtp_9_k");
                viewKeyMap.put(R.id.pday_id_gtp9_v, "dp_key_gtp_9_v");
                viewKeyMap.put(R.id.pday_id_gtp9_title, "dp_key_gtp_9_title");
                viewKeyMap.put(R.id.pday_id_gtp2_k, "dp_key_gtp_2_k");
                viewKeyMap.put(R.id.pday_id_gtp2_v, "dp_key_gtp_2_v");
                viewKeyMap.put(R.id.pday_id_gtp2_title, "dp_key_gtp_2_title");
                viewKeyMap.put(R.id.pday_id_gk_dt, "dp_key_gk_dt");
                viewKeyMap.put(R.id.pday_id_gk_dr, "dp_key_gk_dr");
                viewKeyMap.put(R.id.pday_id_gk_k, "dp_key_gk_k");
                viewKeyMap.put(R.id.pday_id_gk_v, "dp_key_gk_v");
                viewKeyMap.put(R.id.pday_id_gk_va_k, "dp_key_gk_va_k");
                viewKeyMap.put(R.id.pday_id_gk_va_v, "dp_key_gk_va_v");
                viewKeyMap.put(R.id.pday_id_gk_ti_k, "dp_key_gk_ti_k");
                viewKeyMap.put(R.id.pday_id_gk_ti_v, "dp_key_gk_ti_v");
                viewKeyMap.put(R.id.pday_id_gk_up_k, "dp_key_gk_up_k");
                viewKeyMap.put(R.id.pday_id_gk_up_v, "dp_key_gk_up_v");
                viewKeyMap.put(R.id.pday_id_g_vr_k, "dp_key_g_vr_k");
                viewKeyMap.put(R.id.pday_id_g_vr_v, "dp_key_g_vr_v");
                viewKeyMap.put(R.id.pday_id_g_hu_k, "dp_key_g_hu_k");
                viewKeyMap.put(R.id.pday_id_g_hu_v, "dp_key_g_hu_v");
                viewKeyMap.put(R.id.pday_id_snd_1, "dp_key_snd_1");
                viewKeyMap.put(R.id.pday_id_snd_2, "dp_key_snd_2");
                viewKeyMap.put(R.id.pday_id_snd_3, "dp_key_snd_3");
                viewKeyMap.put(R.id.pday_id_snd_4, "dp_key_snd_4");
            }
            // Holds 29 ids, pday_id_sid through pday_id_sidna, in the same order as in the map.
            // Every one of them is also a key in viewKeyMap.
            if (viewIds == null)
            {
                viewIds = new ArrayList();
                viewIds.add(R.id.pday_id_sid);
                viewIds.add(R.id.pday_id_sar);
                viewIds.add(R.id.pday_id_amr);
                viewIds.add(R.id.pday_id_dwi);
                viewIds.add(R.id.pday_id_tri);
                viewIds.add(R.id.pday_id_mrt);
                viewIds.add(R.id.pday_id_adh);
                viewIds.add(R.id.pday_id_dag);
                viewIds.add(R.id.pday_id_yam);
                viewIds.add(R.id.pday_id_vish);
                viewIds.add(R.id.pday_id_huth);
                viewIds.add(R.id.pday_id_krak);
                viewIds.add(R.id.pday_id_samv);
                viewIds.add(R.id.pday_id_ashu);
                viewIds.add(R.id.pday_id_shba);
                viewIds.add(R.id.pday_id_shbm);
                viewIds.add(R.id.pday_id_shob);
                viewIds.add(R.id.pday_id_shri);
                viewIds.add(R.id.pday_id_utpa);
                viewIds.add(R.id.pday_id_kana);
                viewIds.add(R.id.pday_id_nash);
                viewIds.add(R.id.pday_id_suth);
                viewIds.add(R.id.pday_id_vina);
                viewIds.add(R.id.pday_id_prado);
                viewIds.add(R.id.pday_id_prado_type);
                viewIds.add(R.id.pday_id_dagti);
                viewIds.add(R.id.pday_id_amrti);
                viewIds.add(R.id.pday_id_mrtna);
                viewIds.add(R.id.pday_id_sidna);
            }

            // Runs on every view creation, so the page shows the current bundle's data even though
            // the id tables are reused.
            PanchangDisplay.fillViews(rootView, dateData, viewKeyMap, viewIds);


            // The ids passed are, in order, the "no events" view, the event table, the whole event
            // section and the note icon. The returned flag is kept for the fast scroller below.
            boolean hasFestivals = PunchActivity.setupEventView(arguments, rootView, inflater,
                    R.id.pday_event_none,
                    R.id.pday_event_item_table,
                    R.id.pday_event_view,
                    R.id.pday_fest_event_table_note);


            // requireActivity throws IllegalStateException when the fragment is not attached. The
            // cast throws ClassCastException if the host is not a PunchActivity.
            PunchActivity.setupFabApplyIcons(rootView, R.id.id_fab_ico_yday, R.id.id_fab_toolbar_yday, (PunchActivity) requireActivity());
            // Hides the button at creation with INVISIBLE, which keeps its space in the layout.
            // setUserVisibleHint later switches it to VISIBLE or GONE. The today fragment has no
            // such step.
            PunchActivity.setViewVisibility(rootView, R.id.id_fab_ico_yday, View.INVISIBLE);

            PunchFastScrollView punchFastScrollView = rootView.findViewById(R.id.id_scroll_yday);

            // The second argument is false here, as on the tomorrow page, and true only on the
            // today page. Both preferences are read on every view creation, so a changed setting
            // takes effect once the page view is rebuilt.
            PunchFastScrollView.setupFastScroll(punchFastScrollView,false,
                    hasFestivals,
                    EvtetorHelper.getBooleanPref("pref_auto_hide_scroll"),
                    EvtetorHelper.getBooleanPref("pref_show_scroll_popup"));

            return rootView;
        }
    }

    /**
     * Fills the current-day page, layout fragment_punch_today, with cday_ ids. Besides the steps
     * shared with the other pages, it writes the time zone name, offset and DST text and the place
     * with its latitude and longitude. It leaves its button's visibility as inflated.
     */
    public static class PunchTodayFragment extends Fragment
    {

        /**
         * Same framework requirement as the other pages: instances are created through this
         * constructor and get their data only through the arguments bundle.
         */
        public PunchTodayFragment()
        {
            // Required empty public constructor
        }

        /**
         * Static table keyed by cday_ ids, built on first use and shared only among instances of
         * this class.
         */
        public static ViewIdMap viewKeyMap = null;
        /**
         * Static like viewKeyMap and passed to fillViews as a separate list.
         */
        public static ArrayList viewIds = null;

        /**
         * Uses the same show-and-hide rule as the other pages. Since onCreateView never changes
         * the button's visibility here, the button keeps its layout visibility until the first
         * call that finds a view.
         */
        @Override
        public final void setUserVisibleHint(boolean isVisibleToUser)
        {
            super.setUserVisibleHint(isVisibleToUser);
            PunchActivity.setViewVisibility(getView(), R.id.id_fab_ico_tday, isVisibleToUser ? View.VISIBLE : View.GONE);
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            // Inflate the layout for this fragment
            View rootView = inflater.inflate(R.layout.fragment_punch_today, container, false);

            Bundle arguments = requireArguments();
            DisplayDataMap dateData = (DisplayDataMap) arguments.getSerializable("b_key_punch_display_data");

            // The largest of the three maps. Beyond the entries the other pages share, it maps
            // sun_start and moon_start and, from hemi to masa, five more fields found only on this
            // page.
            if (viewKeyMap == null)
            {
                viewKeyMap = new ViewIdMap(27);
                viewKeyMap.put(R.id.cday_date_time, "dp_key_date_time");
                viewKeyMap.put(R.id.cday_id_smvt, "dp_key_smvt");
                viewKeyMap.put(R.id.cday_id_ayana, "dp_key_ayana");
                viewKeyMap.put(R.id.cday_id_season, "dp_key_season");
                viewKeyMap.put(R.id.cday_id_month, "dp_key_month");
                viewKeyMap.put(R.id.cday_id_pk, "dp_key_pk");
                viewKeyMap.put(R.id.cday_id_vr_k, "dp_key_vr_k");
                viewKeyMap.put(R.id.cday_id_vr_v, "dp_key_vr_v");
                viewKeyMap.put(R.id.cday_id_ti_k, "dp_key_ti_k");
                viewKeyMap.put(R.id.cday_id_ti_v, "dp_key_ti_v");
                viewKeyMap.put(R.id.cday_id_na_k, "dp_key_na_k");
                viewKeyMap.put(R.id.cday_id_na_v, "dp_key_na_v");
                viewKeyMap.put(R.id.cday_id_yo_k, "dp_key_yo_k");
                viewKeyMap.put(R.id.cday_id_yo_v, "dp_key_yo_v");
                viewKeyMap.put(R.id.cday_id_ka_k, "dp_key_ka_k");
                viewKeyMap.put(R.id.cday_id_ka_v, "dp_key_ka_v");
                viewKeyMap.put(R.id.cday_id_su_sign, "dp_key_sign_su");
                viewKeyMap.put(R.id.cday_id_mo_sign, "dp_key_sign_mo");
                viewKeyMap.put(R.id.cday_id_me_sign, "dp_key_sign_me");
                viewKeyMap.put(R.id.cday_id_ve_sign, "dp_key_sign_ve");
                viewKeyMap.put(R.id.cday_id_ma_sign, "dp_key_sign_ma");
                viewKeyMap.put(R.id.cday_id_ju_sign, "dp_key_sign_ju");
                viewKeyMap.put(R.id.cday_id_sa_sign, "dp_key_sign_sa");
                viewKeyMap.put(R.id.cday_id_ra_sign, "dp_key_sign_ra");
                viewKeyMap.put(R.id.cday_id_ke_sign, "dp_key_sign_ke");
                viewKeyMap.put(R.id.cday_id_lagna, "dp_key_lagna");
                viewKeyMap.put(R.id.cday_id_ayanamsa, "dp_key_ayanamsa");
                viewKeyMap.put(R.id.cday_id_sun_rise, "dp_key_sun_rise");
                viewKeyMap.put(R.id.cday_id_sun_set, "dp_key_sun_set");
                // sun_start here and moon_start below have no counterpart in the yesterday and
                // tomorrow maps.
                viewKeyMap.put(R.id.cday_id_sun_start, "dp_key_sun_start");
                viewKeyMap.put(R.id.cday_id_sun_twilight, "dp_key_sun_twilight");
                viewKeyMap.put(R.id.cday_id_sun_day_length, "dp_key_sun_day_length");
                viewKeyMap.put(R.id.cday_id_sun_night_length, "dp_key_sun_night_length");
                viewKeyMap.put(R.id.cday_id_sun_noon, "dp_key_sun_noon");
                viewKeyMap.put(R.id.cday_id_moon_rise, "dp_key_moon_rise");
                viewKeyMap.put(R.id.cday_id_moon_set, "dp_key_moon_set");
                viewKeyMap.put(R.id.cday_id_moon_start, "dp_key_moon_start");
                viewKeyMap.put(R.id.cday_id_moon_age, "dp_key_moon_age");
                viewKeyMap.put(R.id.cday_id_moon_illumination, "dp_key_moon_illumination");
                viewKeyMap.put(R.id.cday_id_ra, "dp_key_ra");
                viewKeyMap.put(R.id.cday_id_gu, "dp_key_gu");
                viewKeyMap.put(R.id.cday_id_ya, "dp_key_ya");
                viewKeyMap.put(R.id.cday_id_dr, "dp_key_dr");
                viewKeyMap.put(R.id.cday_id_am, "dp_key_am");
                viewKeyMap.put(R.id.cday_id_vy, "dp_key_vy");
                viewKeyMap.put(R.id.cday_id_gnd, "dp_key_gnd");
                viewKeyMap.put(R.id.cday_id_ab, "dp_key_ab");
                viewKeyMap.put(R.id.cday_id_vj, "dp_key_vj");
                viewKeyMap.put(R.id.cday_id_br, "dp_key_br");
                viewKeyMap.put(R.id.cday_id_gd, "dp_key_gd");
                viewKeyMap.put(R.id.cday_id_ns, "dp_key_ns");
                viewKeyMap.put(R.id.cday_id_ho_k, "dp_key_ho_k");
                viewKeyMap.put(R.id.cday_id_ho_v, "dp_key_ho_v");
                viewKeyMap.put(R.id.cday_id_ch_k, "dp_key_ch_k");
                viewKeyMap.put(R.id.cday_id_ch_v, "dp_key_ch_v");
                viewKeyMap.put(R.id.cday_id_gw_k, "dp_key_gw_k");
                viewKeyMap.put(R.id.cday_id_gw_v, "dp_key_gw_v");
                viewKeyMap.put(R.id.cday_id_prh_k, "dp_key_prh_k");
                viewKeyMap.put(R.id.cday_id_prh_v, "dp_key_prh_v");
                viewKeyMap.put(R.id.cday_id_tpower, "dp_key_tpower");
                viewKeyMap.put(R.id.cday_id_cpower, "dp_key_cpower");
                viewKeyMap.put(R.id.cday_id_ascs_k, "dp_key_ascs_k");
                viewKeyMap.put(R.id.cday_id_ascs_v, "dp_key_ascs_v");
                viewKeyMap.put(R.id.cday_id_rahita_k, "dp_key_rahita_k");
                viewKeyMap.put(R.id.cday_id_rahita_v, "dp_key_rahita_v");
                viewKeyMap.put(R.id.cday_id_pkb_k, "dp_key_pkb_k");
                viewKeyMap.put(R.id.cday_id_pkb_v, "dp_key_pkb_v");
                viewKeyMap.put(R.id.cday_id_sid, "dp_key_sid");
                viewKeyMap.put(R.id.cday_id_sar, "dp_key_sar");
                viewKeyMap.put(R.id.cday_id_amr, "dp_key_amr");
                viewKeyMap.put(R.id.cday_id_dwi, "dp_key_dwi");
                viewKeyMap.put(R.id.cday_id_tri, "dp_key_tri");
                viewKeyMap.put(R.id.cday_id_mrt, "dp_key_mrt");
                viewKeyMap.put(R.id.cday_id_adh, "dp_key_adh");
                viewKeyMap.put(R.id.cday_id_dag, "dp_key_dag");
                viewKeyMap.put(R.id.cday_id_yam, "dp_key_yam");
                viewKeyMap.put(R.id.cday_id_vish, "dp_key_vish");
                viewKeyMap.put(R.id.cday_id_huth, "dp_key_huth");
                viewKeyMap.put(R.id.cday_id_krak, "dp_key_krak");
                viewKeyMap.put(R.id.cday_id_samv, "dp_key_samv");
                viewKeyMap.put(R.id.cday_id_ashu, "dp_key_ashu");
                viewKeyMap.put(R.id.cday_id_shba, "dp_key_shba");
                viewKeyMap.put(R.id.cday_id_shbm, "dp_key_shbm");
                viewKeyMap.put(R.id.cday_id_shob, "dp_key_shob");
                viewKeyMap.put(R.id.cday_id_shri, "dp_key_shri");
                viewKeyMap.put(R.id.cday_id_utpa, "dp_key_utpa");
                viewKeyMap.put(R.id.cday_id_kana, "dp_key_kana");
                viewKeyMap.put(R.id.cday_id_nash, "dp_key_nash");
                viewKeyMap.put(R.id.cday_id_suth, "dp_key_suth");
                viewKeyMap.put(R.id.cday_id_vina, "dp_key_vina");
                viewKeyMap.put(R.id.cday_id_prado, "dp_key_prado");
                viewKeyMap.put(R.id.cday_id_prado_type, "dp_key_prado_t");
                viewKeyMap.put(R.id.cday_id_dagti, "dp_key_dagti");
                viewKeyMap.put(R.id.cday_id_amrti, "dp_key_amrti");
                viewKeyMap.put(R.id.cday_id_mrtna, "dp_key_mrtna");
                viewKeyMap.put(R.id.cday_id_sidna, "dp_key_sidna");
                viewKeyMap.put(R.id.cday_id_dadi_k, "dp_key_dadi_k");
                viewKeyMap.put(R.id.cday_id_dadi_v, "dp_key_dadi_v");
                viewKeyMap.put(R.id.cday_id_tamil_k, "dp_key_tamil_k");
                viewKeyMap.put(R.id.cday_id_tamil_v, "dp_key_tamil_v");
                viewKeyMap.put(R.id.cday_id_avas_k, "dp_key_avas_k");
                viewKeyMap.put(R.id.cday_id_avas_v, "dp_key_avas_v");
                viewKeyMap.put(R.id.cday_id_shna_k, "dp_key_shna_k");
                viewKeyMap.put(R.id.cday_id_shna_v, "dp_key_shna_v");
                viewKeyMap.put(R.id.cday_id_cvas_k, "dp_key_cvas_k");
                viewKeyMap.put(R.id.cday_id_cvas_v, "dp_key_cvas_v");
                viewKeyMap.put(R.id.cday_id_shdi, "dp_key_shdi");
                viewKeyMap.put(R.id.cday_id_rvas, "dp_key_rvas");
                viewKeyMap.put(R.id.cday_id_ksck_k, "dp_key_ksck_k");
                viewKeyMap.put(R.id.cday_id_ksck_v, "dp_key_ksck_v");
                viewKeyMap.put(R.id.cday_id_svas_k, "dp_key_svas_k");
                viewKeyMap.put(R.id.cday_id_svas_v, "dp_key_svas_v");
                viewKeyMap.put(R.id.cday_id_bvas_k, "dp_key_bvas_k");
                viewKeyMap.put(R.id.cday_id_bvas_v, "dp_key_bvas_v");
                viewKeyMap.put(R.id.cday_id_hemi, "dp_key_hemi");
                viewKeyMap.put(R.id.cday_id_ep_aya, "dp_key_ep_aya");
                viewKeyMap.put(R.id.cday_id_evt_rule, "dp_key_evt_rule");
                // The view id is spelled dsc_rule while the key string is dp_key_disc_rule, so
                // tracing this field needs both spellings.
                viewKeyMap.put(R.id.cday_id_dsc_rule, "dp_key_disc_rule");
                viewKeyMap.put(R.id.cday_id_masa, "dp_key_masa");
                viewKeyMap.put(R.id.cday_id_gtp3_k, "dp_key_gtp_3_k");
                viewKeyMap.put(R.id.cday_id_gtp3_v, "dp_key_gtp_3_v");
                viewKeyMap.put(R.id.cday_id_gtp3_title, "dp_key_gtp_3_title");
                viewKeyMap.put(R.id.cday_id_gtp4_k, "dp_key_gtp_4_k");
                viewKeyMap.put(R.id.cday_id_gtp4_v, "dp_key_gtp_4_v");
                viewKeyMap.put(R.id.cday_id_gtp4_title, "dp_key_gtp_4_title");
                viewKeyMap.put(R.id.cday_id_gtp5_k, "dp_key_gtp_5_k");
                viewKeyMap.put(R.id.cday_id_gtp5_v, "dp_key_gtp_5_v");
                viewKeyMap.put(R.id.cday_id_gtp5_title, "dp_key_gtp_5_title");
                viewKeyMap.put(R.id.cday_id_gtp6_k, "dp_key_gtp_6_k");
                viewKeyMap.put(R.id.cday_id_gtp6_v, "dp_key_gtp_6_v");
                viewKeyMap.put(R.id.cday_id_gtp6_title, "dp_key_gtp_6_title");
                viewKeyMap.put(R.id.cday_id_gtp7_k, "dp_key_gtp_7_k");
                viewKeyMap.put(R.id.cday_id_gtp7_v, "dp_key_gtp_7_v");
                viewKeyMap.put(R.id.cday_id_gtp7_title, "dp_key_gtp_7_title");
                viewKeyMap.put(R.id.cday_id_gtp8_k, "dp_key_gtp_8_k");
                viewKeyMap.put(R.id.cday_id_gtp8_v, "dp_key_gtp_8_v");
                viewKeyMap.put(R.id.cday_id_gtp8_title, "dp_key_gtp_8_title");
                viewKeyMap.put(R.id.cday_id_gtp1_k, "dp_key_gtp_1_k");
                viewKeyMap.put(R.id.cday_id_gtp1_v, "dp_key_gtp_1_v");
                viewKeyMap.put(R.id.cday_id_gtp1_title, "dp_key_gtp_1_title");
                viewKeyMap.put(R.id.cday_id_gtp9_k, "dp_key_gtp_9_k");
                viewKeyMap.put(R.id.cday_id_gtp9_v, "dp_key_gtp_9_v");
                viewKeyMap.put(R.id.cday_id_gtp9_title, "dp_key_gtp_9_title");
                viewKeyMap.put(R.id.cday_id_gtp2_k, "dp_key_gtp_2_k");
                viewKeyMap.put(R.id.cday_id_gtp2_v, "dp_key_gtp_2_v");
                viewKeyMap.put(R.id.cday_id_gtp2_title, "dp_key_gtp_2_title");
                viewKeyMap.put(R.id.cday_id_gk_dt, "dp_key_gk_dt");
                viewKeyMap.put(R.id.cday_id_gk_dr, "dp_key_gk_dr");
                viewKeyMap.put(R.id.cday_id_gk_k, "dp_key_gk_k");
                viewKeyMap.put(R.id.cday_id_gk_v, "dp_key_gk_v");
                viewKeyMap.put(R.id.cday_id_gk_va_k, "dp_key_gk_va_k");
                viewKeyMap.put(R.id.cday_id_gk_va_v, "dp_key_gk_va_v");
                viewKeyMap.put(R.id.cday_id_gk_ti_k, "dp_key_gk_ti_k");
                viewKeyMap.put(R.id.cday_id_gk_ti_v, "dp_key_gk_ti_v");
                viewKeyMap.put(R.id.cday_id_gk_up_k, "dp_key_gk_up_k");
                viewKeyMap.put(R.id.cday_id_gk_up_v, "dp_key_gk_up_v");
                viewKeyMap.put(R.id.cday_id_g_vr_k, "dp_key_g_vr_k");
                viewKeyMap.put(R.id.cday_id_g_vr_v, "dp_key_g_vr_v");
                viewKeyMap.put(R.id.cday_id_g_hu_k, "dp_key_g_hu_k");
                viewKeyMap.put(R.id.cday_id_g_hu_v, "dp_key_g_hu_v");
                viewKeyMap.put(R.id.cday_id_snd_1, "dp_key_snd_1");
                viewKeyMap.put(R.id.cday_id_snd_2, "dp_key_snd_2");
                viewKeyMap.put(R.id.cday_id_snd_3, "dp_key_snd_3");
                viewKeyMap.put(R.id.cday_id_snd_4, "dp_key_snd_4");
            }

            if (viewIds == null)
            {
                // Holds 29 ids, cday_id_sid through cday_id_sidna, each also a key in viewKeyMap.
                viewIds = new ArrayList();
                viewIds.add(R.id.cday_id_sid);
                viewIds.add(R.id.cday_id_sar);
                viewIds.add(R.id.cday_id_amr);
                viewIds.add(R.id.cday_id_dwi);
                viewIds.add(R.id.cday_id_tri);
                viewIds.add(R.id.cday_id_mrt);
                viewIds.add(R.id.cday_id_adh);
                viewIds.add(R.id.cday_id_dag);
                viewIds.add(R.id.cday_id_yam);
                viewIds.add(R.id.cday_id_vish);
                viewIds.add(R.id.cday_id_huth);
                viewIds.add(R.id.cday_id_krak);
                viewIds.add(R.id.cday_id_samv);
                viewIds.add(R.id.cday_id_ashu);
                viewIds.add(R.id.cday_id_shba);
                viewIds.add(R.id.cday_id_shbm);
                viewIds.add(R.id.cday_id_shob);
                viewIds.add(R.id.cday_id_shri);
                viewIds.add(R.id.cday_id_utpa);
                viewIds.add(R.id.cday_id_kana);
                viewIds.add(R.id.cday_id_nash);
                viewIds.add(R.id.cday_id_suth);
                viewIds.add(R.id.cday_id_vina);
                viewIds.add(R.id.cday_id_prado);
                viewIds.add(R.id.cday_id_prado_type);
                viewIds.add(R.id.cday_id_dagti);
                viewIds.add(R.id.cday_id_amrti);
                viewIds.add(R.id.cday_id_mrtna);
                viewIds.add(R.id.cday_id_sidna);
            }

            // Fills the views in the map. The time zone and place views below are not in the map
            // and are set directly with setText.
            PanchangDisplay.fillViews(rootView, dateData, viewKeyMap, viewIds);

            // Today's date in the preferred time zone
            GregorianCalendar calTz = new GregorianCalendar(EvtetorHelper.getPrefTimeZone());
            // Only the instant from calTz.getTime() is passed on; a Date carries no zone, so this
            // is the current moment whichever zone is preferred. The Triple's target, entry and
            // owner go to the name, offset and DST views. Each must be a CharSequence, or its cast
            // throws ClassCastException.
            Triple tzInfo = EvtetorHelper.getTimeZoneInfo(calTz.getTime());
            ((TextView)rootView.findViewById(R.id.cday_id_tz_name)).setText((CharSequence) tzInfo.target);
            ((TextView)rootView.findViewById(R.id.cday_id_tz_offset)).setText((CharSequence) tzInfo.entry);
            ((TextView)rootView.findViewById(R.id.cday_id_tz_dst)).setText((CharSequence) tzInfo.owner);

            // Built before the try so the same placeholder symbol can fill the place views on
            // either path. It is built from an HTML character reference and wrapped by
            // createSymbolText.
            SpannableString placeholder = UiHelper.createSymbolText(Html.fromHtml("&#10045;"));
            // Any exception while getting or reading the geo data lands in the catch, including a
            // null GeoData. The catch puts the placeholder into the place, latitude and longitude
            // views, overwriting anything set before the failure. Example: a location description
            // of "*" shows the placeholder for the place but still shows the real latitude and
            // longitude, while an exception shows it in all three.
            try
            {
                GeoData geoData = EvtetorHelper.getGeoData();
                String place = geoData.getLocationDesc();
                ((TextView)rootView.findViewById(R.id.cday_id_place)).setText("*".equals(place) ? placeholder : place);
                ((TextView)rootView.findViewById(R.id.cday_id_place_lat)).setText(geoData.getLatitudeDesc());
                ((TextView)rootView.findViewById(R.id.cday_id_place_long)).setText(geoData.getLongitudeDesc());
            }catch (Exception ignored)
            {
                ((TextView)rootView.findViewById(R.id.cday_id_place)).setText(placeholder);
                ((TextView)rootView.findViewById(R.id.cday_id_place_lat)).setText(placeholder);
                ((TextView)rootView.findViewById(R.id.cday_id_place_long)).setText(placeholder);
            }

            // Same event setup as the other pages, with the cday_ ids. Its result feeds
            // setupFastScroll below.
            boolean hasFestivals = PunchActivity.setupEventView(arguments, rootView, inflater,
                    R.id.cday_event_none,
                    R.id.cday_event_item_table,
                    R.id.cday_event_view,
                    R.id.cday_fest_event_table_note);

            // Unlike the other two pages, no setViewVisibility call follows.
            PunchActivity.setupFabApplyIcons(rootView, R.id.id_fab_ico_tday, R.id.id_fab_toolbar_tday, (PunchActivity) requireActivity());

            PunchFastScrollView punchFastScrollView = rootView.findViewById(R.id.id_scroll_tday);
            // Passes true as the second argument, the only page that does.
            PunchFastScrollView.setupFastScroll(punchFastScrollView,true, hasFestivals,
                    EvtetorHelper.getBooleanPref("pref_auto_hide_scroll"),
                    EvtetorHelper.getBooleanPref("pref_show_scroll_popup"));

            return rootView;
        }
    }

    /**
     * Fills the next-day page, layout fragment_punch_tomorrow, with nday_ ids. Its tables, steps
     * and button handling match the yesterday page.
     */
    public static class PunchTomorrowFragment extends Fragment
    {

        /**
         * Same framework requirement as the other pages: instances are created through this
         * constructor and get their data only through the arguments bundle.
         */
        public PunchTomorrowFragment()
        {
            // Required empty public constructor
        }

        /**
         * Static table keyed by nday_ ids, built on first use and shared only among instances of
         * this class.
         */
        public static ViewIdMap viewKeyMap = null;
        /**
         * Static like viewKeyMap and passed to fillViews as a separate list.
         */
        public static ArrayList viewIds = null;

        /**
         * Shows the button while this page is the one in view and uses GONE otherwise. The call
         * does nothing until onCreateView has produced a view.
         */
        @Override
        public final void setUserVisibleHint(boolean isVisibleToUser)
        {
            super.setUserVisibleHint(isVisibleToUser);
            PunchActivity.setViewVisibility(getView(), R.id.id_fab_ico_tom, isVisibleToUser ? View.VISIBLE : View.GONE);
        }

        /**
         * Follows the yesterday page's order: inflate, arguments, tables, text views, events,
         * button, fast scroller.
         */
        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            // Inflate the layout for this fragment
            View rootView = inflater.inflate(R.layout.fragment_punch_tomorrow, container, false);

            // requireArguments throws IllegalStateException when no bundle was set. The display
            // map is passed to fillViews without a null check.
            Bundle arguments = requireArguments();
            DisplayDataMap dateData = (DisplayDataMap) arguments.getSerializable("b_key_punch_display_data");

            // Holds the same keys as the yesterday map, paired with nday_ ids. It has none of the
            // entries found only in the today map.
            if (viewKeyMap == null)
            {
                viewKeyMap = new ViewIdMap(27);
                viewKeyMap.put(R.id.nday_date_time, "dp_key_date_time");
                viewKeyMap.put(R.id.nday_id_smvt, "dp_key_smvt");
                viewKeyMap.put(R.id.nday_id_ayana, "dp_key_ayana");
                viewKeyMap.put(R.id.nday_id_season, "dp_key_season");
                viewKeyMap.put(R.id.nday_id_month, "dp_key_month");
                viewKeyMap.put(R.id.nday_id_pk, "dp_key_pk");
                viewKeyMap.put(R.id.nday_id_vr_k, "dp_key_vr_k");
                viewKeyMap.put(R.id.nday_id_vr_v, "dp_key_vr_v");
                viewKeyMap.put(R.id.nday_id_ti_k, "dp_key_ti_k");
                viewKeyMap.put(R.id.nday_id_ti_v, "dp_key_ti_v");
                viewKeyMap.put(R.id.nday_id_na_k, "dp_key_na_k");
                viewKeyMap.put(R.id.nday_id_na_v, "dp_key_na_v");
                viewKeyMap.put(R.id.nday_id_yo_k, "dp_key_yo_k");
                viewKeyMap.put(R.id.nday_id_yo_v, "dp_key_yo_v");
                viewKeyMap.put(R.id.nday_id_ka_k, "dp_key_ka_k");
                viewKeyMap.put(R.id.nday_id_ka_v, "dp_key_ka_v");
                viewKeyMap.put(R.id.nday_id_su_sign, "dp_key_sign_su");
                viewKeyMap.put(R.id.nday_id_mo_sign, "dp_key_sign_mo");
                viewKeyMap.put(R.id.nday_id_me_sign, "dp_key_sign_me");
                viewKeyMap.put(R.id.nday_id_ve_sign, "dp_key_sign_ve");
                viewKeyMap.put(R.id.nday_id_ma_sign, "dp_key_sign_ma");
                viewKeyMap.put(R.id.nday_id_ju_sign, "dp_key_sign_ju");
                viewKeyMap.put(R.id.nday_id_sa_sign, "dp_key_sign_sa");
                viewKeyMap.put(R.id.nday_id_ra_sign, "dp_key_sign_ra");
                viewKeyMap.put(R.id.nday_id_ke_sign, "dp_key_sign_ke");
                viewKeyMap.put(R.id.nday_id_lagna, "dp_key_lagna");
                viewKeyMap.put(R.id.nday_id_ayanamsa, "dp_key_ayanamsa");
                viewKeyMap.put(R.id.nday_id_sun_rise, "dp_key_sun_rise");
                viewKeyMap.put(R.id.nday_id_sun_set, "dp_key_sun_set");
                viewKeyMap.put(R.id.nday_id_sun_twilight, "dp_key_sun_twilight");
                viewKeyMap.put(R.id.nday_id_sun_day_length, "dp_key_sun_day_length");
                viewKeyMap.put(R.id.nday_id_sun_night_length, "dp_key_sun_night_length");
                viewKeyMap.put(R.id.nday_id_sun_noon, "dp_key_sun_noon");
                viewKeyMap.put(R.id.nday_id_moon_rise, "dp_key_moon_rise");
                viewKeyMap.put(R.id.nday_id_moon_set, "dp_key_moon_set");
                viewKeyMap.put(R.id.nday_id_moon_age, "dp_key_moon_age");
                viewKeyMap.put(R.id.nday_id_moon_illumination, "dp_key_moon_illumination");
                viewKeyMap.put(R.id.nday_id_ra, "dp_key_ra");
                viewKeyMap.put(R.id.nday_id_gu, "dp_key_gu");
                viewKeyMap.put(R.id.nday_id_ya, "dp_key_ya");
                viewKeyMap.put(R.id.nday_id_dr, "dp_key_dr");
                viewKeyMap.put(R.id.nday_id_am, "dp_key_am");
                viewKeyMap.put(R.id.nday_id_vy, "dp_key_vy");
                viewKeyMap.put(R.id.nday_id_gnd, "dp_key_gnd");
                viewKeyMap.put(R.id.nday_id_ab, "dp_key_ab");
                viewKeyMap.put(R.id.nday_id_vj, "dp_key_vj");
                viewKeyMap.put(R.id.nday_id_br, "dp_key_br");
                viewKeyMap.put(R.id.nday_id_gd, "dp_key_gd");
                viewKeyMap.put(R.id.nday_id_ns, "dp_key_ns");
                viewKeyMap.put(R.id.nday_id_ho_k, "dp_key_ho_k");
                viewKeyMap.put(R.id.nday_id_ho_v, "dp_key_ho_v");
                viewKeyMap.put(R.id.nday_id_ch_k, "dp_key_ch_k");
                viewKeyMap.put(R.id.nday_id_ch_v, "dp_key_ch_v");
                viewKeyMap.put(R.id.nday_id_gw_k, "dp_key_gw_k");
                viewKeyMap.put(R.id.nday_id_gw_v, "dp_key_gw_v");
                viewKeyMap.put(R.id.nday_id_prh_k, "dp_key_prh_k");
                viewKeyMap.put(R.id.nday_id_prh_v, "dp_key_prh_v");
                viewKeyMap.put(R.id.nday_id_tpower, "dp_key_tpower");
                viewKeyMap.put(R.id.nday_id_cpower, "dp_key_cpower");
                viewKeyMap.put(R.id.nday_id_ascs_k, "dp_key_ascs_k");
                viewKeyMap.put(R.id.nday_id_ascs_v, "dp_key_ascs_v");
                viewKeyMap.put(R.id.nday_id_rahita_k, "dp_key_rahita_k");
                viewKeyMap.put(R.id.nday_id_rahita_v, "dp_key_rahita_v");
                viewKeyMap.put(R.id.nday_id_pkb_k, "dp_key_pkb_k");
                viewKeyMap.put(R.id.nday_id_pkb_v, "dp_key_pkb_v");
                viewKeyMap.put(R.id.nday_id_sid, "dp_key_sid");
                viewKeyMap.put(R.id.nday_id_sar, "dp_key_sar");
                viewKeyMap.put(R.id.nday_id_amr, "dp_key_amr");
                viewKeyMap.put(R.id.nday_id_dwi, "dp_key_dwi");
                viewKeyMap.put(R.id.nday_id_tri, "dp_key_tri");
                viewKeyMap.put(R.id.nday_id_mrt, "dp_key_mrt");
                viewKeyMap.put(R.id.nday_id_adh, "dp_key_adh");
                viewKeyMap.put(R.id.nday_id_dag, "dp_key_dag");
                viewKeyMap.put(R.id.nday_id_yam, "dp_key_yam");
                viewKeyMap.put(R.id.nday_id_vish, "dp_key_vish");
                viewKeyMap.put(R.id.nday_id_huth, "dp_key_huth");
                viewKeyMap.put(R.id.nday_id_krak, "dp_key_krak");
                viewKeyMap.put(R.id.nday_id_samv, "dp_key_samv");
                viewKeyMap.put(R.id.nday_id_ashu, "dp_key_ashu");
                viewKeyMap.put(R.id.nday_id_shba, "dp_key_shba");
                viewKeyMap.put(R.id.nday_id_shbm, "dp_key_shbm");
                viewKeyMap.put(R.id.nday_id_shob, "dp_key_shob");
                viewKeyMap.put(R.id.nday_id_shri, "dp_key_shri");
                viewKeyMap.put(R.id.nday_id_utpa, "dp_key_utpa");
                viewKeyMap.put(R.id.nday_id_kana, "dp_key_kana");
                viewKeyMap.put(R.id.nday_id_nash, "dp_key_nash");
                viewKeyMap.put(R.id.nday_id_suth, "dp_key_suth");
                viewKeyMap.put(R.id.nday_id_vina, "dp_key_vina");
                viewKeyMap.put(R.id.nday_id_prado, "dp_key_prado");
                viewKeyMap.put(R.id.nday_id_prado_type, "dp_key_prado_t");
                viewKeyMap.put(R.id.nday_id_dagti, "dp_key_dagti");
                viewKeyMap.put(R.id.nday_id_amrti, "dp_key_amrti");
                viewKeyMap.put(R.id.nday_id_mrtna, "dp_key_mrtna");
                viewKeyMap.put(R.id.nday_id_sidna, "dp_key_sidna");
                viewKeyMap.put(R.id.nday_id_dadi_k, "dp_key_dadi_k");
                viewKeyMap.put(R.id.nday_id_dadi_v, "dp_key_dadi_v");
                viewKeyMap.put(R.id.nday_id_tamil_k, "dp_key_tamil_k");
                viewKeyMap.put(R.id.nday_id_tamil_v, "dp_key_tamil_v");
                viewKeyMap.put(R.id.nday_id_avas_k, "dp_key_avas_k");
                viewKeyMap.put(R.id.nday_id_avas_v, "dp_key_avas_v");
                viewKeyMap.put(R.id.nday_id_shna_k, "dp_key_shna_k");
                viewKeyMap.put(R.id.nday_id_shna_v, "dp_key_shna_v");
                viewKeyMap.put(R.id.nday_id_cvas_k, "dp_key_cvas_k");
                viewKeyMap.put(R.id.nday_id_cvas_v, "dp_key_cvas_v");
                viewKeyMap.put(R.id.nday_id_shdi, "dp_key_shdi");
                viewKeyMap.put(R.id.nday_id_rvas, "dp_key_rvas");
                viewKeyMap.put(R.id.nday_id_ksck_k, "dp_key_ksck_k");
                viewKeyMap.put(R.id.nday_id_ksck_v, "dp_key_ksck_v");
                viewKeyMap.put(R.id.nday_id_svas_k, "dp_key_svas_k");
                viewKeyMap.put(R.id.nday_id_svas_v, "dp_key_svas_v");
                viewKeyMap.put(R.id.nday_id_bvas_k, "dp_key_bvas_k");
                viewKeyMap.put(R.id.nday_id_bvas_v, "dp_key_bvas_v");
                viewKeyMap.put(R.id.nday_id_gtp3_k, "dp_key_gtp_3_k");
                viewKeyMap.put(R.id.nday_id_gtp3_v, "dp_key_gtp_3_v");
                viewKeyMap.put(R.id.nday_id_gtp3_title, "dp_key_gtp_3_title");
                viewKeyMap.put(R.id.nday_id_gtp4_k, "dp_key_gtp_4_k");
                viewKeyMap.put(R.id.nday_id_gtp4_v, "dp_key_gtp_4_v");
                viewKeyMap.put(R.id.nday_id_gtp4_title, "dp_key_gtp_4_title");
                viewKeyMap.put(R.id.nday_id_gtp5_k, "dp_key_gtp_5_k");
                viewKeyMap.put(R.id.nday_id_gtp5_v, "dp_key_gtp_5_v");
                viewKeyMap.put(R.id.nday_id_gtp5_title, "dp_key_gtp_5_title");
                viewKeyMap.put(R.id.nday_id_gtp6_k, "dp_key_gtp_6_k");
                viewKeyMap.put(R.id.nday_id_gtp6_v, "dp_key_gtp_6_v");
                viewKeyMap.put(R.id.nday_id_gtp6_title, "dp_key_gtp_6_title");
                viewKeyMap.put(R.id.nday_id_gtp7_k, "dp_key_gtp_7_k");
                viewKeyMap.put(R.id.nday_id_gtp7_v, "dp_key_gtp_7_v");
                viewKeyMap.put(R.id.nday_id_gtp7_title, "dp_key_gtp_7_title");
                viewKeyMap.put(R.id.nday_id_gtp8_k, "dp_key_gtp_8_k");
                viewKeyMap.put(R.id.nday_id_gtp8_v, "dp_key_gtp_8_v");
                viewKeyMap.put(R.id.nday_id_gtp8_title, "dp_key_gtp_8_title");
                viewKeyMap.put(R.id.nday_id_gtp1_k, "dp_key_gtp_1_k");
                viewKeyMap.put(R.id.nday_id_gtp1_v, "dp_key_gtp_1_v");
                viewKeyMap.put(R.id.nday_id_gtp1_title, "dp_key_gtp_1_title");
                viewKeyMap.put(R.id.nday_id_gtp9_k, "dp_key_gtp_9_k");
                viewKeyMap.put(R.id.nday_id_gtp9_v, "dp_key_gtp_9_v");
                viewKeyMap.put(R.id.nday_id_gtp9_title, "dp_key_gtp_9_title");
                viewKeyMap.put(R.id.nday_id_gtp2_k, "dp_key_gtp_2_k");
                viewKeyMap.put(R.id.nday_id_gtp2_v, "dp_key_gtp_2_v");
                viewKeyMap.put(R.id.nday_id_gtp2_title, "dp_key_gtp_2_title");
                viewKeyMap.put(R.id.nday_id_gk_dt, "dp_key_gk_dt");
                viewKeyMap.put(R.id.nday_id_gk_dr, "dp_key_gk_dr");
                viewKeyMap.put(R.id.nday_id_gk_k, "dp_key_gk_k");
                viewKeyMap.put(R.id.nday_id_gk_v, "dp_key_gk_v");
                viewKeyMap.put(R.id.nday_id_gk_va_k, "dp_key_gk_va_k");
                viewKeyMap.put(R.id.nday_id_gk_va_v, "dp_key_gk_va_v");
                viewKeyMap.put(R.id.nday_id_gk_ti_k, "dp_key_gk_ti_k");
                viewKeyMap.put(R.id.nday_id_gk_ti_v, "dp_key_gk_ti_v");
                viewKeyMap.put(R.id.nday_id_gk_up_k, "dp_key_gk_up_k");
                viewKeyMap.put(R.id.nday_id_gk_up_v, "dp_key_gk_up_v");
                viewKeyMap.put(R.id.nday_id_g_vr_k, "dp_key_g_vr_k");
                viewKeyMap.put(R.id.nday_id_g_vr_v, "dp_key_g_vr_v");
                viewKeyMap.put(R.id.nday_id_g_hu_k, "dp_key_g_hu_k");
                viewKeyMap.put(R.id.nday_id_g_hu_v, "dp_key_g_hu_v");
                viewKeyMap.put(R.id.nday_id_snd_1, "dp_key_snd_1");
                viewKeyMap.put(R.id.nday_id_snd_2, "dp_key_snd_2");
                viewKeyMap.put(R.id.nday_id_snd_3, "dp_key_snd_3");
                viewKeyMap.put(R.id.nday_id_snd_4, "dp_key_snd_4");
            }
            if (viewIds == null)
            {
                // Holds 29 ids, nday_id_sid through nday_id_sidna, each also a key in viewKeyMap.
                viewIds = new ArrayList();
                viewIds.add(R.id.nday_id_sid);
                viewIds.add(R.id.nday_id_sar);
                viewIds.add(R.id.nday_id_amr);
                viewIds.add(R.id.nday_id_dwi);
                viewIds.add(R.id.nday_id_tri);
                viewIds.add(R.id.nday_id_mrt);
                viewIds.add(R.id.nday_id_adh);
                viewIds.add(R.id.nday_id_dag);
                viewIds.add(R.id.nday_id_yam);
                viewIds.add(R.id.nday_id_vish);
                viewIds.add(R.id.nday_id_huth);
                viewIds.add(R.id.nday_id_krak);
                viewIds.add(R.id.nday_id_samv);
                viewIds.add(R.id.nday_id_ashu);
                viewIds.add(R.id.nday_id_shba);
                viewIds.add(R.id.nday_id_shbm);
                viewIds.add(R.id.nday_id_shob);
                viewIds.add(R.id.nday_id_shri);
                viewIds.add(R.id.nday_id_utpa);
                viewIds.add(R.id.nday_id_kana);
                viewIds.add(R.id.nday_id_nash);
                viewIds.add(R.id.nday_id_suth);
                viewIds.add(R.id.nday_id_vina);
                viewIds.add(R.id.nday_id_prado);
                viewIds.add(R.id.nday_id_prado_type);
                viewIds.add(R.id.nday_id_dagti);
                viewIds.add(R.id.nday_id_amrti);
                viewIds.add(R.id.nday_id_mrtna);
                viewIds.add(R.id.nday_id_sidna);
            }

            // Runs on every view creation, so a rebuilt page shows its current bundle while
            // reusing the static tables.
            PanchangDisplay.fillViews(rootView, dateData, viewKeyMap, viewIds);

            // Passes the nday_ ids for the "no events" view, table, section and note icon. The
            // returned flag goes to the fast scroller.
            boolean hasFestivals = PunchActivity.setupEventView(arguments, rootView, inflater,
                    R.id.nday_event_none,
                    R.id.nday_event_item_table,
                    R.id.nday_event_view,
                    R.id.nday_fest_event_table_note);

            // The cast throws ClassCastException if the host is not a PunchActivity.
            // requireActivity throws IllegalStateException when the fragment is not attached.
            PunchActivity.setupFabApplyIcons(rootView, R.id.id_fab_ico_tom, R.id.id_fab_toolbar_tom, (PunchActivity) requireActivity());
            // Starts the button as INVISIBLE, keeping its space, until setUserVisibleHint makes it
            // VISIBLE or GONE.
            PunchActivity.setViewVisibility(rootView, R.id.id_fab_ico_tom, View.INVISIBLE);

            PunchFastScrollView punchFastScrollView = rootView.findViewById(R.id.id_scroll_tom);
            // Passes false as the second argument, as the yesterday page does. The two scroll
            // preferences are read again on each view creation.
            PunchFastScrollView.setupFastScroll(punchFastScrollView,false,
                    hasFestivals,
                    EvtetorHelper.getBooleanPref("pref_auto_hide_scroll"),
                    EvtetorHelper.getBooleanPref("pref_show_scroll_popup"));
            return rootView;
        }
    }


}
