// Stand-in for the Google Mobile Ads SDK (not served as a usable jar here): only what com.utils calls.
// load hands a new ad to onAdLoaded; show() ends in onAdDismissedFullScreenContent, once per ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private FullScreenContentCallback mCallback;
    private boolean mShown;

    /**
     * The callback runs before load returns, unlike the library's later callback.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            callback.onAdFailedToLoad(new LoadAdError(1, "no ad unit id"));
        } else {
            callback.onAdLoaded(new InterstitialAd());
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public void show(Activity activity) {
        if (mCallback == null) {
            return;
        }
        if (mShown) {
            mCallback.onAdFailedToShowFullScreenContent(new AdError(3, "ad already shown"));
            return;
        }
        mShown = true;
        mCallback.onAdDismissedFullScreenContent();
    }
}
