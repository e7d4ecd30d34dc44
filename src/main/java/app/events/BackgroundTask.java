/*
 * Runs one of four deferred actions on a single Runnable, chosen by kind. The same target, payload
 * and position fields carry different objects for each branch. The month branch fills an
 * EventListAdapter through the adapter held in an AppSetIdHolder. The typeface branch styles a
 * TextView, and the permission branch reports current grant results to an activity. Any other kind
 * builds one day's display data for a LoaderActivity.
 */
package app.events;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import au.com.evnelia.epanchanga.LoaderActivity;
import au.com.evnelia.epanchanga.R;
import au.com.evnelia.epanchanga.core.model.LocationInfo;
import au.com.evnelia.epanchanga.exception.PunchException;
import au.com.evnelia.epanchanga.model.DisplayDataMap;
import au.com.evnelia.epanchanga.model.DisplayEventData;
import au.com.evnelia.epanchanga.util.ErrorLog;
import au.com.evnelia.epanchanga.util.UiHelper;

import app.callbacks.PanchangDisplay;
import app.callbacks.EvtetorHelper;

import holder.AppSetIdHolder;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Runnable that performs one of several deferred tasks, selected by {@code kind}.
 */
public final class BackgroundTask implements Runnable
{
	/**
	 * Selects the branch in run; 0, 1 and 2 are fixed cases, and every other value loads a day.
	 */
	public final int kind;
	/**
	 * Cast per branch to an AppSetIdHolder, Typeface, Activity or LoaderActivity, so a mismatched
	 * kind fails with ClassCastException inside run.
	 */
	public final Object target;
	/**
	 * Reused as the month index, the typeface style, the permission request code, or the day
	 * selector (0 previous, 1 current, 2 next).
	 */
	public final int position;
	public final Object payload;

	public BackgroundTask(Object target, int position, Object payload, int kind)
	{
		this.kind = kind;
		this.target = target;
		this.position = position;
		this.payload = payload;
	}

	/**
	 * Same fields as the first constructor, with payload and position swapped in the parameter
	 * list.
	 */
	public BackgroundTask(Object target, Object payload, int position, int kind)
	{
		this.kind = kind;
		this.target = target;
		this.payload = payload;
		this.position = position;
	}

	/** Takes the payload first; the flag only selects this overload. */
	public BackgroundTask(Object payload, Object target, int position, int kind, boolean unused)
	{
		this.kind = kind;
		this.payload = payload;
		this.target = target;
		this.position = position;
	}

	@Override
	public void run()
	{
		// 0 publishes a loaded month, 1 sets a typeface, 2 reports permission state, anything else
		// loads a day.
		switch (kind)
		{
			case 0:
			{
				// Calendar month index, 0 to 11, used as the key in dataByMonth and the index in
				// groupViews and itemViews.
				final int month = position;
				final AppSetIdHolder holder = (AppSetIdHolder) target;
				final List<DisplayEventData> data = (List<DisplayEventData>) payload;
				if (data != null)
				{
					final EventListAdapter adapter = ((EventListAdapter) holder.owner);
					// Caching the list lets getGroup return it and keeps itemViews non-null, so
					// getChildView stops showing the wait row.
					adapter.dataByMonth.put(month, data);
					View groupView = adapter.groupViews.get(month);
					EventListAdapter.setCountBadge(groupView, data.size());
					View view = EventListAdapter.createEventItemView(data, adapter.inflater);
					adapter.itemViews.set(month, view);
				}
				else
				{
					final EventListAdapter adapter = ((EventListAdapter) holder.owner);
					// With no data, the month gets the same empty placeholder row that
					// createEventItemView builds for an empty list.
					final View view = adapter.inflater.inflate(R.layout.layout_event_item_row_empty, null);
					TextView bullet = view.findViewById(R.id.id_event_item_row_bullet);
					Typeface symbolFont = UiHelper.getSymbolFont();
					if (!bullet.isInEditMode() && symbolFont != null)
					{
						bullet.setTypeface(symbolFont);
					}
					adapter.itemViews.set(month, view);
				}
				((EventListAdapter) holder.owner).notifyDataSetChanged();
				((EventListAdapter) holder.owner).childLoading = Boolean.FALSE;
				break;
			}
			case 1:
			{
				((TextView) payload).setTypeface((Typeface) target, position);
				break;
			}
			case 2:
			{
				// The activity must also implement OnRequestPermissionsResultCallback, or the cast
				// before the callback throws.
				final Activity activity = (Activity) target;
				final String[] permissions = (String[]) payload;
				int[] grantResults = new int[permissions.length];
				PackageManager packageManager = activity.getPackageManager();
				String packageName = activity.getPackageName();
				final int permissionCount = permissions.length;
				for (int i = 0; i < permissionCount; i++)
				{
					// Each entry is the current PackageManager result for the permission at the
					// same index, so the arrays stay aligned.
					grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
				}
				((ActivityCompat.OnRequestPermissionsResultCallback) activity).onRequestPermissionsResult(position, permissions, grantResults);
				break;
			}
			default:
			{
				final LocationInfo locationInfo = (LocationInfo) payload;
				final LoaderActivity activity = (LoaderActivity) target;
				try
				{
					final DisplayDataMap data;
					try
					{
						final TimeZone timeZone = locationInfo.timeZone;
						final GregorianCalendar calendar = new GregorianCalendar(timeZone);
						// Date is an instant, so the zone is passed separately to addDays for
						// day boundaries.
						final Date today = calendar.getTime();

						// The flag passed is true only for position 1. For example, position 2
						// builds tomorrow in the location's zone, while 1 builds today with the
						// flag set.
						data = PanchangDisplay.buildDisplayData(
								(position == 0)
										? EvtetorHelper.buildDayInfo(EvtetorHelper.addDays(today, timeZone, -1), locationInfo)    // PrevDay
										: (position == 2)
										? EvtetorHelper.buildDayInfo(EvtetorHelper.addDays(today, timeZone, 1), locationInfo)    // NextDay
										: EvtetorHelper.buildDayInfo(today, locationInfo),    // CurrentDay
								(position == 1), locationInfo);
					}
					catch (Exception ex)
					{
						// Wrapping keeps every data-building failure on the outer catch path;
						// onDataLoaded itself is also inside the outer try.
						throw new PunchException(ex);
					}
					LoaderActivity.onDataLoaded(activity, Boolean.TRUE, position, data);
				}
				catch (Exception ex)
				{
					ErrorLog.reportException("xLA", ex);
					ErrorLog.logEventWithParam("LA_LRr", "k", "i: " + position + " p: " + locationInfo);
					// Failure is reported with FALSE, position -2 and no data, whatever day was
					// requested.
					LoaderActivity.onDataLoaded(activity, Boolean.FALSE, -2, null);
				}
				break;
			}
		}
	}
}
