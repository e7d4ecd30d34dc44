/*
 * Loads the app's data behind the splash screen. On every resume it clears the collected results
 * and runs a LoaderRunnable. loadConstantData decodes the bundled raw resources into static fields
 * of EvtetorCalc and EvtetorCalc2, but only when one of them is not loaded yet. onDataLoaded
 * gathers the three DisplayDataMap results by index 0 to 2. It then either publishes them to
 * EvtetorHelper and opens PunchActivity, or on failure opens the error screen or ChooserActivity.
 */
package au.com.evnelia.epanchanga;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.core.splashscreen.SplashScreen;

import app.callbacks.EvtetorHelper;
import app.handlers.TaskErrorHandler;
import app.loader.LoaderRunnable;
import app.evtetor.EventUtils;
import app.evtetor.EvtetorCalc;
import app.evtetor.EvtetorCalc2;

import au.com.evnelia.epanchanga.core.exception.PunchCoreException;
import au.com.evnelia.epanchanga.core.model.ConstantsData;
import au.com.evnelia.epanchanga.exception.PunchException;
import au.com.evnelia.epanchanga.model.DisplayDataMap;
import au.com.evnelia.epanchanga.module.PunchApplication;
import au.com.evnelia.epanchanga.util.ErrorLog;
import au.com.evnelia.epanchanga.util.UiHelper;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoaderActivity extends BaseActivity {

	/**
	 * Reset to TRUE and switched to FALSE by the first failed result; at the end it picks which
	 * screen opens next.
	 */
	public Boolean success;

	/**
	 * Results keyed by index 0, 1 and 2. A concurrent map lets results arriving from worker
	 * threads be stored without extra locking.
	 */
	public ConcurrentHashMap<Integer, DisplayDataMap> dataByIndex;
	/**
	 * Read for indices 0 to 2 when loading finishes; an absent index becomes a null element in the
	 * published list.
	 */
	public Map<Integer, List> listsByIndex;

	/**
	 * Replaces the maps with new ones instead of clearing them, and marks the run as successful
	 * until a failure arrives.
	 */
	public final void resetData() {
		dataByIndex = new ConcurrentHashMap<Integer, DisplayDataMap>();
		listsByIndex = new ConcurrentHashMap<Integer, List>();
		success = Boolean.TRUE;
	}

	@Override
	public final void onBackPressed() {
		handleBackExit();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate.
		SplashScreen.installSplashScreen(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loader);
		UiHelper.setupBackToolbar(this, R.id.compatToolbar);
		UiHelper.setupToolbar(this, R.id.compatToolbar);
		// Maps exist before the first onPostResume starts loading into them.
		resetData();
	}

	/**
	 * Clears the collected data and starts loading it again.
	 */
	@Override
	public final void onPostResume() {
		super.onPostResume();
		resetData();
		EventUtils.execute(new LoaderRunnable(this));
	}

	/**
	 * Reads the bundled constant and event data when any of it is not loaded yet.
	 */
	public static void loadConstantData(LoaderActivity ctx)
			throws PunchCoreException, PunchException {
		// All four objects are reloaded together whenever any one of them is null, and each is
		// decoded with the key from getSignatureDigest.
		if (EvtetorCalc.constants == null
				|| EvtetorCalc2.eventMetaMap == null
				|| EvtetorCalc2.eventList == null
				|| EvtetorCalc2.cacheMap == null) {
			EvtetorCalc.constants = (ConstantsData) EvtetorCalc.decryptObject(ErrorLog.getSignatureDigest(), PunchApplication.C.getResources().
							openRawResource(R.raw.c_data));
			EvtetorCalc2.eventMetaMap = (Map) EvtetorCalc.decryptObject(ErrorLog.getSignatureDigest(), PunchApplication.C.getResources()
							.openRawResource(R.raw.event_data));
			EvtetorCalc2.eventList = (List) EvtetorCalc.decryptObject(ErrorLog.getSignatureDigest(), PunchApplication.C.getResources().
							openRawResource(R.raw.event_w_data));
			EvtetorCalc2.cacheMap = (Map) EvtetorCalc.decryptObject(ErrorLog.getSignatureDigest(), PunchApplication.C.getResources()
					.openRawResource(R.raw.event_offset));
			// Marks EvtetorCalc2 as not initialised before initPool runs on the freshly decoded
			// data.
			EvtetorCalc2.initialized = false;
			EvtetorCalc2.initPool();
			EventUtils.parallelEnabled = Boolean.TRUE;
			EventUtils.taskErrorHandler = new TaskErrorHandler(6);
		}
	}

	/**
	 * Collects the data of the three days and opens the next screen once all of it arrived or a load failed.
	 */
	public static void onDataLoaded(LoaderActivity ctx, Boolean isRtn, int index, DisplayDataMap data) {
		boolean hasError = false, shouldFinish = false;

		// A failed result ends loading at once. Index -2 leads to the error screen, and any other
		// failing index leads to ChooserActivity.
		if (!isRtn) {
			ctx.success = Boolean.FALSE;
			hasError = (index == -2);
			shouldFinish = true;
		} else {
			ctx.dataByIndex.put(index, data);
		}

		// Loading finishes on the third stored result or on any failure. For example, results for
		// 2, 0 and then 1 bring the size to 3 on the last put.
		shouldFinish = (ctx.dataByIndex.size() == 3)
				|| shouldFinish;

		if (shouldFinish) {
			if (ctx.success) {
				// The cache order is fixed by index, whatever order the results arrived in.
				EvtetorHelper.cachedItems = Arrays.asList(ctx.dataByIndex.get(0),
						ctx.dataByIndex.get(1), ctx.dataByIndex.get(2));
				EvtetorHelper.cachedDate = new Date();

				EvtetorHelper.cachedList = Arrays.asList(ctx.listsByIndex.get(0),
						ctx.listsByIndex.get(1), ctx.listsByIndex.get(2));
				ctx.startActivity(new Intent(ctx, PunchActivity.class));
			} else {
				if (hasError) {
					UiHelper.openErrorActivity(ctx);
				} else {
					ctx.startActivity(new Intent(ctx, ChooserActivity.class));
				}
			}
			// Data is cleared before finishing, so this instance holds nothing once it has handed
			// off to the next screen.
			ctx.resetData();
			ctx.finish();
		}

	}

}
