/*
 * Fetches the about record from the web service and shows its terms text, decoded by
 * GlobalMethods.decodeChar, in tocTxt. The header back button simply closes the screen.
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

public class TermsOfService extends BaseActivity {

	TextView tocTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_of_services);

		ViewGroup root = (ViewGroup) findViewById(R.id.profile_create);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);

		aq().id(R.id.backBtn).text(getResources().getString(R.string.back)).visible();

		tocTxt = (TextView) findViewById(R.id.tocTxt);

		getAbout();

	}

	public void headerLeftButtonClick(View view) {
		finish();
	}

	@Override
	public void onRequestSusscess(Response response) {
		// Only a reply with error_code "0" replaces the text, and it needs at least one details
		// entry, since entry 0 is read. Any other reply leaves the layout's text as it is.
		if (response != null && response.error_code.equalsIgnoreCase("0")) {
			tocTxt.setText(GlobalMethods.decodeChar(response.details.get(0).getTerms()));
		}
		super.onRequestSusscess(response);
	}

	private void getAbout() {
		String currentUrl = "http://service.example/webservices/about.php?about";
		// Passing this activity makes the reply come back to onRequestSusscess above.
		ServieRequestHandler.getInstance().getResult(currentUrl, aq(), this, null, null);
	}

}
