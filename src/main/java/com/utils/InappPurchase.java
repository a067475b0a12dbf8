/*
 * Wraps the Google Play Billing client for native game code: it keeps a registry of product ids
 * and types, connects lazily on the UI thread, fetches prices, launches purchases and checks each
 * purchase's RSA signature before reporting it. Native callbacks are always posted to the GL
 * thread through the GLSurfaceView, and most of them are skipped until setNativeInit has run.
 * Requests made while disconnected either fail at once or set pending flags that
 * onBillingSetupFinished replays. Verified purchase tokens are stored as MD5 hashes in the
 * activity's preferences so a repeated token is not reported as a new purchase; consumable
 * purchases are consumed and other registered ones acknowledged.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

public class InappPurchase {

	//(Make the public RSA key for google play billing into multiple parts DBIP)
	public static String CODE_1 = "";
	/**
	 * Joined in order with the part above and the two below by init, so all four must be assigned
	 * before init; later changes do not reach the stored key.
	 */
	public static String CODE_2 = "";
	public static String CODE_3 = "";
	public static String CODE_4 = "";

	private final boolean mDebugMode = false; // change this to false for release version

	//GooglePlay
	volatile BillingClient mBillingClient = null;
	/**
	 * RSA over SHA-1, applied with the key built by generatePublicKey.
	 */
	private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
	private static final String KEY_FACTORY_ALGORITHM = "RSA";
	/**
	 * Base64 X.509-encoded key assembled in init and rebuilt into a PublicKey by handlePurchase
	 * for every purchase it checks.
	 */
	private String BASE_64_ENCODED_PUBLIC_KEY;

	/**
	 * Type codes given to addProduct; requestProductPrices treats every code other than
	 * Subscription as an in-app item, while handlePurchase compares against the literals 0 and 2.
	 */
	public final int ProductType_NonConsumable = 0;
	public final int ProductType_Consumable = 1;
	public final int ProductType_Subscription = 2;

	/**
	 * mPurchaseTime holds seconds, with 0 meaning no purchase seen since the last reset;
	 * mSkuDetails stays null until a price query returns this id.
	 */
	private class ProductInfo {
		public String mID;
		public long mPurchaseTime;
		public SkuDetails mSkuDetails;
		public int mType;

		public ProductInfo(String id, int type) {
			mID = id;
			mType = type;
		}
	}

	/**
	 * Adds and lookups synchronize on the list itself; billing callbacks then change fields of the
	 * entries those lookups return.
	 */
	private ArrayList<ProductInfo> mProductInfos = new ArrayList<ProductInfo>();

	private Activity mActivity = null;
	private GLSurfaceView mGLSurfaceView = null;
	/**
	 * Set only when setup reports OK and cleared on setup failure or disconnect; together with a
	 * non-null client it gates every billing request.
	 */
	private volatile boolean isIAPSupported = false;
	/**
	 * Last setup response code, or 100 after a disconnect; startPurchase adds it to 2000 or 3000,
	 * so a disconnect followed by a main-thread purchase reports 2100.
	 */
	private volatile int lastStartConnectionResult = 0;
	private static InappPurchase _instance = null;

	//Is Native Library Init
	private static volatile boolean sNativeInitialized = false;
	/**
	 * Lets gated callbacks reach native code and tries to connect. If init has not yet supplied an
	 * activity, startConnection does nothing and init connects instead, so the two calls may come
	 * in either order.
	 */
	public void setNativeInit()
	{
		sNativeInitialized = true;
		_log("setNativeInit");
		startConnection();
	}
	/**
	 * Reflects only the latest setup outcome; it turns false on disconnect until a later
	 * startConnection succeeds.
	 */
	public boolean isGoogleIAPEnabled() {
		return isIAPSupported;
	}

	/**
	 * Lazily creates the shared instance on first call; the static verify also goes through it for
	 * logging.
	 */
	public static InappPurchase getInstance() {
		if (_instance == null) {
			_instance = new InappPurchase();
		}
		return _instance;
	}

	/**
	 * Stores the activity and GL view used for every later UI-thread and GL-thread post and routes
	 * billing updates to handleOnPurchasesUpdated; the connection starts here only if
	 * setNativeInit already ran.
	 */
	public void init(Activity activity, GLSurfaceView glSurfaceView, boolean UserHandledDuplicateNonConsumableCallbacks) {
		BASE_64_ENCODED_PUBLIC_KEY = CODE_1 + CODE_2 + CODE_3 + CODE_4;
		mActivity = activity;
		mGLSurfaceView = glSurfaceView;
		mUserHandledDuplicateNonConsumableCallbacks = UserHandledDuplicateNonConsumableCallbacks;
		_log("init IAPBilling...");
		mUpdatedListener = new PurchasesUpdatedListener() {
			@Override
			public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
				handleOnPurchasesUpdated(billingResult, purchases);
			}
		};

		if (sNativeInitialized) {
			startConnection();
		}
	}

	/**
	 * Builds and connects a client only when none exists and an activity is known. The null check
	 * is repeated on the UI thread because several calls can queue runnables before the first one
	 * assigns the client. On setup failure or disconnect the client goes back to null so the next
	 * request retries from scratch.
	 */
	void startConnection() {
		if ((mBillingClient == null) && (mActivity != null)) {
			_log("startConnection");
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mBillingClient == null) {
						mBillingClient = BillingClient.newBuilder(mActivity)
								.enablePendingPurchases()
								.setListener(mUpdatedListener)
								.build();

						mBillingClient.startConnection(new BillingClientStateListener() {
							@Override
							public void onBillingSetupFinished(BillingResult billingResult) {
								lastStartConnectionResult = billingResult.getResponseCode();
								if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
									isIAPSupported = true;
									_log("IAPBilling is supported " + " pendingPurchases:" + mPendingRequestProductPurchases + " pendingPrices: " + mPendingRequestProductPrices);
									// Replays work requested while disconnected; since the
									// purchases flag starts true, the first successful connection
									// always queries owned purchases.
									if (mPendingRequestProductPurchases) {
										requestProductPurchases(mNeedCallbackProductPurchases);
										mNeedCallbackProductPurchases = false;
										mPendingRequestProductPurchases = false;
									}
									if (mPendingRequestProductPrices) {
										requestProductPrices();
										mPendingRequestProductPrices = false;
									}
								} else {
									mBillingClient = null;
									isIAPSupported = false;
								}

							}

							@Override
							public void onBillingServiceDisconnected() {
								mBillingClient = null;
								isIAPSupported = false;
								lastStartConnectionResult = 100;
								_log("billing service disconnected");
							}
						});
					}
				}
			});
		}
	}

	/**
	 * With no GLSurfaceView the runnable is dropped, so native callbacks are lost when init
	 * received none.
	 */
	public void runOnGLThread(final Runnable pRunnable) {
		if (mGLSurfaceView != null) {
			mGLSurfaceView.queueEvent(pRunnable);
		}
	}

	/**
	 * No duplicate check: lookups return the first entry with a matching id, so a later duplicate
	 * is never updated.
	 */
	public void addProduct(String id, int type) {
		synchronized (mProductInfos) {
			mProductInfos.add(new ProductInfo(id, type));
		}
	}

	/**
	 * Resets every entry to 0, the not-owned value, so requestProductPurchases can rebuild the
	 * times from the queried purchases.
	 */
	public void clearPurchaseTimes() {
		synchronized (mProductInfos) {
			for (int i = 0; i < mProductInfos.size(); i++) {
				mProductInfos.get(i).mPurchaseTime = 0L;
			}
		}
	}

	/**
	 * Returns the store-formatted price, or an empty string both for an unknown id and before
	 * prices arrive; only the unknown case is logged.
	 */
	public String getProductPrice(String id) {
		synchronized (mProductInfos) {
			for (int i = 0; i < mProductInfos.size(); i++) {
				ProductInfo info = mProductInfos.get(i);
				if (info.mID.equals(id)) {
					if (info.mSkuDetails != null) {
						return info.mSkuDetails.getPrice();
					} else {
						return "";
					}
				}
			}
		}

		_log("getProductPrice: product not found" + id);
		return "";
	}

	/**
	 * Seconds of the last handled purchase, or 0 when the id is unknown or not owned.
	 */
	public long getProductPurchaseTime(String id) {
		synchronized (mProductInfos) {
			for (int i = 0; i < mProductInfos.size(); i++) {
				ProductInfo info = mProductInfos.get(i);
				if (info.mID.equals(id)) {
					return info.mPurchaseTime;
				}
			}
		}
		return 0;
	}

	public ProductInfo getProductInfo(String id) {
		synchronized (mProductInfos) {
			for (int i = 0; i < mProductInfos.size(); i++) {
				ProductInfo info = mProductInfos.get(i);
				if (info.mID.equals(id)) {
					return info;
				}
			}
		}
		return null;
	}

	public native void restoreCompleteCallback();

	/**
	 * When disconnected, completion is reported at once and a connection started, so native code
	 * gets restoreCompleteCallback with nothing restored. Otherwise three queries run on the UI
	 * thread: purchase history for in-app and subscription items, which is only logged, and
	 * current subscription purchases, which go to handlePurchase with restore set.
	 */
	public void restorePurchases() {
		if ((!isIAPSupported) || (mBillingClient == null)) {
			_log("restorePurchases. IAP is not initalized.");
			restoreCompleteJavaCB();
			startConnection();
			return;
		}

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					_log("queryPurchaseHistoryAsync");
					mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
						@Override
						public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
							if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
								if (purchaseHistoryRecordList != null) {
									for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecordList) {
										_log("RestorePurchase sku:" + purchaseHistoryRecord.getSkus() + " time: " + purchaseHistoryRecord.getPurchaseTime() / 1000L);
									}
								}
							}
						}
					});

					mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, new PurchaseHistoryResponseListener() {
						@Override
						public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
							if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
								if (purchaseHistoryRecordList != null) {
									for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecordList) {
										_log("RestorePurchase sku:" + purchaseHistoryRecord.getSkus() + " time: " + purchaseHistoryRecord.getPurchaseTime() / 1000L);
									}
								}
							}
						}
					});

					mBillingClient.queryPurchasesAsync(
							QueryPurchasesParams.newBuilder()
									.setProductType(BillingClient.SkuType.SUBS)
									.build(),
							new PurchasesResponseListener() {
								public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> allPurchases) {
									if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
										if (allPurchases != null) {
											for (Purchase purchase : allPurchases) {
												// handlePurchase drops the restore flag for any
												// product that is not non-consumable, so
												// subscriptions found here are reported only when
												// their token is new.
												handlePurchase(purchase, true);
											}
										}
									}
									// Runs whatever the response code, so native code learns the
									// restore ended even on error; the two history queries are not
									// waited for.
									restoreCompleteJavaCB();
								}
							}
					);
				} catch (Exception e) {
					_log("restore - excp: " + e.toString());
					restoreCompleteJavaCB();
				}
			}
		});
	}

	public native void purchaseCompleteCallback(String sku);

	/**
	 * On the main thread a disconnected client fails at once with 2000 plus the last setup code;
	 * on another thread it starts a connection, blocks the caller for ten seconds and rechecks,
	 * failing with 3000 plus the code. The purchase outcome arrives later through
	 * mUpdatedListener, not from this method.
	 */
	public void startPurchase(final String sku) {
		_log("startPurchase: " + sku);

		if ((!isIAPSupported) || (mBillingClient == null)) {
			_log("startPurchase no active billingclient");

			if (Looper.myLooper() == Looper.getMainLooper()) {
				// In the UI thread, no time to wait
				purchaseFailedJavaCB(mConnectionFailed + lastStartConnectionResult);
				startConnection();
				return;
			} else {
				try {
					_log("startPurchase starting connection");
					startConnection();
					// give the connection time to come up
					Thread.sleep(10000);
				} catch (Exception e) {
					_log("startPurchase wait for connection - excp: " + e.toString());
				}
				// if we are here we are either initalized OK or not, but need to report immediately
				_log("recheck after waiting");
				// The full ten seconds pass before this check even when the connection came up
				// sooner.
				if ((!isIAPSupported) || (mBillingClient == null)) {
					// failed
					purchaseFailedJavaCB(mConnectionFailedAfterWait + lastStartConnectionResult);
					return;
				}
			}
		}

		ProductInfo productInfo = getProductInfo(sku);
		if (productInfo == null) {
			_log("Product not found sku:" + sku);
			purchaseFailedJavaCB(mProductNotExist);
			return;
		}

		final SkuDetails _skuDetails = productInfo.mSkuDetails;
		// Details are needed to build the billing flow; a price request is started so a retry
		// after requestProductPricesCompleteCallback can succeed, while this attempt fails with
		// 1003.
		if (_skuDetails == null) {
			_log("Product has no details, requesting now: " + sku);
			requestProductPrices();
			purchaseFailedJavaCB(mProductNoDetails);
			return;
		}

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
							.setSkuDetails(_skuDetails)
							.build();

					// The returned result is only logged; the flow's outcome is delivered to
					// mUpdatedListener.
					BillingResult result = mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
					_log("launchBillingFlow response code:" + result);
				} catch (Exception e) {
					_log("startPurchase - excep: " + e.toString());
					purchaseFailedJavaCB(mStartPurchaseEXcep);
				}
			}
		});
	}

	/**
	 * Values of the type argument of purchaseFailedCallback.
	 */
	private static final int PURCHASE_CANCELLED_BY_USER = 1;
	private static final int PURCHASE_FAILED = 2;

	/**
	 * errorID values for local failures; connection failures use 2000 or 3000 plus the setup code,
	 * and handleOnPurchasesUpdated passes raw billing response codes.
	 */
	private static final int mStartPurchaseEXcep = 1004;
	private static final int mPurchaseVerifyException = 1005;
	private static final int mProductNoDetails = 1003;
	private static final int mProductNotExist = 1002;
	private static final int mConnectionFailed = 2000;
	private static final int mConnectionFailedAfterWait = 3000;

	public native void purchaseFailedCallback(int type, int errorID);

	private void purchaseCanceledJavaCB() {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (sNativeInitialized) {
					purchaseFailedCallback(PURCHASE_CANCELLED_BY_USER, 0);
				}
			}
		});
	}

	private void purchaseFailedJavaCB(final int SystemID) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (sNativeInitialized) {
					purchaseFailedCallback(PURCHASE_FAILED, SystemID);
				}
			}
		});
	}

	private void restoreCompleteJavaCB() {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (sNativeInitialized) {
					restoreCompleteCallback();
				}
			}
		});
	}

	public native void requestProductPricesCompleteCallback();

	/**
	 * Decodes the Base64 X.509 bytes into an RSA PublicKey; any error is logged and null returned.
	 */
	public static PublicKey generatePublicKey(String encodedPublicKey) {
		try {
			byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
			return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
		} catch (Exception e) {
			Log.i("Game", "generatePublicKey - excep: " + e.toString());
		}
		return null;
	}

	/**
	 * Checks a Base64 signature over the bytes of signedData; returns false for a mismatch and for
	 * any exception.
	 */
	public static boolean verify(PublicKey publicKey, String signedData, String signature) {
		try {
			Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
			sig.initVerify(publicKey);
			sig.update(signedData.getBytes());
			if (!sig.verify(Base64.decode(signature, Base64.DEFAULT))) {
				return false;
			}
			return true;
		} catch (Exception e) {
			getInstance()._log("verify - excep: " + e.toString());
		}
		return false;
	}

	/**
	 * When disconnected, sets the pending flag that onBillingSetupFinished replays. Otherwise it
	 * splits registered ids into subscription and in-app lists and runs one SKU details query per
	 * list on the UI thread.
	 */
	public void requestProductPrices() {
		if ((!isIAPSupported) || (mBillingClient == null)) {
			_log("requestProductPrices. IAP is not initalized. Postponing to onConnected");
			mPendingRequestProductPrices = true;
			startConnection();
			return;
		}

		_log("requestProductPrices java for " + mProductInfos.size() + " products...");

		// The UI-thread task iterates this fixed snapshot; products added afterwards are priced by
		// the next request.
		final ProductInfo[] _products = mProductInfos.toArray(new ProductInfo[mProductInfos.size()]);
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					final ArrayList<String> inappItemList = new ArrayList<String>();
					final ArrayList<String> subsItemList = new ArrayList<String>();

					for (int i = 0; i < _products.length; ++i) {
						_log("product id:" + _products[i].mID + " type: " + _products[i].mType);
						if (_products[i].mType == ProductType_Subscription) {
							subsItemList.add(_products[i].mID);
						} else {
							inappItemList.add(_products[i].mID);
						}
					}

					// Pass 0 queries in-app ids and pass 1 subscription ids; each successful
					// response posts its own completion callback, so native code can be called
					// twice per request, once for INAPP and once for SUBS.
					for (int type = 0; type < 2; ++type) {
						final int ftype = type;
						ArrayList<String> list = ftype == 0 ? inappItemList : subsItemList;
						SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
						builder.setSkusList(list).setType(ftype == 0 ? BillingClient.SkuType.INAPP : BillingClient.SkuType.SUBS);
						mBillingClient.querySkuDetailsAsync(builder.build(),
								new SkuDetailsResponseListener() {
									@Override
									public void onSkuDetailsResponse(BillingResult billingResult,  List<SkuDetails> skuDetailsList) {

										// Process the result.
										if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
												&& skuDetailsList != null) {
											_log("onSkuDetailsResponse received info for " + skuDetailsList.size() + " items" + (ftype == 0 ? "(INAPP)" : "(SUBS)"));
											for (SkuDetails skuDetails : skuDetailsList) {
												String sku = skuDetails.getSku();
												String price = skuDetails.getPrice();
												_log("sku: " + sku + " " + price);
												// Results are matched back by id; returned ids
												// missing from the registry are ignored.
												ProductInfo info = getProductInfo(sku);
												if (info != null) {
													info.mSkuDetails = skuDetails;
												}
											}
											runOnGLThread(new Runnable() {
												@Override
												public void run() {
													requestProductPricesCompleteCallback();
												}
											});
										}
										else {
											// No completion callback is posted on failure, so
											// native code hears nothing for that list.
											_log("onSkuDetailsResponse failed:" + billingResult.getDebugMessage());
										}
									}
								});


					}
				} catch (Exception e) {
					_log("getSkuDetails exception:" + e);
				}
			}
		});
	}

	/**
	 * Collects in-app and subscription purchases into one list by starting the subscription query
	 * inside the in-app callback, then hands the list to listener on the UI thread. The
	 * BillingResult passed on is the subscription query's. A client must exist; exceptions are
	 * only logged.
	 */
	void queryPurchases(final PurchasesUpdatedListener listener) {
		Thread t = new Thread() {
			public void run() {
				try {
					final List<Purchase> allPurchases = new ArrayList<>();
					mBillingClient.queryPurchasesAsync(
							QueryPurchasesParams.newBuilder()
									.setProductType(BillingClient.SkuType.INAPP)
									.build(),
							new PurchasesResponseListener() {
								public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
									if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
										if(purchaseList != null) {
											_log("queryPurchasesAsync INAPP purchaseList.size() = " + purchaseList.size());
											for (Purchase purchase : purchaseList) {
												allPurchases.add(purchase);
											}
										}
									}
									mBillingClient.queryPurchasesAsync(
											QueryPurchasesParams.newBuilder()
													.setProductType(BillingClient.SkuType.SUBS)
													.build(),
											new PurchasesResponseListener() {
												public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
													if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
														if(purchaseList != null) {
															_log("queryPurchasesAsync SUBS purchaseList.size() = " + purchaseList.size());
															for (Purchase purchase : purchaseList) {
																allPurchases.add(purchase);
															}
														}
													}
													mActivity.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															listener.onPurchasesUpdated(billingResult, allPurchases);
														}
													});
												}
											}
									);
								}
							}
					);
				} catch (Exception e) {
					_log("queryPurchases exception:" + e);
				}
			}
		};
		t.start();
	}

	public native void requestProductPurchasesCompleteCallback(boolean isSuccess);

	volatile boolean mPendingRequestProductPrices = false;
	/**
	 * Starts true so the first successful connection queries owned purchases even if nothing asked
	 * for them.
	 */
	volatile boolean mPendingRequestProductPurchases = true;
	/**
	 * ORed across postponed requests so one caller wanting the native callback is not lost to
	 * another that did not.
	 */
	volatile boolean mNeedCallbackProductPurchases = false;
	/**
	 * When true, verified non-consumable purchases skip the stored-token check and are reported
	 * every time they are handled.
	 */
	boolean mUserHandledDuplicateNonConsumableCallbacks;

	/**
	 * Rebuilds purchase times: all are zeroed, then set from each purchase queryPurchases returns,
	 * so products no longer owned read 0 afterwards. The native completion callback fires only
	 * when callNativeCallback is set.
	 */
	public void requestProductPurchases(final boolean callNativeCallback) {
		_log("requestProductPurchases java...");

		if ((!isIAPSupported) || (mBillingClient == null)) {
			_log("requestProductPurchases: IAP is not yet initalized.");
			mPendingRequestProductPurchases = true;
			mNeedCallbackProductPurchases = mNeedCallbackProductPurchases || callNativeCallback;
			startConnection();
			return;
		}

		queryPurchases(new PurchasesUpdatedListener() {
			@Override
			public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList) {
				try {
					boolean isSuccess = false;
					synchronized (mProductInfos) {
						// Already holding the list lock; clearPurchaseTimes re-enters it, so
						// lookups never see the reset without the refill.
						clearPurchaseTimes();

						_log("PurchasesUpdatedListener threadID:" + Thread.currentThread().getId());
						isSuccess = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
						if (isSuccess) {
							if (purchaseList != null) {
								_log("requestProductPurchases purchaseList.size() = " + purchaseList.size());
								for (Purchase purchase : purchaseList) {
									handlePurchase(purchase, false);
								}
							}
						}
					}
					if (callNativeCallback) {
						final boolean isProductPurchasesSucceed = isSuccess;
						runOnGLThread(new Runnable() {
							@Override
							public void run() {
								requestProductPurchasesCompleteCallback(isProductPurchasesSucceed);
							}
						});
					}
				} catch (Exception e) {
					_log("requestProductPurchases exception:" + e);
				}
			}
		});
	}

	PurchasesUpdatedListener mUpdatedListener;

	/**
	 * OK with a list handles each purchase; a user cancel reports type 1; anything else, including
	 * OK with a null list, reports a failure carrying the raw response code.
	 */
	public void handleOnPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		_log("handleOnPurchasesUpdated: " + billingResult.getDebugMessage());
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
			for (Purchase purchase : purchases) {
				handlePurchase(purchase, false);
			}
		} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
			purchaseCanceledJavaCB();
		} else {
			purchaseFailedJavaCB(billingResult.getResponseCode());
		}
	}

	/**
	 * Only the first SKU is used. A PURCHASED purchase is verified and recorded, then consumed if
	 * its product is consumable, otherwise acknowledged if not yet acknowledged; other states are
	 * only logged. Consume and acknowledge run on the UI thread and recheck the client there,
	 * since a disconnect may have cleared it.
	 */
	private void handlePurchase(Purchase purchase, boolean restore) {
		if (purchase == null) {
			return;
		}
		String sku = purchase.getSkus().get(0);
		if (purchase.getSkus().size() != 1) {
			Log.i("xgame", "purchase has more than one sku");
		}
		if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
			final String purchaseToken = purchase.getPurchaseToken();

			handlePurchase(sku, purchaseToken, purchase.getPurchaseTime(), purchase.getOriginalJson(), purchase.getSignature(), restore);

			try {
				ProductInfo productInfo = getProductInfo(sku);
				if (purchaseToken != null && productInfo != null) {
					// Products missing from the registry are neither consumed nor acknowledged.
					if (productInfo.mType == ProductType_Consumable) {
						_log("Consume sku:" + sku);

						final ConsumeResponseListener listener = new ConsumeResponseListener() {
							@Override
							public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
								_log("onConsumeResponse " + billingResult.getDebugMessage());
							}
						};
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mBillingClient != null) {
									ConsumeParams consumeParams = ConsumeParams.newBuilder()
											.setPurchaseToken(purchaseToken).build();
									mBillingClient.consumeAsync(consumeParams, listener);
								}
							}
						});
					} else if (!purchase.isAcknowledged()) {
						_log("Acknowledge sku:" + sku);
						final AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
							@Override
							public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
								_log("onAcknowledgePurchaseResponse " + billingResult.getDebugMessage());
							}
						};
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if ((mBillingClient != null) && (purchaseToken != null)) {
									AcknowledgePurchaseParams acknowledgePurchaseParams =
											AcknowledgePurchaseParams.newBuilder()
													.setPurchaseToken(purchaseToken)
													.build();
									mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
								}
							}
						});
					}
				}
			} catch (Exception e) {
				_log("getSkuDetails exception:" + e);
			}
		} else {
			_log("Purchase sku:" + sku + " state:" + purchase.getPurchaseState() + " (NOT PURCHASED)");
		}

	}

	/**
	 * Prints only when mDebugMode is true, so every _log call is silent with the current setting.
	 */
	private void _log(String log) {
		if (mDebugMode) {
			Log.i("xgame", "IAPgoogle2 " + log);
		}
	}

	/**
	 * Returns the 32-character lowercase hex MD5 of the input's bytes. OR-ing 0x100 keeps leading
	 * zeros: byte 0x0A gives 0x10A, "10a", then "0a". If MD5 is unavailable the input is returned
	 * unchanged.
	 */
	public String MD5(String md5) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] array = md.digest(md5.getBytes());
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < array.length; ++i) {
				sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {

		}
		return md5;
	}

	/**
	 * Records the purchase time and decides whether native code hears of the purchase. A verified
	 * purchase is reported when its token hash is not yet stored, always for a non-consumable when
	 * the user-handled flag is set, or on restore of a non-consumable; a failed check reports
	 * error 1005. A null token skips verification, so only restore can then report, and it fails
	 * with 1005.
	 */
	private void handlePurchase(String sku, String purchaseToken, long purchaseTime, String originalJson, String signature, boolean restore) {
		boolean buyNow = false;
		ProductInfo productInfo = getProductInfo(sku);
		if (productInfo != null) {
			// Milliseconds become seconds, and 0 is lifted to 1 so 0 still means not owned: 999 ms
			// gives 0, stored as 1.
			productInfo.mPurchaseTime = purchaseTime / 1000;
			if (productInfo.mPurchaseTime == 0) {
				productInfo.mPurchaseTime = 1;
			}
			if (productInfo.mType == 2) {
				_log(sku + " purchase time: " + productInfo.mPurchaseTime + " token: " + purchaseToken);
			}

			// Only non-consumables (type 0) keep restore, so consumables and subscriptions are
			// reported only for new tokens.
			if (productInfo.mType != 0) {
				restore = false;
			}
		} else {
			_log("Invalid product sku" + sku);
			restore = false; //Not in the product list
		}

		boolean hasVerify = false;

		try {
			if (purchaseToken != null) {
				hasVerify = verify(generatePublicKey(BASE_64_ENCODED_PUBLIC_KEY), originalJson, signature);
				if (hasVerify) { //Has payed
					if (!mUserHandledDuplicateNonConsumableCallbacks || (productInfo.mType != 0)) {
						SharedPreferences sp = mActivity.getPreferences(Context.MODE_PRIVATE);
						boolean isNewPurchase = false;
						String purchases = sp.getString("DogbytePurchases", null);
						String hashPurchaseToken = MD5(purchaseToken);
						// A substring search over the joined hashes; a null preference means
						// nothing stored, so the first token is always new.
						isNewPurchase = purchases == null || (purchases.indexOf(hashPurchaseToken) < 0);
						buyNow = isNewPurchase;
						_log(sku + " verified " + " isNewPurchase: " + isNewPurchase);
						if (isNewPurchase) { //New payment
							_log("'DogbytePurchases' length: " + (purchases == null ? 0 : purchases.length()));
							String newKeys = (purchases == null) ? "" : purchases;
							// Keeps the last 4096 characters before appending "|" and the
							// 32-character hash, so the stored string holds at most 4129; dropped
							// hashes make their tokens count as new again.
							if (newKeys.length() > 4096) {
								newKeys = newKeys.substring(newKeys.length() - 4096);
							}
							newKeys += "|" + hashPurchaseToken;

							_log("'DogbytePurchases' length after adding new token: " + newKeys.length());

							SharedPreferences.Editor prefEditor = sp.edit();
							prefEditor.putString("DogbytePurchases", newKeys);
							// commit writes synchronously, so the hash is saved before the
							// completion callback is posted below.
							prefEditor.commit();
						}
					} else {
						buyNow = true;
					}
				} else {
					_log("handlePurchase " + sku + " verification error.");
					// With hasVerify still false, buyNow only routes this purchase to the 1005
					// failure below.
					buyNow = true;
				}
			}

		} catch (Exception e) {
			_log("handlePurchase: handle local purchase list exception:" + e);
		}

		if (buyNow || restore) {
			if (hasVerify) {
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						if (sNativeInitialized) {
							_log("purchaseCompleteCallback:" + sku);
							purchaseCompleteCallback(sku);
						}
					}
				});
			} else {
				purchaseFailedJavaCB(mPurchaseVerifyException);
			}
		}
	}
}
