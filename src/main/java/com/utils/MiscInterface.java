/*
 * Keeps one shared instance that holds the Activity passed to init, and answers from it whether
 * the device has a connected network.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class MiscInterface {
	private static MiscInterface _instance = null;

	public Activity mActivity = null;

	public static MiscInterface getInstance() {
		if (_instance == null) {
			_instance = new MiscInterface();
		}
		return _instance;
	}

	public void init(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Asks the ConnectivityManager of the Activity given to init.
	 */
	public boolean isActiveNetworkConnection() {
		// init must run first, because this line throws while mActivity is still null.
		ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
