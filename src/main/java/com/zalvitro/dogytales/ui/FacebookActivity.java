/*
 * Shows the stored share text in an editable field, and the share button passes the edited text to
 * the system share chooser, then finishes. The title and the chooser heading both come from
 * networkName, so a subclass that overrides it relabels the screen and keeps the same flow.
 */
package com.zalvitro.dogytales.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.TypefaceSingleton;

/**
 * Shares the text its starter stored in the preference "message" through the share chooser.
 */
public class FacebookActivity extends BaseActivity {

	private EditText shareText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_share);
		setupUI(findViewById(R.id.profile_create));

		ViewGroup root = (ViewGroup) findViewById(R.id.profile_create);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);

		aq().id(R.id.screen_title)
				.text(getResources().getString(networkName()))
				.visible();
		aq().id(R.id.backBtn).text(getResources().getString(R.string.back))
				.visible();

		shareText = (EditText) findViewById(R.id.shareText);
		// The text is read once, on create; edits are never written back to the preference.
		shareText.setText((String) GlobalMethods.getValueFromPreference(this,
				GlobalMethods.STRING_PREFERENCE, "message"));
	}

	/** The network's name, shown as the title. */
	protected int networkName() {
		return R.string.facebook_title;
	}

	public void shareClick(View view) {
		// createShareIntent is inherited; it gets the app name first and the field's current text
		// second.
		Intent share = createShareIntent(getString(R.string.app_name),
				shareText.getText().toString());
		startActivity(Intent.createChooser(share,
				getString(networkName())));
		// The screen finishes right after starting the chooser, so returning from the share leaves
		// to the screen beneath.
		finish();
	}

	public void headerLeftButtonClick(View view) {
		finish();
		// Uses the slide-back animations, which differ from the default close.
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		headerLeftButtonClick(null);
	}
}
