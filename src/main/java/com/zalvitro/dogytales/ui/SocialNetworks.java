/*
 * Invite screen: each row sends the user to mail, Facebook or Twitter to recommend the app.
 * rowClick picks the target by the clicked view's id. For the two social networks it first writes
 * the share text to string preferences under the key "message", then starts the network's
 * activity, so the text travels through preferences rather than the intent. The back key and the
 * header's left button both call activateIntent, which returns to Settings and closes this screen.
 */
package com.zalvitro.dogytales.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.TypefaceSingleton;

public class SocialNetworks extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_networks);
		ViewGroup root = (ViewGroup) findViewById(R.id.profile_create);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);
		aq().id(R.id.screen_title).text(getResources().getString(R.string.soc))
				.visible();
		aq().id(R.id.backBtn).text(getResources().getString(R.string.back))
				.visible();
	}

	public void rowClick(View v) {

		// The long text goes to Facebook. The shorter Twitter text is kept separate and is sent
		// only in the twitter case.
		String message = "I thought you'd love this great new App I'm using. Using the GPS system in your phone you can Connect Locally and Globally with other dog lovers, and find all sorts of health or other dog related services. What I love most, if needed, you can use it to find your lost best friend. You can access it via http://www.dogapp.example";
		String twitterMessage = "I thought you'd love this new App I'm using. DogyTales, connecting dog lovers locally & globally. http://www.dogapp.example/";

		switch (v.getId()) {
		case R.id.send_a_mail:
			Intent mailIntent = new Intent(this, InviteFriend.class);
			// An empty address is passed, so the invite screen opens with no preset recipient.
			mailIntent.putExtra("inviteEmailid", "");
			startActivity(mailIntent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;

		case R.id.facebook:
			Intent facebookIntent = new Intent(this, FacebookActivity.class);
			// Both networks share the "message" key, so each launch overwrites whatever text was
			// stored before.
			GlobalMethods.storeValuetoPreference(SocialNetworks.this,
					GlobalMethods.STRING_PREFERENCE, "message", message);
			startActivity(facebookIntent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
			
		case R.id.twitter:
			Intent twitterIntent = new Intent(this, TwitterActivity.class);
			GlobalMethods.storeValuetoPreference(SocialNetworks.this,
					GlobalMethods.STRING_PREFERENCE, "message", twitterMessage);
			startActivity(twitterIntent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed runs first. activateIntent then starts Settings and calls finish as
		// well.
		super.onBackPressed();
		activateIntent();
	}

	public void headerLeftButtonClick(View view) {
		activateIntent();
	}

	public void activateIntent() {
		Intent intent = new Intent(this, Settings.class);
		// CLEAR_TOP finishes any activities above an existing Settings in the task, so repeated
		// visits do not stack up copies.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// The left-in, right-out pair makes the return to Settings look like a backward move.
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		finish();
	}
}
