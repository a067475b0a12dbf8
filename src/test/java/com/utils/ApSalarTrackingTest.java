/*
 * Checks ApSalarTracking through the messages it logs under the "Apsalar" tag. Plain events and
 * the app id are each forwarded once. The 24 and 48 hour start-game events are sent only after
 * enough launches and enough time since a date kept in the "apsalar" SharedPreferences. Tests move
 * that stored date back instead of waiting, and turn the active network off through the
 * ConnectivityManager shadow.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ApSalarTrackingTest {
    /**
     * One hour in milliseconds, 3,600,000, the unit the stored dates are moved back by.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private ExampleActivity mActivity;
    private NetworkInfo mNetwork;

    @Before
    public void setUp() throws Exception {
        Native.reset();
        mActivity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
    }

    /**
     * Counts log lines under the tag whose text equals the message exactly.
     */
    private static int sent(String message) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Apsalar")) {
            if (item.msg.equals(message)) {
                count++;
            }
        }
        return count;
    }

    /** Launches the game once more and tells whether the event was sent. */
    private static boolean launch(String event) {
        // Compares the counts before and after one call, so earlier sends of the same event are
        // not mistaken for this launch's.
        int before = sent("event " + event);
        ApSalarTracking.event(event);
        return sent("event " + event) > before;
    }

    private void moveStoredDateBack(String key, long by) {
        SharedPreferences prefs = mActivity.getSharedPreferences("apsalar", Context.MODE_PRIVATE);
        // Subtracting from the stored millisecond value makes the recorded date look that much
        // older. A missing key reads as 0.
        prefs.edit().putLong(key, prefs.getLong(key, 0) - by).commit();
    }

    private void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mNetwork == null) {
            // The first active NetworkInfo is kept, so turning the network back on restores that
            // same object. A null active info means no network.
            mNetwork = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(on ? mNetwork : null);
    }

    @Test
    public void eventsAndAppIdReachApsalar() {
        ApSalarTracking.event("level_up");
        ApSalarTracking.setFBAppID("1234");

        assertEquals(1, sent("event level_up"));
        assertEquals(1, sent("setFBAppId 1234"));
    }

    @Test
    public void launch24WaitsForTwoLaunchesAnd24HoursAfterTheRecordedDate() {
        String event = ApSalarTracking.EVENT_COMMON_START_GAME_24;
        String date = "apsalar_date_first_launch_24";
        // Launch 1 sends nothing, launch 2 records the date, and launch 3 is too early. After 23 h
        // it is still short; after 23 + 1 = 24 h the event is sent.
        assertEquals(false, launch(event));
        assertEquals("the second launch records the date", false, launch(event));
        assertEquals(false, launch(event));
        moveStoredDateBack(date, 23 * HOUR);
        assertEquals("under 24 hours", false, launch(event));
        moveStoredDateBack(date, HOUR);
        assertEquals(true, launch(event));

        // After a send, moving the date back 24 h is not enough on its own, because one launch is
        // too few. The launch without network is not sent but still counts, so the next launch
        // sends.
        moveStoredDateBack(date, 24 * HOUR);
        assertEquals("one launch since the last send", false, launch(event));
        setNetwork(false);
        assertEquals("no network", false, launch(event));
        setNetwork(true);
        assertEquals("the launch without network counted", true, launch(event));
    }

    @Test
    public void launch48KeepsItsOwnCountAndA48HourWindow() {
        String event = ApSalarTracking.EVENT_COMMON_START_GAME_48;
        // Sending the 24 hour event first must not advance the 48 hour count. The same steps then
        // need 47 + 1 = 48 h.
        ApSalarTracking.event(ApSalarTracking.EVENT_COMMON_START_GAME_24);
        assertEquals(false, launch(event));
        assertEquals("the second launch records the date", false, launch(event));
        launch(event);
        moveStoredDateBack("apsalar_date_first_launch_48", 47 * HOUR);
        assertEquals(false, launch(event));
        moveStoredDateBack("apsalar_date_first_launch_48", HOUR);
        assertEquals(true, launch(event));
    }
}
