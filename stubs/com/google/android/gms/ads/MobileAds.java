/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads): initialize, as the
 * app calls it. It does nothing and never touches the network.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    public static void initialize(Context context) {
    }
}
