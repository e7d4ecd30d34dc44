/*
 * Layout listener that sizes a TextView's compound drawables to the text size at the first layout
 * change, then unregisters itself. The only constructor sets just the right-hand drawable with
 * scale 1, leaving the other three null.
 */
package au.com.evnelia.epanchanga.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

public final class CompoundDrawablesScaler implements View.OnLayoutChangeListener {

    public final TextView textView;
    public final double scale;

    public final Drawable left;
    public final Drawable top;
    public final Drawable right;
    public final Drawable bottom;

    public CompoundDrawablesScaler(TextView textView, Drawable end) {
        this.textView = textView;
        scale = 1;
        left = top = null;
        right = end;
        bottom = null;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The square's side is the text size times scale, truncated, so a text size of 42.5 px
        // gives 42 px bounds.
        int px = (int) (textView.getTextSize() * scale);
        // The this. prefix is needed because the layout parameters left, top, right and bottom
        // hide the drawable fields.
        if (this.left != null) {
            this.left.setBounds(0, 0, px, px);
        }
        if (this.top != null) {
            this.top.setBounds(0, 0, px, px);
        }
        if (this.right != null) {
            this.right.setBounds(0, 0, px, px);
        }
        if (this.bottom != null) {
            this.bottom.setBounds(0, 0, px, px);
        }
        // setCompoundDrawables draws with the bounds just set, not with each drawable's intrinsic
        // size.
        textView.setCompoundDrawables(this.left, this.top, this.right, this.bottom);
        // Once the listener is removed, later layout changes, such as a new text size, no longer
        // resize the drawables.
        textView.removeOnLayoutChangeListener(this);
    }
}
