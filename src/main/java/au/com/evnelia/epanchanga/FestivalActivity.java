/*
 * Shows the festivals for one month and keeps them in step with the activity lifecycle.
 * loadFestivals finds the year and month of selectedDate in the location's time zone. It then runs
 * an EventLoadTask whose results go to a FestivalLoadCallback, and setLoadingState locks the
 * controls while that runs. onPostResume sends the user back to LoaderActivity when the shared
 * caches in EvtetorHelper are empty; otherwise it reloads through FestivalRunnable unless the
 * activity is coming back from onPause. Back and Up do not leave directly: they go through
 * runWithLoader with FestivalRunnable codes 0 and 2, and invokeSuperBackPressed gives access to
 * the plain back behaviour.
 */
package au.com.evnelia.epanchanga;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import au.com.evnelia.epanchanga.core.model.LocationInfo;

import app.callbacks.EvtetorHelper;
import app.events.EventListAdapter;
import app.evtetor.EventUtils;
import app.tasks.EventLoadTask;
import app.ui.ExpandCollapseListener;
import app.ui.FestivalLoadCallback;
import app.ui.FestivalRunnable;
import app.ui.NavigationClickListener;

import au.com.evnelia.epanchanga.util.ErrorLog;
import au.com.evnelia.epanchanga.util.UiHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import androidx.appcompat.app.ActionBar;

/**
 * Shows the festivals for the month of selectedDate, worked out in the time zone held by
 * locationInfo.
 */
public class FestivalActivity extends BaseActivity {

	public static final int DEFAULT_INDEX = 0;

	public EventListAdapter eventListAdapter;
	public String collapseAllHtml, expandAllHtml, collapseAllLabel;

	/**
	 * Any instant inside the month to show; only its year and month, read in the location's zone,
	 * are used by loadFestivals.
	 */
	public Date selectedDate;
	public NavigationClickListener navClickListener;
	public LocationInfo locationInfo;
	/**
	 * Set by onPause and cleared at the end of onPostResume, so a resume that follows a pause
	 * skips the reload.
	 */
	public boolean paused;

	/**
	 * Static entry point for code that only holds the activity and needs the inherited back
	 * behaviour that onBackPressed overrides here.
	 */
	public static void invokeSuperBackPressed(FestivalActivity activity) {
		activity.invokeSuperBackPressed();
	}

	/**
	 * Calls BaseActivity's back handling directly, skipping this class's override. Any exception
	 * is swallowed, so a failure simply leaves the activity open.
	 */
	public void invokeSuperBackPressed() {
		try {
			super.onBackPressed();
		} catch (Exception e) {
			/* Do Nothing */
		}
	}

	/**
	 * Passes false to showLoading, the reverse of the true passed in onCreate, once the views are
	 * ready to be wired.
	 */
	public final void setupViews() {
		expandAllHtml = getString(R.string.str_ta_xp_all_html);
		collapseAllHtml = getString(R.string.str_ta_coll_all_html);
		collapseAllLabel = getString(R.string.str_ta_coll_all);
		showLoading(R.id.id_fest_loader, R.id.id_fest_main, false);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		UiHelper.applyButtonRipple(findViewById(R.id.id_fest_nxt));
		UiHelper.applyButtonRipple(findViewById(R.id.id_fest_prv));

		// Apply default ripple on View
		UiHelper.applyGrayRipple(findViewById(R.id.id_fest_year_edit_block),
				-1);

		// ExpandCollapseListener gets code 0 for the year block and code 1 for the group control
		// below.
		findViewById(R.id.id_fest_year_edit_block).setOnClickListener(
				new ExpandCollapseListener(this, 0));
		((ImageButton)findViewById(R.id.id_fest_nxt)).setOnClickListener(navClickListener);
		((ImageButton)findViewById(R.id.id_fest_prv)).setOnClickListener(navClickListener);
		((TextView)findViewById(R.id.id_fest_group_control)).setOnClickListener(
				new ExpandCollapseListener(this, 1));

		((TextView)findViewById(R.id.id_fest_group_control))
				.setText(Html.fromHtml(collapseAllHtml));

		loadAdView(R.id.id_fest_adView);
	}

	/**
	 * @param silent - If set to true then data will be refreshed without
	 *               refreshing UI.
	 */
	public final void loadFestivals(Boolean silent) {
		int year, month;

		// Fields are read in the location's zone, not the device's. For example, an instant at
		// 20:00 UTC on a month's last day is already the next day in a UTC+10 zone, so month
		// becomes the following month. Calendar.MONTH is zero-based.
		TimeZone outTimeZone = locationInfo.timeZone;
		Calendar calendar = new GregorianCalendar(outTimeZone);
		calendar.setLenient(false);
		calendar.clear();
		calendar.setTime(selectedDate);
		year = calendar.get(Calendar.YEAR);
		calendar = new GregorianCalendar(outTimeZone);
		calendar.setLenient(false);
		calendar.clear();
		calendar.setTime(selectedDate);
		month = calendar.get(Calendar.MONTH);

		try {
			// A silent load leaves the badges and controls as they are but still fetches fresh
			// data.
			if (!silent) {
				for (int index = 0; index < eventListAdapter.groupViews.size(); index++) {
					// Every group's count badge is set to -1 until the new counts arrive.
					EventListAdapter.setCountBadge(eventListAdapter.groupViews.get(index), -1);
				}
				setLoadingState(true);
			}
			// Loading is handed to EventUtils.execute; the callback receives the same silent flag
			// so it knows whether the UI must be restored.
			EventUtils.execute(new EventLoadTask(locationInfo, year, month, new FestivalLoadCallback(this, silent)));
		} catch (Exception e) {
			// Any failure while starting the load is logged under this tag and the error screen is
			// opened.
			ErrorLog.reportException("FA_pFY", e);
			UiHelper.openErrorActivity(this);
		}
	}

	/**
	 * While loading, the navigation buttons, year block and event list are disabled, and they are
	 * re-enabled when called with false.
	 */
	public final void setLoadingState(boolean loading) {
		((ProgressBar)findViewById(R.id.id_fest_busybar)).setIndeterminate(loading);
		findViewById(R.id.id_fest_year_edit_block).setEnabled(!loading);
		((ImageButton)findViewById(R.id.id_fest_nxt)).setEnabled(!loading);
		((ImageButton)findViewById(R.id.id_fest_prv)).setEnabled(!loading);

		// Only the loading case touches the labels. It resets the group control to the collapse
		// label and then fires its listener as if tapped.
		if (loading) {
			((ImageButton)findViewById(R.id.id_fest_year_edit)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.id_fest_year)).setText(R.string.str_loading);
			((TextView)findViewById(R.id.id_fest_group_control)).setText(Html.fromHtml(collapseAllHtml));
			((TextView)findViewById(R.id.id_fest_group_control)).performClick();
		}

		((ExpandableListView)findViewById(R.id.id_fest_eventList))
				.setEnabled(!loading);
	}

	@Override
	public final void onBackPressed() {
		// Back is routed through the loader with FestivalRunnable code 0 rather than closing the
		// activity straight away.
		runWithLoader(new FestivalRunnable(this, 0),
				R.id.id_fest_loader, R.id.id_fest_main, this);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_festival);
		UiHelper.setupBackToolbar(this, R.id.compatToolbar);

		/* Setup the main toolbar */
		UiHelper.setupToolbar(this, R.id.compatToolbar);
		paused = false;
		// Starts with the loader showing; onPostResume starts the first load because paused is
		// still false.
		showLoading(R.id.id_fest_loader, R.id.id_fest_main, true);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up uses the same loader path with FestivalRunnable code 2.
			runWithLoader(new FestivalRunnable(this, 2),
					R.id.id_fest_loader, R.id.id_fest_main, this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Restarts from the loader when the cached data is gone, otherwise reloads the festivals unless returning from a pause.
	 */
	@Override
	public final void onPostResume() {
		super.onPostResume();

		// If either shared cache is null, no festival data can be shown. The app restarts from
		// LoaderActivity and finishes this activity, so Back cannot return to it.
		if (EvtetorHelper.cachedList == null || EvtetorHelper.cachedItems == null) {
			UiHelper.showStyledToast(this, R.string.refreshingStr,
					R.string.refreshingDescStr, Toast.LENGTH_SHORT);
			startActivity(new Intent(this, LoaderActivity.class));
			finish();
		} else {
			if (!paused) {
				showLoading(R.id.id_fest_loader, R.id.id_fest_main, true);
				// FestivalRunnable code 1 runs on AsyncTask's shared background executor, not on
				// the UI thread.
				AsyncTask.execute(new FestivalRunnable(this, 1));
			}
			paused = false;
		}
	}

	/**
	 * Marks the activity as paused so that the next resume does not reload the festivals.
	 */
	@Override
	public final void onPause() {
		super.onPause();
		paused = true;
	}

}
