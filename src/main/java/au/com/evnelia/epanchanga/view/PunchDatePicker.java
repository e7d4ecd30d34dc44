/*
 * A DatePicker that, on each touch-down, asks its parent not to intercept the rest of the gesture,
 * so an enclosing scroll view leaves drags to the picker. It never intercepts events itself.
 */
package au.com.evnelia.epanchanga.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.DatePicker;

public class PunchDatePicker extends DatePicker {

	public PunchDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PunchDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		final ViewParent parent = getParent();
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
		return false;
	}
}
