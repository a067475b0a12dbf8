// Stand-in for the Google Mobile Ads SDK (not served as a usable jar here): only what com.utils calls.
// A plain View that reports onAdLoaded on loadAd once its size and unit id are set.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize mAdSize;
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mPaused;
    private boolean mDestroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public AdSize getAdSize() {
        return mAdSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    /**
     * The listener runs before loadAd returns; the library calls back later.
     */
    public void loadAd(AdRequest request) {
        if (mAdListener == null) {
            return;
        }
        if (mDestroyed || mAdSize == null || mAdUnitId == null || mAdUnitId.isEmpty()) {
            mAdListener.onAdFailedToLoad(new LoadAdError(1, "invalid request"));
        } else {
            mAdListener.onAdLoaded();
        }
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    public void destroy() {
        mDestroyed = true;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }
}
