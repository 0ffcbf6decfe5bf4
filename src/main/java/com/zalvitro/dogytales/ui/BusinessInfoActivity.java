/*
 * Lists business help entries. onCreate sets the layout, highlights the business tab, shows the
 * header title and back button, and requests the business listing for the stored profile id.
 * onProfileReceiveSuccess fills the list only when the reply's error code is "0"; otherwise, or
 * when the reply is null, the list stays empty.
 */
package com.zalvitro.dogytales.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.ProfileCreationEntity;
import com.zalvitro.dogytales.ui.adapters.BusinessHelpAdapter;
import com.zalvitro.dogytales.util.ProfileMenuOptionReceiveHandler;
import com.zalvitro.dogytales.webservice.ProfileOptionResponse;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

public class BusinessInfoActivity extends BaseActivity implements
		ProfileMenuOptionReceiveHandler {

	TextView titleInfo;

	String profileName, latLong;

	ProfileCreationEntity searchProfileList;

	AutoCompleteTextView searchPlaces;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_help_screen);
		resetViews(R.id.businessBtn);
		aq().id(R.id.screen_title).text(
				getResources().getString(R.string.help)).visible();
		aq().id(R.id.backBtn).text(
				getResources().getString(R.string.back)).visible();

		getBusinessInfoDetails();
	}
	
	/*
	 * This method is used to for back navigate.
	 */
	public void headerLeftButtonClick(View view) {
		// Closes this screen and returns to the one beneath it on the stack.
		finish();
	}

	@Override
	public void onProfileReceiveSuccess(ProfileOptionResponse profileResponse) {
		// Each entry of businessDetails is rendered with the business_help_row layout.
		if (profileResponse != null
				&& profileResponse.error_code.equalsIgnoreCase("0")) {
			ListView businessInfoList = (ListView) findViewById(R.id.businessInfoList);
			final BusinessHelpAdapter adapter = new BusinessHelpAdapter(
					BusinessInfoActivity.this, R.layout.business_help_row,
					aq(), profileResponse.businessDetails);
			businessInfoList.setAdapter(adapter);
		}
	}

	@Override
	public void onRequestSuccess(ProfileOptionResponse profileResponse) {

	}

	private void getBusinessInfoDetails() {
		// Same preference file and key as other screens, with "0" when no profile id is stored.
		String userId = getSharedPreferences("DogyTalesPreference",
				Context.MODE_PRIVATE).getString("PROFILE_ID", "0");
		ServieRequestHandler
				.getInstance()
				.getBusinessList(
						"https://api.pupnet.example/webservices/businesslisting.php?userId=" + userId,
						aq(),
						BusinessInfoActivity.this,
						null,
						com.zalvitro.dogytales.ui.BusinessProfie.class);
		System.out.println("url:https://api.pupnet.example/webservices/businesslisting.php?userId=" + userId);
	}

}
