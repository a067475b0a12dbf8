// Stand-in for the Google User Messaging Platform SDK (not served as a usable jar here): only what com.utils calls.
// The consent state is kept in the app's preferences: the info is updated by
// requestConsentInfoUpdate, which answers later on the main thread, consent is gathered when the form was "shown", reset() forgets both.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    public enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private static final String KEY_UPDATED = "info_updated";
    private static final String KEY_GATHERED = "consent_gathered";

    private final SharedPreferences mPrefs;

    ConsentInformation(Context context) {
        mPrefs = context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        mPrefs.edit().putBoolean(KEY_UPDATED, true).commit();
        new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
    }

    public boolean canRequestAds() {
        return mPrefs.getBoolean(KEY_GATHERED, false);
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        // Consent alone decides this here, while the real status comes from the consent server and
        // can be NOT_REQUIRED.
        return canRequestAds() ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.UNKNOWN;
    }

    public void reset() {
        mPrefs.edit().clear().commit();
    }

    // The form is shown only once the info was updated; showing it gathers consent.
    boolean showFormIfRequired() {
        if (!mPrefs.getBoolean(KEY_UPDATED, false)) {
            return false;
        }
        mPrefs.edit().putBoolean(KEY_GATHERED, true).commit();
        return true;
    }
}
