/*
 * Tests UnityAds with a Robolectric-built ExampleActivity. Ads stay unavailable until nativeInit
 * supplies both ad unit ids, and this holds in either order of nativeInit and activity start.
 * Completion is then awaited by callback name through Native.
 */
package com.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsTest {
    private UnityAds mAds;

    @Before
    public void setUp() throws Exception {
        Native.reset();
        mAds = UnityAds.getInstance();
    }

    private void startGame() {
        Robolectric.buildActivity(ExampleActivity.class).setup();
    }

    @Test
    public void adsShowAfterNativeInit() throws Exception {
        startGame();
        assertFalse(mAds.showInterstitial());
        assertFalse(mAds.hasCachedRewardedAd());

        mAds.nativeInit("rewarded", "interstitial");

        assertTrue(mAds.hasCachedRewardedAd());
        assertTrue(mAds.showInterstitial());
        // adFinished must arrive on a thread whose name starts with GLThread, which is the name
        // GLSurfaceView gives its thread, not on the caller's thread.
        assertTrue(Native.threadOf("adFinished").startsWith("GLThread"));
        Native.await("adFinished");
        // A second interstitial also shows, so a fresh ad must have been loaded after the first
        // was dismissed.
        assertTrue(mAds.showInterstitial());
        Native.await("adFinished");
        mAds.showRewardedAd();
        Native.await("rewardEarned");
        Native.await("adFinished");
    }

    @Test
    public void nativeInitBeforeInitializationLoadsOnCompletion() throws Exception {
        // Here nativeInit comes before the activity has started, and the rewarded ad must still be
        // cached once start-up completes.
        mAds.nativeInit("rewarded", "interstitial");
        startGame();

        assertTrue(mAds.hasCachedRewardedAd());
        mAds.showRewardedAd();
        Native.await("rewardEarned");
        Native.await("adFinished");
    }
}
