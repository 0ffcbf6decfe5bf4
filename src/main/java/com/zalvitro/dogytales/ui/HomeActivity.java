/*
 * Shows a pull-to-refresh grid of profiles for the tab held in profileType, fetched one page at a
 * time with limitFrom as the offset and limitTo as the page size. onCreate wires the tabs and
 * refresh gestures, then starts the first page request, the subscription check and the device
 * registration. onRequestSusscess passes a reply's profile_data to setAdapter, which replaces the
 * list for the first page and appends later pages. Subscription and registration results are saved
 * in preferences, so each runs again only when its stored time or flags say it is due.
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

import com.google.android.gcm.GCMRegistrar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.ProfileCreationEntity;
import com.zalvitro.dogytales.ui.adapters.ProfileAdapter;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.DogyTalesConstants;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.ProfileMenuOptionReceiveHandler;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.ProfileOptionResponse;
import com.zalvitro.dogytales.webservice.Response;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;
import com.zalvitro.dogytales.webservice.SubscriptionResponse;

import java.util.LinkedList;

/**
 * Browse hub: a grid of profiles under the tabs Local, Global, Friends and Messages, loaded in
 * pages of 18. It also runs the daily subscription check and the device registration.
 */
public class HomeActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, ProfileMenuOptionReceiveHandler {

	private static final String SENDER_ID = "dogytales";
	/**
	 * Milliseconds in 24 hours, compared with the stored times of the last subscription check and
	 * the last expiry alert.
	 */
	private static final long ONE_DAY = 86400000;

	/**
	 * userId is read from preferences in onCreate and defaults to "0". latLong is the position
	 * taken in onCreate or on the last pull-down, and it is sent alongside the currentLatlong that
	 * is read at request time.
	 */
	String userId = "", latLong = "";
	private PullToRefreshGridView mPullRefreshGridView;
	GridView grid;
	LinkedList<ProfileCreationEntity> searchProfileList;
	ProfileAdapter adapter;
	/**
	 * limitFrom is the offset of the next page and limitTo is its size. Every assignment here
	 * keeps limitTo at 18, so after two full pages the next pull-up asks for items from offset 36.
	 */
	int limitFrom = 0, limitTo = 18;
	/**
	 * Sent as profileType: 1 Local, 2 Global, 3 Friends (favourites), 4 Messages (chat partners).
	 */
	int profileType = 1;
	Button localView, globalView, friendsView, messageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_screen);

		ViewGroup root = (ViewGroup) findViewById(R.id.main_activity_view);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);

		resetViews(R.id.browseBtn);
		aq().id(R.id.screen_title)
				.text(getResources().getString(R.string.browse)).visible();
		aq().id(R.id.settingsBtn)
				.text(getResources().getString(R.string.search)).visible();

		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridView1);
		grid = mPullRefreshGridView.getRefreshableView();
		// Mode BOTH enables both gestures handled below: pull-down restarts at page one and
		// pull-up fetches the next page.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		grid.setOnItemClickListener(this);

		localView = (Button) findViewById(R.id.localBtn);
		globalView = (Button) findViewById(R.id.globalBtn);
		friendsView = (Button) findViewById(R.id.friendsBtn);
		messageView = (Button) findViewById(R.id.messagesBtn);

		SharedPreferences sharedPreferences = getSharedPreferences(
				"DogyTalesPreference", MODE_PRIVATE);
		userId = sharedPreferences.getString("PROFILE_ID", "0");

		// Leaving a chat sets isChat, so the new Home opens on the Messages tab.
		if (ChatScreen.isChat) {
			ChatScreen.isChat = false;
			profileType = 4;
		}
		// Highlights the tab matching the starting profileType: Messages after a chat and Local
		// otherwise.
		tobBarOptionChange(profileType == 4 ? R.id.messagesBtn : R.id.localBtn);

		// refresh updates location's lastLat and lastLong, which are read straight after to build
		// latLong.
		location.refresh(this);
		latLong = location.lastLat + "," + location.lastLong;

		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						location.refresh(HomeActivity.this);
						latLong = location.lastLat + "," + location.lastLong;
						// Going back to offset 0 makes setAdapter replace the list instead of
						// appending to it.
						limitFrom = 0;
						limitTo = 18;
						retreiveUserProfile();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// advance to the next page only once a full page is loaded
						if (searchProfileList.size() >= 18)
							limitFrom += 18;
						// A partial list keeps limitFrom, so the same offset is fetched again:
						// with 10 items at offset 0, page one is reloaded and replaces the list.
						limitTo = 18;
						// An empty list always restarts at offset 0, whatever the check above did.
						if (searchProfileList.size() == 0) {
							limitFrom = 0;
							limitTo = 18;
						}
						retreiveUserProfile();
					}
				});

		// Each of these three calls starts a request through ServieRequestHandler. The
		// subscription and registration requests are skipped when their stored preferences show
		// they are not due.
		retreiveUserProfile();
		checkSubscription();
		registerDevice();
	}

	public void tobBarOptionChange(int id) {
		// Gives the over background to the one button whose id matches and the normal background
		// to the other three. An id matching none of them leaves all four normal.
		localView.setBackgroundResource(id == R.id.localBtn ? R.drawable.home_top_bar_over
				: R.drawable.home_top_bar_normal);
		globalView.setBackgroundResource(id == R.id.globalBtn ? R.drawable.home_top_bar_over
				: R.drawable.home_top_bar_normal);
		friendsView.setBackgroundResource(id == R.id.friendsBtn ? R.drawable.home_top_bar_over
				: R.drawable.home_top_bar_normal);
		messageView.setBackgroundResource(id == R.id.messagesBtn ? R.drawable.home_top_bar_over
				: R.drawable.home_top_bar_normal);
	}

	public void tobBarButtonClick(View view) {
		// Any tab press starts again at page one. An id outside the four cases keeps the current
		// profileType but still reloads.
		tobBarOptionChange(view.getId());
		limitFrom = 0;
		limitTo = 18;
		switch (view.getId()) {
		case R.id.localBtn:
			profileType = 1;
			break;
		case R.id.globalBtn:
			profileType = 2;
			break;
		case R.id.friendsBtn:
			profileType = 3;
			break;
		case R.id.messagesBtn:
			profileType = 4;
			break;
		}
		retreiveUserProfile();
	}

	private void retreiveUserProfile() {
		// Creating the list here lets the pull-up handler call size() before the first reply has
		// arrived.
		if (searchProfileList == null) {
			searchProfileList = new LinkedList<ProfileCreationEntity>();
		}
		String url = "http://api.service.example/"
				+ "webservices/searchprofile.php?userId=" + userId
				+ "&latLong=" + latLong + "&limitFrom=" + limitFrom
				+ "&limitTo=" + limitTo + "&profileType=" + profileType
				+ "&currentLatlong=" + location.lastLat + ","
				+ location.lastLong;
		System.out.println("homeurl:" + url);
		ServieRequestHandler.getInstance().getResult(url, aq(), this, null,
				null);
	}

	@Override
	public void onRequestSusscess(Response response) {
		super.onRequestSusscess(response);
		// error_code "2" shows the suspension alert and leaves the grid as it is. Any other reply
		// updates the Messages count and the grid, while a null reply only ends the refresh
		// animation. The tab's tip is considered in both of these cases.
		if (response != null && response.error_code.equalsIgnoreCase("2")) {
			DialogManager.showSuspendAlert(this);
		} else {
			if (response != null) {
				setMessageCount(response.messageallcount);
				setAdapter(response.profile_data);
			} else {
				mPullRefreshGridView.onRefreshComplete();
			}
			showTip();
		}
	}

	/**
	 * Shows the total of unread messages on the Messages tab.
	 */
	private void setMessageCount(String count) {
		// For example, a count of "3" gives the Messages label followed by " (3)", while null,
		// empty or "0" shows the plain label.
		String text = getString(R.string.messages);
		if (count != null && !count.equals("") && !count.equals("0")) {
			text = text + " (" + count + ")";
		}
		messageView.setText(text);
	}

	private void setAdapter(LinkedList<ProfileCreationEntity> profile_data) {
		// From the second page on, an empty page shows the no-more-results toast and keeps the
		// current list. A non-empty page is appended.
		if (limitFrom >= 18) {
			if (profile_data != null && profile_data.size() == 0) {
				DialogManager.showToast(this,
						getString(R.string.no_more_result));
				mPullRefreshGridView.onRefreshComplete();
				return;
			} else {
				for (ProfileCreationEntity profile : profile_data) {
					searchProfileList.add(profile);
				}
			}
		} else {
			// On the first page the reply replaces the list outright, even when it is empty, and
			// the grid then shows no profiles.
			if (profile_data != null && profile_data.size() == 0) {
				DialogManager.showToast(this,
						getString(R.string.no_more_result));
			}
			searchProfileList = profile_data;
		}

		adapter = new ProfileAdapter(this, R.layout.grid_item, aq(),
				searchProfileList);

		// Uses three columns in portrait and six in landscape, with each cell as tall as one
		// column is wide: a 720-pixel-wide portrait screen gives 240-pixel cells. Any other
		// orientation leaves the adapter's own settings.
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			int columnWidth = screenWidth / 6;
			adapter.setNumColumns(6);
			adapter.setItemHeight(columnWidth);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			int columnWidth = screenWidth / 3;
			adapter.setNumColumns(3);
			adapter.setItemHeight(columnWidth);
		}

		// A new adapter is built on every reply. setSelection(limitFrom) then scrolls to the first
		// item of the page just loaded, such as item 18 after the second page.
		grid.setAdapter(adapter);
		grid.setSelection(limitFrom);
		mPullRefreshGridView.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes searchProfileList, the same list the adapter was built from. The chosen
		// id is also stored in the static DogyTalesConstants.selectedProfileId.
		ProfileCreationEntity profile = searchProfileList.get(position);
		DogyTalesConstants.selectedProfileId = profile.getProfile_id();
		if (profileType == 4) {
			// ChatScreen returns by starting a new Home, so this one closes.
			Intent chat = new Intent(this, ChatScreen.class);
			chat.putExtra("viewProfileId", profile.getProfile_id());
			chat.putExtra("viewProfileName", profile.getName());
			startActivity(chat);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			finish();
		} else {
			// Other tabs open the profile screen with the whole entity and isSearch false, and
			// this activity stays below it.
			Intent intent = new Intent(this, ProfileViewActivity.class);
			intent.putExtra("profile", profile);
			intent.putExtra("isSearch", false);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}

	public void headerRightButtonClick(View view) {
		Intent menu = new Intent(this, MenuActivity.class);
		startActivity(menu);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows from the current list when the screen returns; no new request is sent.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	private void showTip() {
		String tipKey;
		int tipText;
		// Each tab has its own preference key, and Local also covers any unmatched profileType.
		// The tip shows only when TIPENABLE is on and that key is still false, and setting the key
		// afterwards makes each tab's tip appear once.
		switch (profileType) {
		case 2:
			tipKey = "Global_tip";
			tipText = R.string.global_tip;
			break;
		case 3:
			tipKey = "Friends_tip";
			tipText = R.string.friends_tip;
			break;
		case 4:
			tipKey = "Message_tip";
			tipText = R.string.message_tip;
			break;
		default:
			tipKey = "Local_tip";
			tipText = R.string.local_tip;
			break;
		}
		if ((Boolean) GlobalMethods.getValueFromPreference(this,
				GlobalMethods.BOOLEAN_PREFERENCE, "TIPENABLE")
				&& !(Boolean) GlobalMethods.getValueFromPreference(this,
						GlobalMethods.BOOLEAN_PREFERENCE, tipKey)) {
			mDialog = DialogManager.showTipDialog(this, getString(tipText));
			GlobalMethods.storeValuetoPreference(this,
					GlobalMethods.BOOLEAN_PREFERENCE, tipKey, true);
		}
	}

	/**
	 * Login and registration store pref_last_updatedTime as one day ago, so the first Home after
	 * them checks at once; later the check runs at most once a day.
	 */
	private void checkSubscription() {
		// The stored value is a millisecond time kept as a String and parsed below.
		String lastUpdated = (String) GlobalMethods.getValueFromPreference(
				this, GlobalMethods.STRING_PREFERENCE, "pref_last_updatedTime");
		// The check is due once a full day has passed: a value stored 25 hours ago passes, while
		// one stored 2 hours ago does not.
		if (System.currentTimeMillis() - Long.parseLong(lastUpdated) >= ONE_DAY) {
			String url = "http://service.example/webservices/getsubscriptioninfo.php?userId="
					+ userId;
			ServieRequestHandler.getInstance().getSubscriptionInfo(url, aq(),
					this, null);
		}
	}

	public void onRequestValidityUpdate(SubscriptionResponse response) {
		// Only an error_code of "0" is stored. Any other reply leaves pref_last_updatedTime
		// unchanged, so the check runs again the next time Home is created.
		if (response != null && "0".equalsIgnoreCase(response.error_code)) {
			GlobalMethods.storeValuetoPreference(this,
					GlobalMethods.STRING_PREFERENCE, "subscription_status",
					response.balanceDays);
			GlobalMethods.storeValuetoPreference(this,
					GlobalMethods.STRING_PREFERENCE, "subscription_plan",
					response.subscription);
			// A missing accountType keeps the value already stored.
			if (response.accountType != null) {
				GlobalMethods.storeValuetoPreference(this,
						GlobalMethods.STRING_PREFERENCE, "accountType",
						response.accountType);
			}
			// Stamping the time here is what holds off the next check for a day.
			GlobalMethods.storeValuetoPreference(this,
					GlobalMethods.STRING_PREFERENCE, "pref_last_updatedTime",
					Long.toString(System.currentTimeMillis()));
			showSubscriptionAlert(response.balanceDays);
		}
	}

	/**
	 * status_alert_time holds "profileId.millis" of the last alert (login counts as one), so an
	 * expired business subscription is reported at most once a day.
	 */
	private void showSubscriptionAlert(String balanceDays) {
		String alertTime = (String) GlobalMethods.getValueFromPreference(this,
				GlobalMethods.STRING_PREFERENCE, "status_alert_time");
		try {
			// Takes the text after the first dot as the time, so "42.5000" gives 5000. With no
			// dot, indexOf gives -1 and the whole string is parsed. Text that doesn't parse throws
			// NumberFormatException, which is caught below, and no alert is shown.
			long lastAlert = Long.parseLong(alertTime.substring(alertTime
					.indexOf(".") + 1));
			// Three conditions must all hold: a business profile exists, balanceDays is 0 or
			// below, and a day has passed since the last alert. balanceDays is parsed only when
			// the first holds, and a non-number there also ends in the catch.
			if ((Boolean) GlobalMethods.getValueFromPreference(this,
					GlobalMethods.BOOLEAN_PREFERENCE, "business_created")
					&& Integer.parseInt(balanceDays) <= 0
					&& System.currentTimeMillis() - lastAlert >= ONE_DAY) {
				mDialog = DialogManager.showMessageDialog(this,
						getString(R.string.subscription_expired),
						getString(R.string.ok));
				// Stores the current profile id and time in the same "id.millis" form that is read
				// above.
				GlobalMethods.storeValuetoPreference(this,
						GlobalMethods.STRING_PREFERENCE, "status_alert_time",
						userId + "." + System.currentTimeMillis());
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the GCM registration id to the service once, and again when it has changed.
	 */
	private void registerDevice() {
		// An empty id means this device has no GCM registration yet. register starts one in the
		// background, so the second read may still be empty, and then nothing is sent this time.
		String regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals("")) {
			GCMRegistrar.register(this, SENDER_ID);
			regId = GCMRegistrar.getRegistrationId(this);
		}
		// The id is sent when the device was never reported (ISREGISTERED false) or when
		// ISDEVICEIDCHANGED is set. onRequestSuccess clears both conditions after a successful
		// reply.
		if (!regId.equals("")
				&& (!(Boolean) GlobalMethods.getValueFromPreference(this,
						GlobalMethods.BOOLEAN_PREFERENCE, "ISREGISTERED") || (Boolean) GlobalMethods
						.getValueFromPreference(this,
								GlobalMethods.BOOLEAN_PREFERENCE,
								"ISDEVICEIDCHANGED"))) {
			String url = "http://api.example/webservices/registerdevice.php?userId="
					+ userId + "&deviceId=" + regId;
			ServieRequestHandler.getInstance().registeredDevice(url, aq(),
					this, null);
		}
	}

	@Override
	public void onRequestSuccess(ProfileOptionResponse response) {
		// On error_code "0", marks the device as reported and its id as current, which stops
		// registerDevice from sending again.
		if (response != null && "0".equalsIgnoreCase(response.error_code)) {
			GlobalMethods.storeValuetoPreference(this,
					GlobalMethods.BOOLEAN_PREFERENCE, "ISREGISTERED", true);
			GlobalMethods.storeValuetoPreference(this,
					GlobalMethods.BOOLEAN_PREFERENCE, "ISDEVICEIDCHANGED",
					false);
		}
	}

	@Override
	public void onProfileReceiveSuccess(ProfileOptionResponse obj) {

	}

	@Override
	protected void onDestroy() {
		// Cancels a dialog that is still showing so its window does not outlive the activity.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.cancel();
		}
		super.onDestroy();
	}
}
