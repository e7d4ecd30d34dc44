/*
 * Forwards each touch bound for this layout's children to a TouchHandler built with three texts;
 * touchLocked pauses that forwarding without ever taking events away from the children.
 */
package ads;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.adutil.TouchHandler;

/**
 * Passes every touch to touchHandler while unlocked, but never intercepts, so children still
 * receive all events.
 */
public final class TouchInterceptLayout extends RelativeLayout {
    public final TouchHandler touchHandler;
    /**
     * Starts false, so forwarding is active until a caller sets this to true.
     */
    public boolean touchLocked;

    public TouchInterceptLayout(final Context context, final String primaryText, final String secondaryText, final String tertiaryText) {
        super(context);
        (this.touchHandler = new TouchHandler(context)).primaryText = primaryText;
        this.touchHandler.secondaryText = secondaryText;
        this.touchHandler.tertiaryText = tertiaryText;
    }

    @Override
    public final boolean onInterceptTouchEvent(final MotionEvent motionEvent) {
        if (!this.touchLocked) {
            this.touchHandler.handleTouch(motionEvent);
        }
        return false;
    }
}
