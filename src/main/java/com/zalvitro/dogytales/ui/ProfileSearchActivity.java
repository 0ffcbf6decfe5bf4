/*
 * Shows a paged grid of dog profiles from a search and lets the user open one. onCreate reads the
 * search's latLong and optional profileName extras and the stored PROFILE_ID, wires
 * pull-to-refresh in both directions, and requests the first page of 18. retreiveUserProfile
 * builds the searchprofile.php URL from the limitFrom and limitTo fields. When onRequestSusscess
 * is called, setAdapter either replaces the list (first page) or appends to it (later pages), then
 * rebuilds the grid adapter. A tapped cell publishes its profile id in a static constant and opens
 * ProfileViewActivity with the same search context.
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
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.ProfileCreationEntity;
import com.zalvitro.dogytales.ui.adapters.ProfileAdapter;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.DogyTalesConstants;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.MemoryClearManager;
import com.zalvitro.dogytales.util.ProfileMenuOptionReceiveHandler;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.ProfileOptionResponse;
import com.zalvitro.dogytales.webservice.Response;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

import java.util.LinkedList;

public class ProfileSearchActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, ProfileMenuOptionReceiveHandler {

	Response response;
	String userId = "", latLongnew,profileName;
	private PullToRefreshGridView mPullRefreshGridView;
	GridView grid;
	LinkedList<ProfileCreationEntity> searchProfileList;
	ProfileAdapter adapter;
	/**
	 * limitFrom is the offset of the next page; limitTo is always reset to 18, so it acts as the
	 * page size rather than an end index.
	 */
	int limitFrom = 0, limitTo = 18;
	SharedPreferences sharedPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_search_result);

		ViewGroup root = (ViewGroup) findViewById(R.id.main_activity_view);

		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);


		resetViews(R.id.browseBtn);
		aq().id(R.id.screen_title)
				.text(getResources().getString(R.string.search_result))
				.visible();
		aq().id(R.id.backBtn)
				.text(getResources().getString(R.string.back))
				.visible();
		// The right header button exists in the shared layout but is hidden on this screen.
		aq().id(R.id.settingsBtn)
				.text(getResources().getString(R.string.event))
				.invisible();

		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridView1);
		grid = mPullRefreshGridView.getRefreshableView();
		// BOTH enables pull-down (reload the first page) and pull-up (load the next page).
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		grid.setOnItemClickListener(this);

		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			latLongnew=bundle.getString("latLong");
			profileName=bundle.getString("profileName");
		}
		
		SharedPreferences sharedPreferences = getSharedPreferences(
				"DogyTalesPreference", MODE_PRIVATE);
		// Falls back to "0" when no profile id has been stored.
		userId = sharedPreferences.getString(
				"PROFILE_ID", "0");
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Resetting the offset to 0 makes setAdapter take its replace branch
						// instead of appending.
						limitFrom = 0;
						limitTo = 18;
						retreiveUserProfile(userId, latLongnew,
								ProfileSearchActivity.this, limitFrom, limitTo);

					}
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						
						// the next page starts after the profiles loaded, once a full page is loaded
						if (searchProfileList.size() >= 18)
							limitFrom = searchProfileList.size();
						
						// Example: with 18 profiles loaded, limitFrom becomes 18 and the request
						// asks for 18 more starting at 18. With fewer than 18 loaded, limitFrom
						// keeps its current value, so the first page is requested again and
						// replaces the list.
						limitTo = 18;
						if (searchProfileList.size() == 0) {
							limitFrom = 0;
							limitTo = 18;
						}
						retreiveUserProfile(userId, latLongnew,
								ProfileSearchActivity.this, limitFrom, limitTo);
					}
				});
		// Initial load. It also creates searchProfileList before either pull callback can call
		// size() on it.
		retreiveUserProfile(userId, latLongnew, this, limitFrom, limitTo);
	}

	private void retreiveUserProfile(String userId, String latLong,
			ProfileSearchActivity activity, int limitFrom, int limitTo) {
		// Lazily creates the list so the pull-up callback always has a non-null list to measure.
		if (searchProfileList == null) {
			searchProfileList = new LinkedList<ProfileCreationEntity>();
		}
		String url = "";
		// A non-empty profileName adds an encoded searchByName parameter. Both branches send
		// profileType=1 and the current position from the inherited location field.
		if(profileName!=null && !profileName.equalsIgnoreCase("")){
		 url = "http://api.service.example/"
				+ "webservices/searchprofile.php?userId="
				+ userId
				+ "&"
				+ "latLong="
				+ latLong
				+ "&"
				+ "limitFrom="
				+ limitFrom
				+ "&"
				+ "limitTo="
				+ limitTo
				+ "&"
				+ "profileType=" + 1+"&searchByName="+GlobalMethods.encodeChar(profileName)+"&currentLatlong="+location.lastLat+","+location.lastLong;
		}
		else{
			url = "http://api.service.example/"
					+ "webservices/searchprofile.php?userId="
					+ userId
					+ "&"
					+ "latLong="
					+ latLong
					+ "&"
					+ "limitFrom="
					+ limitFrom
					+ "&"
					+ "limitTo="
					+ limitTo
					+ "&"
					+ "profileType=" + 1+"&currentLatlong="+location.lastLat+","+location.lastLong;
		}
		System.out.println("resulturl:" + url);
		ServieRequestHandler.getInstance().getResult(url, aq(), activity, null,
				null);
	}

	@Override
	public void onRequestSusscess(Response response) {
		super.onRequestSusscess(response);
		// A null response leaves the list untouched and only stops the refresh spinner.
		if (response != null) {
			setAdapter(response.profile_data);
		} else {
			mPullRefreshGridView.onRefreshComplete();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Returns the loaded profiles as the retained object across a configuration change.
		return searchProfileList;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws existing cells when the screen comes back to the front, without fetching again.
		if (adapter != null)
			adapter.notifyDataSetChanged();

	}

	private void setAdapter(LinkedList<ProfileCreationEntity> profile_data) {
		// Offsets of 18 or more mean a pull-up page, whose results are appended to what is already
		// loaded.
		if (limitFrom >= 18) {
			// An empty later page shows a toast and returns early. The current adapter and scroll
			// position stay as they are.
			if (profile_data != null && profile_data.size() == 0) {
				DialogManager.showToast(ProfileSearchActivity.this,
						getString(R.string.no_more_result));
				mPullRefreshGridView.onRefreshComplete();
				return;
			} else if (profile_data != null) {
				for (ProfileCreationEntity profile : profile_data) {
					searchProfileList.add(profile);
				}
			}

		} else {
			// On the first page an empty result still shows the toast, and the list is then
			// replaced by the empty list.
			if (profile_data != null && profile_data.size() == 0) {
				DialogManager.showToast(ProfileSearchActivity.this,
						getString(R.string.no_more_result));
			}
			if (profile_data != null)
				searchProfileList = profile_data;
		}

		// The adapter is rebuilt on every result rather than being updated in place.
		adapter = new ProfileAdapter(this, R.layout.grid_item, aq(),
				searchProfileList);

		int screenWidth = getResources().getDisplayMetrics().widthPixels;

		// Square cells sized from the screen width. For example, a portrait width of 1080 px gives
		// 3 columns of 360 px, and landscape uses 6 columns.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			int columnWidth = screenWidth / 6;
			adapter.setNumColumns(6);
			adapter.setItemHeight(columnWidth);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			int columnWidth = screenWidth / 3;
			adapter.setNumColumns(3);
			adapter.setItemHeight(columnWidth);
		}

		grid.setAdapter(adapter);

		// Scrolls to the first newly appended item, for example position 18 after the second page,
		// or to the top for the first page.
		grid.setSelection(limitFrom);

		mPullRefreshGridView.onRefreshComplete();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid has no header rows, so position indexes searchProfileList directly.
		DogyTalesConstants.selectedProfileId = searchProfileList
				.get(position).getProfile_id();
		Intent intent = new Intent(ProfileSearchActivity.this,
				ProfileViewActivity.class);
		intent.putExtra("profile", searchProfileList.get(position));
		intent.putExtra("isSearch", true);
		// Passes the search name and location on so the profile screen knows it came from this
		// search.
		intent.putExtra("profileName", profileName);
		intent.putExtra("latLong", latLongnew);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

	}

	@Override
	protected void onDestroy() {
		// Cancels the inherited dialog if it is still showing, so it does not outlive the
		// activity.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.cancel();
		}
		// Unbinds the drawables under the root view to release image memory before the activity is
		// destroyed.
		MemoryClearManager.unbindDrawables(findViewById(R.id.main_activity_view));
		System.gc();
		super.onDestroy();
	}

	
	public void headerLeftButtonClick(View v) {
		finish();

	}
	
	
	public void headerRightButtonClick(View v) {

	}

	@Override
	public void onRequestSuccess(ProfileOptionResponse response) {

	}

	@Override
	public void onProfileReceiveSuccess(ProfileOptionResponse obj) {

	}
	
	@Override
	public void onBackPressed() {
		// Back behaves the same as the header back button and just finishes.
		headerLeftButtonClick(null);
	}
	
	
}
