package com.zalvitro.dogytales.inapp;

/**
 * Debug log of the purchase flow.
 */
public class Log {

	private static final String TAG = "DogyTalesInApp";

	/**
	 * Every message uses one tag, so the purchase flow can be filtered as a whole in logcat.
	 */
	public static void d(String msg) {
		android.util.Log.d(TAG, msg);
	}
}
