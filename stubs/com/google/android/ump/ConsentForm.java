// Stand-in for the Google User Messaging Platform SDK (not served as a usable jar here): only what com.utils calls.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
