/*
 * Drives Admob through ExampleActivity under Robolectric and checks what the game would see. It
 * covers the banner's view, visibility, gravity and height, the pause, resume and destroy calls
 * the Activity forwards, and the order and thread of the native callbacks that Native records.
 * Each test begins after Native.reset, so no instance or flag from an earlier test carries over.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdmobTest {
    private ActivityController<ExampleActivity> mController;
    private Admob mAdmob;

    @Before
    public void setUp() throws Exception {
        Native.reset();
        mAdmob = Admob.getInstance();
    }

    /**
     * Building and setting up the Activity runs Admob.Init from onCreate. Child 0 is the GL
     * surface, so a second child means exactly one banner was added, and that banner is returned
     * as child 1.
     */
    private AdView startGame() {
        mController = Robolectric.buildActivity(ExampleActivity.class).setup();
        FrameLayout frame = mController.get().mFrameLayout;
        assertEquals("the SDK is started once: one banner", 2, frame.getChildCount());
        return (AdView) frame.getChildAt(1);
    }

    /**
     * Placement is read as FrameLayout gravity, so this cast holds only while the banner's parent
     * is a FrameLayout.
     */
    private static int gravity(View view) {
        return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
    }

    @Test
    public void consentStartsTheSdkAndAddsTheBannerHidden() throws Exception {
        // NeedsConsent goes from false to true across the first start, and the restart below
        // depends on that state outlasting the cleared singleton.
        assertFalse(mAdmob.NeedsConsent());
        AdView banner = startGame();

        assertTrue(Admob.mInitialized);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(Gravity.BOTTOM, gravity(banner));
        assertTrue(mAdmob.NeedsConsent());

        // the next start finds the stored consent and starts the SDK at once
        Native.setStatic(Admob.class, "instance", null);
        // Clearing both the instance and the static flag makes the next Init behave as a fresh
        // launch. Only state held elsewhere carries over.
        Admob.mInitialized = false;
        ExampleActivity activity = mController.get();
        // A new FrameLayout is passed, so the check rests on mInitialized alone and not on the
        // first frame's banner count.
        Admob.getInstance().Init(activity, activity.mGLSurfaceView, new FrameLayout(activity), "banner-unit", "interstitial-unit", "rewarded-unit");
        assertTrue(Admob.mInitialized);
    }

    @Test
    public void withoutActivityOrGlSurfaceAdsStayOff() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        // The flag is set to true first, so an empty frame and a failed interstitial can come only
        // from the missing Activity or GL view, not from an SDK that never started.
        Admob.mInitialized = true;

        // Neither the all-null call nor the call with an Activity but no GL view may add a view or
        // enable ads.
        mAdmob.Init(null, null, frame, "banner-unit", "interstitial-unit", "rewarded-unit");
        mAdmob.Init(activity, null, frame, "banner-unit", "interstitial-unit", "rewarded-unit");
        mAdmob.CacheInterstitial();

        assertEquals(0, frame.getChildCount());
        assertFalse(mAdmob.ShowInterstitial());
        assertFalse(mAdmob.NeedsConsent());
    }

    @Test
    public void bannerShowsMovesAndFollowsTheLifecycle() {
        AdView banner = startGame();

        // The test expects a 50 dp banner here. SetBannerPosition maps 1 to TOP gravity and 0 to
        // BOTTOM.
        mAdmob.SetBannerVisible(true);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(50f, Admob.getBannerHeight(), 0.01f);
        mAdmob.SetBannerPosition(1);
        assertEquals(Gravity.TOP, gravity(banner));
        mAdmob.SetBannerPosition(0);
        assertEquals(Gravity.BOTTOM, gravity(banner));
        mAdmob.SetBannerVisible(false);
        assertEquals(View.GONE, banner.getVisibility());

        // These calls pass through ExampleActivity's onPause, onResume and onDestroy, which
        // forward to Admob, so the banner's paused and destroyed states follow the Activity.
        mController.pause();
        assertTrue(banner.isPaused());
        mController.resume();
        assertFalse(banner.isPaused());
        mController.pause().stop().destroy();
        assertTrue(banner.isDestroyed());
    }

    /**
     * On a 240 dp tall screen a 50 dp banner takes 50 / 240 ≈ 0.21 of the height. That is above
     * the 0.125 limit, so SetBannerVisible(true) must leave the banner GONE.
     */
    @Test
    @Config(qualifiers = "w400dp-h240dp")
    public void bannerOverAnEighthOfTheScreenStaysHidden() {
        AdView banner = startGame();

        mAdmob.SetBannerVisible(true);

        assertTrue(Admob.getBannerHeightRatio() >= 0.125f);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void interstitialEndsOnTheGlThreadAndCachesTheNext() throws Exception {
        startGame();
        // The first call finds nothing cached, returns false and starts a load. The second call
        // shows the loaded ad.
        assertFalse("nothing cached yet: starts a load", mAdmob.ShowInterstitial());

        assertTrue(mAdmob.ShowInterstitial());

        // adFinished must reach native code on the GL thread. A non-null mInterstitialAd after the
        // show means the next ad was already being cached.
        assertTrue(Native.threadOf("adFinished").startsWith("GLThread"));
        assertNotNull(Native.getField(mAdmob, "mInterstitialAd"));
    }

    @Test
    public void rewardedEarnsThenFinishes() throws Exception {
        startGame();
        // Follows the same load-then-show pattern as interstitials.
        assertFalse("nothing cached yet: starts a load", mAdmob.HasCachedRewarded());
        assertTrue(mAdmob.HasCachedRewarded());

        mAdmob.ShowRewarded();

        assertTrue(Native.threadOf("adFinished").startsWith("GLThread"));
        List<String> names = Native.names();
        // rewardEarned must appear in the call order, and it must come before adFinished.
        assertTrue(names.contains("rewardEarned") && names.indexOf("rewardEarned") < names.indexOf("adFinished"));
    }
}
