/*
 * Search menu whose three buttons open the profile search, the e-mail search and the barks screen.
 * Both searches use SearchActivity, told apart by the "value" extra: 0 for profile, 1 for e-mail.
 */
package com.zalvitro.dogytales.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalvitro.dogytales.R;

public class MenuActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menu_dialog);

		aq().id(R.id.screen_title)
				.text(getResources().getString(R.string.search)).visible();

		aq().id(R.id.backBtn).text(getResources().getString(R.string.back))
				.visible();

		// AQuery finds the handler by name, so btnListener must stay public with a single View
		// parameter.
		aq().id(R.id.searchByProfileBtn).clicked(this, "btnListener");
		aq().id(R.id.searchByEmailBtn).clicked(this, "btnListener");
		aq().id(R.id.barksAndViewsBtn).clicked(this, "btnListener");
	}

	public void btnListener(View v) {

		switch (v.getId()) {
		case R.id.searchByProfileBtn:

			Intent pIntent = new Intent(this, SearchActivity.class);

			pIntent.putExtra("value", 0);

			startActivity(pIntent);

			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);

			break;

		case R.id.searchByEmailBtn:

			Intent email = new Intent(this, SearchActivity.class);

			email.putExtra("value", 1);

			startActivity(email);

			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);

			break;

		case R.id.barksAndViewsBtn:

			Intent bark = new Intent(this, BarksActivity.class);

			startActivity(bark);

			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);

			break;
		}
	}

	public void headerLeftButtonClick(View view) {
		// With FLAG_ACTIVITY_CLEAR_TOP, an existing HomeActivity in the task is brought forward
		// and the activities above it, this one included, are closed.
		Intent intent = new Intent(this, HomeActivity.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);

		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
}
