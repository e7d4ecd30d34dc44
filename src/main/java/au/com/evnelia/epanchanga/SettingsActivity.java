/*
 * Hosts the settings screens, showing one preference fragment at a time in id_settings_fragment.
 * The main fragment routes taps to the calculation, display or location screen. Each fragment sets
 * a toolbar title, and handleBackNavigation reads that title to decide where Back goes. The
 * preference listeners are static instances shared by all fragments. bindPreference calls a
 * listener once with the stored value so the summary is filled in straight away. Every resume
 * drops EvtetorHelper's cached location data.
 */
package au.com.evnelia.epanchanga;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.callbacks.EvtetorHelper;
import app.support.AppCallbacks;
import app.support.PreferenceListener;

import au.com.evnelia.epanchanga.util.ErrorLog;
import au.com.evnelia.epanchanga.util.UiHelper;

import java.util.Objects;

/**
 * This activity presents a set of preferences that the user can edit.
 */
public class SettingsActivity extends BaseActivity {

	/**
	 * One instance of each listener, shared by every fragment that binds it.
	 */
	public static final PreferenceListener defaultSummaryProvider = new PreferenceListener(5),
			discRuleSummaryProvider = new PreferenceListener(6), longitudeValidator = new PreferenceListener(7);
	public static final AppCallbacks eventRuleSummaryProvider = new AppCallbacks(6),
			latitudeValidator = new AppCallbacks(7);

	/**
	 * Read in onCreate and compared with the trimmed toolbar title to spot the main settings
	 * screen.
	 */
	public String actionSettingsTitle;

	/**
	 * Does nothing once the activity is finishing. If the transaction throws, for example after
	 * the state has been saved, the app restarts from LoaderActivity.
	 */
	public final void showPreferenceFragment(PreferenceFragmentCompat fragment) {
		if (!isFinishing()) {
			try {
				FragmentManager fragManager = getSupportFragmentManager();
				FragmentTransaction trans = fragManager.beginTransaction();
				// replace without a back stack entry means system Back never pops fragments;
				// handleBackNavigation does that work instead.
				trans.replace(R.id.id_settings_fragment, fragment);
				trans.commit();
			} catch (Exception e) {
				ErrorLog.reportException("SA_sPF: " + e.getMessage(), e);
				startActivity(new Intent(this, LoaderActivity.class));
				finish();
			}
		}
	}

	public final void handleBackNavigation() {
		ActionBar actionBar = getSupportActionBar();
		// Throws at once if the layout set up no action bar.
		Objects.requireNonNull(actionBar);
		CharSequence cs = actionBar.getTitle();
		if (cs != null) {
			// Trimming undoes the leading space added by applyToolbarTitle, so a title set as " "
			// + x compares equal to x.
			String title = cs.toString().trim();
			if (title.equals(actionSettingsTitle)) {
				// Leaving the main screen goes through LoaderActivity, which reloads all data on
				// resume.
				startActivity(new Intent(this, LoaderActivity.class));
				finish();
			} else if (title.equals(getString(R.string.pref_header_location_settings))
					|| title.equals(getString(R.string.pref_header_calc_settings))
					|| title.equals(getString(R.string.pref_header_display_settings))) {
				// From any of the three sub-screens, Back returns to the main list.
				showPreferenceFragment(new PreferencesMainFragment());
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			handleBackNavigation();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onBackPressed() {
		handleBackNavigation();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackNavigation();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the first fragment is shown so the back handling can compare titles.
		actionSettingsTitle = getString(R.string.action_settings);
		setContentView(R.layout.activity_settings);
		UiHelper.setupBackToolbar(this, R.id.compatToolbar);
		UiHelper.setupToolbar(this, R.id.compatToolbar);
		showPreferenceFragment(new PreferencesMainFragment());
	}

	/**
	 * A null action bar is ignored and a null title keeps the current one. The leading space is
	 * removed again by handleBackNavigation's trim.
	 */
	public static void applyToolbarTitle(ActionBar actionBar, String title) {
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
			if (title != null) {
				actionBar.setTitle(" " + title.trim());
			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Cleared on every resume so that later code cannot reuse location data from before the
		// user's edits.
		EvtetorHelper.lastLocationTime = null;
		EvtetorHelper.geoData = null;
	}

	/**
	 * This fragment shows main preferences only.
	 */
	public static class PreferencesMainFragment extends PreferenceFragmentCompat {

		@Override
		public final boolean onPreferenceTreeClick(Preference preference) {
			// Assumes the host is a SettingsActivity. A preference without a key would make the
			// String switch throw.
			SettingsActivity settingsActivity = (SettingsActivity) getActivity();
			String key = preference.getKey();
			int ident;

			switch (key) {
				case "au.com.evnelia.epanchanga.PREFS_CALC":
					ident = 0;
					break;
				case "au.com.evnelia.epanchanga.PREFS_DISPLAY":
					ident = 1;
					break;
				case "au.com.evnelia.epanchanga.PREFS_VERSION":
					ident = 3;
					break;
				case "au.com.evnelia.epanchanga.PREFS_LOCATION":
					ident = 2;
					break;
				default:
					ident = -1;
					break;
			}

			// The version key (3) and unknown keys (-1) fall to default and open nothing.
			switch (ident) {
				case 0:
					CalcPreferencesFragment calcPref = new CalcPreferencesFragment();
					settingsActivity.showPreferenceFragment(calcPref);
					break;
				case 1:
					DisplayPreferencesFragment dispPref = new DisplayPreferencesFragment();
					settingsActivity.showPreferenceFragment(dispPref);
					break;
				case 2:
					LocationPreferencesFragment locPref = new LocationPreferencesFragment();
					settingsActivity.showPreferenceFragment(locPref);
					break;
				default:
					break;
			}
			// Returning true for every key marks the click as handled, so the base class's own
			// handling is not run.
			return true;
		}

		@Override
		public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
			ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
			String title = getString(R.string.action_settings);
			// Sets the main screen's title, which handleBackNavigation compares with
			// actionSettingsTitle.
			applyToolbarTitle(actionBar, title);
			addPreferencesFromResource(R.xml.pref_main);
		}
	}

	/**
	 * This fragment shows date, time and display preferences only.
	 */
	public static class DisplayPreferencesFragment extends PreferenceFragmentCompat {

		@Override
		public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
			addPreferencesFromResource(R.xml.pref_display);
			// Each lookup fails fast if pref_display has no preference with that key.
			Preference preference = findPreference("pref_date_format");
			Objects.requireNonNull(preference);
			bindPreference(preference, defaultSummaryProvider);

			preference = findPreference("pref_time_format");
			Objects.requireNonNull(preference);
			bindPreference(preference, defaultSummaryProvider);

			preference = findPreference("pref_auto_hide_scroll");
			Objects.requireNonNull(preference);
			// Unlike bindPreference, the listener is not called here. The stored value from
			// getBooleanPref is passed instead.
			preference.setOnPreferenceChangeListener(defaultSummaryProvider);
			// Toggle preferences show their stored boolean as the text true or false.
			preference.setSummary(EvtetorHelper.getBooleanPref(preference.getKey()).toString());

			preference = findPreference("pref_show_scroll_popup");
			Objects.requireNonNull(preference);
			preference.setOnPreferenceChangeListener(defaultSummaryProvider);
			preference.setSummary(EvtetorHelper.getBooleanPref(preference.getKey()).toString());
			ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
			String title = getString(R.string.pref_header_display_settings);
			// This title is what sends Back to the main list.
			applyToolbarTitle(actionBar, title);
		}

	}

	/**
	 * This fragment shows location preferences only.
	 */
	public static class LocationPreferencesFragment extends PreferenceFragmentCompat {

		@Override
		public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
			addPreferencesFromResource(R.xml.pref_location);

			// Same pattern as the display toggles: listener attached, summary taken from the
			// stored boolean.
			Preference preference = findPreference("auto_location");
			Objects.requireNonNull(preference);
			preference.setOnPreferenceChangeListener(defaultSummaryProvider);
			preference.setSummary(EvtetorHelper.getBooleanPref(preference.getKey()).toString());

			preference = findPreference("pref_last_location");
			Objects.requireNonNull(preference);
			bindPreference(preference, defaultSummaryProvider);

			preference = findPreference("pref_latitude");
			Objects.requireNonNull(preference);
			// Latitude and longitude each get their own listener instead of the default summary
			// provider.
			bindPreference(preference, latitudeValidator);

			preference = findPreference("pref_longitude");
			Objects.requireNonNull(preference);
			bindPreference(preference, longitudeValidator);

			preference = findPreference("pref_auto_timezone");
			Objects.requireNonNull(preference);
			preference.setOnPreferenceChangeListener(defaultSummaryProvider);
			preference.setSummary(EvtetorHelper.getBooleanPref(preference.getKey()).toString());

			preference = findPreference("pref_manual_timezone");
			Objects.requireNonNull(preference);
			bindPreference(preference, defaultSummaryProvider);
			ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
			String title = getString(R.string.pref_header_location_settings);
			// This title is what sends Back to the main list.
			applyToolbarTitle(actionBar, title);
		}

	}

	/**
	 * This fragment shows calculation preferences only.
	 */
	public static class CalcPreferencesFragment extends PreferenceFragmentCompat {

		@Override
		public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
			addPreferencesFromResource(R.xml.pref_calc);
			Preference preference = findPreference("pref_manta");
			Objects.requireNonNull(preference);
			bindPreference(preference, defaultSummaryProvider);
			preference = findPreference("pref_ep_ayana");
			Objects.requireNonNull(preference);
			bindPreference(preference, defaultSummaryProvider);
			preference = findPreference("pref_hemi");
			Objects.requireNonNull(preference);
			bindPreference(preference, defaultSummaryProvider);
			preference = findPreference("pref_event_rule");
			Objects.requireNonNull(preference);
			// The event and disc rules use their own summary listeners; the other three share the
			// default one.
			bindPreference(preference, eventRuleSummaryProvider);
			preference = findPreference("pref_disc_rule");
			Objects.requireNonNull(preference);
			bindPreference(preference, discRuleSummaryProvider);
			ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
			String title = getString(R.string.pref_header_calc_settings);
			// This title is what sends Back to the main list.
			applyToolbarTitle(actionBar, title);
		}

	}

	/**
	 * Sets the change listener of a preference and calls it once with the stored value of the preference.
	 */
	public static void bindPreference(Preference preference, Preference.OnPreferenceChangeListener listener) {
		// The initial call passes the value from getStringPref and ignores the listener's return
		// value, so it only fills in the summary.
		preference.setOnPreferenceChangeListener(listener);
		listener.onPreferenceChange(preference, EvtetorHelper.getStringPref(preference.getKey()));
	}

}
