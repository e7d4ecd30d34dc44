/*
 * Adapts a PunchFastScrollView to the fastscroll library's SimpleViewHelper. Scroll metrics and
 * touch handling are forwarded to the view. On each scrollTo, the view's scroll progress is mapped
 * to a vertical position, and the nearest lower key in the view's sectionTitles gives the popup
 * text. Labels are looked up only after FastScrollPreDrawListener has built the titles, set
 * thumbHeight and marked fastScrollReady.
 */
package app.events;

import android.graphics.Canvas;
import android.view.MotionEvent;

import au.com.evnelia.epanchanga.view.PunchFastScrollView;

import java.util.Map;

import me.zhanghai.android.fastscroll.SimpleViewHelper;

public final class FastScrollController extends SimpleViewHelper
{
	@Override
	public CharSequence getPopupText()
	{
		return sectionLabel;
	}

	public final PunchFastScrollView scrollView;
	/**
	 * Current popup text, or null when no section lies below the computed position.
	 */
	public CharSequence sectionLabel;

	public FastScrollController(PunchFastScrollView view)
	{
		this.scrollView = view;
		this.sectionLabel = null;
	}

	@Override
	public int computeVerticalScrollOffset()
	{
		return scrollView.computeVerticalScrollOffset();
	}

	@Override
	public int computeVerticalScrollRange()
	{
		return scrollView.computeVerticalScrollRange();
	}

	@Override
	public int getScrollX()
	{
		return scrollView.getScrollX();
	}

	@Override
	public int getScrollRange()
	{
		// The range includes vertical padding, so progress is measured over the full scrollable
		// content.
		return computeVerticalScrollRange() + scrollView.getPaddingTop() + scrollView.getPaddingBottom();
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event)
	{
		boolean handled = super.onTouchEvent(event);
		if (!handled)
		{
			if (scrollView.fastScrollReady)
			{
				// When the library ignores the touch, a ready view drops its label.
				sectionLabel = null;
			}
		}
		return handled;
	}

	@Override
	public void scrollTo(final int x, final int y)
	{
		scrollView.scrollTo(x, y);
		if (scrollView.fastScrollReady == false)
		{
			return;
		}
		if (scrollView.sectionTitles == null || scrollView.sectionTitles.size() <= 0)
		{
			return;
		}
		int height = scrollView.getHeight();
		int range = getScrollRange();
		if (range == 0)
		{
			return;
		}

		float scrollPos = scrollView.computeVerticalScrollOffset();
		// Progress through the scrollable distance. With range 3000, height 1000 and offset 500,
		// the value is 500 / 2000 = 0.25.
		float proportion = scrollPos / (range - height);
		int verticalPos = (int)(height * proportion);
		verticalPos = (int)(verticalPos + y);
		final int popupOffset = scrollView.thumbHeight;
		if (popupOffset > 0)
		{
			// Shift the lookup position by the stored offset, scaled by the scroll progress
			verticalPos = (int)(verticalPos - popupOffset * proportion) + popupOffset / 2;
		}

		// lowerEntry gives the greatest key strictly below the position, so the section starting
		// before 770 supplies the label.
		Map.Entry<?, ?> entry = scrollView.sectionTitles.lowerEntry(verticalPos);
		if (entry != null)
		{
			sectionLabel = (CharSequence) entry.getValue();
		}
		else
		{
			sectionLabel = null;
		}
	}

	@Override
	public boolean superOnInterceptTouchEvent(final MotionEvent event)
	{
		return PunchFastScrollView.superOnInterceptTouchEvent(scrollView, event);
	}

	@Override
	public boolean superOnTouchEvent(final MotionEvent event)
	{
		return PunchFastScrollView.superOnTouchEvent(scrollView, event);
	}

	public final void superDraw(Canvas canvas)
	{
		PunchFastScrollView.superDraw(scrollView, canvas);
	}

	public final void superOnScrollChanged(int left, int top, int right, int bottom)
	{
		PunchFastScrollView.superOnScrollChanged(scrollView, left, top, right, bottom);
	}
}
