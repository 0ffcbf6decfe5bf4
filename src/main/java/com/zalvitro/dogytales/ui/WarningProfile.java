/*
 * Shows nearby warnings in a pull-to-refresh grid, loaded page by page from a web service keyed by
 * the user id and current coordinates. retreiveWarningProfile sends the request with limitFrom and
 * limitTo, and onRequestSusscess hands the reply to setAdapter, which either replaces the list or
 * appends another page. Pulling down restarts from the first page at a fresh location. Pulling up
 * fetches the next page unless the user has moved, in which case it restarts there. The loaded
 * list survives configuration changes as the non-configuration instance, with limitFrom kept in
 * the saved state.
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
import com.zalvitro.dogytales.entity.WarningCreationEntity;
import com.zalvitro.dogytales.ui.adapters.WarningAdapter;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.DogyTalesConstants;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.MemoryClearManager;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.Response;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

import java.util.LinkedList;

/**
 * WarningProfile shows the list of warnings for dogytales app
 */

public class WarningProfile extends BaseActivity implements AdapterView.OnItemClickListener  {

	/**
	 * Warnings shown in the grid; replaced or appended to by setAdapter and handed back across
	 * rotation.
	 */
	LinkedList<WarningCreationEntity> searchProfileList;
	GridView grid;
	/** Warning post adapter */
	WarningAdapter adapter;
	/** Pull to refresh list type entity */
	private PullToRefreshGridView mPullRefreshGridView;
	/** The user lat long in the form of lat,lng */
	String latLong = "";
	/** userid of user */
	String userId = "";
	/** First position of limit */
	int limitFrom = 0;
	/** last position of limit */
	int limitTo = 18;

	/** The button object locl,global etc */
	Button localView, globalView, friendsView, messageView;
	/** last search lat value */
	float startLat;
	/** last search lng value */
	float startLong;
	/** profile type of query */
	int profileType = 1;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.warning_view);

		// =========================Personalize Font
		// Start=========================
		ViewGroup rootView = (ViewGroup) findViewById(R.id.main_activity_view);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(rootView, mFont);
		// =========================Personalize Font
		// END=========================

		defaultBottomID = R.id.healthBtn;
		aq().id(R.id.screen_title).text(getResources().getString(R.string.war)).visible();
		aq().id(R.id.backBtn).text(getResources().getString(R.string.back)).visible();
		aq().id(R.id.settingsBtn).text(getResources().getString(R.string.submit)).visible();
		mPullRefreshGridView = (PullToRefreshGridView) this
				.findViewById(R.id.gridView1);
		grid = mPullRefreshGridView.getRefreshableView();
		// BOTH enables pull-down (restart from the first page) and pull-up (next page), handled by
		// the listener below.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		grid.setOnItemClickListener(WarningProfile.this);

		
		// The position at load time becomes the reference point for the pull-up distance check.
		location.refresh(this);
		latLong = location.lastLat + "," + location.lastLong;
		startLat = location.lastLat;
		startLong = location.lastLong;
		GlobalMethods.deleteCache(this);
		SharedPreferences sp = getSharedPreferences(
				"DogyTalesPreference", MODE_PRIVATE);
		userId = sp.getString("PROFILE_ID", "0");
		// After a rotation the earlier list comes back from onRetainCustomNonConfigurationInstance
		// and no request is made; otherwise the first 18 items are fetched.
		searchProfileList = (LinkedList<WarningCreationEntity>) getLastCustomNonConfigurationInstance();
		if (arg0 != null) {
			defaultBottomID = arg0.getInt("bottom");
		}
		if (searchProfileList == null) {
			this.retreiveWarningProfile(userId, latLong, this, limitFrom,
					limitTo);
		} else {
			this.setAdapter(searchProfileList);
			// A retained list only exists after a configuration change, when saved state is also
			// present, so the page offset is restored from it.
			limitFrom = arg0.getInt("limitFrom");
		}

		
		localView = (Button) findViewById(R.id.localBtn);
		globalView = (Button) findViewById(R.id.globalBtn);
		friendsView = (Button) findViewById(R.id.friendsBtn);
		messageView = (Button) findViewById(R.id.messagesBtn);
		resetViews(defaultBottomID);

		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {

				// Reads a fresh location, restarts at offset 0 with 18 items and makes this
				// position the new reference point.
				location.refresh(WarningProfile.this);
				String latLongnew = location.lastLat + "," + location.lastLong;

				limitFrom = 0;
				limitTo = 18;
				latLong = latLongnew;
				startLat = location.lastLat;
				startLong = location.lastLong;
				
				retreiveWarningProfile(userId, latLongnew, WarningProfile.this,
						limitFrom, limitTo);

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {

				location.refresh(WarningProfile.this);
				String latLongnew = location.lastLat + "," + location.lastLong;
				// Under 5 the user counts as not having moved. E.g. with limitFrom 18 and a
				// distance of 2, the next request starts at 36 with the old latLong; at a distance
				// of 8 it restarts at 0 from the new position.
				float distance = (float) GlobalMethods.findDistance(startLat,
						startLong, location.lastLat,
						location.lastLong);

				if (distance < 5) {
					limitFrom = limitFrom + 18;
					limitTo = 18;
					latLongnew = latLong;

				} else {

					limitFrom = 0;
					limitTo = 18;
					latLong = latLongnew;
					startLat = location.lastLat;
					startLong = location.lastLong;

				}
				// An empty list always restarts at the first page, so setAdapter replaces the list
				// instead of appending.
				if (searchProfileList.size() == 0) {
					limitFrom = 0;
					limitTo = 18;
				}
				
				retreiveWarningProfile(userId, latLongnew, WarningProfile.this,
						limitFrom, limitTo);

			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate and onRestoreInstanceState after recreation.
		outState.putInt("bottom", defaultBottomID);
		outState.putInt("limitFrom", limitFrom);
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return searchProfileList;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		defaultBottomID = savedInstanceState.getInt("bottom");
	}

	/**
	 * Method used to add view to profile adapter
	 * 
	 * @param items
	 */
	private void setAdapter(LinkedList<WarningCreationEntity> items) {
		// A limitFrom of 18 or more means a later page: an empty page only shows a toast, stops
		// the refresh animation and keeps the grid as it is; a non-empty page is appended.
		if (limitFrom >= 18) {
			if (items == null || items.size() == 0) {
				DialogManager
						.showToast(this, getString(R.string.no_more_result));
				mPullRefreshGridView.onRefreshComplete();
				return;
			}

			for (WarningCreationEntity profile : items) {
				searchProfileList.add(profile);
			}
		} else {
			// For the first page, an empty reply shows the toast and still replaces the list,
			// while null keeps the existing list.
			if (items != null && items.size() == 0) {
				DialogManager
						.showToast(this, getString(R.string.no_more_result));
			}
			if (items != null) {
				searchProfileList = items;
			}
		}
		// The adapter is rebuilt over the whole list on every call.
		adapter = new WarningAdapter(this, R.layout.grid_item, aq(),
				searchProfileList);
		// Columns follow the screen width: a 1080-pixel portrait screen gives 3 columns of 360 and
		// an item height of 345, while landscape uses 6 columns and subtracts 10.
		int size = getResources().getDisplayMetrics().widthPixels;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			int columnWidth = size / 6;
			adapter.setNumColumns(6);
			adapter.setItemHeight(columnWidth - 10);

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			int columnWidth = size / 3;
			adapter.setNumColumns(3);
			adapter.setItemHeight(columnWidth - 15);

		}
		grid.setAdapter(adapter);

		// Scrolls to the first item of the newest page, e.g. position 18 after the second page.
		grid.setSelection(limitFrom);
		mPullRefreshGridView.onRefreshComplete();

	}

	@Override
	public void onRequestSusscess(Response response) {
		super.onRequestSusscess(response);
		// Error code "2" shows the suspension alert instead of the list; a null response only ends
		// the refresh animation.
		if (response != null
				&& response.error_code.equalsIgnoreCase("2")) {
			DialogManager.showSuspendAlert(this);
		} else {
			if (response != null) {
				setAdapter(response.warningDetails);
			} else if (mPullRefreshGridView != null) {
				mPullRefreshGridView.onRefreshComplete();
			}
		
			// Runs after every non-suspended reply, but showTip itself shows the tip only once.
			showTip();
		}
	}
	
	/**
	 * This method is used to handle the go back screen
	 * 
	 * @param view
	 */
	public void headerLeftButtonClick(View view) {
		Intent intent = new Intent(this, HealthScreen.class);
		startActivity(intent);
		finish();
	}

	/**
	 * This method is used to handle the go to warning editor screen.
	 * 
	 * @param view
	 */
	public void headerRightButtonClick(View view) {
		// Business accounts get a message instead of the editor; other accounts open WarningEditor
		// without extras, which puts it in create mode.
		String accountType = (String) GlobalMethods.getValueFromPreference(
				this, GlobalMethods.STRING_PREFERENCE, "accountType");
		if ("business".equalsIgnoreCase(accountType)) {
			mDialog = DialogManager.showMessageDialog(this,
					getString(R.string.business_user_create_limit),
					getString(R.string.ok));

		} else {
			Intent warEditor = new Intent(this,
					WarningEditor.class);
			startActivity(warEditor);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View ad,
			int position, long id) {
		try{
		// The id is stored in DogyTalesConstants and the entity is passed as the serializable
		// "profile" extra; any exception here is caught and ignored.
		DogyTalesConstants.selectedProfileId = searchProfileList.get(position).getWarningId();
		Intent warningView = new Intent(this, WarningsViewActivity.class);
		warningView.putExtra("profile", searchProfileList.get(position));
		startActivity(warningView);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		catch(Exception e){
			
		}
		
		
	}
	/**
	 * Shows the tip only when tips are enabled and the "Warning_tip" flag is unset, and sets the
	 * flag right after, so it appears at most once.
	 */
	private void showTip(){
	    boolean tipShown = (Boolean) GlobalMethods.getValueFromPreference(this,GlobalMethods.BOOLEAN_PREFERENCE, "Warning_tip");
	    boolean tipEnable =  (Boolean) GlobalMethods.getValueFromPreference(this,GlobalMethods.BOOLEAN_PREFERENCE, "TIPENABLE");
	    
	    if(!tipShown && tipEnable){
	      mDialog =  DialogManager.showTipDialog(this, getString(R.string.Warning_list_tip));
	      GlobalMethods.storeValuetoPreference(this, GlobalMethods.BOOLEAN_PREFERENCE, "Warning_tip", true);
	    }
	  }

	/**
	 * Method to retrieve from ws the profile for warning
	 * 
	 * @param userId
	 * @param latLong
	 * @param handler
	 * @param limitFrom
	 * @param limitTo
	 */
	private void retreiveWarningProfile(String userId, String latLong,
			WarningProfile handler, int limitFrom, int limitTo) {

		// Gives setAdapter and the pull-up handler a list to append to or to measure.
		if ((searchProfileList == null)) {
			
			searchProfileList = new LinkedList<WarningCreationEntity>();
		}
		// The query carries userId, the "lat,lng" string and the page window, e.g. limitFrom 36
		// and limitTo 18 for the third page; every caller passes 18 as limitTo.
		String warningUrl = "http://api.petalerts.example/webservices/warningdetails.php?userId="
				+ userId + "&latLong=" + latLong + "&limitFrom=" + limitFrom
				+ "&limitTo=" + limitTo;
		System.out.println("warningUrl:" + warningUrl);
		// The reply arrives in onRequestSusscess.
		ServieRequestHandler.getInstance().getResult(warningUrl, aq(),
				handler, null, null);
	}

	@Override
	public void onBackPressed() {
		// Back opens HealthScreen and finishes this screen instead of the default back behaviour.
		headerLeftButtonClick(null);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing is cancelled so it is not left on a destroyed window.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.cancel();
		}
		MemoryClearManager.unbindDrawables(findViewById(R.id.main_activity_view));

		// force a garbage collection here
		System.gc();

	}

}
