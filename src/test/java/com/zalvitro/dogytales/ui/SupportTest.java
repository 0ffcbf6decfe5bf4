/*
 * Tests the supporter purchase on SupportPage, reached as a user would reach it: Home's grid,
 * another user's profile, its purchase image and a confirm dialog. setUp brings the service up,
 * creates the signed-in user and writes the login preferences straight into the application
 * context, so Home opens without the login screen. buy runs one purchase round trip and hands the
 * billing screen's result back to the page by hand; BillingService.setPurchased decides whether
 * that screen reports a paid purchase.
 */
package com.zalvitro.dogytales.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.inapp.PurchasePassportActivity;
import com.zalvitro.dogytales.util.GlobalMethods;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import webservices.Db;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

	private Context app;
	/**
	 * The signed-in user's row in the users table; the tests read the supporter fields the service
	 * writes into it.
	 */
	private JSONObject me;

	@Before
	public void setUp() throws Exception {
		Jobs.serverUp();
		app = RuntimeEnvironment.getApplication();
		me = Db.find("users", "profile_id", Jobs.user("support.rex@dogs.example", "bone"));
		GlobalMethods.storeValuetoPreference(app, GlobalMethods.STRING_PREFERENCE, "PROFILE_ID", me.getString("profile_id"));
		GlobalMethods.storeValuetoPreference(app, GlobalMethods.BOOLEAN_PREFERENCE, "ISLOGIN", true);
		GlobalMethods.storeValuetoPreference(app, GlobalMethods.STRING_PREFERENCE, "LOGINSTATUS", "1");
	}

	private SupportPage supportFromProfileView() throws Exception {
		String friend = Jobs.user("support.max@dogs.example", "ball");
		Db.find("users", "profile_id", friend).put("hasPersonalProfile", "1");
		final HomeActivity home = Jobs.open(new Intent(app, HomeActivity.class));
		// Home's grid adapter is set only after its load, so the wait comes before clicking the
		// friend's tile.
		Jobs.await(() -> home.adapter != null);
		home.grid.performItemClick(null, ChatTest.tile(home, friend), 0);
		ProfileViewActivity view = Jobs.open(Jobs.started(home));
		view.findViewById(R.id.purchase_dog_image).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final SupportPage page = Jobs.open(Jobs.started(view));
		// The page is returned once its loading dialog is the latest alert and is no longer
		// showing.
		Jobs.await(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return page;
	}

	// the purchase flow as SupportPage starts it: tier button, "Purchase", the billing screen's answer back to the page
	private static void buy(SupportPage page, int tierButton) throws Exception {
		page.findViewById(tierButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The page starts billing for a result, so the intent is read from the started-for-result
		// record and its answer is delivered with receiveResult.
		Intent billing = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(PurchasePassportActivity.class.getName(), billing.getComponent().getClassName());
		ShadowActivity answer = shadowOf(Robolectric.buildActivity(PurchasePassportActivity.class, billing).setup().get());
		shadowOf(page).receiveResult(billing, answer.getResultCode(), answer.getResultIntent());
	}

	@Test
	public void supportTiersUnpaidPurchaseChangesNothingPaidOneUpdatesTheTier() throws Exception {
		final SupportPage page = supportFromProfileView();
		final View member = page.findViewById(R.id.suppor_mem_text);

		buy(page, R.id.purchase_amount2);
		// An unpaid purchase brings no progress dialog, leaves the member text hidden, and leaves
		// supporter_type_id absent, which optInt reads as 0.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		assertEquals(View.GONE, member.getVisibility());
		assertEquals(0, me.optInt("supporter_type_id"));

		BillingService.setPurchased("support_1_paw", true);
		try {
			buy(page, R.id.purchase_amount2);
			Jobs.await(() -> member.getVisibility() == View.VISIBLE);
		} finally {
			// Reset in finally so a paid state does not carry into other tests.
			BillingService.setPurchased("support_1_paw", false);
		}
		// The second tier records "2" on the user row and in the support_type_id preference, and
		// shows the paw1_mem text after "Congratulations! ".
		assertEquals("2", me.getString("supporter_type_id"));
		assertEquals("Congratulations! " + page.getString(R.string.paw1_mem),
				((TextView) page.findViewById(R.id.supporter_mem_text)).getText().toString());
		assertEquals("2", GlobalMethods.getValueFromPreference(page, GlobalMethods.STRING_PREFERENCE, "support_type_id"));
		assertTrue(me.getString("supporter_image").startsWith("http://"));
	}
}
