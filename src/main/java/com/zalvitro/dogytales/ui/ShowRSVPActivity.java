/*
 * Shows the RSVP list for one event. onCreate takes the event and user ids from the launching
 * intent and sends one web-service request. The reply comes back through onRequestSusscess, which
 * either fills the ListView through RSVPAdapter or shows a "no RSVPs" dialog. That dialog is kept
 * in the inherited mDialog field so onDestroy can close it.
 */
package com.zalvitro.dogytales.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.ui.adapters.RSVPAdapter;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.webservice.Response;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

public class ShowRSVPActivity extends BaseActivity {
	String email, profileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rsvp_screen);
		resetViews(R.id.healthBtn);
		aq().id(R.id.screen_title)
				.text(getResources().getString(R.string.rsvp_list)).visible();
		aq().id(R.id.backBtn).text(getResources().getString(R.string.back))
				.visible();
		Bundle extras = getIntent().getExtras();
		// With no extras, no request is sent, and the screen stays empty with no dialog.
		if (extras != null) {
			String eventId = extras.getString("eventId");
			String userId = extras.getString("userId");
			retreiveRsvpList(userId, eventId);
		}
	}

	private void retreiveRsvpList(String userId, String eventId) {
		// The ids are appended to the query as they are, so a missing extra becomes the literal
		// text "null" in the URL.
		String url = "http://api.service.example/webservices/getrsvpList.php"
				+ "?userId=" + userId + "&eventId=" + eventId;
		// Passing this as the handler routes the reply to onRequestSusscess.
		ServieRequestHandler.getInstance().getResult(url, aq(), this, null,
				null);
	}

	public void headerLeftButtonClick(View view) {
		finish();
	}

	@Override
	public void onRequestSusscess(Response response) {
		// A null response, a null list and an empty list all take the dialog branch.
		if (response != null && response.rsvbList != null
				&& response.rsvbList.size() > 0) {
			ListView rsvpList = (ListView) findViewById(R.id.rsvpsList);
			RSVPAdapter adapter = new RSVPAdapter(this,
					R.layout.business_help_row, response.rsvbList);
			rsvpList.setAdapter(adapter);
		} else {
			mDialog = DialogManager
					.showMessageDialog(this, getString(R.string.no_rsvps),
							getString(R.string.ok));
		}
		super.onRequestSusscess(response);
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing is cancelled before the activity is torn down.
		if (mDialog != null && mDialog.isShowing())
			mDialog.cancel();
		super.onDestroy();
	}
}
