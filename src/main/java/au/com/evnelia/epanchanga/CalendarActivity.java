/*
 * Drives a one-day calendar screen. On creation it shows a loading view, and each resume that does
 * not follow a pause starts a background CalendarRunnable, unless cached event data in
 * EvtetorHelper is missing; in that case it shows a toast, opens LoaderActivity and finishes. Two
 * lazily built static tables are shared by every instance: a list of day view ids and a map from
 * view ids to data point key strings. setupControls wires the five toolbar buttons, loadCalendar
 * starts a CalendarLoadTask, and busy state locks those buttons. Back and home presses go through
 * runWithLoader instead of the default handling.
 */
package au.com.evnelia.epanchanga;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import au.com.evnelia.epanchanga.core.model.LocationInfo;

import androidx.appcompat.app.ActionBar;

import app.callbacks.EvtetorHelper;
import app.ui.ClickHandler;
import loader.CalendarLoadTask;
import app.evtetor.EventUtils;
import app.ui.CalendarRunnable;
import app.ui.NavigationClickListener;
import views.ViewIdMap;

import au.com.evnelia.epanchanga.util.UiHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Most fields are public, so code outside this class can read and set them. The two static tables
 * belong to the class, not to an instance, so they outlive any one activity and are built once per
 * process unless something resets them to null.
 */
@SuppressWarnings("PMD.FieldDeclarationsShouldBeAtStartOfClass")
public class CalendarActivity extends BaseActivity {
    /**
     * Null until the first call to getDataPointMap, so read it through that method rather than
     * directly.
     */
    public static ViewIdMap dataPointMap;
    public Date currentDate;
    /**
     * Shared by the four next and previous buttons. It must be assigned before setupControls runs,
     * because setupControls hands whatever this holds to setOnClickListener, and a null value
     * leaves those buttons with no listener.
     */
    public NavigationClickListener navClickListener;
    public LocationInfo locationInfo;
    /**
     * Raw list backing getCalendarDayIds; it stays null until that method first runs.
     */
    public static ArrayList calendarDayIds;

    /**
     * Set in {@code onPause}; while set, {@code onPostResume} skips the reload once.
     */
    public boolean paused;

    /**
     * Runs the default back handling of the given activity, ignoring any failure.
     * @param activity The activity to go back from.
     */
    public static void superBackPressed(CalendarActivity activity) {
        // The overridden onBackPressed never reaches the framework's default handling, so this
        // static entry point reaches it through the private superOnBackPressed. Any exception
        // thrown there is swallowed, so the caller gets no sign that going back failed.
        try {
            activity.superOnBackPressed();
        } catch (Exception e) {
            // Ignore.
        }
    }

    /**
     * Helper method to obtain a list of all pancanga day views.
     * @return Returns a list of all pancanga day views.
     */
    public static List getCalendarDayIds() {
        // Built on the first call and reused. Every later call returns the same list object, so a
        // caller that changes it changes it for all instances.
        if (calendarDayIds == null) {
            calendarDayIds = new ArrayList<Integer>();
            // Each of the 29 ids added here also appears as a key in getDataPointMap, paired with
            // its own dp_key_ string. When adding a day view, keep the two tables in step.
            calendarDayIds.add(R.id.calday_id_sid);
            calendarDayIds.add(R.id.calday_id_sar);
            calendarDayIds.add(R.id.calday_id_amr);
            calendarDayIds.add(R.id.calday_id_dwi);
            calendarDayIds.add(R.id.calday_id_tri);
            calendarDayIds.add(R.id.calday_id_mrt);
            calendarDayIds.add(R.id.calday_id_adh);

            calendarDayIds.add(R.id.calday_id_dag);
            calendarDayIds.add(R.id.calday_id_yam);
            calendarDayIds.add(R.id.calday_id_vish);
            calendarDayIds.add(R.id.calday_id_huth);

            calendarDayIds.add(R.id.calday_id_krak);

            calendarDayIds.add(R.id.calday_id_samv);
            calendarDayIds.add(R.id.calday_id_ashu);
            calendarDayIds.add(R.id.calday_id_shba);
            calendarDayIds.add(R.id.calday_id_shbm);
            calendarDayIds.add(R.id.calday_id_shob);
            calendarDayIds.add(R.id.calday_id_shri);
            calendarDayIds.add(R.id.calday_id_utpa);

            calendarDayIds.add(R.id.calday_id_kana);
            calendarDayIds.add(R.id.calday_id_nash);
            calendarDayIds.add(R.id.calday_id_suth);
            calendarDayIds.add(R.id.calday_id_vina);

            calendarDayIds.add(R.id.calday_id_prado);
            calendarDayIds.add(R.id.calday_id_prado_type);

            calendarDayIds.add(R.id.calday_id_dagti);
            calendarDayIds.add(R.id.calday_id_amrti);
            calendarDayIds.add(R.id.calday_id_mrtna);
            calendarDayIds.add(R.id.calday_id_sidna);
        }

        return calendarDayIds;
    }

    /**
     * Lazily builds the map from view ids to their data point keys.
     * @return Returns the data point to view id map.
     */
    public static ViewIdMap getDataPointMap() {
        // Same lazy pattern as getCalendarDayIds: the first call fills the static map, and every
        // later call returns it unchanged.
        if (dataPointMap == null) {
            dataPointMap = new ViewIdMap(
                    27);

            // Each put pairs a layout view id with the string key used for its value. Keys mostly
            // follow the id suffix, but not always. For example, calday_id_su_sign maps to
            // dp_key_sign_su, calday_id_gtp3_k to dp_key_gtp_3_k, calday_id_prado_type to
            // dp_key_prado_t and calday_id_dsc_rule to dp_key_disc_rule. A key therefore cannot be
            // derived from its id mechanically.
            dataPointMap.put(
                    R.id.calday_date_time, "dp_key_date_time");
            dataPointMap.put(
                    R.id.calday_id_smvt, "dp_key_smvt");
            dataPointMap.put(
                    R.id.calday_id_ayana, "dp_key_ayana");
            dataPointMap.put(
                    R.id.calday_id_season, "dp_key_season");
            dataPointMap.put(
                    R.id.calday_id_month, "dp_key_month");

            dataPointMap.put(
                    R.id.calday_id_pk,
                    "dp_key_pk");

            dataPointMap.put(
                    R.id.calday_id_vr_k,
                    "dp_key_vr_k");
            dataPointMap.put(
                    R.id.calday_id_vr_v,
                    "dp_key_vr_v");
            dataPointMap.put(
                    R.id.calday_id_ti_k,
                    "dp_key_ti_k");
            dataPointMap.put(
                    R.id.calday_id_ti_v,
                    "dp_key_ti_v");
            dataPointMap.put(
                    R.id.calday_id_na_k,
                    "dp_key_na_k");
            dataPointMap.put(
                    R.id.calday_id_na_v,
                    "dp_key_na_v");
            dataPointMap.put(
                    R.id.calday_id_yo_k,
                    "dp_key_yo_k");
            dataPointMap.put(
                    R.id.calday_id_yo_v,
                    "dp_key_yo_v");
            dataPointMap.put(
                    R.id.calday_id_ka_k,
                    "dp_key_ka_k");
            dataPointMap.put(
                    R.id.calday_id_ka_v,
                    "dp_key_ka_v");

            dataPointMap.put(
                    R.id.calday_id_su_sign, "dp_key_sign_su");
            dataPointMap.put(
                    R.id.calday_id_mo_sign, "dp_key_sign_mo");
            dataPointMap.put(
                    R.id.calday_id_me_sign, "dp_key_sign_me");
            dataPointMap.put(
                    R.id.calday_id_ve_sign, "dp_key_sign_ve");
            dataPointMap.put(
                    R.id.calday_id_ma_sign, "dp_key_sign_ma");
            dataPointMap.put(
                    R.id.calday_id_ju_sign, "dp_key_sign_ju");
            dataPointMap.put(
                    R.id.calday_id_sa_sign, "dp_key_sign_sa");
            dataPointMap.put(
                    R.id.calday_id_ra_sign, "dp_key_sign_ra");
            dataPointMap.put(
                    R.id.calday_id_ke_sign, "dp_key_sign_ke");

            dataPointMap.put(
                    R.id.calday_id_lagna, "dp_key_lagna");
            dataPointMap.put(
                    R.id.calday_id_ayanamsa, "dp_key_ayanamsa");

            dataPointMap.put(
                    R.id.calday_id_sun_rise, "dp_key_sun_rise");
            dataPointMap.put(
                    R.id.calday_id_sun_set, "dp_key_sun_set");
            dataPointMap.put(
                    R.id.calday_id_sun_start,
                    "dp_key_sun_start");
            dataPointMap.put(
                    R.id.calday_id_sun_twilight, "dp_key_sun_twilight");
            dataPointMap.put(
                    R.id.calday_id_sun_day_length, "dp_key_sun_day_length");
            dataPointMap.put(
                    R.id.calday_id_sun_night_length,
                    "dp_key_sun_night_length");
            dataPointMap.put(
                    R.id.calday_id_sun_noon, "dp_key_sun_noon");

            dataPointMap.put(
                    R.id.calday_id_moon_rise, "dp_key_moon_rise");
            dataPointMap.put(
                    R.id.calday_id_moon_set, "dp_key_moon_set");
            dataPointMap.put(
                    R.id.calday_id_moon_start,
                    "dp_key_moon_start");
            dataPointMap.put(
                    R.id.calday_id_moon_age, "dp_key_moon_age");
            dataPointMap.put(
                    R.id.calday_id_moon_illumination,
                    "dp_key_moon_illumination");

            dataPointMap.put(
                    R.id.calday_id_ra,
                    "dp_key_ra");
            dataPointMap.put(
                    R.id.calday_id_gu,
                    "dp_key_gu");
            dataPointMap.put(
                    R.id.calday_id_ya,
                    "dp_key_ya");

            dataPointMap.put(
                    R.id.calday_id_dr,
                    "dp_key_dr");

            dataPointMap.put(
                    R.id.calday_id_am,
                    "dp_key_am");

            dataPointMap.put(
                    R.id.calday_id_vy,
                    "dp_key_vy");

            dataPointMap.put(
                    R.id.calday_id_gnd,
                    "dp_key_gnd");
            dataPointMap.put(
                    R.id.calday_id_ab,
                    "dp_key_ab");
            dataPointMap.put(
                    R.id.calday_id_vj,
                    "dp_key_vj");
            dataPointMap.put(
                    R.id.calday_id_br,
                    "dp_key_br");
            dataPointMap.put(
                    R.id.calday_id_gd,
                    "dp_key_gd");
            dataPointMap.put(
                    R.id.calday_id_ns,
                    "dp_key_ns");

            dataPointMap.put(
                    R.id.calday_id_ho_k,
                    "dp_key_ho_k");
            dataPointMap.put(
                    R.id.calday_id_ho_v,
                    "dp_key_ho_v");

            dataPointMap.put(
                    R.id.calday_id_ch_k,
                    "dp_key_ch_k");
            dataPointMap.put(
                    R.id.calday_id_ch_v,
                    "dp_key_ch_v");

            dataPointMap.put(
                    R.id.calday_id_gw_k,
                    "dp_key_gw_k");
            dataPointMap.put(
                    R.id.calday_id_gw_v,
                    "dp_key_gw_v");

            dataPointMap.put(
                    R.id.calday_id_prh_k,
                    "dp_key_prh_k");
            dataPointMap.put(
                    R.id.calday_id_prh_v,
                    "dp_key_prh_v");

            dataPointMap.put(
                    R.id.calday_id_tpower,
                    "dp_key_tpower");
            dataPointMap.put(
                    R.id.calday_id_cpower,
                    "dp_key_cpower");

            dataPointMap.put(
                    R.id.calday_id_ascs_k,
                    "dp_key_ascs_k");
            dataPointMap.put(
                    R.id.calday_id_ascs_v,
                    "dp_key_ascs_v");

            dataPointMap.put(
                    R.id.calday_id_rahita_k,
                    "dp_key_rahita_k");
            dataPointMap.put(
                    R.id.calday_id_rahita_v,
                    "dp_key_rahita_v");

            dataPointMap.put(
                    R.id.calday_id_pkb_k,
                    "dp_key_pkb_k");
            dataPointMap.put(
                    R.id.calday_id_pkb_v,
                    "dp_key_pkb_v");

            // From here through calday_id_sidna the entries cover the same ids, in the same order,
            // as the list built in getCalendarDayIds.
            dataPointMap.put(
                    R.id.calday_id_sid,
                    "dp_key_sid");
            dataPointMap.put(
                    R.id.calday_id_sar,
                    "dp_key_sar");
            dataPointMap.put(
                    R.id.calday_id_amr,
                    "dp_key_amr");
            dataPointMap.put(
                    R.id.calday_id_dwi,
                    "dp_key_dwi");
            dataPointMap.put(
                    R.id.calday_id_tri,
                    "dp_key_tri");
            dataPointMap.put(
                    R.id.calday_id_mrt,
                    "dp_key_mrt");
            dataPointMap.put(
                    R.id.calday_id_adh,
                    "dp_key_adh");

            dataPointMap.put(
                    R.id.calday_id_dag,
                    "dp_key_dag");
            dataPointMap.put(
                    R.id.calday_id_yam,
                    "dp_key_yam");
            dataPointMap.put(
                    R.id.calday_id_vish,
                    "dp_key_vish");
            dataPointMap.put(
                    R.id.calday_id_huth,
                    "dp_key_huth");

            dataPointMap.put(
                    R.id.calday_id_krak,
                    "dp_key_krak");

            dataPointMap.put(
                    R.id.calday_id_samv,
                    "dp_key_samv");
            dataPointMap.put(
                    R.id.calday_id_ashu,
                    "dp_key_ashu");
            dataPointMap.put(
                    R.id.calday_id_shba,
                    "dp_key_shba");
            dataPointMap.put(
                    R.id.calday_id_shbm,
                    "dp_key_shbm");
            dataPointMap.put(
                    R.id.calday_id_shob,
                    "dp_key_shob");
            dataPointMap.put(
                    R.id.calday_id_shri,
                    "dp_key_shri");
            dataPointMap.put(
                    R.id.calday_id_utpa,
                    "dp_key_utpa");

            dataPointMap.put(
                    R.id.calday_id_kana,
                    "dp_key_kana");
            dataPointMap.put(
                    R.id.calday_id_nash,
                    "dp_key_nash");
            dataPointMap.put(
                    R.id.calday_id_suth,
                    "dp_key_suth");
            dataPointMap.put(
                    R.id.calday_id_vina,
                    "dp_key_vina");

            dataPointMap.put(
                    R.id.calday_id_prado,
                    "dp_key_prado");
            dataPointMap.put(
                    R.id.calday_id_prado_type,
                    "dp_key_prado_t");

            dataPointMap.put(
                    R.id.calday_id_dagti,
                    "dp_key_dagti");
            dataPointMap.put(
                    R.id.calday_id_amrti,
                    "dp_key_amrti");
            dataPointMap.put(
                    R.id.calday_id_mrtna,
                    "dp_key_mrtna");
            dataPointMap.put(
                    R.id.calday_id_sidna,
                    "dp_key_sidna");

            // The remaining groups mostly come in _k and _v pairs, each pair registered as two
            // separate entries with matching key suffixes.
            dataPointMap.put(
                    R.id.calday_id_dadi_k,
                    "dp_key_dadi_k");
            dataPointMap.put(
                    R.id.calday_id_dadi_v,
                    "dp_key_dadi_v");

            dataPointMap.put(
                    R.id.calday_id_tamil_k,
                    "dp_key_tamil_k");
            dataPointMap.put(
                    R.id.calday_id_tamil_v,
                    "dp_key_tamil_v");

            dataPointMap.put(
                    R.id.calday_id_avas_k,
                    "dp_key_avas_k");
            dataPointMap.put(
                    R.id.calday_id_avas_v,
                    "dp_key_avas_v");

            dataPointMap.put(
                    R.id.calday_id_shna_k,
                    "dp_key_shna_k");
            dataPointMap.put(
                    R.id.calday_id_shna_v,
                    "dp_key_shna_v");

            dataPointMap.put(
                    R.id.calday_id_cvas_k,
                    "dp_key_cvas_k");
            dataPointMap.put(
                    R.id.calday_id_cvas_v,
                    "dp_key_cvas_v");

            dataPointMap.put(
                    R.id.calday_id_shdi,
                    "dp_key_shdi");

            dataPointMap.put(
                    R.id.calday_id_rvas,
                    "dp_key_rvas");

            dataPointMap.put(
                    R.id.calday_id_ksck_k,
                    "dp_key_ksck_k");
            dataPointMap.put(
                    R.id.calday_id_ksck_v,
                    "dp_key_ksck_v");

            dataPointMap.put(
                    R.id.calday_id_svas_k,
                    "dp_key_svas_k");
            dataPointMap.put(
                    R.id.calday_id_svas_v,
                    "dp_key_svas_v");

            dataPointMap.put(
                    R.id.calday_id_bvas_k,
                    "dp_key_bvas_k");
            dataPointMap.put(
                    R.id.calday_id_bvas_v,
                    "dp_key_bvas_v");

            dataPointMap.put(
                    R.id.calday_id_hemi,
                    "dp_key_hemi");

            dataPointMap.put(
                    R.id.calday_id_ep_aya,
                    "dp_key_ep_aya");
            dataPointMap.put(
                    R.id.calday_id_evt_rule,
                    "dp_key_evt_rule");
            dataPointMap.put(
                    R.id.calday_id_dsc_rule,
                    "dp_key_disc_rule");

            dataPointMap.put(
                    R.id.calday_id_masa,
                    "dp_key_masa");

            dataPointMap.put(
                    R.id.calday_id_gtp3_k,
                    "dp_key_gtp_3_k");
            dataPointMap.put(
                    R.id.calday_id_gtp3_v,
                    "dp_key_gtp_3_v");
            dataPointMap.put(
                    R.id.calday_id_gtp3_title,
                    "dp_key_gtp_3_title");

            dataPointMap.put(
                    R.id.calday_id_gtp4_k,
                    "dp_key_gtp_4_k");
            dataPointMap.put(
                    R.id.calday_id_gtp4_v,
                    "dp_key_gtp_4_v");
            dataPointMap.put(
                    R.id.calday_id_gtp4_title,
                    "dp_key_gtp_4_title");

            dataPointMap.put(
                    R.id.calday_id_gtp5_k,
                    "dp_key_gtp_5_k");
            dataPointMap.put(
                    R.id.calday_id_gtp5_v,
                    "dp_key_gtp_5_v");
            dataPointMap.put(
                    R.id.calday_id_gtp5_title,
                    "dp_key_gtp_5_title");

            dataPointMap.put(
                    R.id.calday_id_gtp6_k,
                    "dp_key_gtp_6_k");
            dataPointMap.put(
                    R.id.calday_id_gtp6_v,
                    "dp_key_gtp_6_v");
            dataPointMap.put(
                    R.id.calday_id_gtp6_title,
                    "dp_key_gtp_6_title");

            dataPointMap.put(
                    R.id.calday_id_gtp7_k,
                    "dp_key_gtp_7_k");
            dataPointMap.put(
                    R.id.calday_id_gtp7_v,
                    "dp_key_gtp_7_v");
            dataPointMap.put(
                    R.id.calday_id_gtp7_title,
                    "dp_key_gtp_7_title");

            dataPointMap.put(
                    R.id.calday_id_gtp8_k,
                    "dp_key_gtp_8_k");
            dataPointMap.put(
                    R.id.calday_id_gtp8_v,
                    "dp_key_gtp_8_v");
            dataPointMap.put(
                    R.id.calday_id_gtp8_title,
                    "dp_key_gtp_8_title");

            // The gtp groups are inserted in the order 3 to 8, then 1, then 9, then 2. Each group
            // adds a _k, a _v and a _title entry.
            dataPointMap.put(
                    R.id.calday_id_gtp1_k,
                    "dp_key_gtp_1_k");
            dataPointMap.put(
                    R.id.calday_id_gtp1_v,
                    "dp_key_gtp_1_v");
            dataPointMap.put(
                    R.id.calday_id_gtp1_title,
                    "dp_key_gtp_1_title");

            dataPointMap.put(
                    R.id.calday_id_gtp9_k,
                    "dp_key_gtp_9_k");
            dataPointMap.put(
                    R.id.calday_id_gtp9_v,
                    "dp_key_gtp_9_v");
            dataPointMap.put(
                    R.id.calday_id_gtp9_title,
                    "dp_key_gtp_9_title");

            dataPointMap.put(
                    R.id.calday_id_gtp2_k,
                    "dp_key_gtp_2_k");
            dataPointMap.put(
                    R.id.calday_id_gtp2_v,
                    "dp_key_gtp_2_v");
            dataPointMap.put(
                    R.id.calday_id_gtp2_title,
                    "dp_key_gtp_2_title");

            dataPointMap.put(
                    R.id.calday_id_gk_dt,
                    "dp_key_gk_dt");
            dataPointMap.put(
                    R.id.calday_id_gk_dr,
                    "dp_key_gk_dr");

            dataPointMap.put(
                    R.id.calday_id_gk_k,
                    "dp_key_gk_k");
            dataPointMap.put(
                    R.id.calday_id_gk_v,
                    "dp_key_gk_v");

            dataPointMap.put(
                    R.id.calday_id_gk_va_k,
                    "dp_key_gk_va_k");
            dataPointMap.put(
                    R.id.calday_id_gk_va_v,
                    "dp_key_gk_va_v");

            dataPointMap.put(
                    R.id.calday_id_gk_ti_k,
                    "dp_key_gk_ti_k");
            dataPointMap.put(
                    R.id.calday_id_gk_ti_v,
                    "dp_key_gk_ti_v");

            dataPointMap.put(
                    R.id.calday_id_gk_up_k,
                    "dp_key_gk_up_k");
            dataPointMap.put(
                    R.id.calday_id_gk_up_v,
                    "dp_key_gk_up_v");

            dataPointMap.put(
                    R.id.calday_id_g_vr_k,
                    "dp_key_g_vr_k");
            dataPointMap.put(
                    R.id.calday_id_g_vr_v,
                    "dp_key_g_vr_v");

            dataPointMap.put(
                    R.id.calday_id_g_hu_k,
                    "dp_key_g_hu_k");
            dataPointMap.put(
                    R.id.calday_id_g_hu_v,
                    "dp_key_g_hu_v");

            dataPointMap.put(
                    R.id.calday_id_snd_1,
                    "dp_key_snd_1");
            dataPointMap.put(
                    R.id.calday_id_snd_2,
                    "dp_key_snd_2");
            dataPointMap.put(
                    R.id.calday_id_snd_3,
                    "dp_key_snd_3");
            dataPointMap.put(
                    R.id.calday_id_snd_4,
                    "dp_key_snd_4");
        }

        return dataPointMap;
    }

    /**
     * Calls showLoading with false, the reverse of the true calls in onCreate and onPostResume. It
     * then enables the up arrow, adds ripples and listeners to the edit and four navigation
     * buttons, and loads the ad view. Each findViewById result is cast to ImageButton, so the
     * layout must declare those ids as ImageButton or a ClassCastException follows.
     */
    public final void setupControls() {
        showLoading(
                R.id.id_cal_loader,
                R.id.id_cal_main,
                false);

        // The bar may be null, so the up arrow is enabled only when one exists.
        ActionBar actionBar = getActionBarCompat();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The edit button gets its own ClickHandler built with this activity. The four navigation
        // buttons all share navClickListener, so that one listener serves every next and previous
        // press.
        UiHelper.applyButtonRipple(findViewById(R.id.edit));
        UiHelper.applyButtonRipple(findViewById(R.id.id_cal_nxt));
        UiHelper.applyButtonRipple(findViewById(R.id.id_cal_nxt30));
        UiHelper.applyButtonRipple(findViewById(R.id.id_cal_prv));
        UiHelper.applyButtonRipple(findViewById(R.id.id_cal_prv30));

        ((ImageButton) findViewById(R.id.edit)).setOnClickListener(
                new ClickHandler(this, 10));
        ((ImageButton) findViewById(R.id.id_cal_nxt)).setOnClickListener(
                navClickListener);
        ((ImageButton) findViewById(R.id.id_cal_nxt30)).setOnClickListener(
                navClickListener);
        ((ImageButton) findViewById(R.id.id_cal_prv)).setOnClickListener(
                navClickListener);
        ((ImageButton) findViewById(R.id.id_cal_prv30)).setOnClickListener(
                navClickListener);

        // The ad view is loaded only after the buttons are wired, so a failure in an earlier step
        // leaves the ad unloaded.
        loadAdView(R.id.calAdView);
    }

    /**
     * Loads the calendar in the background.
     * @param calDayOnly If false, the busy state is shown while loading.
     */
    public final void loadCalendar(Boolean calDayOnly) {
        // calDayOnly is a boxed Boolean unboxed here, so passing null throws a
        // NullPointerException. When it is false, setBusyState(true) makes the busy bar
        // indeterminate with max 100 and disables the edit and four navigation buttons;
        // setBusyState(false) sets max 0, ends indeterminate mode and re-enables them. When it is
        // true, that lock is skipped.
        if (!calDayOnly) {
            setBusyState(true);
        }
        // EventUtils.execute starts the task, which receives this activity and the same flag, and
        // this method returns without waiting. Nothing here calls setBusyState(false), so the
        // buttons stay disabled until something else does.
        EventUtils.execute(new CalendarLoadTask(this, calDayOnly));
    }

    /**
     * Call this from a GUI thread only.
     * @param busy Is calendar busy loading?
     */
    public final void setBusyState(boolean busy) {
        ((ProgressBar) findViewById(R.id.id_cal_busybar)).setMax(
                busy ? 100 : 0);
        ((ProgressBar) findViewById(R.id.id_cal_busybar)).setIndeterminate(
                busy);
        ((ImageButton) findViewById(R.id.edit)).setEnabled(!busy);
        ((ImageButton) findViewById(R.id.id_cal_nxt)).setEnabled(!busy);
        ((ImageButton) findViewById(R.id.id_cal_nxt30)).setEnabled(!busy);
        ((ImageButton) findViewById(R.id.id_cal_prv)).setEnabled(!busy);
        ((ImageButton) findViewById(R.id.id_cal_prv30)).setEnabled(!busy);
    }

    /**
     * Replaces the default back action. A CalendarRunnable built with 0 is run through
     * runWithLoader, together with the loader and main view ids. super.onBackPressed is not called
     * here, so the framework's own back handling happens only through superBackPressed.
     */
    @Override
    public final void onBackPressed() {
        CalendarRunnable runnable = new CalendarRunnable(this, 0);
        runWithLoader(runnable, R.id.id_cal_loader, R.id.id_cal_main, this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the toolbar helpers and showLoading look views up by id.
        setContentView(R.layout.activity_calendar);
        // Both helpers are applied to the same toolbar id, with the back setup first.
        UiHelper.setupBackToolbar(this, R.id.compatToolbar);
        UiHelper.setupToolbar(this, R.id.compatToolbar);
        // Starting false means the first onPostResume after creation loads the calendar instead of
        // skipping it.
        paused = false;

        // Within this class, only setupControls reverses this by calling showLoading with false.
        showLoading(R.id.id_cal_loader, R.id.id_cal_main, true);
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        // menuHidden comes from BaseActivity. Returning false tells Android not to show the
        // options menu, so the punch_cal items, settings included, are unavailable while it is
        // set.
        if (!menuHidden) {
            getMenuInflater().inflate(R.menu.punch_cal, menu);

            return true;
        } else {
            return false;
        }
    }

    @SuppressWarnings("PMD.CyclomaticComplexity")
    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation builds its CalendarRunnable with 2, not the 0 used by
                // onBackPressed, and runs it through the same loader views.
                CalendarRunnable runnable = new CalendarRunnable(this, 2);
                runWithLoader(runnable, R.id.id_cal_loader, R.id.id_cal_main, this);

                return true;
            case R.id.action_settings:
                // finish removes this activity after starting SettingsActivity, so leaving
                // settings does not return to this instance and its fields are lost.
                Intent intent = new Intent(CalendarActivity.this, SettingsActivity.class);
                startActivity(intent);
                finish();

                return true;
            default:
                // Items this switch does not handle are passed to BaseActivity.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onPause() {
        // Recording the pause makes the next onPostResume skip one reload, so coming back to this
        // activity does not start a new load.
        super.onPause();
        paused = true;
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();

        // If either EvtetorHelper cache is null, this screen does not load. The user gets a styled
        // toast, LoaderActivity is started instead, and this activity finishes. The paused flag is
        // left unchanged in this branch.
        if (EvtetorHelper.cachedList == null || EvtetorHelper.cachedItems == null) {
            UiHelper.showStyledToast(this, R.string.refreshingStr,
                    R.string.refreshingDescStr, Toast.LENGTH_SHORT);
            Intent intent = new Intent(CalendarActivity.this, LoaderActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Only a resume that did not follow onPause loads. After onCreate, paused is false, so
            // the first resume shows the loader and runs CalendarRunnable with 1. After onPause it
            // is true, so that resume skips the load. Example: create then resume loads; pause
            // then resume skips; another resume without a pause would load again.
            if (!paused) {
                showLoading(R.id.id_cal_loader, R.id.id_cal_main, true);
                // AsyncTask.execute runs the runnable on AsyncTask's shared serial background
                // executor, not the UI thread. Any view changes it makes, such as setBusyState,
                // which is documented as GUI thread only, have to be posted back to the UI thread.
                AsyncTask.execute(new CalendarRunnable(this, 1));
            }
            // Reset here so that the skip applies to only one resume per pause.
            paused = false;
        }
    }

    /**
     * Gives the static superBackPressed access to the framework's back handling, bypassing the
     * onBackPressed override above.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
