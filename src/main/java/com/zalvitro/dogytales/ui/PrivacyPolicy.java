/*
 * Shows the privacy policy text fetched from the about web service. onCreate applies the font and
 * header, then getAbout sends the request. onRequestSusscess puts the decoded privacy text into
 * the view when error_code is "0".
 */
package com.zalvitro.dogytales.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.Response;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

public class PrivacyPolicy extends BaseActivity {
	TextView privacyPolicyTxt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_policy);
		ViewGroup v = (ViewGroup) findViewById(R.id.profile_create);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(v, mFont);
		aq().id(R.id.screen_title).text(
				getResources().getString(R.string.Privacy)).visible();
		aq().id(R.id.backBtn)
				.text(getResources().getString(R.string.back)).visible();
		privacyPolicyTxt = (TextView) findViewById(R.id.privacyPolicyTxt);
		getAbout();
	}

	public void headerLeftButtonClick(View view) {
		finish();

	}
	

	@Override
	public void onRequestSusscess(Response response) {
		if(response!=null)
		{
			// Only the first entry of details is read; any other error code leaves the text view
			// unchanged.
			if(response.error_code.equalsIgnoreCase("0"))
			{	
				privacyPolicyTxt.setText(GlobalMethods.decodeChar(response.details.get(0).getPrivacy()));
			}
		}
		super.onRequestSusscess(response);	
	}

	private void getAbout() {
		// The query string carries only the bare word "about", with no value.
		String currentUrl = "http://service-host.example/webservices/"
				+ "about.php?" + "about";
		ServieRequestHandler.getInstance().getResult(currentUrl, aq(), this,
				null,null);
	}

}
