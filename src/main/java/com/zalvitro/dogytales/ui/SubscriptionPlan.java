/*
 * Lets the user pick a service-listing subscription and returns the choice to the caller through
 * setResult. Three pieces of state always change together: the static selectedPlan index ("0" to
 * "4"), the subscriptionPlan label and the product id held by ProductList. They are set first from
 * the stored "subscription_plan" preference, then by the radio listener. Purchase returns the free
 * plan at once, but asks for confirmation on a paid plan and starts the purchase screen. Only that
 * screen's OK result returns the plan, through onActivityResult. Cancel and the header button
 * return RESULT_CANCELED.
 */
package com.zalvitro.dogytales.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.inapp.ProductList;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.TypefaceSingleton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SubscriptionPlan extends BaseActivity {

	private String subscriptionPlan;
	private String upgrade;
	private String expiration;
	/**
	 * Shows the expiry of the existing subscription passed in by the caller.
	 */
	private TextView expire_date;
	/**
	 * Shows the expiry the newly selected package would have, counted from today.
	 */
	private TextView select_pack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscription_page);
		ViewGroup root = (ViewGroup) findViewById(R.id.main_activity);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);
		setupUI(findViewById(R.id.main_activity));
		aq().id(R.id.screen_title)
				.text(getResources().getString(R.string.service_subs)).visible();
		aq().id(R.id.backBtn).text(getResources().getString(R.string.cancel))
				.visible();
		aq().id(R.id.settingsBtn).text(getResources().getString(R.string.save))
				.gone();
		// The free-trial option, which is hidden when the caller passes upgrade "1" (compared
		// case-insensitively).
		trial = (RadioButton) findViewById(R.id.amount1);
		expire_date = (TextView) findViewById(R.id.expire_date);
		select_pack = (TextView) findViewById(R.id.selected_package);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			upgrade = extras.getString("upgrade");
			// getInt yields 0 when the key is absent, so the purchase button's "already used free"
			// check fails unless the caller sends version 1.
			version = extras.getInt("version");
			expiration = extras.getString("exp_date");
			if (expiration != null) {
				expire_date.setVisibility(View.VISIBLE);
				// If the date does not parse, DateFormatClass returns early and the label stays
				// visible with its layout text.
				DateFormatClass(expiration);
			} else {
				expire_date.setVisibility(View.GONE);
			}
			if ("1".equalsIgnoreCase(upgrade)) {
				trial.setVisibility(View.GONE);
			}
		}
		showSubscription();
	}

	private void DateFormatClass(String date) {
		String mytime = date;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date myDate = null;
		try {
			myDate = dateFormat.parse(mytime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (myDate == null) {
			return;
		}
		// The month is written out in full, using the device's default locale because no locale is
		// given.
		SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MMMM-yyyy");
		String finalDate = timeFormat.format(myDate);
		expire_date.setText("Expires on - " + finalDate);
		System.out.println(finalDate);
	}

	private RadioGroup radioGroup;
	private int version;
	private RadioButton amount5;
	private RadioButton trial;
	private Button purchaseBtn;
	private Button cancelBtn;
	private static String selectedPlan;

	private void showSubscription() {
		radioGroup = (RadioGroup) findViewById(R.id.eventTypeRadiobusiness);
		amount5 = (RadioButton) findViewById(R.id.amount5);
		amount5.setVisibility(View.VISIBLE);
		int defaultPos = 0;
		try {
			defaultPos = Integer.parseInt((String) GlobalMethods
					.getValueFromPreference(this,
							GlobalMethods.STRING_PREFERENCE, "subscription_plan"));
		} catch (Exception e) {
			// missing or invalid stored plan: keep the free trial
		}
		// Only the three state fields are set here. No radio button is checked and setTime is not
		// called, so the expiry line stays unchanged until the user picks a plan. Values outside 0
		// to 4 leave all three fields as they were.
		switch (defaultPos) {
		case 0:
			selectedPlan = "0";
			ProductList.setProductId("Free");
			subscriptionPlan = "6 Months Free Trial";
			break;
		case 1:
			ProductList.setProductId("1_month_service_listing_subscription");
			selectedPlan = "1";
			subscriptionPlan = "1 Months";
			break;
		case 2:
			ProductList.setProductId("3_month_service_listing_subscription_fee");
			selectedPlan = "2";
			subscriptionPlan = "3 Months";
			break;
		case 3:
			ProductList.setProductId("6_month_service_listing_subscription_fee");
			selectedPlan = "3";
			subscriptionPlan = "6 Months";
			break;
		case 4:
			ProductList.setProductId("12_month_service_listing_subscription_fee");
			selectedPlan = "4";
			subscriptionPlan = "12 Months";
			break;

		default:
			break;
		}
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each option sets the same three fields plus the expiry preview. Any
						// unknown id falls back to the free trial.
						switch (checkedId) {
						case R.id.amount1:
							selectedPlan = "0";
							ProductList.setProductId("Free");
							subscriptionPlan = "6 Months Free Trial";
							// The trial previews six months from today, the same length as the
							// six-month paid plan.
							setTime(6);
							break;
						case R.id.amount2:
							selectedPlan = "1";
							ProductList
									.setProductId("1_month_service_listing_subscription");
							subscriptionPlan = "1 Month";
							setTime(1);
							break;
						case R.id.amount3:
							selectedPlan = "2";
							ProductList
									.setProductId("3_month_service_listing_subscription_fee");
							subscriptionPlan = "3 Months";
							setTime(3);
							break;
						case R.id.amount4:
							selectedPlan = "3";
							subscriptionPlan = "6 Months";
							ProductList
									.setProductId("6_month_service_listing_subscription_fee");
							setTime(6);
							break;
						case R.id.amount5:
							selectedPlan = "4";
							subscriptionPlan = "12 Months";
							ProductList
									.setProductId("12_month_service_listing_subscription_fee");
							setTime(12);
							break;

						default:
							selectedPlan = "0";
							ProductList.setProductId("Free");
							subscriptionPlan = "6 Months Free Trial";
							setTime(6);
							break;
						}

					}
				});
		purchaseBtn = (Button) findViewById(R.id.purchase);
		purchaseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The branch depends on the product id, not on selectedPlan.
				if (ProductList.getProductId().equalsIgnoreCase("Free")) {
					// A caller-reported version of 1 blocks a second free trial. The dialog is
					// shown and the screen stays open.
					if (version == 1) {
						mDialog = DialogManager.showMessageDialog(
								SubscriptionPlan.this,
								getString(R.string.already_avail_free),
								getString(R.string.ok));
					} else {
						Intent returnIntent = new Intent();
						returnIntent.putExtra("plan", selectedPlan);
						setResult(RESULT_OK, returnIntent);
						finish();
					}
				} else {
					// The plan label is inserted into the confirmation text, for example "3
					// Months".
					String rowtext = String.format(
							getString(R.string.subscription_confirm_alert),
							subscriptionPlan);
					AlertDialog.Builder builder = new AlertDialog.Builder(SubscriptionPlan.this);
					builder.setTitle(getString(R.string.app_name));
					builder.setMessage(rowtext);
					builder.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The purchase outcome arrives later in onActivityResult.
									navigate().toPurchasePassportActivityForResult();
								}
							});
					builder.setNegativeButton(getString(R.string.no),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
					builder.show();
				}
			}
		});
		cancelBtn = (Button) findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				setResult(RESULT_CANCELED, returnIntent);
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 2012: request code of the purchase screen
		if (2012 == requestCode
				&& RESULT_OK == resultCode) {
			dealWithSuccessfulPurchase();
		}
	}

	private void dealWithSuccessfulPurchase() {
		// Returns whichever plan index was current when the purchase screen was launched.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("plan", selectedPlan);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	// Adds the given number of months to today and shows the resulting expiry date
	private void setTime(int day) {
		Calendar cal = GregorianCalendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMMM-yyyy");
		cal.setTime(new Date());
		// Calendar.add clamps the day: the 31st plus one month becomes the last day of a shorter
		// month.
		cal.add(Calendar.MONTH, day);
		Date daysAfterDate = cal.getTime();
		String days = sdf.format(daysAfterDate);
		select_pack.setText("Selected package expires on " + days);
		System.out.println(daysAfterDate);
	}

	public void headerLeftButtonClick(View view) {
		// Same result as the Cancel button: RESULT_CANCELED with no plan.
		Intent returnIntent = new Intent();
		setResult(RESULT_CANCELED, returnIntent);
		finish();
	}
}
