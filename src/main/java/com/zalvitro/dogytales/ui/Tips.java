/*
 * Shows the tips screen under Settings with the shared header, its about button hidden. Back and
 * the header button return to Settings, and the invite row opens InviteFriend.
 */
package com.zalvitro.dogytales.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.util.TypefaceSingleton;

@SuppressWarnings("deprecation")
public class Tips extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tips_settings);

		ViewGroup root = (ViewGroup) findViewById(R.id.profile_create);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);

		aq().id(R.id.screen_title).text(getResources().getString(R.string.tips)).visible();
		aq().id(R.id.backBtn).text(getResources().getString(R.string.back)).visible();
		aq().id(R.id.about).getButton().setVisibility(View.GONE);

	}

	@Override
	public void onBackPressed() {

		// super is not called here, because activateIntent finishes this activity itself after
		// starting Settings.
		activateIntent();
	};

	public void headerLeftButtonClick(View view) {
		activateIntent();
	}

	public void activateIntent() {

		// FLAG_ACTIVITY_CLEAR_TOP reuses a Settings instance already in the stack, and finish()
		// then removes Tips even when Settings was not below it.
		Intent intent = new Intent(this, Settings.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		finish();
	}

	public void tipsClick(View view) {
		switch (view.getId()) {
		case R.id.inviteFriend:
			Intent friend = new Intent(this, InviteFriend.class);
			// InviteFriend receives an empty string for "inviteEmailid" rather than no extra at
			// all.
			friend.putExtra("inviteEmailid", "");
			startActivity(friend);
			// Opening this screen slides in from the right, the opposite of the slide-left used
			// when returning to Settings.
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		}
	}
}
