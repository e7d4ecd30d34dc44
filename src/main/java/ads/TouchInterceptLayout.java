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
    public boolean touchLocked;

    public TouchInterceptLayout(final Context context, final String s, final String s2, final String s3) {
        super(context);
        (this.touchHandler = new TouchHandler(context)).primaryText = s;
        this.touchHandler.secondaryText = s2;
        this.touchHandler.tertiaryText = s3;
    }

    @Override
    public final boolean onInterceptTouchEvent(final MotionEvent motionEvent) {
        if (!this.touchLocked) {
            this.touchHandler.handleTouch(motionEvent);
        }
        return false;
    }
}
