/*
 * Stand-in for com.nambimobile.widgets:expandable-fab, which is not served: own code, not the
 * library. One option of an ExpandableFabLayout: hidden until the layout opens.
 */
package com.nambimobile.widgets.efab;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FabOption extends FloatingActionButton {

    public FabOption(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }
}
