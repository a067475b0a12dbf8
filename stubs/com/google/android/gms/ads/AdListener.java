// Stand-in for the Google Mobile Ads SDK (not served as a usable jar here): only what com.utils calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
