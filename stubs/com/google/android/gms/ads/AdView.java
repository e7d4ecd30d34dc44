/*
 * Stand-in for Google Mobile Ads' banner view (com.google.android.gms:play-services-ads): an
 * empty view that can sit in layouts; loadAd shows nothing and never touches the network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class AdView extends ViewGroup {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    /** No ad is ever loaded, so the banner takes no height, as the real one does before an ad arrives. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }

    /**
     * Places nothing, as no ad child exists here, while the real banner lays out the ad it loads.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
