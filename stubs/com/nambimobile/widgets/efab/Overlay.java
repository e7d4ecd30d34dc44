/*
 * Stand-in for com.nambimobile.widgets:expandable-fab, which is not served: own code, not the
 * library. The shade behind an open ExpandableFabLayout: hidden until it opens; a tap closes it.
 */
package com.nambimobile.widgets.efab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Overlay extends View {

    public Overlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        setOnClickListener(v -> ((ExpandableFabLayout) getParent()).close());
    }
}
