/*
 * Loads the accommodation options for the current user from the web service, switches each on or
 * off to match the comma list of ids it was started with, and shows them through an adapter built
 * over the same entity objects. The answer arrives in onRequestSusscess, which keeps the list. The
 * header buttons then send that list back. Cancel first resets the switches from the starting ids,
 * which undoes edits made in the list.
 */
package com.zalvitro.dogytales.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.AccommodationEntity;
import com.zalvitro.dogytales.ui.adapters.AccommodationAdapter;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.Response;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Accommodation options of a business, opened by BusinessCreate for result 6. Every exit returns the list
 * under "accommodation": Save with the switches as set, Cancel and back with the selection it came with.
 */
public class AccommodationActivity extends BaseActivity {

	private ArrayList<AccommodationEntity> accommodationList;
	private String ids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_options);
		ViewGroup root = (ViewGroup) findViewById(R.id.main_activity_view);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);
		aq().id(R.id.screen_title).text(getExtraString("Type")).visible();
		aq().id(R.id.backBtn).text(getResources().getString(R.string.cancel))
				.visible();
		aq().id(R.id.settingsBtn).text(getResources().getString(R.string.save))
				.visible();

		// ids is null when the extra is missing; markSelected and the request URL both treat null
		// as an empty selection.
		ids = getExtraString("ids");

		String userId = getSharedPreferences("DogyTalesPreference",
				Context.MODE_PRIVATE).getString("PROFILE_ID", "0");
		// The current selection is sent to the service too, with null sent as an empty value;
		// userId falls back to "0" when no profile id is stored.
		String url = "http://api.listings.example/webservices/getaccommodationdata.php?userId="
				+ userId + "&accommodation=" + (ids == null ? "" : ids);
		System.out.println("url:" + url);
		ServieRequestHandler.getInstance().accommodationCafe(url, aq(), this, null);
	}

	@Override
	public void onRequestSusscess(Response response) {
		// On a null response or one without accommodation_info, the list stays null and no adapter
		// is set, but the base handler still runs.
		if (response != null && response.accommodation_info != null) {
			accommodationList = response.accommodation_info;
			markSelected();
			ListView list = (ListView) findViewById(R.id.option_list);
			list.setAdapter(new AccommodationAdapter(this, R.layout.accommodation_row, accommodationList));
		}
		super.onRequestSusscess(response);
	}

	/**
	 * Sets each option on or off from the comma list of ids BusinessCreate passed in.
	 */
	private void markSelected() {
		// Example: ids "3,7" splits to ["3","7"], so an option with id "7" is set "true" and one
		// with id "5" "false"; a null or empty ids splits to [""] and turns every option off.
		// Matching is by exact string, so " 7" with a space would not match.
		List<String> selected = Arrays.asList((ids == null ? "" : ids)
				.split(","));
		for (AccommodationEntity accommodation : accommodationList) {
			accommodation.setIsenabled(selected.contains(accommodation.getId()) ? "true" : "false");
		}
	}

	/**
	 * Until the service answers, accommodationList is null, and that null is what either button
	 * returns under "accommodation".
	 */
	private void returnResult(int resultCode) {
		Intent intent = new Intent();
		intent.putExtra("accommodation", accommodationList);
		setResult(resultCode, intent);
		finish();
	}

	public void headerLeftButtonClick(View view) {
		// The null check keeps markSelected from looping over a list that has not arrived yet.
		if (accommodationList != null)
			markSelected();
		returnResult(RESULT_CANCELED);
	}

	public void headerRightButtonClick(View view) {
		returnResult(RESULT_OK);
	}

	@Override
	public void onBackPressed() {
		headerLeftButtonClick(null);
	}
}
