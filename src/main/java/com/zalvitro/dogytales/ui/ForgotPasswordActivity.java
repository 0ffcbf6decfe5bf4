/*
 * Checks the typed email, sends it to the forgot-password service, and shows the service's message
 * in a dialog. The answer arrives in onRequestSusscess. On error_code "0" the dialog is given
 * LoginActivity as its target. Any other code shows a plain message, and the user stays here to
 * try again.
 */
package com.zalvitro.dogytales.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.Response;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

/**
 * Asks the service to send the password to the given email. LoginActivity finishes when it opens
 * this screen, so every way out starts it again.
 */
public class ForgotPasswordActivity extends BaseActivity {

	private EditText emailField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password);
		setupUI(findViewById(R.id.main_activity_view));

		ViewGroup root = (ViewGroup) findViewById(R.id.main_activity_view);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);

		aq().id(R.id.screen_title)
				.text(getResources().getString(R.string.forgot_title))
				.visible();
		aq().id(R.id.backBtn).text(getResources().getString(R.string.back))
				.visible();

		emailField = (EditText) findViewById(R.id.forgotEmail);
	}

	public void sendPassword(View view) {
		hideSoftKeyboard(this);
		// Surrounding spaces are trimmed before the check and before the address goes into the
		// URL.
		String email = emailField.getText().toString().trim();
		if (GlobalMethods.isEmailValid(email)) {
			String url = "http://api.pawapp.example/webservices/forgotpassword.php?emailId="
					+ email;
			System.out.println("url:" + url);
			// The request goes through the userLogin helper of the shared handler, and its answer
			// returns to onRequestSusscess.
			ServieRequestHandler.getInstance().userLogin(url, aq(), this, null);
		} else {
			// An invalid address never reaches the service; the dialog is kept in mDialog so
			// onDestroy can close it.
			mDialog = DialogManager.showMessageDialog(this,
					getString(R.string.valid_email), getString(R.string.ok));
		}
	}

	@Override
	public void onRequestSusscess(Response response) {
		// A null response shows no dialog, though the base handler still runs.
		if (response != null && response.error_code.equalsIgnoreCase("0")) {
			// The dialog gets LoginActivity and the slide-back animations, the same target and
			// transition the back button uses.
			mDialog = DialogManager.showDialog(this, response.message,
					getString(R.string.ok), LoginActivity.class,
					android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		} else if (response != null) {
			mDialog = DialogManager.showMessageDialog(this, response.message,
					getString(R.string.ok));
		}
		super.onRequestSusscess(response);
	}

	public void headerLeftButtonClick(View view) {
		Intent login = new Intent(this, LoginActivity.class);
		startActivity(login);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		finish();
	}

	@Override
	public void onBackPressed() {
		headerLeftButtonClick(null);
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog still open so it does not outlive the activity.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}
}
