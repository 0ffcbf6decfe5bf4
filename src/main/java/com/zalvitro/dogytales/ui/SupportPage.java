/*
 * Shows the in-app support screen. It loads the user's supporter data from the web service, then
 * handles tier purchases and refreshes the screen after each one. onCreate reads the stored
 * profile id and calls support(), and the reply arrives in onRequestSusscess. Tapping any of the
 * six buttons or dog images confirms the chosen tier and records a product id on ProductList and a
 * tier number in purchaseid; the Purchase button then starts the purchase activity. A RESULT_OK
 * reply posts the tier to the update service, and its "Support updated" reply makes support()
 * reload the data.
 */
package com.zalvitro.dogytales.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.inapp.ProductList;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.Response;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

public class SupportPage extends BaseActivity {

	private ProgressDialog progress;

	private TextView memberTextView, thankTextView, chooseOptionTextView;
	private TableRow supporterRow;
	/**
	 * userId is sent in both service URLs. purchaseid holds "1" to "6" for the tier tapped last
	 * and is read when the purchase result comes back.
	 */
	private String userId, purchaseid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.support_page);

		// The root view and everything under it are passed to setFont with the Helvetica typeface
		// from TypefaceSingleton.
		ViewGroup root = (ViewGroup) findViewById(R.id.profile_create);

		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);

		// This row is made visible only by showTextmethod, once the service reports the user's
		// tier.
		supporterRow = (TableRow) findViewById(R.id.suppor_mem_text);

		memberTextView = (TextView) findViewById(R.id.supporter_mem_text);
		thankTextView = (TextView) findViewById(R.id.support_text_2);
		chooseOptionTextView = (TextView) findViewById(R.id.support_text_3);

		// If no profile id has been stored, this falls back to "0", so the request is still sent
		// with userId=0.
		userId = getSharedPreferences("DogyTalesPreference", Context.MODE_PRIVATE).getString("PROFILE_ID", "0");

		aq().id(R.id.screen_title).text(getResources().getString(R.string.supportpage)).visible();
		aq().id(R.id.backBtn).text(getResources().getString(R.string.back)).visible();

		// The request runs in the background, and its result reaches onRequestSusscess, which
		// fills the dog images and tier text.
		support();
	}

	private void support() {
		String url = "http://service.example/webservices/getsupport.php?userId=" + userId;
		System.out.println("url:" + url);
		// The update request uses this same call, so onRequestSusscess tells the replies apart
		// only by response.message.
		ServieRequestHandler.getInstance().supporterInfo(url, aq(), this, null);
	}

	/**
	 * Button n maps to string amountn, a product id and purchaseid "n". For example,
	 * purchase_amount3 gives amount3, "support_2_paw" and "3". The dialog does not block, so both
	 * ids are set before the user can press Purchase. A cancelled dialog leaves them set until the
	 * next tap overwrites them.
	 */
	public void buttonClick(View v) {
		switch (v.getId()) {
		case R.id.purchase_amount1:
			purchaseAlert(getString(R.string.amount1));
			ProductList.setProductId("support_sniffers");
			purchaseid = "1";
			break;

		case R.id.purchase_amount2:
			purchaseAlert(getString(R.string.amount2));
			ProductList.setProductId("support_1_paw");
			purchaseid = "2";
			break;

		case R.id.purchase_amount3:
			purchaseAlert(getString(R.string.amount3));
			ProductList.setProductId("support_2_paw");
			purchaseid = "3";
			break;

		case R.id.purchase_amount4:
			purchaseAlert(getString(R.string.amount4));
			ProductList.setProductId("support_3_paw");
			purchaseid = "4";
			break;

		case R.id.purchase_amount5:
			purchaseAlert(getString(R.string.amount5));
			ProductList.setProductId("support_4_paw");
			purchaseid = "5";
			break;

		case R.id.purchase_amount6:
			purchaseAlert(getString(R.string.amount6));
			ProductList.setProductId("support_wag");
			purchaseid = "6";
			break;
		}
	}

	/**
	 * This uses the same tier mapping as buttonClick, reached through the six dog images whose
	 * icons come from supporter entries 0 to 5.
	 */
	public void dogClick(View v) {
		switch (v.getId()) {

		case R.id.doggy1:
			purchaseAlert(getString(R.string.amount1));
			ProductList.setProductId("support_sniffers");
			purchaseid = "1";
			break;

		case R.id.doggy2:
			purchaseAlert(getString(R.string.amount2));
			ProductList.setProductId("support_1_paw");
			purchaseid = "2";
			break;

		case R.id.doggy3:
			purchaseAlert(getString(R.string.amount3));
			ProductList.setProductId("support_2_paw");
			purchaseid = "3";
			break;

		case R.id.doggy4:
			purchaseAlert(getString(R.string.amount4));
			ProductList.setProductId("support_3_paw");
			purchaseid = "4";
			break;

		case R.id.doggy5:
			purchaseAlert(getString(R.string.amount5));
			ProductList.setProductId("support_4_paw");
			purchaseid = "5";
			break;

		case R.id.doggy6:
			purchaseAlert(getString(R.string.amount6));
			ProductList.setProductId("support_wag");
			purchaseid = "6";
			break;
		}
	}

	private void purchaseAlert(String purchaseamount) {
		LayoutInflater li = LayoutInflater.from(SupportPage.this);
		View promptsView = li.inflate(R.layout.purchase_alert_dialog, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SupportPage.this);
		alertDialogBuilder.setView(promptsView);

		final TextView purchase_text1 = (TextView) promptsView.findViewById(R.id.purchase_alert_text1);
		final TextView purchase_text2 = (TextView) promptsView.findViewById(R.id.purchase_alert_text2);
		purchase_text1.setText(getString(R.string.thank));
		// The message reads purch_alert1, the amount and purch_alert2, joined by single spaces.
		purchase_text2.setText(new StringBuilder(getString(R.string.purch_alert1)).append(" ").append(purchaseamount).append(" ").append(getString(R.string.purch_alert2))
				.toString());

		alertDialogBuilder
				.setPositiveButton("Purchase", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// The purchase screen's result comes back through onActivityResult, where
						// purchaseid decides which tier is sent to the service.
						navigate().toPurchasePassportActivityForResult();
						dialog.cancel();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// 2012 is the request code of the purchase flow
		if (2012 == requestCode) {
			// Any result other than RESULT_OK, including the user backing out, takes the failed
			// branch.
			if (Activity.RESULT_OK == resultCode) {
				dealWithSuccessfulPurchase();
			}
			else {
				dealWithFailedPurchase();
			}
		}
	}

	private void dealWithFailedPurchase() {
	}

	private void dealWithSuccessfulPurchase() {

		// The service replies with "Support updated", which onRequestSusscess answers by reloading
		// through support().
		String url = "http://service.example/webservices/updatesupport.php?userId=" + userId + "&support_id=" + purchaseid;
		System.out.println("url:" + url);
		ServieRequestHandler.getInstance().supporterInfo(url, aq(), this, null);
	}

	public void headerLeftButtonClick(View view) {
		activateIntent();
	}

	@Override
	public void onRequestSusscess(Response response) {
		// A "success" reply must hold at least six supporter entries, indexes 0 to 5, one per dog
		// image, plus my_info. Each icon goes through the resizing script at 150x150, quality 75.
		if (response != null && response.message.equalsIgnoreCase("success")) {
			aq().id(R.id.doggy1).image(
					"http://service.example/webservices/timthumb.php?src=" + response.supporter.get(0).getSupporter_icon() + "&q=75&h=150&w=150&zc=1", true, true, 0, 0, null, 0,
					1.0f);
			aq().id(R.id.doggy2).image(
					"http://service.example/webservices/timthumb.php?src=" + response.supporter.get(1).getSupporter_icon() + "&q=75&h=150&w=150&zc=1", true, true, 0, 0, null, 0,
					1.0f);
			aq().id(R.id.doggy3).image(
					"http://service.example/webservices/timthumb.php?src=" + response.supporter.get(2).getSupporter_icon() + "&q=75&h=150&w=150&zc=1", true, true, 0, 0, null, 0,
					1.0f);
			aq().id(R.id.doggy4).image(
					"http://service.example/webservices/timthumb.php?src=" + response.supporter.get(3).getSupporter_icon() + "&q=75&h=150&w=150&zc=1", true, true, 0, 0, null, 0,
					1.0f);
			aq().id(R.id.doggy5).image(
					"http://service.example/webservices/timthumb.php?src=" + response.supporter.get(4).getSupporter_icon() + "&q=75&h=150&w=150&zc=1", true, true, 0, 0, null, 0,
					1.0f);
			aq().id(R.id.doggy6).image(
					"http://service.example/webservices/timthumb.php?src=" + response.supporter.get(5).getSupporter_icon() + "&q=75&h=150&w=150&zc=1", true, true, 0, 0, null, 0,
					1.0f);

			// A non-numeric supporter_type_id throws NumberFormatException here. Numeric values
			// outside 1 to 6 still reach showSupporterText.
			int supporter_id = Integer.parseInt(response.my_info.getSupporter_type_id());
			String supporter_img = response.my_info.getSupporter_image();
			showSupporterText(supporter_id, supporter_img);
		}
		else if (response != null && response.message.equalsIgnoreCase("Support updated")) {
			System.out.println(response);
			// Reloading after the update makes the images and tier text show the tier just bought.
			support();
		}
		// The superclass handler runs for every reply, including null and messages matched by
		// neither branch.
		super.onRequestSusscess(response);
	}

	private void showSupporterText(int supporter_id, String supporter_img) {
		// The id is saved before the switch, so any value, even one outside 1 to 6, is stored
		// under "support_type_id".
		GlobalMethods.storeValuetoPreference(SupportPage.this, GlobalMethods.STRING_PREFERENCE, "support_type_id", String.valueOf(supporter_id));

		// Cases 1 to 6 follow the same order as the products in buttonClick. For example, 3 gives
		// paw2_mem, the tier sold as "support_2_paw". Other ids change no text.
		switch (supporter_id) {
		case 1:
			showTextmethod("Congratulations! " + getString(R.string.sniffer_mem));
			aq().id(R.id.doggy_supporter).image("http://service.example/webservices/timthumb.php?src=" + supporter_img + "&q=75&h=150&w=150&zc=1", true, true, 0, 0, null, 0, 1.0f);
			break;

		case 2:
			showTextmethod("Congratulations! " + getString(R.string.paw1_mem));
			aq().id(R.id.doggy_supporter).image("http://service.example/webservices/timthumb.php?src=" + supporter_img + "&q=75&h=150&w=150&zc=1", true, true, 0, 0, null, 0, 1.0f);
			break;

		case 3:
			showTextmethod("Congratulations! " + getString(R.string.paw2_mem));
			aq().id(R.id.doggy_supporter).image("http://service.example/webservices/timthumb.php?src=" + supporter_img + "&q=75&h=150&w=150&zc=1", true, true, 0, 0, null, 0, 1.0f);
			break;

		case 4:
			showTextmethod("Congratulations! " + getString(R.string.paw3_mem));
			aq().id(R.id.doggy_supporter).image("http://service.example/webservices/timthumb.php?src=" + supporter_img + "&q=75&h=150&w=150&zc=1", true, true, 0, 0, null, 0, 1.0f);
			break;

		case 5:
			showTextmethod("Congratulations! " + getString(R.string.paw4_mem));
			aq().id(R.id.doggy_supporter).image("http://service.example/webservices/timthumb.php?src=" + supporter_img + "&q=75&h=150&w=150&zc=1", true, true, 0, 0, null, 0, 1.0f);
			break;

		case 6:
			showTextmethod("Congratulations! " + getString(R.string.wag_mem));
			aq().id(R.id.doggy_supporter).image("http://service.example/webservices/timthumb.php?src=" + supporter_img + "&q=75&h=150&w=150&zc=1", true, true, 0, 0, null, 0, 1.0f);
			break;
		}
	}

	/**
	 * The row is shown first, and then its member text and the two fixed support messages are
	 * filled in.
	 */
	private void showTextmethod(String MemberText) {
		supporterRow.setVisibility(View.VISIBLE);
		memberTextView.setText(MemberText);
		thankTextView.setText(getString(R.string.thank_support_text));
		chooseOptionTextView.setText(getString(R.string.choose_option_text));
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Both the back key and the header button just finish this activity, returning to whatever
	 * screen started it.
	 */
	public void activateIntent() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed only if it exists and is showing, before super.onDestroy, so its
		// window is not left attached to a destroyed activity.
		if (progress != null) {
			if (progress.isShowing()) {
				progress.dismiss();
			}
		}
		super.onDestroy();
	}

}
