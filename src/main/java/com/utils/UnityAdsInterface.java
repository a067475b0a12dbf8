/*
 * Bridges native game code to the Unity Ads SDK. A single lazily created instance is set up with
 * init, which stores the activity and GL surface that every later call uses. showRewardedVideoAd
 * plays an ad on the UI thread, and the SDK listener then sends the result back to native code on
 * the GL thread. The reward is 1 for a fully watched video and 0 when the video is skipped,
 * unavailable or fails.
 */
package com.utils;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

public class UnityAdsInterface {

    private static UnityAdsInterface mInstance = null;
    public Activity mActivity = null;
    private GLSurfaceView mGLSurfaceView;
    boolean mTestMode = false;
    boolean mDebugMode = false;

    private void _log(String _data) {
        if (mDebugMode) {
            Log.i("game", "UnityAds - " + _data);
        }
    }

    /**
     * Not synchronized: the first call creates the instance and later calls return that same
     * object.
     */
    public static UnityAdsInterface getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new UnityAdsInterface();
        }
        return mInstance;
    }

    public native void onVideoAdFinished(int reward);
    /**
     * queueEvent runs the native callback on the GL rendering thread; without a surface from init
     * the result is dropped.
     */
    private void onDidShowRewardedVideoAdCb(final int _reward){
        if( mGLSurfaceView!=null ){
            mGLSurfaceView.queueEvent( new Runnable() {
                public void run() { onVideoAdFinished(_reward);  }
            });
        }
    }

    /**
     * Both SDK checks must pass before an ad counts as ready.
     */
    public boolean hasCachedRewardedVideoAd() {
        if( UnityAds.canShow() && UnityAds.canShowAds() ){
            return true;
        }
        return false;
    }

    private final IUnityAdsListener adsListener = new IUnityAdsListener() {
        public void onHide() { _log("onHide"); }
        public void onShow() { _log("onShow"); }
        public void onVideoStarted() { _log("onVideoStarted"); }
        public void onFetchCompleted() { _log("onFetchCompleted"); }
        public void onFetchFailed() { _log("onFetchFailed"); }
        public void onVideoCompleted(String s, boolean skipped){
            _log("onVideoCompleted - " + skipped);
            // For example, skipped=true sends 0 and a watched video sends 1.
            onDidShowRewardedVideoAdCb( skipped ? 0 : 1 ); // skip - no reward, no skip - reward
        }
    };

    public void init(Activity activity, GLSurfaceView glSurfaceView, String gameId) {
        _log("init - " + gameId);
        mActivity = activity;
        mGLSurfaceView = glSurfaceView;
        // SDK exceptions are only logged, so a failed init shows up later as no ad being ready.
        try {
            UnityAds.init(mActivity, gameId, adsListener);
            UnityAds.setTestMode( mTestMode );
        } catch (Exception e) {
            _log("init - exception - " + e.toString());
        }
    }

    /**
     * Points the SDK at the activity stored by init.
     */
    public void onResume() {
        try {
            UnityAds.changeActivity(mActivity);
        } catch (Exception e) {
            _log("onResume - exception - " + e.toString());
        }
    }

    private boolean mCanShowInterstitial = true;
    public void showRewardedVideoAd() {
        _log("showRewardedVideoAd - 0");
        // init must run first, because mActivity is used here.
        mActivity.runOnUiThread( new Runnable() {
            public void run() {
                try {
                    _log("showRewardedVideoAd - 1");
                    // When no ad is ready, native code still gets a 0 result instead of waiting
                    // for a callback.
                    if( hasCachedRewardedVideoAd() ){
                        UnityAds.show();
                    }else{
                        onDidShowRewardedVideoAdCb(0);
                    }
                } catch (Exception ex) {
                    _log("showRewardedVideoAd - exp: " + ex.toString());
                    onDidShowRewardedVideoAdCb(0);
                }
            }
        });
    }

}
