/*
 * Stand-in for com.nambimobile.widgets:expandable-fab, which is not served: own code, not the
 * library. A layout holding one ExpandableFab, its FabOptions and an optional Overlay; opening it
 * shows the options and the overlay, closing it hides them.
 */
package com.nambimobile.widgets.efab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ExpandableFabLayout extends FrameLayout {

    private boolean open = false;

    public ExpandableFabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The layout's set-up: here only the fab it holds. */
    public final class Configuration {
        public ExpandableFab getEfab() {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ExpandableFab) {
                    return (ExpandableFab) getChildAt(i);
                }
            }
            return null;
        }
    }

    public Configuration getCurrentConfiguration() {
        return new Configuration();
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        setOpen(true);
    }

    public void close() {
        setOpen(false);
    }

    /**
     * Shows or hides at once here, while the real layout animates its options and overlay in and
     * out.
     */
    private void setOpen(boolean value) {
        open = value;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FabOption || child instanceof Overlay) {
                child.setVisibility(value ? VISIBLE : GONE);
            }
        }
    }
}
