// Stand-in for the Unity Ads 4 SDK (not served as a usable jar here): only what com.utils calls.
package com.unity3d.ads;

/**
 * Empty in this stub, unlike the SDK class, which holds show settings.
 */
public class UnityAdsShowOptions {
}
