/*
 * Checks that creating ExampleActivity brings up each service: the banner sits in the layout, a
 * player is signed in, billing reports enabled once native init is set, and Unity Ads is
 * initialized.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {
    @Before
    public void setUp() throws Exception {
        Native.reset();
    }

    @Test
    public void onCreateBringsTheServicesUp() throws Exception {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();

        assertTrue(activity.mFrameLayout.getChildAt(1) instanceof AdView);
        assertEquals("local_player", GPlayService.getInstance().getLoggedInPlayerID());
        // isGoogleIAPEnabled is asserted only after setNativeInit, the order the game would use.
        InappPurchase.getInstance().setNativeInit();
        assertTrue(InappPurchase.getInstance().isGoogleIAPEnabled());
        assertTrue(UnityAds.getInstance().mInitialized);
    }
}
