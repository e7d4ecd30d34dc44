/*
 * Backs an expandable list of twelve month groups, each with exactly one child view showing that
 * month's events. The constructor fills one month from the given events and leaves the others
 * null. For a null month, getChildView returns a waiting row, sets childLoading and starts an
 * EventLoadTask. BackgroundTask's month case later writes the list, badge and item view for that
 * month, then calls notifyDataSetChanged. groupViews and itemViews are indexed by month, and
 * dataByMonth is keyed by it.
 */
package app.events;

import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import app.callbacks.PanchangDisplay;
import app.evtetor.EventUtils;

import au.com.evnelia.epanchanga.R;
import au.com.evnelia.epanchanga.core.model.LocationInfo;
import au.com.evnelia.epanchanga.model.DisplayEventData;
import au.com.evnelia.epanchanga.util.UiHelper;

import holder.AppSetIdHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class EventListAdapter extends BaseExpandableListAdapter
{
	public final List<View> groupViews;
	public final List<View> itemViews;
	/**
	 * Keyed 0 to 11. A null value means the month has not been loaded, and an empty list means it
	 * has no events.
	 */
	public final HashMap<Integer, List<DisplayEventData>> dataByMonth;
	public final LayoutInflater inflater;
	public final LocationInfo locationInfo;
	public final int year;
	/**
	 * Set TRUE when a background month load starts and reset to FALSE by BackgroundTask when the
	 * result is applied.
	 */
	public Boolean childLoading = Boolean.FALSE;
	public EventListAdapter(final int year, final int month, final LocationInfo locationInfo,
							final List<DisplayEventData> events, final LayoutInflater inflater)
	{
		// The bound is inclusive, so the loops below visit months 0 through 11, twelve in all.
		final int months = 11;
		this.year = year;
		this.locationInfo = locationInfo;
		this.inflater = inflater;
		this.dataByMonth = new HashMap<Integer, List<DisplayEventData>>();
		for (int monthIndex = 0; monthIndex <= months; monthIndex++)
		{
			// Null marks a month not yet loaded; dataByMonth always holds these 12 keys, which
			// getGroupCount relies on.
			dataByMonth.put(monthIndex, null);
		}
		// month is a Calendar month index, 0 to 11, so it replaces an existing key; null events
		// leave that month unloaded.
		dataByMonth.put(month , events);
		//===========================
		this.groupViews = Collections.synchronizedList(new ArrayList<>());
		this.itemViews = Collections.synchronizedList(new ArrayList<>());
		//--------------------
		for (int monthIndex = 0; monthIndex <= months; monthIndex++)
		{
			List<DisplayEventData> dataList;
			dataList = dataByMonth.get(monthIndex);

			int dataSize;
			View view;
			if (dataList != null)
			{
				dataSize = dataList.size();
				view = createEventItemView(dataList, inflater);
			}
			else
			{
				// A size of -1 makes setCountBadge show "+" instead of a count.
				dataSize = -1;  // invalid
				view = null;
			}
			final View groupView = inflater.inflate(R.layout.layout_event_group, null);
			//-----------------------------------
			TextView textView = groupView.findViewById(R.id.id_event_title);
			final GregorianCalendar calendar = new GregorianCalendar();
			// clear() resets every field, so only the month is set, and getDisplayName gives that
			// month's full name in the default locale.
			calendar.setLenient(false);
			calendar.clear();
			calendar.set(Calendar.MONTH, monthIndex);
			textView.setText(calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " ");
			setCountBadge(groupView, dataSize);
			groupViews.add(groupView);
			// Months are visited in order, so inserting at monthIndex appends, and index i always
			// matches group position i. The entry may be null.
			itemViews.add(monthIndex , view);
		}
	}

	/**
	 * Writes the count label of a group view; -1 shows "+", and any other value goes through the
	 * count string resource as HTML.
	 */
	public static void setCountBadge(final View groupView, final int childCount)
	{
		TextView textView = groupView.findViewById(R.id.id_event_count);
		if (childCount == -1)
			textView.setText("+");
		else
		{
			textView.setText(Html.fromHtml(UiHelper.getFormattedString(R.string.str_evt_count, Integer.valueOf(childCount))));
		}
	}

	/**
	 * Non-empty lists are laid out as an event table by PanchangDisplay. An empty list gets a
	 * placeholder row whose bullet uses the symbol font when it is available and not in the layout
	 * editor.
	 */
	public static View createEventItemView(final List<DisplayEventData> dataList, final LayoutInflater inflater)
	{
		View view;
		if (dataList.size() > 0)
		{
			view = inflater.inflate(R.layout.layout_event_item, null);
			PanchangDisplay.fillEventTable(dataList, inflater,
					R.id.id_event_item_table, view, true, true);
		}
		else
		{
			view = inflater.inflate(R.layout.layout_event_item_row_empty, null);
			TextView bullet = view.findViewById(R.id.id_event_item_row_bullet);
			Typeface symbolFont = UiHelper.getSymbolFont();
			if (!bullet.isInEditMode() && symbolFont != null)
			{
				bullet.setTypeface(symbolFont);
			}
		}
		return view;
	}
	@Override
	public Object getChild(final int groupPosition, final int childPosition)
	{
		// No child objects are exposed, because each group has a single prebuilt view instead.
		return null;
	}

	@Override
	public long getChildId(final int groupPosition, final int childPosition)
	{
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
							 final boolean isLastChild, View convertView, final ViewGroup parent)
	{
		View view;
		// convertView is never reused; each month keeps its own cached view in itemViews.
		view = itemViews.get(groupPosition);
		if (view == null)
		{
			// Show a waiting row and load this month's events in the background
			view = inflater.inflate(R.layout.layout_event_item_row_wait, null);
			childLoading = Boolean.TRUE;
			final AppSetIdHolder appSetIdHolder = new AppSetIdHolder(EventListAdapter.this, 2, parent);
			EventUtils.execute(new app.tasks.EventLoadTask(locationInfo, year, groupPosition, appSetIdHolder));
		}
		return view;
	}

	@Override
	public int getChildrenCount(final int groupPosition)
	{
		// Every month has exactly one child, the whole event view for that month.
		return 1;
	}

	@Override
	public Object getGroup(final int groupPosition)
	{
		// Returns the month's event list, or null while it is unloaded.
		return dataByMonth.get(groupPosition);
	}

	@Override
	public int getGroupCount()
	{
		return dataByMonth.size();
	}

	@Override
	public long getGroupId(final int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
							 final View convertView, final ViewGroup parent)
	{
		return groupViews.get(groupPosition);
	}

	@Override
	public boolean hasStableIds()
	{
		// Ids are the positions themselves, and the twelve groups never change order or count.
		return true;
	}

	@Override
	public boolean isChildSelectable(final int groupPosition, final int childPosition)
	{
		return true;
	}
}
