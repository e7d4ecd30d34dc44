/*
 * When the view attaches to a window, its parent is hidden or shown according to the flag. The
 * listener removes itself on detach, so later attaches leave the parent alone.
 */
package app.callbacks;

import android.view.View;
import android.view.ViewParent;

public final class ParentVisibilityListener implements View.OnAttachStateChangeListener {
    /**
     * True gives the parent GONE and false gives it VISIBLE.
     */
    public final boolean hideParent;

    public ParentVisibilityListener(boolean hide) {
        this.hideParent = hide;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        ViewParent parent = view.getParent();
        // A view that has no parent yet is skipped.
        if (parent != null) {
            ((View) parent).setVisibility(hideParent ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        view.removeOnAttachStateChangeListener(this);
    }
}
