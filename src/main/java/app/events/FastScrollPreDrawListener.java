package app.events;

import android.view.ViewTreeObserver;

import au.com.evnelia.epanchanga.util.ErrorLog;
import au.com.evnelia.epanchanga.view.PunchFastScrollView;

/**
 * Builds the section titles once the view is about to be drawn, then removes itself.
 */
public final class FastScrollPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
	public final PunchFastScrollView view;
	public final boolean addExtras;
	public final boolean includeEvents;
	public final int[] thumbSize;

	public FastScrollPreDrawListener(final PunchFastScrollView view, final boolean addExtras, final boolean includeEvents, final int[] thumbSize)
	{
		this.view = view;
		this.addExtras = addExtras;
		this.includeEvents = includeEvents;
		this.thumbSize = thumbSize;
	}

	@Override
	public boolean onPreDraw()
	{
		try
		{
			PunchFastScrollView.buildSectionTitles(view, addExtras, includeEvents);
			// thumbSize[1] becomes the offset FastScrollController uses to place section lookups.
			view.thumbHeight = thumbSize[1];
			view.fastScrollReady = true;
		}
		catch (Exception ex)
		{
			// Leaves fast-scroll popups off; FastScrollController checks this flag first.
			view.fastScrollReady = false;
			ErrorLog.reportException("PFSV_sPS_oPD", ex);
		}
		// Removed whether or not building succeeded, so this runs once; returning true lets the
		// draw continue.
		view.getViewTreeObserver().removeOnPreDrawListener(this);
		return true;
	}
}
