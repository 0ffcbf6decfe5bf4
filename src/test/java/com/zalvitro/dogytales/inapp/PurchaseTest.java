/*
 * Checks that the purchase screen, opened the way Navigator opens it with request code 2012,
 * finishes during create. It answers RESULT_OK only when BillingService reports the product set in
 * ProductList as bought. Buying some other product does not count.
 */
package com.zalvitro.dogytales.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.vending.billing.BillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	private static final String PRODUCT = "android.test.purchased";

	/**
	 * Marks both products unbought after each test, so purchases made in one test are not seen by
	 * the next.
	 */
	@After
	public void unpay() {
		BillingService.setPurchased(PRODUCT, false);
		BillingService.setPurchased("5_km_lost_dog_ad_fee", false);
	}

	/** Opens the purchase screen as the app does and returns its answer. */
	private static int purchase(String product) {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		ProductList.setProductId(product);
		new Navigator(caller).toPurchasePassportActivityForResult();
		IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(2012, started.requestCode);
		PurchasePassportActivity screen = Robolectric.buildActivity(PurchasePassportActivity.class, started.intent)
				.create().get();
		// The screen gives its answer while it is being created, with no user input, so it must
		// already be finishing here.
		assertTrue(screen.isFinishing());
		return shadowOf(screen).getResultCode();
	}

	@Test
	public void purchaseScreenAnswersOkOnlyForTheProductATestPaid() {
		assertEquals(Activity.RESULT_CANCELED, purchase(PRODUCT));
		// Paying for a different product must still leave the test product answered as cancelled.
		BillingService.setPurchased("5_km_lost_dog_ad_fee", true);
		assertEquals(Activity.RESULT_CANCELED, purchase(PRODUCT));
		BillingService.setPurchased(PRODUCT, true);
		assertEquals(Activity.RESULT_OK, purchase(PRODUCT));
	}
}
