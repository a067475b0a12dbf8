// Stand-in for the Google Mobile Ads SDK (not served as a usable jar here): only what com.utils calls.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
