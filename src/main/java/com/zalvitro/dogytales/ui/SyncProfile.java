/*
 * Shows the sync screen with its title and back label. The back key and header button both open
 * Settings with FLAG_ACTIVITY_CLEAR_TOP, which brings an existing Settings instance forward and
 * drops the activities above it.
 */
package com.zalvitro.dogytales.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalvitro.dogytales.R;

public class SyncProfile extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sync_profile);

		aq().id(R.id.screen_title).text(getResources().getString(R.string.sync)).visible();
		aq().id(R.id.backBtn).text(getResources().getString(R.string.back)).visible();

	};

	public void rowClick(View v) {
		switch (v.getId()) {
		}

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes this activity, and Settings is then started over it
		// with a slide-right transition.
		super.onBackPressed();
		activateIntent();
	}

	public void headerLeftButtonClick(View view) {
		activateIntent();
	}

	public void activateIntent() {
		Intent intent = new Intent(this, Settings.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

}
