/*
 * Settings hub screen: onCreate applies the font, passes the settings tab id to resetViews and
 * sets the title. rowClick is the single click handler for every row. It maps the clicked view's
 * id to the screen to open and slides that screen in. Back does not return to the previous screen;
 * it always goes to HomeActivity.
 */
package com.zalvitro.dogytales.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.util.TypefaceSingleton;

/**
 * Settings hub. Each row opens one settings screen; those screens return here with CLEAR_TOP.
 */
public class Settings extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_screen);

		ViewGroup root = (ViewGroup) findViewById(R.id.profile_create);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);

		resetViews(R.id.settingsBottomBtn);
		aq().id(R.id.screen_title)
				.text(getResources().getString(R.string.settings_title))
				.visible();
	}

	/**
	 * Every row uses this handler; only the view id tells them apart.
	 */
	public void rowClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.settings_profile:
			intent = new Intent(this, ProfileEditor.class);
			break;
		case R.id.settings_general:
			intent = new Intent(this, General_settings.class);
			break;
		case R.id.settings_offline:
			intent = new Intent(this, GoOfflineActivity.class);
			break;
		case R.id.settings_sounds:
			intent = new Intent(this, Sounds.class);
			break;
		case R.id.settings_sync:
			intent = new Intent(this, SyncProfile.class);
			break;
		case R.id.settings_tips:
			intent = new Intent(this, Tips.class);
			break;
		case R.id.settings_social:
			intent = new Intent(this, SocialNetworks.class);
			break;
		case R.id.settings_help:
			intent = new Intent(this, Help.class);
			break;
		case R.id.settings_invite:
			intent = new Intent(this, InviteFriend.class);
			// An empty inviteEmailid is passed here, whereas SearchActivity passes the address the
			// user typed.
			intent.putExtra("inviteEmailid", "");
			break;
		case R.id.settings_privacy:
			intent = new Intent(this, PrivacyPolicy.class);
			break;
		case R.id.settings_terms:
			intent = new Intent(this, TermsOfService.class);
			break;
		case R.id.settings_support:
			intent = new Intent(this, SupportPage.class);
			break;
		}
		// An id that matches no case leaves intent null, so the click does nothing.
		if (intent != null) {
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}

	@Override
	public void onBackPressed() {
		// CLEAR_TOP reuses a HomeActivity already in the task and drops the screens above it;
		// finish also removes this screen if none was there.
		Intent browse = new Intent(this, HomeActivity.class);
		browse.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(browse);
		finish();
	}
}
