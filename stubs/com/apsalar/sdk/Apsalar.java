// Stand-in for the Apsalar analytics SDK (not served as a usable jar here): only what com.utils
// calls. Each call that reaches it is logged under the tag "Apsalar".
package com.apsalar.sdk;

import android.content.Context;
import android.util.Log;

public class Apsalar {
    private static final String TAG = "Apsalar";

    public static void startSession(Context context, String apiKey, String secret) {
        Log.i(TAG, "startSession " + apiKey);
    }

    public static void setFBAppId(String appId) {
        Log.i(TAG, "setFBAppId " + appId);
    }

    public static void event(String name) {
        Log.i(TAG, "event " + name);
    }
}
