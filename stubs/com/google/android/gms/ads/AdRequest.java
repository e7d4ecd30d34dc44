/*
 * Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms:play-services-ads): the
 * builder the app calls. It carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
