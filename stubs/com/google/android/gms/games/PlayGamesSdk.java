// Stand-in for the Google Play Games Services v2 SDK (not served as a usable jar here): only what com.utils calls.
package com.google.android.gms.games;

import android.content.Context;

public class PlayGamesSdk {
    // The clients here need no set-up.
    public static void initialize(Context context) {
    }
}
