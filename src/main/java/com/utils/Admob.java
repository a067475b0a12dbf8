/*
 * Wraps the Mobile Ads SDK for an app that draws through a GLSurfaceView. It gathers consent with
 * the User Messaging Platform, starts the SDK, adds a banner to a given FrameLayout, and preloads
 * and shows interstitial and rewarded ads. Init decides whether ads run at all and then calls
 * GetConsent, which calls InitMobileAdsSdk once consent allows requests; that call in turn builds
 * the banner. The cache methods load one ad of each kind at a time on the UI thread. The show
 * methods hand the cached ad to the UI thread and start the next load, and completion or reward
 * reaches native code through work queued on the GL thread.
 */
package com.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * All ad state lives in one shared object. The activity and the SDK-ready flag are static so that
 * static helpers such as getBannerHeight can reach them.
 */
public class Admob {
   
    static private boolean mDebug;
    /**
     * When true, the Cache and InitBanner methods use the SDK's sample unit IDs instead of the
     * stored ones, and GetConsent resets the stored consent so the form is asked for again.
     */
    static private boolean mTestAds;
    /**
     * When true, InitMobileAdsSdk registers the listed device IDs as test devices before starting
     * the SDK.
     */
    static private boolean mTestDevices;
    /**
     * Set to true only in the SDK's initialization-complete callback; CacheInterstitial and
     * CacheRewarded return without loading until then.
     */
    static public boolean mInitialized = false;
    /**
     * Lets the body of InitMobileAdsSdk run at most once. GetConsent can reach it both from its
     * direct check and from the consent-form callback.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
	
    /**
     * Set by Init and used by every UI-thread post, every ad load and the static size helpers.
     */
    @SuppressLint("StaticFieldLeak")
    static public Activity mActivity = null;
	
	
    private GLSurfaceView mGLSurfaceView;
    private AdView mBannerView = null;
    /**
     * Volatile because loaded ads are stored from UI-thread load callbacks but read and cleared
     * from whatever thread calls the Show and HasCached methods.
     */
    private volatile InterstitialAd mInterstitialAd = null;
    private volatile RewardedAd mRewardedAd = null;
    private String mBannerID;
    private String mInterstitialID;
    private String mRewardedID;
    private volatile boolean mHasReward = false;
    /**
     * The loading flags block a second request while one is in flight. They are cleared on load
     * success, on load failure, and when the load call throws.
     */
    private volatile boolean mInterstitialLoading = false;
    private volatile boolean mRewardedLoading = false;

    /**
     * Stays null when Init disables ads. NeedsConsent checks for null, but
     * ShowConsentOptionsWindow reads it inside its callback.
     */
    private ConsentInformation mConsentInformation;

    /**
     * Largest share of the screen height a banner may take. InitBanner compares against it when
     * picking a size, and SetBannerVisible compares against it before showing.
     */
    private static float maxBannerRatio = 0.125f;

    // set position
    private final int PosBottom = 0;
    /**
     * SetBannerPosition compares its index with these two values: 0 is the bottom and 1 is the
     * top.
     */
    private final int PosTop = 1;


    @SuppressLint("StaticFieldLeak")
    private static Admob instance = null;

    /**
     * Creates the shared object on first call. The static banner getters read the same `instance`
     * field, so this must have run before they are used.
     */
    static public Admob getInstance() {
        if (instance == null) {
            instance = new Admob();
        }
        return instance;
    }
	
	
    /**
     * Writes to logcat under the "xgame" tag only while mDebug is true.
     */
    static private void _log(String msg) {
        if (mDebug) {
            Log.i("xgame", "AdMob Java - "+msg);
        }
    }

    // for measurements
    private FrameLayout mBannerParentView;

    /**
     * Divides by the display density; for example, 150 px at density 3.0 gives 50 dp.
     */
    public static float dpFromPx(final Context context, final float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Converts the banner's ad size to pixels for the current activity and then to dp. It returns
     * 0 when there is no activity or no banner view.
     */
    public static float getBannerHeight() {
        if (mActivity != null) {
            AdView pBV = instance.mBannerView;
            if (pBV != null) {
                AdSize adSize = pBV.getAdSize();
                float heightInPixels = adSize.getHeightInPixels(mActivity);
                return dpFromPx(mActivity, heightInPixels);
            }
        }
        return 0.0f;
    }

    /**
     * Divides the banner's pixel height by the screen's pixel height; for example, 150 / 2400
     * gives 0.0625. It returns 1.0 when there is no banner, which is never below maxBannerRatio.
     */
    public static float getBannerHeightRatio() {
        if (mActivity != null) {
            AdView pBV = instance.mBannerView;
            if (pBV != null) {
                AdSize adSize = pBV.getAdSize();
                int heightInPixels = adSize.getHeightInPixels(mActivity);
                return (float)heightInPixels / mActivity.getResources().getDisplayMetrics().heightPixels;
            }
        }
        return 1.0f;
    }

    /**
     * Stores the activity and GL surface first, so native callbacks and logging work even when ads
     * end up disabled. Only after all disabling checks pass does it keep the ad IDs and the parent
     * view and start the consent flow.
     */
    public void Init(Activity activity, GLSurfaceView glSurface, FrameLayout main_view,  String bnId,  String itId,  String rvdId ) {
        mActivity = activity;
        mGLSurfaceView = glSurface;

        _log("init bannerID:"+bnId+"  _interstitialID:"+itId+"  _rewardedID:"+rvdId);

        boolean bDisable = false;
        // API level 19 turns ads off, as does a missing activity or GL surface.
        if (Build.VERSION.SDK_INT == 19) {
            bDisable = true; // DISABLE KITKAT (4.4)
        }
        if      (activity == null) bDisable = true;
        else if (glSurface == null) bDisable = true;

        _log("is64Bit:" + is64Bit());
        // Memory is read only while ads are still on: getTotalMemMB needs the activity.
        int totalMem = bDisable ? 0 : getTotalMemMB();
        _log("totalMemMB:"+totalMem);

        // A 32-bit process with under 1024 MB of total memory turns ads off; for example, 32-bit
        // with 768 MB is disabled, while a 64-bit process passes at any size. When ads are already
        // disabled, totalMem is 0 and this branch only logs.
        if (!is64Bit() && totalMem < 1024) {
            _log("disabled because: !is64Bit() && totalMemMB < 1024");
            bDisable = true;
        }



        // Returning here leaves the IDs and the parent view null and mInitialized false. No banner
        // is built, the cache methods return early, and NeedsConsent returns false.
        if (bDisable) {
            // disable ads
            Log.i("xgame", "AdMob Java - DISABLED");
            return;
        }

        mBannerID = bnId;
        mBannerParentView = main_view;
        mInterstitialID = itId;
        mRewardedID = rvdId;
        GetConsent();

    }



    /**
     * Registers test devices if asked, starts the SDK asynchronously and builds the banner right
     * away, without waiting for the completion callback.
     */
    public void InitMobileAdsSdk() {
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }
        if (mTestDevices) {
            List<String> testDeviceIds = Arrays.asList(
                    "13CD289CEF1FB31D0C22E54CBE199809", //G2
                    "114AA0EA550AC24AF4DB89A02513522C", //H850
                    "1197137A040F3E1778206192D5D0CA31", //A3
                    "7AF70E3B2D96E75A13EBF8090C48924A", //A3
                    "FD3295FFE3EC04C45154F4E1CC162742",
                    "43E2CC2FF1437160EBE4C30064AFEE2D",
                    "3CC77F2C0A8814EA893F24046DACB679",
                    "48FE3C949C7B4A17102ABED298A2B8EB",
                    "BFFA05F654B2747F8503B1BC2A57C834",
                    "3F10CFEFDFBA6C16F0DCBABF37FCF690",
                    "72A2C7B4115B7C2484E6B811B8B76C74");
            // for debug:
            RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);
        }
        // mInitialized turns true only when this callback fires, so interstitial and rewarded
        // loads requested before then are skipped and must be asked for again.
        MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                _log("init complete");
                mInitialized = true;
            }
        });

        // The banner is built only when Init kept both a banner ID and a parent layout.
        if (mBannerID != null && mBannerParentView != null) {
            InitBanner();
        }

    }


    /**
     * Requests a consent-status update. Its success callback shows the consent form if one is
     * required, and once the form is handled with or without error, it starts the SDK if ads may
     * be requested. A failed status update is only logged.
     */
    public void GetConsent() {
        _log("GetConsent");
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        mConsentInformation = UserMessagingPlatform.getConsentInformation(mActivity);
        if (mTestAds) {
            // Clearing stored consent in test mode makes every launch go through the form again.
            mConsentInformation.reset();
        }
        mConsentInformation.requestConsentInfoUpdate(mActivity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(mActivity,
                        loadAndShowError ->
                        {
                            if (loadAndShowError != null) {
                                // Consent gathering failed.
                                _log(String.format("loadAndShowConsentFormIfRequired %s: %s",
                                        loadAndShowError.getErrorCode(),
                                        loadAndShowError.getMessage()));
                            }
                            // Consent has been gathered.
                            _log("canRequestAds: " + mConsentInformation.canRequestAds());
                            if (mConsentInformation.canRequestAds()) {
                                InitMobileAdsSdk();
                            };
                        }
                ),
                requestConsentError -> {_log(String.format("requestConsentInfoUpdate %s: %s",
                                requestConsentError.getErrorCode(),
                                requestConsentError.getMessage()));});

        // This direct check uses consent stored from an earlier session, so a returning user can
        // start the SDK without waiting for the update. The AtomicBoolean turns the later
        // callback's call into a no-op.
        _log("canRequestAds: " + mConsentInformation.canRequestAds());
        if (mConsentInformation.canRequestAds()) {
            InitMobileAdsSdk();
        };

    }

    /**
     * Returns true only when ads may already be requested and the privacy-options entry point is
     * REQUIRED. It returns false before GetConsent has run or when ads were disabled.
     */
    public boolean NeedsConsent() {
        boolean needed = false;
        if (mConsentInformation != null && mConsentInformation.canRequestAds()) {
            _log("consentReqStatus:" +
                    mConsentInformation.getPrivacyOptionsRequirementStatus());

            if (mConsentInformation.getPrivacyOptionsRequirementStatus() ==
                    ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
                needed = true;
            }
        }
        return needed;
    }

    /**
     * Opens the privacy-options form on the UI thread. Form errors and thrown exceptions are only
     * logged, and the resulting consent state is logged, not acted on.
     */
    public void ShowConsentOptionsWindow() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UserMessagingPlatform.showPrivacyOptionsForm(mActivity, formError -> {
                        if (formError != null) {
                            _log(String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                        }
                        _log("canRequestAds: " + mConsentInformation.canRequestAds());
                    });
                } catch (Exception e) {
                    _log("ShowConsentOptionsWindow exception"+e);
                }
            }
        });

    }

	
    /**
     * Creates the AdView, picks a size from the screen height, attaches it hidden to the parent
     * layout and starts loading. Any exception is logged and leaves whatever state was reached.
     */
    public void InitBanner() {
       try {
            mBannerView = new AdView(mActivity);

            // SMART_BANNER is the default; only the tablet check below can switch it to BANNER.
            AdSize adSize = AdSize.SMART_BANNER;
            float  dens      = mActivity.getResources().getDisplayMetrics().density;
            int  heightPx   = mActivity.getResources().getDisplayMetrics().heightPixels;
            int  widthPx    = mActivity.getResources().getDisplayMetrics().widthPixels;
            _log("density = "+dens+" screen width = "+widthPx+" height = "+heightPx);
            float heightDp = heightPx/dens;
            _log(" screen width = "+(widthPx/dens)+"dp height = "+heightDp+"dp");

            // A screen over 720 dp tall counts as a tablet. A 90 dp smart banner on it takes
            // 90/heightDp of the height; above maxBannerRatio (0.125, i.e. heightDp under 720 dp,
            // which cannot happen here) it falls back to BANNER. For heightDp = 800 the ratio is
            // 0.1125, so SMART_BANNER stays.
            if (heightDp > 720) { // tablets
                float ratio = 90/heightDp;
                if (ratio > maxBannerRatio) {
                    adSize = AdSize.BANNER;
                    _log("AdSize is BANNER");
                }
            }

            if (adSize == AdSize.SMART_BANNER) {
                _log("AdSize is SMART_BANNER");
            }


            mBannerView.setAdSize(adSize);
            if (mTestAds) {
                mBannerView.setAdUnitId("ca-app-pub-3940256099942544/6300978111");
            } else {
                mBannerView.setAdUnitId(mBannerID);
            }
            // Full width, content height, anchored to the bottom; this matches PosBottom until
            // SetBannerPosition changes the gravity.
            FrameLayout.LayoutParams lpParam = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);      // place at bottom
            mBannerParentView.addView(mBannerView, lpParam);
            // Kept hidden even after it loads; only SetBannerVisible(true) makes it visible.
            mBannerView.setVisibility(View.GONE);
            mBannerView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    _log("banner onAdLoaded height= " + getBannerHeight()+"dp ratio= "+getBannerHeightRatio());

                }
                @Override
                public void onAdFailedToLoad(LoadAdError errorCode) {
                    // Code to be executed when an ad request fails.
                    _log("banner failed to load ad:  " + errorCode);
                }
            });

            AdRequest adRequest = new AdRequest.Builder().build();
            _log("banner ad request");
            mBannerView.loadAd(adRequest);
            
		} catch (Exception e) {
            _log("banner ad request exception"+e);
		}
	    
    }
   
    /**
     * Starts one interstitial load, unless the SDK is not ready, an ad is already cached, no ID is
     * set, or a load is running.
     */
    public void CacheInterstitial() {
        _log("CacheInterstitial 0");

        if (!mInitialized || mInterstitialAd != null || mInterstitialID == null || mInterstitialLoading) { // don't disturb a running load
            return;
        }
        // Set on the caller's thread before posting, so a second call made before the UI thread
        // runs the load returns early.
        mInterstitialLoading = true;

        _log("CacheInterstitial 1");
        
        
        final String adID = (mTestAds?"ca-app-pub-3940256099942544/1033173712":mInterstitialID);
        
        
        // The load is issued from the UI thread, and its callbacks store the result there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    InterstitialAd.load(mActivity, adID, adRequest, new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                // The mInterstitialAd reference will be null until
                                // an ad is loaded.
                                mInterstitialLoading = false;
                                mInterstitialAd = interstitialAd;
                                _log("interstitial onAdLoaded");
                            }


                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                // Handle the error

                                _log("interstitial failed to load ad: " + loadAdError.getMessage());
                                mInterstitialLoading = false;
                            }
                        });

                } catch (Exception e) {
                    // Both Exception and Error clear the flag. If the flag stayed set after a
                    // throw, every later call would return early and no interstitial would load
                    // again.
                    mInterstitialLoading = false;
                    _log("loadAd"+e);
                } catch (Error e) {
                    mInterstitialLoading = false;
                    _log("loadAd"+e);
                }

            }
        });
	    
    }
   
    /**
     * Returns true when a cached ad was handed to the UI thread, not when it actually appeared. A
     * failure to show is still reported through callAdFinished.
     */
    public boolean ShowInterstitial()
    {	
        boolean bShown = false;

        _log("ShowInterstitial - @1");
        if (mInterstitialAd != null) {
            _log("ShowInterstitial - has cached ad");
            final InterstitialAd _interstitial = mInterstitialAd;
            bShown = true;
            // Clearing the cache before posting stops a second call from showing the same ad, and
            // it makes the check below start loading the next one at once.
            mInterstitialAd = null;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _log("ShowInterstitial - show on UI thread");
                     try {

                         // set callbacks

                         _interstitial.setFullScreenContentCallback(
                                 new FullScreenContentCallback() {
                                     // Dismissal and failure to show both call callAdFinished, so
                                     // native code hears back whether or not the ad appeared.
                                     @Override
                                     public void onAdDismissedFullScreenContent() {
                                         // Called when fullscreen content is dismissed.
                                         callAdFinished();
                                         _log("The ad was dismissed.");
                                     }

                                     @Override
                                     public void onAdFailedToShowFullScreenContent(AdError adError) {
                                         // Called when fullscreen content failed to show.
                                         callAdFinished();
                                         _log("The ad failed to show.");
                                     }


                                 }
                         );

                         // Any exception from setting the callback or showing is swallowed, and no
                         // finish callback is sent in that case.
                         _interstitial.show(mActivity);


                     } catch (Exception e) {

                     }
                }
            });

        }


        // Also runs when nothing was cached, so a failed show request still triggers a load.
        if (mInterstitialAd == null) {
            CacheInterstitial();
        }

        return bShown;
    }

    /**
     * Same guard-and-load pattern as CacheInterstitial, using the rewarded ID and the rewarded
     * loading flag.
     */
    @SuppressWarnings("unused")
    public void CacheRewarded() {
        _log("CacheRewarded 0");

        if (!mInitialized || mRewardedAd != null || mRewardedID == null || mRewardedLoading) {
            return;
        }
	    
	    mRewardedLoading = true;

        _log("CacheRewarded 1");
        
        final String adID = (mTestAds?"ca-app-pub-3940256099942544/5224354917":mRewardedID);
        
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    RewardedAd.load(mActivity,
                            adID,
                            adRequest,
                            new RewardedAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull RewardedAd ad) {
                                    // Ad successfully loaded.
                                    mRewardedLoading = false;
                                    mRewardedAd = ad;
                                    _log("rewarded onAdLoaded");
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    // Handle the error
                                    _log("rewarded failed to load ad: " + loadAdError.getMessage());
                                    mRewardedLoading = false;
                                }

                            });

                } catch (Exception e) {
                    mRewardedLoading = false;
                    _log("loadAd"+e);
                } catch (Error e) {
                    mRewardedLoading = false;
                    _log("loadAd"+e);
                }

            }
        });
    }
   
    // show rewarded video and callback with RewardEarned
    public void ShowRewarded()
    {
        // Returns nothing; the caller learns the outcome only through the native callbacks. A
        // reward arrives through callRewardEarned and a finish through callAdFinished, so an ad
        // closed without earning gives only the finish.
        _log("ShowRewarded - @1");
        // if we has cached ad do it
        if (mRewardedAd != null) {
            _log("ShowRewarded - has cached ad");
            final RewardedAd _rewardedAd = mRewardedAd;

            // Cleared before posting, as in ShowInterstitial, so the cached ad is used once and
            // the check at the end starts a new load.
            mRewardedAd = null;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _log("ShowRewarded - show on UI thread");
                try {

                    // set callbacks

                    _rewardedAd.setFullScreenContentCallback(
                            new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    _log("ShowRewarded - onAdDismissedFullScreenContent");
                                    callAdFinished();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    _log("ShowRewarded - onAdFailedToShowFullScreenContent");
                                    callAdFinished();
                                }
                            }
                    );

                    // The listener fires only when the SDK reports the reward as earned.
                    _rewardedAd.show(mActivity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            _log("ShowRewarded - onUserEarnedReward");
                            callRewardEarned();
                        }
                    });

                } catch (Exception e) {
                    _log("ShowRewarded - ex:" + e);
                }
            }
        });

        }

        if (mRewardedAd == null) {
            CacheRewarded();
        }
	    
    }

    /**
     * Reports whether a rewarded ad is cached. When none is cached, it also starts a load, so
     * polling this method keeps the cache filled.
     */
    public boolean HasCachedRewarded() {
        boolean bHasReward = false;
        if (mRewardedAd != null) {
            bHasReward = true;
        }
        if (!bHasReward) {
            CacheRewarded();
        }
        return bHasReward;
    }
   
    /**
     * Declared native: the body comes from a native library and is called only through
     * callRewardEarned on the GL thread.
     */
    public native void rewardEarnedCallback();
   
    public native void adFinishedCallback();
	


	/**
	 * queueEvent runs the task on the GLSurfaceView's render thread, where the native callbacks
	 * run. Without a surface the task is dropped silently.
	 */
	public void runOnGLThread(final Runnable pRunnable) {
		if (mGLSurfaceView != null) {
			mGLSurfaceView.queueEvent(pRunnable);
		}
	}
	
    /**
     * Reached from both full-screen callbacks, which run on the UI thread; it passes the finish on
     * to the GL thread.
     */
    public void callAdFinished()
    {
        _log("call adFinishedCallback");
        this.runOnGLThread(new Runnable()
        {
            public void run() {
                adFinishedCallback();
            }
        });
    }
	
    /**
     * Passes the earned reward from the UI-thread callback on to the GL thread.
     */
    public void callRewardEarned()
    {
        _log("call RewardedEarnedCallback");
        runOnGLThread(new Runnable()
        {
            public void run() {
                rewardEarnedCallback();
            }
        });
    }

    /**
     * Hiding always applies. Showing applies only when the banner's height ratio is below
     * maxBannerRatio; for example, 300 px on a 2000 px screen gives 0.15, so the banner stays
     * hidden. Both are done on the UI thread.
     */
    public void SetBannerVisible(boolean fVisible) {
       _log("SetVisible:  "+fVisible);
       if (mBannerView != null) {
           try {
               mActivity.runOnUiThread(new Runnable() {
                   public void run() {
                       try {
                           // Checked again inside the runnable, because the banner field may
                           // change between posting and running.
                           if (mBannerView != null) {
                               if (fVisible) {
                                   float h = getBannerHeight();
                                   float r = getBannerHeightRatio();
                                   _log("admob banner height " + h+"dp");

                                   if (r < maxBannerRatio) {
                                       mBannerView.setVisibility(View.VISIBLE);
                                   }
                               } else {
                                   mBannerView.setVisibility(View.GONE);
                               }
                           }

                       } catch (Exception e1) {
                           _log("Ad::SetVisible ex: " + e1);
                       }
                   }
               });
           } catch (Exception e) {
               _log("Ad::SetVisible ex: " + e);
           }
       }
    }

    /**
     * Index 1 moves the banner to the top and 0 to the bottom. Any other value keeps the current
     * gravity.
     */
    public void SetBannerPosition(int posIdx) {
        _log("SetPosition:  "+posIdx);
        if (mBannerView != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mBannerView.getLayoutParams();
                    if (posIdx == PosTop) {
                        lp.gravity = Gravity.TOP;
                    } else if (posIdx == PosBottom) {
                        lp.gravity = Gravity.BOTTOM;
                    }
                    // The gravity is changed on the existing params object; setting the params
                    // again makes the layout apply the change.
                    mBannerView.setLayoutParams(lp);
                }
            });
        }
    }


    /**
     * Uses the platform call on API 23 and later. Below that, it calls the VM runtime's is64Bit
     * through reflection and falls back to false if anything fails, which makes Init apply its
     * memory check.
     */
    public static boolean is64Bit() {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            return android.os.Process.is64Bit();
        }
        try {

            final Class<?> vmRuntime = Class.forName("dalvik.system.VMRuntime");
            final Method getRuntime = vmRuntime.getDeclaredMethod("getRuntime");
            final Object runtime = getRuntime.invoke(null);
            final Method is64Bit = vmRuntime.getDeclaredMethod("is64Bit");
            final Object retObj = is64Bit.invoke(runtime);
            if (retObj instanceof Boolean) {
                return ((Boolean) retObj).booleanValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // We'll assume false at this point...
        return false;
    }

    /**
     * Needs mActivity to be set, because it reads the memory info from the activity's
     * ActivityManager.
     */
    public static int getTotalMemMB() {
       // return the total memory in MB
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // totalMem is in bytes, and 0x100000 is 1048576 bytes per MB; for example, 2147483648
        // bytes gives 2048.
        return (int)(mi.totalMem / 0x100000L);
    }


	
    /**
     * The lifecycle hooks pass pause, resume and destroy on to the banner, and do nothing when no
     * banner was built.
     */
    public void onResume() {
        _log("onResume()");
		if (mBannerView != null){
			mBannerView.resume();
		}
    }
	
    public void onPause() {
        _log("onPause()");
		if (mBannerView != null){
			mBannerView.pause();
		}
    }
    
    public void onDestroy()
    {
        _log("onDestroy()");
        if (mBannerView != null) {
            mBannerView.destroy();
        }
    }


	
}
