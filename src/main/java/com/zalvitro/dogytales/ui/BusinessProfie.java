/*
 * Shows a pull-to-refresh grid of businesses fetched from the listing service for the device's
 * position, paging by offset. onCreate asks for the first page, or reuses the list kept across a
 * configuration change. Pulling down restarts at the first page from the fresh position, and
 * pulling up asks for the next page. Each answer comes back to onRequestSusscess, which passes it
 * to setAdapter. There the field limitFrom decides whether the page is appended to businessList or
 * replaces it. Tapping a cell opens that business's details, and a finished load may show a
 * one-time tip.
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
import com.zalvitro.dogytales.entity.BusinessCreationEntity;
import com.zalvitro.dogytales.ui.adapters.BusinessAdapter;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.Response;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

import java.util.LinkedList;

/**
 * The Services Grid: businesses near the device, loaded in pages of 18 through pull-down
 * (restart) and pull-up (next page).
 */
public class BusinessProfie extends BaseActivity implements
		AdapterView.OnItemClickListener {
	GridView grid;

	BusinessAdapter adapter;
	String latLong = "";

	String userId = "";

	/**
	 * limitFrom is the offset of the page being requested and limitTo the page size sent to the
	 * service; limitTo is set to 18 on every path, and only limitFrom grows.
	 */
	int limitFrom = 0;
	int limitTo = 18;

	LinkedList<BusinessCreationEntity> businessList;

	private PullToRefreshGridView mPullRefreshGridView;

	/**
	 * Position at creation; pull-up measures how far the device has moved from it to choose
	 * between paging on and restarting.
	 */
	float startLat, startLong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.grid_screen);

		final ViewGroup root = (ViewGroup) findViewById(R.id.main_activity_view);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);

		setFont(root, mFont);

		aq().id(R.id.screen_title)
				.text(getResources().getString(R.string.services_grid))
				.visible();

		aq().id(R.id.backBtn).text(getResources().getString(R.string.back))
				.visible();

		aq().id(R.id.settingsBtn)
				.text(getResources().getString(R.string.help)).visible();

		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridView1);

		grid = mPullRefreshGridView.getRefreshableView();

		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);

		grid.setOnItemClickListener(this);

		location.refresh(BusinessProfie.this);

		// latLong keeps the creation position as "lat,long"; pull-up reuses it for later pages so
		// paging continues from the same point.
		latLong = location.lastLat + "," + location.lastLong;

		startLat = location.lastLat;
		startLong = location.lastLong;

		SharedPreferences settings = getSharedPreferences(
				"DogyTalesPreference", MODE_PRIVATE);

		userId = settings.getString("PROFILE_ID", "0");

		defaultBottomID = R.id.businessBtn;

		// A list kept through onRetainCustomNonConfigurationInstance skips the service call.
		// limitFrom is 0 in the new instance, so setAdapter takes the kept list as a replacement
		// rather than appending it to itself.
		businessList = (LinkedList<BusinessCreationEntity>) getLastCustomNonConfigurationInstance();

		if (businessList == null) {
			retreiveBusinesses(userId, latLong, BusinessProfie.this,
					limitFrom, limitTo);
		} else {
			setAdapter(businessList);
		}

		resetViews(defaultBottomID);

		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {

						location.refresh(BusinessProfie.this);

						String latLongnew = location.lastLat + ","
								+ location.lastLong;

						// The fields are reset as well as the call arguments, because setAdapter
						// reads the field limitFrom when the answer arrives and must see 0 to
						// replace the list.
						limitFrom = 0;
						limitTo = 18;

						retreiveBusinesses(userId, latLongnew,
								BusinessProfie.this, 0, 18);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {

						location.refresh(BusinessProfie.this);

						String latLongnew = location.lastLat + ","
								+ location.lastLong;

						// Example: while findDistance returns less than 5, successive pulls ask
						// for offsets 18, 36, 54 from the creation position; at 5 or more, the
						// request restarts at offset 0 from the new position.
						float dist = (float) GlobalMethods
								.findDistance(startLat, startLong,
										location.lastLat, location.lastLong);
						// Still near the starting point: load the next page for the original position
						if (dist < 5) {
							limitFrom += 18;
							limitTo = 18;

							latLongnew = latLong;
						} else {
							limitFrom = 0;
							limitTo = 18;
						}

						// An empty list means nothing has loaded yet, so the first page is asked
						// for whatever the distance.
						if (businessList.size() == 0) {
							limitFrom = 0;
							limitTo = 18;
						}

						retreiveBusinesses(userId, latLongnew,
								BusinessProfie.this, limitFrom, limitTo);
					}

				});

	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return businessList;
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * A page at limitFrom 18 or more is appended to the current list; otherwise it replaces it.
	 */
	private void setAdapter(LinkedList<BusinessCreationEntity> profileData) {

		// The field limitFrom is read, not the offset of the request this answer belongs to, so
		// the field must be set before that request is sent.
		if (limitFrom >= 18) {

			// An empty next page leaves the list and adapter as they were and only ends the
			// refresh.
			if (profileData != null && profileData.size() == 0) {
				DialogManager
						.showToast(this, getString(R.string.no_more_result));

				mPullRefreshGridView.onRefreshComplete();
				return;
			}

			for (BusinessCreationEntity business : profileData) {

				businessList.add(business);
			}

		} else if (profileData != null && profileData.size() == 0) {
			DialogManager.showToast(this, getString(R.string.no_more_result));
			// A first page that comes back empty still replaces the list, which empties the grid.
			businessList = profileData;
		} else {
			businessList = profileData;
		}

		// A new adapter is built over the whole businessList each time, so appended pages show
		// together with the earlier ones.
		adapter = new BusinessAdapter(this, R.layout.grid_item, aq(),
				businessList);

		int length = getResources().getDisplayMetrics().widthPixels;

		// Columns follow orientation. With a width of 1080 pixels, portrait gives 3 columns of
		// item height 1080 / 3 = 360, and landscape gives 6 of 180.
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
		// Scrolls to the first cell of the page just loaded, for example position 18 after the
		// second page, or 0 for a fresh list.
		grid.setSelection(limitFrom);

		mPullRefreshGridView.onRefreshComplete();

	}

	@Override
	public void onRequestSusscess(Response response) {
		super.onRequestSusscess(response);

		// error_code "2" shows the suspend alert and skips the grid update and the tip.
		if (response != null && response.error_code.equalsIgnoreCase("2")) {
			DialogManager.showSuspendAlert(this);
		} else {

			// A null response still ends the pull-to-refresh, and showTip runs in both cases.
			if (response != null)
				setAdapter(response.profileData);
			else
				mPullRefreshGridView.onRefreshComplete();

			showTip();

		}

	}

	public void headerLeftButtonClick(View view) {

		// The left button and back both open HealthScreen and finish this screen, rather than
		// returning to whatever started it.
		Intent intent = new Intent(this, HealthScreen.class);

		startActivity(intent);

		finish();
	}

	public void headerRightButtonClick(View view) {
		Intent intent = new Intent(this, BusinessInfoActivity.class);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		headerLeftButtonClick(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(this, BusinessViewActivity.class);

		// The grid position indexes businessList directly, because the adapter was built over that
		// same list.
		intent.putExtra("profile", businessList.get(position));

		startActivity(intent);

		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	private void retreiveBusinesses(String userId, String latLong,
			BusinessProfie activity, int limitFrom, int limitTo) {

		// The list is created on the first request, so the size check in pull-up and the appends
		// in setAdapter have a list to work on.
		if (businessList == null)
			businessList = new LinkedList<BusinessCreationEntity>();

		// The method's latLong and limit arguments go into the query, not the fields of the same
		// names.
		String url = "http://api.listings.example/webservices/businessprofilelisting.php" + "?userId=" + userId
				+ "&latLong=" + latLong + "&limitFrom=" + limitFrom
				+ "&limitTo=" + limitTo;

		System.out.println("Business:" + url);
		ServieRequestHandler.getInstance().getResult(url, aq(), activity, null,
				null);
	}

	private void showTip() {
		// The tip shows only while "business_tip" is false and "TIPENABLE" is true; "business_tip"
		// is then stored as true, so the tip shows once.
		if ((Boolean) GlobalMethods.getValueFromPreference(BusinessProfie.this,
				GlobalMethods.BOOLEAN_PREFERENCE, "business_tip") == false
				&& (Boolean) GlobalMethods.getValueFromPreference(
						BusinessProfie.this, GlobalMethods.BOOLEAN_PREFERENCE,
						"TIPENABLE") == true) {

			mDialog = DialogManager.showTipDialog(this,
					getString(R.string.business_list_tip));

			GlobalMethods.storeValuetoPreference(BusinessProfie.this,
					GlobalMethods.BOOLEAN_PREFERENCE, "business_tip", true);
		}
	}
}
