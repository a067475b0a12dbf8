// Stand-in for the Unity Ads 4 SDK (not served as a usable jar here): only what com.utils calls.
package com.unity3d.ads;

public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
