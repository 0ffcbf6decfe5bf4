/*
 * Collects input for one of two searches and hands it to the next screen. The "value" extra read
 * in onCreate sets searchMode, which decides which input layout is visible and which branch
 * searchClick takes. In email mode a valid address goes to InviteFriend. In profile mode the place
 * is turned into a "lat,long" string: a blank place uses the device location, and a typed place is
 * geocoded on a background thread by PlaceLookup. Both paths end in showResults.
 */
package com.zalvitro.dogytales.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.TypefaceSingleton;

import java.util.ArrayList;

/**
 * Search form opened from MenuActivity. The int extra "value" selects the mode: 0 searches
 * profiles by name and place (results in ProfileSearchActivity), 1 takes an email address and
 * leads to InviteFriend.
 */
public class SearchActivity extends BaseActivity {

	/**
	 * Defaults to 0 when the extra is missing. Any value other than 1 behaves as profile search.
	 */
	int searchMode;
	EditText searchName, searchPlace, searchEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_screen);
		setupUI(findViewById(R.id.profile_create));

		ViewGroup root = (ViewGroup) findViewById(R.id.profile_create);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);

		aq().id(R.id.screen_title)
				.text(getResources().getString(R.string.search)).visible();
		aq().id(R.id.backBtn).text(getResources().getString(R.string.back))
				.visible();

		searchName = (EditText) findViewById(R.id.searchName);
		searchPlace = (EditText) findViewById(R.id.searchPlace);
		searchEmail = (EditText) findViewById(R.id.searchEmail);

		searchMode = getIntent().getIntExtra("value", 0);
		// Only mode 1 changes the layouts. Any other value keeps the profile fields as inflated.
		if (searchMode == 1) {
			aq().id(R.id.profileSearchLayout).gone();
			aq().id(R.id.emailSearchLayout).visible();
		}
	}

	public void searchClick(View v) {
		// The keyboard is hidden first, because the click either leaves the screen or shows a
		// dialog.
		hideSoftKeyboard(this);
		if (searchMode == 1) {
			String email = searchEmail.getText().toString().trim();
			// An invalid address only shows a dialog; the screen stays open for another try.
			if (GlobalMethods.isEmailValid(email)) {
				Intent invite = new Intent(this, InviteFriend.class);
				invite.putExtra("inviteEmailid", email);
				startActivity(invite);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			} else {
				mDialog = DialogManager.showMessageDialog(this,
						getString(R.string.valid_email), getString(R.string.ok));
			}
		} else {
			String place = searchPlace.getText().toString().trim();
			// A blank place searches around the device's last position. For example, lastLat 51.5
			// and lastLong -0.12 give "51.5,-0.12".
			if (place.equals("")) {
				location.refresh(this);
				showResults(location.lastLat + "," + location.lastLong);
			} else {
				// The lookup runs off the UI thread, and its result comes back in onPostExecute.
				new PlaceLookup().execute(place);
			}
		}
	}

	private void showResults(String latLong) {
		Intent intent = new Intent(this, ProfileSearchActivity.class);
		// The name is passed as typed, trimmed, and may be empty.
		intent.putExtra("profileName", searchName.getText().toString().trim());
		intent.putExtra("latLong", latLong);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Turns the typed place into "lat,lng"; when it is not found the search uses the device
	 * position.
	 */
	private class PlaceLookup extends AsyncTask<String, Void, ArrayList<String>> {

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			// Runs on the background thread; only the first argument is looked up.
			return GlobalMethods.getLatlong(params[0], SearchActivity.this);
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			if (result != null) {
				// Only the element at index 1 of the lookup result is used, and it is passed on as
				// the latLong extra.
				showResults(result.get(1));
			} else {
				// A null lookup falls back to the device position, the same as a blank place.
				location.refresh(SearchActivity.this);
				showResults(location.lastLat + "," + location.lastLong);
			}
		}
	}

	/**
	 * Shared by the back button and onBackPressed: it finishes with a slide-out animation.
	 */
	public void headerLeftButtonClick(View view) {
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		headerLeftButtonClick(null);
	}
}
