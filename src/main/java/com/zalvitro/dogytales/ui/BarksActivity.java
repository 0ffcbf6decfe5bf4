/*
 * Shows the current profile's barks and profile views in a pull-to-refresh list, with four top
 * tabs choosing which of the four record types (stored in viewType) is fetched. Each request sends
 * the profile id, a "lat,long" anchor, an offset (limitFrom) and a page size (limitTo) to a web
 * service, and the reply comes back through onResultSuccess. setAdapter either replaces the list
 * on a first page or appends later pages, using limitFrom to tell them apart. Pull-down restarts
 * at offset 0. Pull-up loads the next page, or restarts at a fresh location once the device has
 * moved away from the anchor stored in latLong, startLat and startLong.
 */
package com.zalvitro.dogytales.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.BarkersEntity;
import com.zalvitro.dogytales.ui.adapters.BarkersAdapter;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.webservice.BarkersResponse;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

import java.util.ArrayList;

public class BarksActivity extends BaseActivity{
	private PullToRefreshListView mPullRefreshListView;
	ListView list;
	BarkersAdapter adapter;
	/**
	 * Offset of the first row to request. Pull-up paging advances it in steps of 18, and a tab
	 * switch, pull-down, or move resets it to 0. setAdapter treats any value of 18 or more as
	 * "append to the current list".
	 */
	int limitFrom = 0;
	/**
	 * Every assignment in this class sets it to 18, so it is sent as a fixed page size and never
	 * as a growing end index.
	 */
	int limitTo = 18;
	/**
	 * Filled in onCreate from the "PROFILE_ID" preference, which defaults to "0".
	 */
	String userId = "";
	int viewType = 1;// 1 - Barks , 2 - Barked Me, 3 - Viewers , 4 - Viewed
						// Dogy
	private Button barkView, viewerView, barkedView, viewedView;
	/**
	 * Rows shown so far; a first page replaces it and later pages are appended to it.
	 */
	ArrayList<BarkersEntity> barkedList;
	/**
	 * The location that paging is anchored to, as "lat,long". startLat and startLong hold the same
	 * point as floats for the pull-up distance check.
	 */
	String latLong ;
	float startLat,startLong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bark);
		System.out.println("value:"+getResources().getDimension(R.dimen.header_text_size));
		aq().id(R.id.screen_title).text(
				getResources().getString(R.string.menu_search_barks_title))
				.visible();
		aq().id(R.id.backBtn).text(
				getResources().getString(R.string.back))
				.visible();
		// Width 0 hides the settings button while leaving it in the header layout.
		aq().id(R.id.settingsBtn).text(
				getResources().getString(R.string.event))
				.width(0);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.gridView1);
		list = mPullRefreshListView.getRefreshableView();
		// BOTH enables pull-down and pull-up, so both callbacks of the listener below can fire.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		barkView = (Button) findViewById(R.id.barksBtn);
		viewerView = (Button) findViewById(R.id.viewersBtn);
		barkedView = (Button) findViewById(R.id.barkedBtn);
		viewedView = (Button) findViewById(R.id.viewedBtn);
		// Highlights the browse button in the shared bottom bar.
		resetViews(R.id.browseBtn);
		barkedList = new ArrayList<BarkersEntity>();
		userId = getSharedPreferences("DogyTalesPreference",
				Context.MODE_PRIVATE).getString(
				"PROFILE_ID", "0");
		// Highlights the Barks tab so it matches the initial viewType of 1.
		tobBarOptionChange(R.id.barksBtn);
		
		// Refreshes the shared location and anchors the first request and later paging to it.
		location.refresh(this);
		latLong = location.lastLat+","+location.lastLong;
		startLat = location.lastLat;
		startLong = location.lastLong;
		retreiveUserProfile(latLong);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						location.refresh(BarksActivity.this);

						String latLongnew = location.lastLat + ","
								+ location.lastLong;

						// Pull-down reloads from offset 0 at the current location, so setAdapter
						// replaces the list. The anchor is not moved here, so a later pull-up
						// still measures distance from the earlier start point.
						limitFrom = 0;
						limitTo = 18;
						retreiveUserProfile(latLongnew);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						location.refresh(BarksActivity.this);

						String latLongnew = location.lastLat + ","
								+ location.lastLong;

						// Example: a distance of 2 moves limitFrom from 0 to 18 and reuses the
						// stored latLong, so the next page comes from the same query. A distance
						// of 7 restarts at offset 0 from the new fix.
						float distance = ((float) GlobalMethods.findDistance(startLat, startLong,
								 location.lastLat, location.lastLong));
						// Still near the starting point: load the next page for the same location
						if ( distance < 5) {
							limitFrom += 18;
							limitTo = 18;
							latLongnew = latLong;
						} else {
							limitFrom = 0;
							limitTo = 18;
							// The fresh fix becomes the start point that later pages continue from.
							latLong = latLongnew;
							startLat = location.lastLat;
							startLong = location.lastLong;
						}

						// When nothing has been loaded yet, a pull-up acts as a first-page load
						// whatever the distance, so setAdapter replaces the list instead of
						// appending.
						if (null == barkedList || barkedList.size() == 0) {
							limitFrom = 0;
							limitTo = 18;
						}
						retreiveUserProfile(latLongnew);
					}
				});

	}

	/**
	 * Gives the button whose id matches the "over" background and the other three the normal one.
	 * An id matching none of them leaves all four normal.
	 */
	public void tobBarOptionChange(int id) {
		barkView.setBackgroundResource(id == R.id.barksBtn ? R.drawable.home_top_bar_over
				: R.drawable.home_top_bar_normal);
		viewerView
				.setBackgroundResource(id == R.id.viewersBtn ? R.drawable.home_top_bar_over
						: R.drawable.home_top_bar_normal);

		barkedView.setBackgroundResource(id == R.id.barkedBtn ? R.drawable.home_top_bar_over
				: R.drawable.home_top_bar_normal);

		viewedView
				.setBackgroundResource(id == R.id.viewedBtn ? R.drawable.home_top_bar_over
						: R.drawable.home_top_bar_normal);

	}

	/**
	 * A tab switch drops paging and re-anchors the location, so the new tab always starts from its
	 * first page at the current position.
	 */
	public void tobBarButtonClick(View view) {
		tobBarOptionChange(view.getId());
		limitFrom = 0;
		limitTo = 18;
		location.refresh(this);
		latLong = location.lastLat+","+location.lastLong;
		startLat = location.lastLat;
		startLong = location.lastLong;
		// Barked maps to 2 and viewers to 3, following the codes on the viewType field. An
		// unmatched id leaves viewType unchanged but still refetches.
		switch (view.getId()) {
		case R.id.barksBtn:
			viewType = 1;
			break;
		case R.id.viewersBtn:
			viewType = 3;
			break;
		case R.id.barkedBtn:
			viewType = 2;
			break;
		case R.id.viewedBtn:
			viewType = 4;
			break;

		}
		retreiveUserProfile(latLong);
	}

	/**
	 * The parameter shadows the latLong field, so pull-up can request either the stored anchor or
	 * a fresh fix.
	 */
	private void retreiveUserProfile(String latLong) {
		// setAdapter can set barkedList to a null response list, so it is recreated here before
		// the next request.
		if (null == barkedList) {
			barkedList = new ArrayList<BarkersEntity>();
		}
		
		String currentUrl = "https://api.pupnet.example/webservices/getbarksviews.php?currentProfileId="
				+ userId
				+ "&latLong="
				+ latLong + "&fromLimit=" + limitFrom
				+ "&toLimit=" + limitTo + "&viewType=" + viewType;
		System.out.println("url:"+currentUrl);
		ServieRequestHandler.getInstance().getBarkersViewers(
				currentUrl, aq(), BarksActivity.this, null, null);
	}

	/**
	 * Opens the menu with a slide animation and finishes this screen, so going back from the menu
	 * does not return here.
	 */
	public void headerLeftButtonClick(View view) {
		Intent menu = new Intent(this, MenuActivity.class);
		startActivity(menu);
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
		finish();
	}

	/**
	 * Error code "2" only shows the suspend alert; the refresh indicator is not stopped and the
	 * list is left unchanged. Any other reply ends the refresh, updates the list when non-null,
	 * and may show a tip.
	 */
	public void onResultSuccess(BarkersResponse result) {
		if (result != null && result.error_code.equalsIgnoreCase("2")) {
			DialogManager.showSuspendAlert(BarksActivity.this);
		} else {
			try {
				// The indicator is stopped before the list is rebuilt, so it stops even if
				// setAdapter throws. The exception is printed and showTip still runs.
				mPullRefreshListView.onRefreshComplete();
				if (result != null) {
					setAdapter(result.poakedDetails);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			showTip();
		}
	}

	

	/**
	 * If limitFrom >= 18, an empty page only shows a "no more" toast and returns, while a
	 * non-empty page is appended. Otherwise the response list replaces the current one, with the
	 * toast if it is empty. The adapter is rebuilt each time and the list scrolls to limitFrom.
	 * Example: after the second page, limitFrom is 18, so row 18, the first new row, is selected.
	 */
	private void setAdapter(ArrayList<BarkersEntity> profile_data) {
		if (limitFrom >= 18) { // To get the offSet Value and to merge the
			// result into one Array.
			if (null != profile_data && profile_data.size() == 0) {
				DialogManager.showToast(this,
						getString(R.string.no_more_result));
				mPullRefreshListView.onRefreshComplete();
				return;
			} else {
				for (BarkersEntity profile : profile_data) {
					barkedList.add(profile);
				}
			}

		} else {
			if (null != profile_data && profile_data.size() == 0) {
				DialogManager.showToast(this,
						getString(R.string.no_more_result));
			}
			// barkedList now refers to the response's own list, and later pages are appended into
			// it.
			barkedList = profile_data;
		}
		adapter = new BarkersAdapter(BarksActivity.this, barkedList, aq(), viewType);
		list.setAdapter(adapter);
		list.setSelection(limitFrom);
		mPullRefreshListView.onRefreshComplete();
	}
	
	/**
	 * This method called to show tip dialog in this screen.
	 */
	private void showTip() {
		boolean isTipEnable;
		if ((Boolean) GlobalMethods.getValueFromPreference(this,
				GlobalMethods.BOOLEAN_PREFERENCE, "TIPENABLE")) {
			isTipEnable = true;
		} else {
			isTipEnable = false;
		}
		// For each tab, the tip is shown at most once: only while the global TIPENABLE flag is
		// true, and only until that tab's own preference flag is stored as true right after
		// showing it.
		switch (viewType) {
		case 1:
			if (isTipEnable
					&& !(Boolean) GlobalMethods.getValueFromPreference(this,
							GlobalMethods.BOOLEAN_PREFERENCE, "Barks_list_tip")) {
				
				mDialog = DialogManager.showTipDialog(this,
						getString(R.string.barks_list_tip));
				GlobalMethods.storeValuetoPreference(this,
						GlobalMethods.BOOLEAN_PREFERENCE, "Barks_list_tip",
						true);
			}
			break;
		case 2:
			if (isTipEnable
					&& !(Boolean) GlobalMethods.getValueFromPreference(this,
							GlobalMethods.BOOLEAN_PREFERENCE,
							"Barked_list_tip")) {
				mDialog = DialogManager.showTipDialog(this,
						getString(R.string.barked_list_tip));
				GlobalMethods.storeValuetoPreference(this,
						GlobalMethods.BOOLEAN_PREFERENCE, "Barked_list_tip",
						true);
			}
			break;
		case 3:
			if (isTipEnable
					&& (!(Boolean) GlobalMethods.getValueFromPreference(this,
							GlobalMethods.BOOLEAN_PREFERENCE, "Views_tip"))) {
				mDialog = DialogManager.showTipDialog(this,
						getString(R.string.views_list_tip));
				GlobalMethods.storeValuetoPreference(this,
						GlobalMethods.BOOLEAN_PREFERENCE, "Views_tip", true);
			}
			break;

		case 4:
			if (isTipEnable
					&& (!(Boolean) GlobalMethods.getValueFromPreference(this,
							GlobalMethods.BOOLEAN_PREFERENCE, "viewed_tip"))) {
				mDialog = DialogManager.showTipDialog(this,
						getString(R.string.viewed_list_tip));
				GlobalMethods.storeValuetoPreference(this,
						GlobalMethods.BOOLEAN_PREFERENCE, "viewed_tip", true);
			}
			break;
		}
	}
}
