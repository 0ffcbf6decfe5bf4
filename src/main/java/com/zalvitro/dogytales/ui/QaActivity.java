/*
 * Lists questions and answers with a filter spinner, a search box and two-way pull-to-refresh
 * paging in steps of 36. After layout, the spinner is set to its first entry. That fires
 * onitemchange, which maps the chosen filter to a filter code and calls retrieveQuestions to build
 * the get_question.php URL. When onResultSuccess is called, setAdapter either replaces or appends
 * questionList depending on limitFrom. The Breed filter first asks for a breed name in a dialog
 * and sends it as both the filter type and the search keyword.
 */
package com.zalvitro.dogytales.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.QuestionDetails;
import com.zalvitro.dogytales.ui.adapters.QuestionAdapter;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.Response;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class QaActivity extends BaseActivity{

	private PullToRefreshListView mPullRefreshListView;
	ArrayAdapter<String> dataAdapter;
	/**
	 * limitFrom is the paging offset; limitTo is always reset to 36, so it acts as the page size.
	 */
	int limitFrom = 0, limitTo = 36;
	private Spinner filter_spin;
	ArrayList<QuestionDetails> questionList;
	QuestionAdapter adapter;
	ListView list;
	String userId = "";
	int viewType = 1;
	private EditText searchText;
	/**
	 * Filter type sent to the server: "1" All Post, "2" My Post, "3" Friends Post, or the encoded
	 * breed name for Breed.
	 */
	private String filter_value = "1";
	public String search_text;
	String latLong;
	float startLat;
	float startLong;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qa_activity);
		ViewGroup root = (ViewGroup) findViewById(R.id.main_activity_view);

		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);
		
		
		setupUI(findViewById(R.id.main_activity_view));
		aq().id(R.id.screen_title).text(getResources().getString(R.string.qat))
		.visible();
		aq().id(R.id.backBtn).text(getResources().getString(R.string.back))
		.visible();
		aq().id(R.id.settingsBtn).text(getResources().getString(R.string.post))
		.visible();
		
		filter_spin = (Spinner) findViewById(R.id.filter_spinner);
		List<String> filterOptions = new ArrayList<String>();
		// The order and text of these entries matter: onitemchange matches them by name, and index
		// 0 is the default selection.
		filterOptions.add("All Post");
		filterOptions.add("My Post");
		filterOptions.add("Friends Post");
		filterOptions.add("Breed");
		
		dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, filterOptions);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		filter_spin.setAdapter(dataAdapter);
		filter_spin.setOnItemSelectedListener(new CustomOnItemSelectedListener());

		searchText = (EditText) findViewById(R.id.search_filter_text);
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				search_text = searchText.getText().toString();
				// Every new search restarts at offset 0, so its results replace the list instead
				// of being appended.
				limitFrom = 0;
				retrieveQuestions(filter_value,
						GlobalMethods.encodeChar(search_text));

				// Returning false leaves the editor action unconsumed, so the default handling
				// still runs.
				return false;
			}
		});
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.gridView1);

		list = mPullRefreshListView.getRefreshableView();

		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		questionList = new ArrayList<QuestionDetails>();
		
		SharedPreferences sharedPreferences = getSharedPreferences("DogyTalesPreference", MODE_PRIVATE);
		userId = sharedPreferences.getString("PROFILE_ID", "0");	
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) { 
						limitFrom = 0;
						limitTo = 36;
						retrieveQuestions(filter_value,
								GlobalMethods.encodeChar(search_text));

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) { 
						
						// Each pull-up advances by one page. For example, the first pull-up gives
						// offset 36, the next gives 72, and setAdapter appends because the offset
						// is at least 36.
						limitFrom += 36;
						limitTo = 36;
						retrieveQuestions(filter_value,
								GlobalMethods.encodeChar(search_text));
					}
				});
		
		// selecting the first filter triggers the initial load
		filter_spin.post(new Runnable() {

			@Override
			public void run() {
				// Posting to the spinner's queue selects the first filter once the view is
				// attached. The resulting selection callback performs the first load.
				filter_spin.setSelection(0);

			}
		});

		resetViews(R.id.healthBtn);
		
		
	}
	private void onitemchange() {
		// Any filter change starts from offset 0 so the list is replaced.
		limitFrom = 0;
		String filter_name = String.valueOf(filter_spin.getSelectedItem());
		if (filter_name.equalsIgnoreCase("breed")) {

			LayoutInflater li = LayoutInflater.from(QaActivity.this);
			View promptsView = li.inflate(R.layout.breed_search, null);
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					QaActivity.this);
			alertDialogBuilder.setView(promptsView);

			final EditText breed_name = (EditText) promptsView
					.findViewById(R.id.breed_searc);
			alertDialogBuilder
					.setPositiveButton("Filter",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									String breed_text = breed_name.getText()
											.toString();
									search_text = breed_text;
									// An empty breed name only shows a toast and does not send a
									// request.
									if (search_text.equalsIgnoreCase("")) {
										Toast.makeText(
												QaActivity.this,
												"Please Enter the breed name",
												Toast.LENGTH_SHORT).show();

									} else {
										filter_value = GlobalMethods.encodeChar(search_text);
										retrieveQuestions(filter_value,
												GlobalMethods.encodeChar(search_text));
										dialog.cancel();
									}
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Passing null takes setAdapter's replace branch, since
									// limitFrom was reset to 0. Going back to entry 0 then makes
									// the spinner reload All Post.
									setAdapter(null);
									filter_spin.setSelection(0);
									dataAdapter.notifyDataSetChanged();
									dialog.cancel();
								}
							});

			AlertDialog alertDialog = alertDialogBuilder.create();

			alertDialog.show();

		} else {
			search_text = "";
			if (filter_name.equalsIgnoreCase("All Post")) {
				filter_value = "1";
				retrieveQuestions(filter_value,
						GlobalMethods.encodeChar(search_text));
				
			} else if (filter_name.equalsIgnoreCase("My Post")) {
				filter_value = "2";
				retrieveQuestions(filter_value,
						GlobalMethods.encodeChar(search_text));

			} else if (filter_name.equalsIgnoreCase("Friends Post")) {
				filter_value = "3";
				retrieveQuestions(filter_value,
						GlobalMethods.encodeChar(search_text));

			}
		}
	}
	private void retrieveQuestions(String filtertype, String keyword) {
		if (questionList == null) {
			questionList = new ArrayList<QuestionDetails>();
		}
		gettimeZone();
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String datetime = sdf.format(c.getTime());
		// The date parameter is the local day in yyyy-MM-dd, a comma, then the device time zone
		// ID.
		String currentUrl = "http://api.service.example/" + "webservices/get_question.php?"
				+ "userID=" + userId + "&" + "date=" + datetime + "," + c.getTimeZone().getID()
				+ "&" + "fromlimit=" + limitFrom + "&" + "tolimit=" + limitTo
				+ "&" + "filtertype=" + filtertype + "&" + "search=" + keyword;

		System.out.println("url:" + currentUrl);
		ServieRequestHandler.getInstance().getQaResponse(currentUrl, aq(), this, null,
				null);

	}

	private String gettimeZone() {

		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"),
				Locale.getDefault());
		String timeZone = new SimpleDateFormat("Z").format(calendar.getTime());
		// Turns the formatter's "Z" offset into hh:mm form. For example, "+0530" becomes "+05" +
		// ":" + "30", giving "+05:30".
		timeZone = timeZone.substring(0, 3) + ":" + timeZone.substring(3, 5);

		return timeZone;
	}

	class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {

			onitemchange();

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}
	
	public void onResultSuccess(Response response) {

		// Error code "2" shows the suspension alert instead of updating the list.
		if (response != null && response.error_code.equalsIgnoreCase("2")) {
			DialogManager.showSuspendAlert(QaActivity.this);
		} else {
			try {
				mPullRefreshListView.onRefreshComplete();
				if (response != null) {

					setAdapter(response.question_info);

				}
			} catch (Exception ex) {
				// Any exception while binding results is printed, and the refresh spinner is still
				// stopped.
				ex.printStackTrace();
				mPullRefreshListView.onRefreshComplete();
			}
		}

	}

	@Override
	public void onResponseError(Exception e) {
		// Stops the pull-to-refresh spinner before the base class handles the error.
		mPullRefreshListView.onRefreshComplete();
		super.onResponseError(e);
	}
	
	private void setAdapter(ArrayList<QuestionDetails> question_data) {

		// Offsets of 36 or more are pull-up pages, which are appended to the existing questions.
		if (limitFrom >= 36) {

			// An empty later page shows a toast and returns, keeping the list already shown.
			if (question_data != null && question_data.size() == 0) {
				DialogManager.showToast(QaActivity.this,
						getString(R.string.no_more_result));
				mPullRefreshListView.onRefreshComplete();

				return;
			} else {

				for (QuestionDetails question : question_data) {
					questionList.add(question);
				}
			}

		} else {
			if (question_data != null && question_data.size() == 0) {
				DialogManager.showToast(QaActivity.this,
						getString(R.string.no_more_result));
			}
			// The first page replaces the list outright, including with an empty or null result.
			questionList = question_data;
		}
		adapter = new QuestionAdapter(this,questionList, aq(), viewType);
		list.setAdapter(adapter);
		// Scrolls to the first newly loaded row, for example 36 after the first pull-up, or to the
		// top for the first page.
		list.setSelection(limitFrom);
		mPullRefreshListView.onRefreshComplete();

	}
	
	
	public void headerRightButtonClick(View v) {
		Intent in=new Intent(QaActivity.this, PostQuestion.class);
		// fromedit false opens the post screen for a new question rather than an edit.
		in.putExtra("fromedit", false);
		startActivity(in);
	}
	
	public void headerLeftButtonClick(View v) {
		// Back navigation explicitly restarts HealthScreen before closing this screen.
		Intent inten=new Intent(QaActivity.this, HealthScreen.class);
		startActivity(inten);
		this.finish();
	}
	
	@Override
	public void onBackPressed() {
		Intent inten=new Intent(QaActivity.this, HealthScreen.class);
		startActivity(inten);
		this.finish();
		super.onBackPressed();
	}

}
