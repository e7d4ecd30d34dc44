/*
 * Stand-in for com.nambimobile.widgets:expandable-fab, which is not served: own code, not the
 * library. The main button of an ExpandableFabLayout (its direct child): a click opens or closes
 * the layout's options, then runs the listener set on it.
 */
package com.nambimobile.widgets.efab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ExpandableFab extends FloatingActionButton {

    public ExpandableFab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(null);
    }

    public void setEfabIcon(Drawable icon) {
        setImageDrawable(icon);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(v -> {
            if (getParent() instanceof ExpandableFabLayout) {
                ExpandableFabLayout layout = (ExpandableFabLayout) getParent();
                if (layout.isOpen()) {
                    layout.close();
                } else {
                    layout.open();
                }
            }
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }
}
