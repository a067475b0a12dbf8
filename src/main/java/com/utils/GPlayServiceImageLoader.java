package com.utils;

import android.app.Activity;

/**
 * Created by GPlayService.init with its Activity.
 */
public class GPlayServiceImageLoader {
	private Activity mActivity;

	/**
	 * Only keeps the Activity; construction does no other work.
	 */
	public GPlayServiceImageLoader(Activity activity) {
		mActivity = activity;
	}
}
