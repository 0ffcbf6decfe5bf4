package com.zalvitro.dogytales.inapp;

import android.app.Activity;
import android.os.Bundle;

import com.android.vending.billing.BillingService;

/**
 * The purchase screen: asks the billing service about ProductList's product and answers
 * RESULT_OK when it is paid, RESULT_CANCELED otherwise.
 */
public class PurchasePassportActivity extends Activity {

	/**
	 * This screen shows nothing. It checks, logs, answers and finishes inside onCreate, so the
	 * caller gets its result at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String productId = ProductList.getProductId();
		boolean paid = BillingService.isPurchased(productId);
		Log.d("Purchase of " + productId + (paid ? ": paid" : ": not paid"));
		setResult(paid ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
