/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: told when an
 * interstitial that was shown is closed.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
