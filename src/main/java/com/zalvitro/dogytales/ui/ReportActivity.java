/*
 * Reports one profile in two requests that share one callback. onCreate reads the signed-in
 * profile id from preferences and asks the service for the report categories.
 * headerRightButtonClick sends the report for the checked category. onRequestSuccess uses
 * currentService to tell which answer has come back. The category names fill a single-choice list
 * in the same order as reports, so a checked row's position indexes that list. A successful report
 * ends with a dialog whose OK calls showList.
 */
package com.zalvitro.dogytales.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.ReportCategory;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.DogyTalesConstants;
import com.zalvitro.dogytales.util.ProfileMenuOptionReceiveHandler;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.ProfileOptionResponse;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the profile in DogyTalesConstants.selectedProfileId under one of the service's report
 * categories. A report also blocks the profile, so the lists are reloaded afterwards.
 */
public class ReportActivity extends BaseActivity implements
		ProfileMenuOptionReceiveHandler {

	/**
	 * The reporter's id, read from the "PROFILE_ID" preference in onCreate. It is "0" when nothing
	 * is stored, and that value is still sent with the report.
	 */
	String userId = "";
	ListView reportList;
	/**
	 * Stays null until a category response with error_code "0" arrives. Row i of the list shows
	 * reports.get(i).
	 */
	List<ReportCategory> reports;
	/**
	 * Both requests answer through onRequestSuccess, so this must be set before each request is
	 * sent, or a report reply would be read as a category list.
	 */
	int currentService = 1; // 1 for categories, 2 for sending the report

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_screen);

		ViewGroup root = (ViewGroup) findViewById(R.id.profile_create);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);

		aq().id(R.id.screen_title)
				.text(getResources().getString(R.string.report_title))
				.visible();
		aq().id(R.id.backBtn).text(getResources().getString(R.string.back))
				.visible();
		aq().id(R.id.settingsBtn)
				.text(getResources().getString(R.string.submit)).visible();

		reportList = (ListView) findViewById(R.id.reportList);
		// Single choice makes getCheckedItemPosition return at most one row, or INVALID_POSITION
		// when none is checked.
		reportList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		SharedPreferences preferences = getSharedPreferences(
				"DogyTalesPreference", MODE_PRIVATE);
		userId = preferences.getString("PROFILE_ID", "0");

		currentService = 1;
		String url = "http://api.dogapp.example/webservices/getreportcategory.php";
		ServieRequestHandler.getInstance().getProfileOptionRequest(url, aq(),
				this, null, null);
	}

	/**
	 * Handler for the header's right button, which is labelled with the submit string. If
	 * categories never loaded (reports is null) or no row is checked, it asks the user to pick a
	 * category and sends nothing.
	 */
	public void headerRightButtonClick(View view) {
		int position = reportList.getCheckedItemPosition();
		if (reports == null || position == ListView.INVALID_POSITION) {
			mDialog = DialogManager.showMessageDialog(this,
					getString(R.string.report_select), getString(R.string.ok));
			return;
		}
		currentService = 2;
		String url = "http://api.dogapp.example/webservices/reportprofile.php?userId="
				+ userId + "&reportProfileId="
				+ DogyTalesConstants.selectedProfileId + "&reportId="
				+ reports.get(position).getId();
		ServieRequestHandler.getInstance().getProfileOptionRequest(url, aq(),
				this, null, null);
	}

	@Override
	public void onRequestSuccess(ProfileOptionResponse response) {
		// A null response is dropped without any dialog.
		if (response == null)
			return;
		if (currentService == 1) {
			// "0" in error_code marks success. When the category load fails, nothing is shown, the
			// list stays empty, and Submit keeps asking for a selection.
			if ("0".equalsIgnoreCase(response.error_code)
					&& response.reports != null) {
				reports = response.reports;
				List<String> names = new ArrayList<String>();
				// Names are added in list order, which keeps row positions aligned with reports.
				for (ReportCategory report : reports) {
					names.add(report.getCategory());
				}
				reportList.setAdapter(new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_single_choice, names));
			}
		} else if ("0".equalsIgnoreCase(response.error_code)) {
			// The dialog cannot be cancelled, so the only way out is OK, which dismisses it and
			// leaves through showList.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setTitle(R.string.app_name)
					.setMessage(response.message)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									showList();
								}
							});
			mDialog = builder.show();
		} else {
			// A failed report shows the service's message and stays on this screen, so the user
			// can submit again.
			mDialog = DialogManager.showMessageDialog(this, response.message,
					getString(R.string.ok));
		}
	}

	/**
	 * Back to the list the profile was opened from, reloaded so the reported profile drops out.
	 */
	private void showList() {
		Intent intent;
		// When the profile came from a search, the search name and location are passed on so
		// ProfileSearchActivity runs the same search again.
		if (getExtraBoolean("isSearch", false)) {
			intent = new Intent(this, ProfileSearchActivity.class);
			intent.putExtra("profileName", getExtraString("profileName"));
			intent.putExtra("latLong", getExtraString("latLong"));
		} else {
			intent = new Intent(this, HomeActivity.class);
		}
		// With CLEAR_TOP, if the target is already in the task, the screens above it (this one
		// included) are removed instead of stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		finish();
	}

	/**
	 * Left empty; this screen handles both of its responses in onRequestSuccess.
	 */
	@Override
	public void onProfileReceiveSuccess(ProfileOptionResponse obj) {

	}

	public void headerLeftButtonClick(View view) {
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		headerLeftButtonClick(null);
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed is dismissed first, so its window
		// does not outlive the activity.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}
}
