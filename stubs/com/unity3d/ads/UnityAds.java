// Stand-in for the Unity Ads 4 SDK (not served as a usable jar here): only what com.utils calls.
// initialize completes for a game id; load reports the placement loaded; show plays a loaded
// placement once: start, then COMPLETED, later on the main thread as the SDK's own ad screen does.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    public enum UnityAdsInitializationError { INVALID_ARGUMENT }

    public enum UnityAdsLoadError { INITIALIZE_FAILED, INVALID_ARGUMENT }

    public enum UnityAdsShowError { NOT_INITIALIZED, NOT_READY }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private static boolean sInitialized;
    private static final Set<String> sLoaded = new HashSet<>();

    public static void reset() {
        sInitialized = false;
        sLoaded.clear();
    }

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        if (gameId == null || gameId.isEmpty()) {
            listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "no game id");
            return;
        }
        sInitialized = true;
        // Completes at once here, while the real SDK calls back later.
        listener.onInitializationComplete();
    }

    public static void load(String placementId, UnityAdsLoadOptions options, IUnityAdsLoadListener listener) {
        if (!sInitialized) {
            listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "not initialized");
        } else if (placementId == null || placementId.isEmpty()) {
            listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "no placement id");
        } else {
            sLoaded.add(placementId);
            listener.onUnityAdsAdLoaded(placementId);
        }
    }

    public static void show(Activity activity, String placementId, UnityAdsShowOptions options, IUnityAdsShowListener listener) {
        if (!sInitialized) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_INITIALIZED, "not initialized");
        } else if (!sLoaded.remove(placementId)) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "placement not loaded");
        } else {
            new Handler(Looper.getMainLooper()).post(() -> {
                listener.onUnityAdsShowStart(placementId);
                // Always COMPLETED here; a real ad can end SKIPPED.
                listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
            });
        }
    }
}
