package com.zalvitro.dogytales.inapp;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens purchase screens from the given activity, which then receives their results.
 */
public class Navigator {

	/** The request code callers' onActivityResult expects from the purchase screen. */
	private static final int PURCHASE_REQUEST = 2012;

	private final Activity activity;

	public Navigator(Activity activity) {
		this.activity = activity;
	}

	/** Opens the purchase screen for ProductList's product. */
	public void toPurchasePassportActivityForResult() {
		// Set ProductList's product first; the result reaches the activity's onActivityResult with
		// PURCHASE_REQUEST.
		activity.startActivityForResult(new Intent(activity, PurchasePassportActivity.class), PURCHASE_REQUEST);
	}
}
