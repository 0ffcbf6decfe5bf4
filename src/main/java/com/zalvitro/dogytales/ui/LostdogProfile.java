/*
 * Shows a pull-to-refresh grid of lost-dog profiles that are fetched page by page from a listing
 * service, using the stored profile id and the device position. onCreate asks for the first page,
 * or reuses a list kept across a configuration change. A reply reaches onRequestSusscess, which
 * hands it to setAdapter; setAdapter either replaces or extends searchProfileList and rebuilds the
 * adapter. Pull-down starts again from offset 0, and pull-up continues from the loaded count or
 * starts again when the device has moved. setAdapter reads limitFrom to choose between appending
 * and replacing, so limitFrom must be set to the requested offset before each request.
 */
package com.zalvitro.dogytales.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.LostDogCreationEntity;
import com.zalvitro.dogytales.ui.adapters.LostdogAdapter;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.DogyTalesConstants;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.Response;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

import java.util.LinkedList;

public class LostdogProfile extends BaseActivity implements
		AdapterView.OnItemClickListener {
	GridView grid;

	LostdogAdapter adapter;
	/**
	 * Position string, "lat,long", of the point that the current paging sequence started from.
	 */
	String latLong = "";

	/**
	 * Read from the PROFILE_ID preference; it is "0" when no profile id is stored.
	 */
	String userId = "";

	/**
	 * Paging offset sent as limitFrom; it is 0 for the first page, and for a later page near the
	 * start position the next multiple of 18 after the profiles loaded so far.
	 */
	int limitFrom = 0;
	/**
	 * Page size. Every assignment in this class sets it to 18.
	 */
	int limitTo = 18;
	int profileType = 1;

	/**
	 * Backing list of the grid adapter. It is shared by paging, item clicks and the
	 * configuration-change hand-off.
	 */
	LinkedList<LostDogCreationEntity> searchProfileList;

	Button friendsView, messageView, localView, globalView;
	private PullToRefreshGridView mPullRefreshGridView;

	/**
	 * Reference point for the distance check in pull-up.
	 */
	float startLat, startLong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lostdog_view);

		final ViewGroup root = (ViewGroup) findViewById(R.id.main_activity_view);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);

		setFont(root, mFont);

		aq().id(R.id.screen_title).text(getResources().getString(R.string.lost))
				.visible();

		aq().id(R.id.backBtn).text(getResources().getString(R.string.back))
				.visible();

		aq().id(R.id.settingsBtn)
				.text(getResources().getString(R.string.submit)).visible();

		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridView12);

		grid = mPullRefreshGridView.getRefreshableView();

		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);

		grid.setOnItemClickListener(this);

		GlobalMethods.deleteCache(this);

		location.refresh(LostdogProfile.this);

		// The position is captured here (and again when a pull-up finds the device moved), and
		// pull-up uses it again while the device stays near startLat/startLong. This keeps later
		// pages consistent with the first one.
		latLong = location.lastLat + "," + location.lastLong;

		startLat = location.lastLat;
		startLong = location.lastLong;

		SharedPreferences settings = getSharedPreferences(
				"DogyTalesPreference", MODE_PRIVATE);

		userId = settings.getString("PROFILE_ID", "0");

		// Health button is the default bottom selection; a saved state overrides it below.
		defaultBottomID = R.id.healthBtn;

		// A list kept across a configuration change is reused as is, so rotation does not trigger
		// another request; an empty one (its first page may still be on its way to the old screen)
		// is asked for again.
		searchProfileList = (LinkedList<LostDogCreationEntity>) getLastCustomNonConfigurationInstance();

		if (savedInstanceState != null) {
			defaultBottomID = savedInstanceState.getInt("bottom");
		}

		// Only a fresh start or an empty kept list fetches the first page; the list it fills is
		// created in retreiveLostDogProfiles.
		if (searchProfileList == null || searchProfileList.size() == 0) {
			retreiveLostDogProfiles(userId, latLong, LostdogProfile.this,
					limitFrom, limitTo);
		} else {
			setAdapter(searchProfileList);
		}

		// The bottom buttons are looked up after the first request is started and before
		// resetViews gets the selected bottom id.
		localView = (Button) findViewById(R.id.localBtn);
		globalView = (Button) findViewById(R.id.globalBtn);
		friendsView = (Button)findViewById(R.id.friendsBtn);
		messageView = (Button)findViewById(R.id.messagesBtn);
		
		resetViews(defaultBottomID);

		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {

						location.refresh(LostdogProfile.this);

						String latLongnew = location.lastLat + ","
								+ location.lastLong;

						// Resetting the field as well makes setAdapter take its replace path when
						// the reply arrives, not the append path.
						limitFrom = 0;
						limitTo = 18;

						retreiveLostDogProfiles(userId, latLongnew,
								LostdogProfile.this, 0, 18);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {

						location.refresh(LostdogProfile.this);

						String latLongnew = location.lastLat + ","
								+ location.lastLong;

						float dist = (float) GlobalMethods
								.findDistance(startLat, startLong,
										location.lastLat, location.lastLong);
						// Still near the starting point: load the next page for the original position
						if (dist < 5) {
							// The page after the profiles loaded so far, also after a rotation or a
							// page that failed or came back empty.
							limitFrom = (searchProfileList.size() + 17) / 18 * 18;
							// Example of the rounding above: with 18 profiles loaded,
							// (18+17)/18*18 gives 18; with 20 it gives 36, and 0 gives 0.
							limitTo = 18;

							latLongnew = latLong;
						} else {
							limitFrom = 0;
							limitTo = 18;
							// The fresh position becomes the start that later pages continue from.
							latLong = latLongnew;
							startLat = location.lastLat;
							startLong = location.lastLong;
						}

						// An empty list always requests a first page, so setAdapter replaces the
						// list instead of appending to it.
						if (searchProfileList.size() == 0) {
							limitFrom = 0;
							limitTo = 18;
						}

						retreiveLostDogProfiles(userId, latLongnew,
								LostdogProfile.this, limitFrom, limitTo);
					}

				});

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Only the bottom selection is saved in the bundle; the profile list travels through
		// onRetainCustomNonConfigurationInstance.
		outState.putInt("bottom", defaultBottomID);
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Picked up again in onCreate by getLastCustomNonConfigurationInstance.
		return searchProfileList;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		defaultBottomID = savedInstanceState.getInt("bottom");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Redraws the existing rows when the screen returns to the front, for example after a
		// profile view.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Merges a page into searchProfileList and rebuilds the grid. From offset 18 onward, a
	 * non-empty page is appended, and an empty page shows a toast and stops the spinner while the
	 * current adapter is kept. Below 18, the page replaces the list; an empty first page also
	 * shows the toast.
	 */
	private void setAdapter(LinkedList<LostDogCreationEntity> profile_data) {

		if (limitFrom >= 18) {

			if (profile_data != null && profile_data.size() == 0) {
				DialogManager
						.showToast(this, getString(R.string.no_more_result));

				mPullRefreshGridView.onRefreshComplete();
				return;
			}

			for (LostDogCreationEntity profile : profile_data) {

				searchProfileList.add(profile);
			}

		} else if (profile_data != null && profile_data.size() == 0) {
			DialogManager.showToast(this, getString(R.string.no_more_result));
			searchProfileList = profile_data;
		} else {
			searchProfileList = profile_data;
		}

		adapter = new LostdogAdapter(this, R.layout.grid_item, aq(),
				searchProfileList);

		// Items are square, one column width high. For example, a 1080 px wide portrait screen
		// gives 3 columns of 360 px, and landscape uses 6 columns.
		int length = getResources().getDisplayMetrics().widthPixels;

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			int columnWidth = length / 6;
			adapter.setNumColumns(6);
			adapter.setItemHeight(columnWidth);

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			int columnWidth = length / 3;
			adapter.setNumColumns(3);
			adapter.setItemHeight(columnWidth);
		}


		grid.setAdapter(adapter);
		// Scrolls to the first row of the page just loaded; on a first page this is position 0.
		grid.setSelection(limitFrom);

		// Stops the pull-to-refresh indicator started by either pull direction.
		mPullRefreshGridView.onRefreshComplete();

	}

	@Override
	public void onRequestSusscess(Response response) {
		super.onRequestSusscess(response);

		// Error code "2" shows the suspend alert instead of touching the grid.
		if (response != null && response.error_code.equalsIgnoreCase("2")) {
			DialogManager.showSuspendAlert(this);
		} else {

			if (response != null)
				setAdapter(response.lostDogDetails);
			else
				mPullRefreshGridView.onRefreshComplete();

			showTip();

		}

	}

	public void headerLeftButtonClick(View view) {

		Intent intent = new Intent(this, HealthScreen.class);

		startActivity(intent);

		finish();
	}

	public void headerRightButtonClick(View view) {
		// The accountType preference is read twice, once for the log line and once for the check.
		System.out.println("Result" + (String)GlobalMethods.getValueFromPreference(LostdogProfile.this, GlobalMethods.STRING_PREFERENCE, "accountType"));
		// Business accounts get a dialog instead of the creation screen.
		if("business".equalsIgnoreCase((String)GlobalMethods.getValueFromPreference(LostdogProfile.this, GlobalMethods.STRING_PREFERENCE, "accountType"))){
		
		mDialog = DialogManager.showMessageDialog(this, getString(R.string.business_user_create_limit),getString(R.string.ok));
		
		}else{
			Intent intent = new Intent(this, LostdogCreate.class);
			startActivity(intent);
		}

	}

	@Override
	public void onBackPressed() {
		// Back behaves like the header back button: it opens HealthScreen and closes this screen.
		headerLeftButtonClick(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		try {

			// The id goes into a static field shared with other screens, and the entity itself is
			// passed as the "profile" extra.
			DogyTalesConstants.selectedProfileId = searchProfileList
					.get(position).getLostdogId();

			Intent intent = new Intent(this, LostDogViewActivity.class);

			intent.putExtra("profile", searchProfileList
					.get(position));

			startActivity(intent);

			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);

		} catch (Exception e) {
			// Any failure, such as a position outside the list, is printed and the click is
			// ignored.
			e.printStackTrace();
		}
	}

	private void retreiveLostDogProfiles(String userId, String latLong,
			LostdogProfile activity, int limitFrom, int limitTo) {

		// Creating the list here gives setAdapter and the pull-up handler a non-null list even
		// before the first reply arrives.
		if (searchProfileList == null)
			searchProfileList = new LinkedList<LostDogCreationEntity>();

		String url = "http://api.example/webservices/lostdoglisting.php" + "?userId=" + userId
				+ "&latLong=" + latLong + "&limitFrom=" + limitFrom
				+ "&limitTo=" + limitTo;

		System.out.println("LostDog:"+url);
		// This activity is passed as the receiver of the reply.
		ServieRequestHandler.getInstance().getResult(url, aq(), activity, null,
				null);
	}

	/**
	 * Shows the list tip once. It appears only while the global TIPENABLE flag is true and
	 * LostDog_tip is still false, and LostDog_tip is then set to true so the tip does not return.
	 */
	private void showTip() {
		if ((Boolean) GlobalMethods.getValueFromPreference(
				LostdogProfile.this, GlobalMethods.BOOLEAN_PREFERENCE,
				"LostDog_tip") == false
				&& (Boolean) GlobalMethods.getValueFromPreference(
						LostdogProfile.this,
						GlobalMethods.BOOLEAN_PREFERENCE,
						"TIPENABLE") == true) {

			mDialog = DialogManager.showTipDialog(this,
					getString(R.string.Lost_dog_List_tip));

			GlobalMethods.storeValuetoPreference(LostdogProfile.this,
					GlobalMethods.BOOLEAN_PREFERENCE,
					"LostDog_tip", true);
		}
	}
}
