/*
 * Collects the services' native callbacks in one synchronized list, through shadow classes whose
 * methods take the place of those callbacks. Each entry holds the call name, the thread it ran on,
 * then its arguments. await, threadOf, names and settle all run the main looper's queued work
 * first. await also removes what it returns, so the same name can be awaited again for the next
 * call. reset empties the list and the static singletons, so every test starts from nothing.
 */
package com.utils;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.games.PlayGames;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Records the calls of the native methods, as the game's native code would receive them, and
 * gives each test fresh singletons and stand-ins.
 */
public final class Native {
    /**
     * Synchronized because callbacks are recorded from the GL thread and other threads while the
     * test thread reads. Iteration still locks it by hand, as Collections.synchronizedList
     * requires.
     */
    static final List<Object[]> sCalls = Collections.synchronizedList(new ArrayList<>());

    static void record(String name, Object... args) {
        // Each entry is laid out as [0] name, [1] thread name, [2..] arguments; await strips the
        // first two off again.
        Object[] call = new Object[args.length + 2];
        call[0] = name;
        call[1] = Thread.currentThread().getName();
        System.arraycopy(args, 0, call, 2, args.length);
        sCalls.add(call);
    }

    static void reset() throws Exception {
        sCalls.clear();
        // Fields are cleared by reflection, so these strings must match the declared field names
        // exactly, or getDeclaredField throws NoSuchFieldException.
        setStatic(Admob.class, "instance", null);
        Admob.mInitialized = false;
        setStatic(GPlayService.class, "_instance", null);
        setStatic(GPlayService.class, "sNativeInitialized", false);
        setStatic(InappPurchase.class, "_instance", null);
        setStatic(InappPurchase.class, "sNativeInitialized", false);
        setStatic(UnityAds.class, "mInstance", null);
        setStatic(MiscInterface.class, "_instance", null);
        ApSalarTracking.mActivity = null;
        PlayGames.reset();
        BillingClient.reset();
        // Fully qualified so that it does not resolve to com.utils.UnityAds in this package.
        com.unity3d.ads.UnityAds.reset();
    }

    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static Object getField(Object o, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class, not inherited
        // ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Names of the calls so far, in order, after running what the main looper holds. */
    static List<String> names() {
        // Idling first runs callbacks posted to the main looper, so they are in the list before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        synchronized (sCalls) {
            for (Object[] call : sCalls) {
                names.add((String) call[0]);
            }
        }
        return names;
    }

    /** Waits (5 s at most) for the first call of that name, takes it and returns its arguments. */
    static Object[] await(String name) throws InterruptedException {
        Object[] call = awaitCall(name);
        // Removing the call lets a later await of the same name find the next one, while threadOf
        // leaves it in place.
        sCalls.remove(call);
        return Arrays.copyOfRange(call, 2, call.length);
    }

    /** The thread that the first call of that name ran on. */
    static String threadOf(String name) throws InterruptedException {
        return (String) awaitCall(name)[1];
    }

    private static Object[] awaitCall(String name) throws InterruptedException {
        // 500 passes of 10 ms give the 5 s limit. Each pass runs the main looper, then scans the
        // list under its lock.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (sCalls) {
                for (Object[] call : sCalls) {
                    if (call[0].equals(name)) {
                        return call;
                    }
                }
            }
            Thread.sleep(10);
        }
        // fail throws an AssertionError listing the names seen so far, so the null is never
        // returned.
        fail("no native call " + name + " in " + names());
        return null;
    }

    /** Lets queued GL-thread and main-looper work run, for tests that expect no call. */
    static void settle() throws InterruptedException {
        // 20 passes of 10 ms, about 200 ms. A call still absent afterwards is taken as never
        // coming.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Implements(Admob.class)
    public static class ShadowAdmob {
        @Implementation
        protected void rewardEarnedCallback() { record("rewardEarned"); }

        @Implementation
        protected void adFinishedCallback() { record("adFinished"); }
    }

    @Implements(GPlayService.class)
    public static class ShadowGPlayService {
        @Implementation
        protected void onSignedInCallback() { record("signedIn"); }

        @Implementation
        protected static void onCloudDataLoadedCallback(int id, boolean success, byte[] data, int errorCode, String deviceName) {
            record("cloudLoaded", id, success, data, errorCode, deviceName);
        }

        @Implementation
        protected static void onCloudDataSavedCallback(int id, boolean success) { record("cloudSaved", id, success); }

        /**
         * entries stays a single Object[] argument, which GPlayServiceTest casts back into rows.
         */
        @Implementation
        protected static void onGetLeaderboardScoresFinished(String leaderboardID, int errorCode, Object[] entries) {
            record("scores", leaderboardID, errorCode, entries);
        }
    }

    @Implements(InappPurchase.class)
    public static class ShadowInappPurchase {
        @Implementation
        protected void restoreCompleteCallback() { record("restoreComplete"); }

        @Implementation
        protected void purchaseCompleteCallback(String sku) { record("purchaseComplete", sku); }

        @Implementation
        protected void purchaseFailedCallback(int type, int errorID) { record("purchaseFailed", type, errorID); }

        @Implementation
        protected void requestProductPricesCompleteCallback() { record("pricesComplete"); }

        @Implementation
        protected void requestProductPurchasesCompleteCallback(boolean isSuccess) { record("purchasesComplete", isSuccess); }
    }

    @Implements(UnityAds.class)
    public static class ShadowUnityAds {
        @Implementation
        protected void onRewardEarned() { record("rewardEarned"); }

        @Implementation
        protected void onAdFinished() { record("adFinished"); }
    }
}
