/*
 * Wraps the Unity Ads SDK as a singleton that manages one interstitial and one rewarded placement.
 * init starts SDK initialization, and nativeInit supplies the placement IDs. Loading begins once
 * both have happened, in either order, because both the initialization callback and nativeInit
 * trigger loads. The load callback sets a per-placement ready flag, and each show clears it. When
 * a show finishes, the result is passed to two native methods on the GL thread. The ready flags
 * and mInitialized are shared between the SDK callbacks and the public methods.
 */
package com.utils;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAdsLoadOptions;
import com.unity3d.ads.UnityAdsShowOptions;

public class UnityAds {
    private static UnityAds mInstance = null;
    /**
     * Created on the first call; later calls return the same instance.
     */
    public static UnityAds getInstance() {
        if (mInstance == null) {
            mInstance = new UnityAds();
        }
        return mInstance;
    }

    private void _log(String message) {
        if(mDebugMode) {
            Log.i("xgame", "UnityAds - " + message);
        }
    }

    public Activity mActivity = null;
    boolean mTestMode = false;
    boolean mDebugMode = false;
    /**
     * Set only by the initialization callback; while false, every load and show method returns
     * without doing anything.
     */
    boolean mInitialized = false;
    boolean mRewardedAdReady = false;
    boolean mInterstitialAdReady = false;

    private String mRewardedAdUnitID;
    private String mInterstitialAdUnitID;
    /**
     * Exceptions from initialize are only logged, which leaves mInitialized false.
     */
    public void init(Activity act, GLSurfaceView glSurfaceView, String gameId) {
        _log("init - " + gameId + " testMode : " + mTestMode);

        mActivity = act;
        mGLSurfaceView = glSurfaceView;

        try {
            com.unity3d.ads.UnityAds.initialize(act, gameId, mTestMode, initializationListener);
        }
        catch(Exception e) {
            _log("init - exception - " + e.toString());
        }
    }

    public void nativeInit(String _rewardedAdUnitID, String _interstitialAdUnitID) {
        _log("nativeInit: rewardedAdUnitID:" +_rewardedAdUnitID + "   interstitialAdUnitID:" +_interstitialAdUnitID);
        mRewardedAdUnitID = _rewardedAdUnitID;
        mInterstitialAdUnitID = _interstitialAdUnitID;
        // If the SDK is already up, load now; otherwise onInitializationComplete loads with these
        // IDs later.
        if (mInitialized) {
            loadInterstitial();
            loadRewardedAd();
        }
    }

    public void loadInterstitial() {
        _log("loadInterstitial - mInitialized:" + mInitialized );
        if (!mInitialized) {
            return ;
        }
        // The null check defers loading until nativeInit has given an ID, and the ready check
        // avoids reloading an ad already cached.
        if (mInterstitialAdUnitID != null && !mInterstitialAdReady) {
            _log("loadInterstitial");
            com.unity3d.ads.UnityAds.load(mInterstitialAdUnitID, new UnityAdsLoadOptions(), loadListener);
        }
    }

    public boolean showInterstitial() {
        _log("showInterstitial - mInitialized:"+ mInitialized);
        if (!mInitialized) {
            return false;
        }
        if (mInterstitialAdReady) {
            com.unity3d.ads.UnityAds.show(mActivity, mInterstitialAdUnitID, new UnityAdsShowOptions(), showListener);
            // Cleared right after show so a second call cannot replay the same ad; the reload
            // happens in onUnityAdsShowComplete.
            mInterstitialAdReady = false;
            return true;
        } else {
            // Nothing is shown; a load is requested and false tells the caller to try again later.
            loadInterstitial();
            return false;
        }
    }

    public void showRewardedAd() {
        _log("showRewardedAd - mInitialized:"+ mInitialized  );
        if (!mInitialized) {
            return ;
        }
        // Unlike showInterstitial, this does not request a load when no ad is ready.
        if (mRewardedAdReady) {
            com.unity3d.ads.UnityAds.show(mActivity, mRewardedAdUnitID, new UnityAdsShowOptions(), showListener);
            mRewardedAdReady = false;
        }
    }

    public void loadRewardedAd() {
        _log("loadRewardedAd - mInitialized:"+ mInitialized  );
        if (!mInitialized) {
            return ;
        }
        if (mRewardedAdUnitID != null && !mRewardedAdReady) {
            _log("loadRewardedAd");
            com.unity3d.ads.UnityAds.load(mRewardedAdUnitID, new UnityAdsLoadOptions(), loadListener);
        }
    }

    public boolean hasCachedRewardedAd() {
        _log("hasCachedRewardedAd - mInitialized:" + mInitialized);
        if (!mInitialized) {
            return false;
        }
        if (!mRewardedAdReady) {
            // The ready flag only turns true later in the load callback, so this call still
            // returns false right after triggering a load.
            loadRewardedAd();
        }
        return mRewardedAdReady;
    }

    private IUnityAdsInitializationListener initializationListener = new IUnityAdsInitializationListener() {
        @Override
        public void onInitializationComplete() {
            _log("initialization complete");
            mInitialized = true;
            loadInterstitial();
            loadRewardedAd();
        }

        @Override
        public void onInitializationFailed(com.unity3d.ads.UnityAds.UnityAdsInitializationError error, String message) {
            _log("initialization failed with error: [" +  error + "] " + message);
        }
    };

    private IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            _log("onUnityAdsAdLoaded: " + placementId);
            // The rewarded ID is checked first; if both IDs are equal, only the rewarded flag is
            // set.
            if (TextUtils.equals(placementId, mRewardedAdUnitID)) {
                mRewardedAdReady = true;
            }
            else if (TextUtils.equals(placementId, mInterstitialAdUnitID)) {
                mInterstitialAdReady = true;
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, com.unity3d.ads.UnityAds.UnityAdsLoadError error, String message) {
            _log("Unity Ads failed to load ad for " + placementId + " with error: [" +  error + "] " + message);
        }
    };

    private IUnityAdsShowListener showListener = new IUnityAdsShowListener() {

        @Override
        public void onUnityAdsShowFailure(String placementId, com.unity3d.ads.UnityAds.UnityAdsShowError error, String message) {
            _log("failed to show ad for " + placementId + " with error: [" +  error + "] " + message);
            // Reports no reward but still calls onAdFinished; no reload is requested here, so the
            // next load comes from a later load, showInterstitial or hasCachedRewardedAd call.
            onVideoAdFinishedCb(false);
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            _log("onUnityAdsShowStart: " + placementId);
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            _log("onUnityAdsShowClick: " + placementId);
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, com.unity3d.ads.UnityAds.UnityAdsShowCompletionState state) {
            _log("onUnityAdsShowComplete: " + placementId + "state: " + state);
            // The reward is granted only for a COMPLETED show of the rewarded placement; a skipped
            // video or any interstitial passes false.
            onVideoAdFinishedCb(state.equals(com.unity3d.ads.UnityAds.UnityAdsShowCompletionState.COMPLETED)&&placementId.equals(mRewardedAdUnitID));
            // Reloads the same placement directly, without the null and ready-flag checks the load
            // methods apply.
            com.unity3d.ads.UnityAds.load(placementId, new UnityAdsLoadOptions(), loadListener);
        }
    };

    private GLSurfaceView mGLSurfaceView;
    private void onVideoAdFinishedCb(final boolean _reward) {
        // With no GLSurfaceView (init never called), the result is dropped and neither native
        // method runs.
        if (mGLSurfaceView != null) {
            // Queued so the native callbacks run on the GL thread rather than on the SDK's
            // callback thread.
            mGLSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    try {
                        if (_reward == true) {
                            // The reward is delivered before onAdFinished, so native code sees the
                            // reward first.
                            onRewardEarned();
                        }
                        onAdFinished();
                    }
                    catch (UnsatisfiedLinkError e) {
                        _log("onVideoAdFinished not found " + e);

                    }
                }
            });
        }
    }

    public native void onRewardEarned();

    public native void onAdFinished();
}
