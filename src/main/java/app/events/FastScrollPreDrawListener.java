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
	public final boolean showPopup;
	public final boolean thumbVisible;
	public final int[] offsets;

	public FastScrollPreDrawListener(final PunchFastScrollView view, final boolean arg1, final boolean arg2, final int[] offsets)
	{
		this.view = view;
		this.showPopup = arg1;
		this.thumbVisible = arg2;
		this.offsets = offsets;
	}

	@Override
	public boolean onPreDraw()
	{
		try
		{
			PunchFastScrollView.buildSectionTitles(view, showPopup, thumbVisible);
			// offsets[1] becomes the offset FastScrollController uses to place section lookups.
			view.lastScrollPosition = offsets[1];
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
