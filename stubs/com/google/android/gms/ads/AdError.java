// Stand-in for the Google Mobile Ads SDK (not served as a usable jar here): only what com.utils calls.
package com.google.android.gms.ads;

public class AdError {
    private final int mCode;
    private final String mMessage;

    public AdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "AdError " + mCode + ": " + mMessage;
    }
}
