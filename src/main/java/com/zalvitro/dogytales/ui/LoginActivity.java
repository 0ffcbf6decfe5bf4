/*
 * Signs a user in with email and password. onCreate binds the fields, registers this screen as a
 * GPS listener, keeps a last known position in the static locationGps, asks the user to turn GPS
 * on if it is off, and warns when there is no connection. The login button sends the credentials
 * through ServieRequestHandler; a successful reply stores session and account details in
 * preferences and opens HomeActivity. The other two buttons hand off to profile creation or
 * password recovery, and onDestroy undoes the listener and dialog set-up made in onCreate.
 */
package com.zalvitro.dogytales.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.Response;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginActivity extends BaseActivity implements LocationListener {

	private EditText emailIdField;
	private EditText passwordField;
	/**
	 * Static, so other screens can read the position found here; it stays null when neither
	 * provider has a last known location.
	 */
	public static Location locationGps;
	private LocationManager locationManager;
	private Dialog alertDialog;
	private boolean popup;
	private SharedPreferences.Editor editor;
	private SharedPreferences pref;
	AsyncTask<Void, Void, Void> mRegisterTask;
	public Activity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewGroup root = (ViewGroup) findViewById(R.id.main_activity_view);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);

		setupUI(findViewById(R.id.main_activity_view));
		mContext = this;
		pref = getApplicationContext().getSharedPreferences("dogy", MODE_PRIVATE);
		editor = pref.edit();

		// The "isshown" flag is read from the "dogy" store and written as false when it is missing
		// or false, so the key is present afterwards.
		popup = pref.getBoolean("isshown", false);
		if (!popup) {
			editor.putBoolean("isshown", false);
			editor.commit();
		}
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Zero minimum time and distance ask for every GPS update; the listener callbacks below
		// are empty, and removeUpdates in onDestroy must pair with this registration.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,
				0, this);
		// last known location from Network Provider
		locationGps = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		// The network fix is tried first and the GPS fix only when that is null.
		if (locationGps == null) {
			locationGps = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		enableGps();
		TextView screenTitle = (TextView) findViewById(R.id.screen_title);
		screenTitle.setText(R.string.login);
		// All three buttons name loginCallMethod, which picks the action by view id, so its name
		// and View parameter must match these bindings.
		aq().id(R.id.login_button)
				.clicked(this, "loginCallMethod");
		aq().id(R.id.create_profile).clicked(this,
				"loginCallMethod");
		aq().id(R.id.forgot_pass).clicked(this, "loginCallMethod");
		emailIdField = (EditText) findViewById(R.id.email_edit);
		passwordField = (EditText) findViewById(R.id.pass_edit);
		// Starting offline shows a dialog whose button finishes this screen (see
		// showMessageDialog).
		if (!(GlobalMethods.isConnectingToInternet(this))) {
			showMessageDialog(LoginActivity.this,
					getString(R.string.error_in_connection),
					getString(R.string.ok));
		}

	}

	@Override
	protected void onDestroy() {
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		locationManager.removeUpdates(this);

		try {
			// Wrapped so an exception here is only logged and the dialog clean-up and
			// super.onDestroy still run.
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}

		if (mDialog != null && mDialog.isShowing()) {
			mDialog.cancel();
		}

		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.cancel();
		}

		super.onDestroy();
	}

	public void loginCallMethod(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.login_button:
			hideSoftKeyboard(LoginActivity.this);
			loginUser();
			break;
		case R.id.create_profile:
			intent = new Intent(LoginActivity.this, ProfileCreator_new.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			// finish() closes the login screen so it is not left beneath the screen just opened.
			finish();
			break;
		case R.id.forgot_pass:
			Intent forgot = new Intent(LoginActivity.this,
					ForgotPasswordActivity.class);
			startActivity(forgot);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			finish();
			break;

		default:
			break;
		}
	}

	private void loginUser() {
		String email = emailIdField.getText().toString().trim();
		String password = passwordField.getText().toString().trim();
		// Values are trimmed, so whitespace-only input counts as empty and gets the
		// enter_login_credential dialog with no request sent.
		if (!(email.equals("")) && !(password.equals(""))) {
			String encodedPassword;
			try {
				// The password is URL-encoded so characters like & or = cannot split the query,
				// e.g. "a&b" becomes "a%26b"; if UTF-8 were unsupported, the raw password would be
				// used.
				encodedPassword = URLEncoder.encode(password, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				encodedPassword = password;
			}
			String url = "https://api.pawapp.example/webservices/login.php?emailId=" + email
					+ "&password=" + encodedPassword;
			// the password part is left out of the printed url
			System.out.println("url:" + url.substring(0, url.indexOf("&password=")));
			ServieRequestHandler.getInstance().userLogin(url, aq(),
					LoginActivity.this, null);

		} else {
			mDialog = DialogManager.showDialog(this,
					getString(R.string.enter_login_credential),
					getString(R.string.ok), null, 0, 0);

		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onRequestSusscess(Response response) {
		// Error code "2" shows the suspension alert and "0" means success. Any other non-null
		// reply reports a mismatch, and a null reply only reaches the base handler.
		if (response != null && response.error_code.equalsIgnoreCase("2")) {
			DialogManager.showSuspendAlert(LoginActivity.this);
		} else if (response != null
				&& response.error_code.equalsIgnoreCase("0")) {
			GlobalMethods.storeValuetoPreference(this,
					GlobalMethods.STRING_PREFERENCE,
					"PROFILE_ID", response.profileId);
			GlobalMethods.storeValuetoPreference(this,
					GlobalMethods.STRING_PREFERENCE, "LOGINSTATUS",
					"1");
			GlobalMethods.storeValuetoPreference(this,
					GlobalMethods.BOOLEAN_PREFERENCE, "ISLOGIN",
					true);
			GlobalMethods.storeValuetoPreference(this,
					GlobalMethods.BOOLEAN_PREFERENCE, "TIPENABLE",
					true);
			GlobalMethods.storeValuetoPreference(this,
					GlobalMethods.STRING_PREFERENCE,
					"subscription_plan", response.subscription);
			GlobalMethods.storeValuetoPreference(this,
					GlobalMethods.STRING_PREFERENCE,
					"creation_date", response.date);
			if (response.version.equalsIgnoreCase("1")) {
				// Free Version
				GlobalMethods.storeValuetoPreference(this,
						GlobalMethods.BOOLEAN_PREFERENCE,
						"Free_version", true);
			} else {
				// Purchased Version
				GlobalMethods.storeValuetoPreference(this,
						GlobalMethods.BOOLEAN_PREFERENCE,
						"Free_version", false);
			}
			// business_created is written only for business accounts, and is true when a non-empty
			// businessId came back; for other account types any stored value is left as it was.
			if (response.accountType != null
					&& response.accountType.equalsIgnoreCase("business")) {
				if (response.businessId != null
						&& !response.businessId.equalsIgnoreCase("")) {
					GlobalMethods.storeValuetoPreference(this,
							GlobalMethods.BOOLEAN_PREFERENCE,
							"business_created", true);
				} else {
					GlobalMethods.storeValuetoPreference(this,
							GlobalMethods.BOOLEAN_PREFERENCE,
							"business_created", false);
				}
			}

			GlobalMethods.storeValuetoPreference(this,
					GlobalMethods.STRING_PREFERENCE,
					"accountType", response.accountType);
			GlobalMethods.storeValuetoPreference(this,
					GlobalMethods.STRING_PREFERENCE,
					"subscription_status", response.balanceDays);
			// Stored as 86400000 ms (24 hours) before now, e.g. a login at 1000000000 ms stores
			// "913600000".
			GlobalMethods.storeValuetoPreference(
					this,
					GlobalMethods.STRING_PREFERENCE,
					"pref_last_updatedTime",
					Long.toString(System.currentTimeMillis() - 86400000));
			// Stored as the profile id, a dot, then the current time in ms, e.g.
			// "42.1700000000000" for profile 42.
			GlobalMethods.storeValuetoPreference(
					this,
					GlobalMethods.STRING_PREFERENCE,
					"status_alert_time",
					response.profileId + "."
							+ Long.toString(System.currentTimeMillis()));
			GlobalMethods
					.storeValuetoPreference(
							this,
							GlobalMethods.STRING_PREFERENCE,
							"supporter_type",
							response.supporter_type);
			GlobalMethods.storeValuetoPreference(this,
					GlobalMethods.STRING_PREFERENCE,
					"support_type_id", response.supporter_type_id);
			GlobalMethods.storeValuetoPreference(this,
					GlobalMethods.STRING_PREFERENCE,
					"supporter_image", response.supporter_image);
			Intent home = new Intent(LoginActivity.this, HomeActivity.class);
			startActivity(home);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			// Login is closed after a successful sign-in, so it does not stay behind HomeActivity.
			finish();
		} else {
			if (response != null)
				mDialog = DialogManager.showDialog(this,
						getString(R.string.user_pass_not_match),
						getString(R.string.ok), null, 0, 0);
		}

		super.onRequestSusscess(response);

	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Function to Enable gps.
	 * */
	private void enableGps() {
		// Nothing happens when GPS is already on. Otherwise a dialog that ignores Back and outside
		// touches offers only OK, which opens the system location settings.
		if (locationManager != null
				&& !locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.location_title);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.cancel();
					Intent intent = new Intent(
							android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent);
				}
			});

			alertDialog = builder.create();
			alertDialog.setCancelable(false);
			alertDialog.setCanceledOnTouchOutside(false);
			// Not shown when the activity is already finishing, since the dialog needs a live
			// window.
			if (!isFinishing())
				alertDialog.show();
		}
	}

	/**
	 * Non-cancelable, and its single button closes the dialog and then finishes this activity, so
	 * the user leaves the login screen after reading the message.
	 */
	public void showMessageDialog(Activity context, final String message,
			final String buttonText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setTitle(R.string.app_name)
				.setMessage(message)
				.setPositiveButton(buttonText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								finishActivity();
							}
						});
		builder.show();
	}

	private void finishActivity() {
		finish();
	}
}
