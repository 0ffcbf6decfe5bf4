/*
 * Shows a help screen of frequently asked questions fetched from a web service. onCreate binds the
 * views and then starts the request, and the reply arrives in onRequestSusscess. That handler
 * fills the list with a FAQAdapter and the spinner with the decoded question texts in the same
 * order, so a spinner position names the matching list row. Choosing a spinner entry scrolls the
 * list to that row, and leaving by the header button or Back returns to Settings.
 */
package com.zalvitro.dogytales.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.FAQEntity;
import com.zalvitro.dogytales.ui.adapters.FAQAdapter;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.webservice.Response;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

import java.util.ArrayList;

public class Help extends BaseActivity implements AdapterView.OnItemSelectedListener {
	private LinearLayout quesAnsView;
	private ListView questinAnsListView;
	private Spinner questionOption;
	/**
	 * Collects the questions received, and the spinner labels are built from it, so it must start
	 * empty for spinner positions to match list rows.
	 */
	private ArrayList<FAQEntity> quesList = new ArrayList<FAQEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_settings);
		aq().id(R.id.screen_title)
				.text(getResources().getString(R.string.help)).visible();
		aq().id(R.id.backBtn)
				.text(getResources().getString(R.string.back)).visible();
		questionOption = (Spinner) findViewById(R.id.questionSpinner);
		questionOption.setOnItemSelectedListener(this);
		quesAnsView = (LinearLayout) findViewById(R.id.answerField);
		questinAnsListView = (ListView) findViewById(R.id.questionList);

		// Runs only after the views are bound, because the reply handler writes to both the list
		// and the spinner.
		getQuestions();
	}

	public void headerLeftButtonClick(View v) {
		activateIntent();
	}

	@Override
	public void onBackPressed() {
		activateIntent();
	}

	public void activateIntent() {
		Intent intent = new Intent(this, Settings.class);
		// CLEAR_TOP reuses a Settings screen already in the back stack and drops whatever lies
		// above it; finish() then closes this screen as well.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		finish();

	}

	@Override
	public void onRequestSusscess(Response response) {
		// Only error code "0" fills the views, so a null reply or any other code leaves them
		// empty; the base handler runs in every case.
		if (response != null && response.error_code.equalsIgnoreCase("0")) {
			FAQAdapter adapter;
			try {
				adapter = new FAQAdapter(this, response.questions);
				questinAnsListView.setAdapter(adapter);
				quesList.addAll(response.questions);
				ArrayList<String> list = new ArrayList<String>();
				if (quesList != null) {
					for (int i = 0; i < quesList.size(); i++) {
						list.add(GlobalMethods.decodeChar(quesList.get(i)
								.getQuestions()));
					}
				}
				ArrayAdapter<String> adp = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1, list);
				adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				questionOption.setAdapter(adp);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		super.onRequestSusscess(response);
	}

	private void getQuestions() {
		String currentUrl = "http://api.pawapp.example/webservices/gethelpquestions.php";

		ServieRequestHandler.getInstance().getResult(currentUrl, aq(),
				Help.this, null, null);

	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
			long arg3) {
		// Both branches scroll the list so that row pos is shown, e.g. picking the third spinner
		// entry (pos 2) brings the third question into view.
		if (pos == 0)
			questinAnsListView.setSelection(pos);
		else
			questinAnsListView.setSelection(pos);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// With no spinner selection, the answer area is hidden.
		quesAnsView.setVisibility(View.GONE);
	}

}
