// Stand-in for the Google Mobile Ads SDK (not served as a usable jar here): only what com.utils calls.
// load hands a new ad to onAdLoaded; show() gives onUserEarnedReward, then
// onAdDismissedFullScreenContent, once per ad.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private FullScreenContentCallback mCallback;
    private boolean mShown;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            callback.onAdFailedToLoad(new LoadAdError(1, "no ad unit id"));
        } else {
            callback.onAdLoaded(new RewardedAd());
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (mShown) {
            if (mCallback != null) {
                mCallback.onAdFailedToShowFullScreenContent(new AdError(3, "ad already shown"));
            }
            return;
        }
        mShown = true;
        // Reward and dismissal come at once here; the real SDK first calls
        // onAdShowedFullScreenContent.
        listener.onUserEarnedReward(new RewardItem() {});
        if (mCallback != null) {
            mCallback.onAdDismissedFullScreenContent();
        }
    }
}
