/*
 * Lets a user send an invitation by email. On creation it pre-fills the recipient from the
 * launching Intent and asks the server for the default invite text, while sendMail checks the two
 * fields and posts them with the stored profile id. Both requests share one reply handler, and
 * currentService, set just before each request, tells that handler which reply it is reading. A
 * value of 1 puts the invite text into the message box, and 2 shows the server's message and
 * clears the recipient.
 */
package com.zalvitro.dogytales.ui;

import android.content.SharedPreferences;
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

import java.util.HashMap;
import java.util.Map;

public class InviteFriend extends BaseActivity {
	EditText toMailId;
	EditText messageText;
	String inviteMessage;
	String emailId;
	int currentService = 1; // 1 for about call,2 for sending message

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_a_friend);
		setupUI(findViewById(R.id.profile_create));
		emailId = getExtraString("inviteEmailid");

		ViewGroup root = (ViewGroup) findViewById(R.id.profile_create);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);

		aq().id(R.id.screen_title)
				.text(getResources().getString(R.string.invit)).visible();
		aq().id(R.id.backBtn)
				.text(getResources().getString(R.string.back)).visible();
		toMailId = (EditText) findViewById(R.id.nameEditText);
		messageText = (EditText) findViewById(R.id.messageEditText);
		// inviteMessage has not been assigned yet, so this leaves the box empty until the about
		// reply fills it in onRequestSusscess.
		messageText.setText(inviteMessage);
		toMailId.setText(emailId);
		getAbout();

	}

	private void getAbout() {
		// Set before the call so the reply is routed to the invite-text branch of
		// onRequestSusscess.
		currentService = 1;
		String currentUrl = "http://api.pawapp.example/webservices/about.php?about";
		ServieRequestHandler.getInstance().getResult(currentUrl, aq(),
				InviteFriend.this, null, null);

	}

	@Override
	public void onBackPressed() {
		activateIntent();
	}

	public void headerLeftButtonClick(View v) {
		activateIntent();
	}

	public void sendMail(View v) {
		// Set first so that the reply to this request is handled as a send result rather than as
		// invite text.
		currentService = 2;
		String mail = toMailId.getText().toString().trim();
		String message = messageText.getText().toString().trim();
		// Both values are trimmed, so whitespace-only input counts as empty and gets the
		// enter_message_email dialog; a filled but malformed address gets the valid_email dialog
		// instead, and neither case sends a request.
		if (!mail.equals("") && !message.equals("")) {
			if (GlobalMethods.isEmailValid(mail)) {
				SharedPreferences preferences = getSharedPreferences(
						"DogyTalesPreference", MODE_PRIVATE);
				// The sender's profile id comes from the "DogyTalesPreference" store, and "0" is
				// sent when none is stored.
				String userId = preferences.getString(
						"PROFILE_ID", "0");
				String currentUrl = "http://api.pawapp.example/webservices/sendmail.php";
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("currentProfileId", userId);
				params.put("toMail", mail);
				params.put("message", message);
				System.out.println("url" + currentUrl);
				ServieRequestHandler.getInstance().getResult(currentUrl, aq(),
						this, params, null);
			} else {
				mDialog = DialogManager.showMessageDialog(InviteFriend.this,
						getString(R.string.valid_email), getString(R.string.ok));
			}
		} else {
			mDialog = DialogManager.showMessageDialog(InviteFriend.this,
					getString(R.string.enter_message_email),
					getString(R.string.ok));
		}
	}

	public void activateIntent() {
		finish();
	}

	@Override
	public void onRequestSusscess(Response response) {

		// For a non-"0" error code the server's own message is shown, a null reply shows nothing,
		// and the base handler runs afterwards in all cases.
		if (response != null && response.error_code.equalsIgnoreCase("0")) {

			if (currentService == 2) {
				mDialog = DialogManager.showDialog(InviteFriend.this,
						response.message, getString(R.string.ok), null, 0, 0);
				toMailId.setText("");
			}

			if (currentService == 1) {
				// The invite text is taken from the first entry of details and decoded before it
				// is checked and shown.
				inviteMessage = GlobalMethods.decodeChar(response.details
						.get(0).getInviteMessage());
				// Check for empty string
				if (inviteMessage == null || inviteMessage.equals("")) {
					inviteMessage = "I thought you'd love this great new App I'm using. Using the GPS system in your phone you can Connect Locally and Globally with other dog lovers, and find all sorts of health or other dog related services. What I love most, if needed, you can use it to find your lost best friend. You can access it via http://www.pawapp.example";
				}
				messageText.setText(inviteMessage);
			}

		} else {
			if (response != null)
				mDialog = DialogManager.showDialog(InviteFriend.this,
						response.message, getString(R.string.ok), null, 0, 0);
		}
		super.onRequestSusscess(response);
	}

	@Override
	protected void onDestroy() {
		// Dismissing an open dialog here keeps it from outliving the activity's window.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();

		}
		super.onDestroy();
	}
}
