/*
 * Shows a screen of nearby events: a pull-to-refresh grid of current events fetched 18 at a time,
 * and a ViewPager of featured events with arrow buttons. Each request is built from the stored
 * profile id and the device location and passed to ServieRequestHandler. The reply is handled in
 * onRequestSusscess, which stores both lists in an EventsEntity and calls setAdapter to rebuild
 * both views. limitFrom is the shared paging offset: setAdapter appends when it is 18 or more and
 * replaces otherwise, so each request path sets it before sending.
 */
package com.zalvitro.dogytales.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.Events;
import com.zalvitro.dogytales.entity.EventsEntity;
import com.zalvitro.dogytales.ui.adapters.EventsAdapter;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.Response;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

import java.util.LinkedList;

public class EventsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private EventsAdapter currentEventAdapter;
	private ViewPagerAdapter featuredEventAdapter;
	private GridView grid;
	private String userId;
	/**
	 * Offset of the first event in the next request; also the grid position selected after a load,
	 * and the switch in setAdapter between appending and replacing.
	 */
	private int limitFrom = 0;
	/**
	 * Page size sent with each request; every path resets it to 18.
	 */
	private int limitTo = 18;
	/**
	 * Backing list of the grid; later pages are appended to it in place, so the adapter and
	 * onItemClick index the same list.
	 */
	private LinkedList<Events> currentEvents;
	private LinkedList<Events> featuredEvents;
	private int currentItem;
	private String latLong;
	/**
	 * Location where the current paging run began; a pull-up compares the new fix with it to
	 * decide whether to keep paging.
	 */
	private float startLat;
	private float startLong;
	private ViewPager viewPager;
	/**
	 * Last loaded lists, handed across configuration changes by
	 * onRetainCustomNonConfigurationInstance.
	 */
	private EventsEntity events;
	private PullToRefreshGridView mPullRefreshGridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_events);
		ViewGroup root = (ViewGroup) findViewById(R.id.main_activity_view);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);
		viewPager = (ViewPager) findViewById(R.id.gallery);
		aq().id(R.id.screen_title).text(getResources().getString(R.string.event))
				.visible();
		aq().id(R.id.backBtn).text(getResources().getString(R.string.back))
				.visible();
		aq().id(R.id.settingsBtn)
				.text(getResources().getString(R.string.submit)).visible();
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridView1);
		grid = mPullRefreshGridView.getRefreshableView();
		// BOTH enables pull-down, which reloads the first page, and pull-up, which asks for the
		// next one.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		grid.setOnItemClickListener(this);
		SharedPreferences mPrefs = getSharedPreferences("DogyTalesPreference",
				MODE_PRIVATE);
		// Falls back to "0" when no profile id is stored.
		userId = mPrefs.getString("PROFILE_ID", "0");

		// The location is refreshed before latLong is built so the first request and the paging
		// anchor use a current fix.
		location.refresh(this);
		latLong = location.lastLat + "," + location.lastLong;
		startLat = location.lastLat;
		startLong = location.lastLong;

		defaultBottomID = R.id.healthBtn;

		// Non-null only when the activity is recreated with retained lists; those are then shown
		// without a network request.
		events = (EventsEntity) getLastCustomNonConfigurationInstance();
		if (savedInstanceState != null) {
			defaultBottomID = savedInstanceState.getInt("bottom");
			currentItem = savedInstanceState.getInt("currentItem");
			viewPager.setCurrentItem(currentItem, true);

		}
		if (events == null) {
			retreiveEventsList(userId, latLong, this, limitFrom, limitTo);
		} else {
			// This runs while limitFrom is still 0, so setAdapter takes the retained lists whole
			// instead of appending them; the saved offset is restored only afterwards.
			setAdapter(events.getCurrentEvents(), events.getFeaturedEvents());
			limitFrom = savedInstanceState.getInt("limitFrom");
		}
		resetViews(defaultBottomID);
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {

						location.refresh(EventsActivity.this);
						String latLongnew = location.lastLat + ","
								+ location.lastLong;
						// A pull-down always restarts at offset 0 from the fresh location, so the
						// reply replaces the grid.
						limitFrom = 0;
						limitTo = 18;
						latLong = latLongnew;
						startLat = location.lastLat;
						startLong = location.lastLong;

						retreiveEventsList(userId, latLongnew,
								EventsActivity.this, 0, 18);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// A pull-up can come before any response has arrived; the entity then starts
						// with an empty list.
						if (events == null
								|| events.getCurrentEvents() == null) {
							events = new EventsEntity();
							events.setCurrentEvents(new LinkedList<Events>());
						}
						location.refresh(EventsActivity.this);
						String latLongnew = location.lastLat + ","
								+ location.lastLong;
						// Keep paging from the original position unless the user has moved away
						if (GlobalMethods.findDistance(startLat, startLong,
								location.lastLat, location.lastLong) < 5) {

							// Offsets step by one page, e.g. 0, then 18, then 36, and the old
							// latLong is reused so every page comes from the same query position.
							limitFrom += 18;
							limitTo = 18;
							latLongnew = latLong;
						} else {
							// The user has moved too far, so paging restarts at offset 0 with the
							// new position as the anchor, and the reply replaces the list.
							limitFrom = 0;
							limitTo = 18;
							latLong = latLongnew;
							startLat = location.lastLat;
							startLong = location.lastLong;
						}

						// With nothing shown yet there is no page to continue from, so even a
						// pull-up requests the first page.
						if (currentEvents == null || currentEvents.size() == 0) {
							limitFrom = 0;
							limitTo = 18;

						}
						retreiveEventsList(userId, latLongnew,
								EventsActivity.this, limitFrom, limitTo);
					}

				});
	}

	/**
	 * Moves the featured pager one page in either direction; getItem adds the step to the current
	 * index, and ViewPager clamps an index outside its range.
	 */
	public void arrowClick(View view) {
		if (view.getId() == R.id.rightArrow) {
			viewPager.setCurrentItem(getItem(+1), true);
		} else if (view.getId() == R.id.leftArrow) {
			viewPager.setCurrentItem(getItem(-1), true);
		}
	}

	private int getItem(int i) {
		return viewPager.getCurrentItem() + i;
	}

	/**
	 * The query values are joined into the URL as given; the activity is passed to the handler,
	 * and replies are handled in onRequestSusscess and onResponseError.
	 */
	private void retreiveEventsList(String userId, String latLong,
			EventsActivity eventsActivity, int limitFrom, int limitTo) {
		String eventUrl = "https://events-api.example/webservices/geteventlist.php"
				+ "?userId=" + userId
				+ "&latLong=" + latLong + "&limitFrom=" + limitFrom
				+ "&limitTo=" + limitTo;
		ServieRequestHandler.getInstance().getResult(eventUrl, aq(),
				eventsActivity, null, null);
		System.out.println("eventUrl:" + eventUrl);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("bottom", defaultBottomID);
		outState.putInt("currentItem", viewPager.getCurrentItem());
		// Saved so that the retained-list branch in onCreate can continue paging after the pages
		// already shown.
		outState.putInt("limitFrom", limitFrom);
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		if (events == null) {
			return null;
		}
		// events holds only the page from the last reply, while currentEvents holds every page
		// appended so far; copying it in lets the recreated screen show them all.
		events.setCurrentEvents(currentEvents);
		events.setFeaturedEvents(featuredEvents);
		return events;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		defaultBottomID = savedInstanceState.getInt("bottom");
		currentItem = savedInstanceState.getInt("currentItem");
	}

	@Override
	public void onRequestSusscess(Response response) {
		super.onRequestSusscess(response);

		// Error code "2" shows the suspend alert, and no lists are loaded.
		if ((response != null)
				&& (response.error_code.equalsIgnoreCase("2"))) {
			DialogManager.showSuspendAlert(this);
		} else {

			try {
				if (response != null) {
					if (events == null) {
						events = new EventsEntity();
					}
					// The entity stores the page exactly as received; setAdapter decides whether
					// to append or replace it.
					events.setCurrentEvents(response.events);
					events.setFeaturedEvents(response.favoriteEvents);
					setAdapter(response.events, response.favoriteEvents);
				} else {
					// A null reply only ends the refresh indicator and leaves the views unchanged.
					mPullRefreshGridView.onRefreshComplete();
				}
			
			} catch (Exception e) {
			}
			
			// Runs after every reply that is not a suspension, including a null one.
			showTip();
		}

	}
	@Override
	public void onResponseError(Exception error) {

		super.onResponseError(error);
		// Ends the refresh indicator so the user can pull again after a failed request.
		mPullRefreshGridView.onRefreshComplete();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (currentEventAdapter != null) {
			// Redraws the grid from currentEvents when the screen comes back into view.
			currentEventAdapter.notifyDataSetChanged();
		}

	}

	@SuppressWarnings("deprecation")
	private void setAdapter(LinkedList<Events> newCurrentEvents,
			LinkedList<Events> newFeaturedEvents) {
		try {
			// For a later page, an empty reply shows a toast and returns early, leaving both the
			// grid and the featured pager as they were; a non-empty reply is appended.
			if (limitFrom >= 18) {
				if (newCurrentEvents != null
						&& newCurrentEvents.size() == 0) {
					DialogManager.showToast(EventsActivity.this, 
							getString(R.string.no_more_result));
					mPullRefreshGridView.onRefreshComplete();
					return;
				}
				for (Events profile : newCurrentEvents) {
					currentEvents.add(profile);

				}
			} else {
				if (newCurrentEvents != null 
						&& newCurrentEvents.size() == 0) {
					DialogManager.showToast(EventsActivity.this, 
							getString(R.string.no_more_result));
				}
				// For the first page the list is replaced, even when it is empty, in which case
				// the toast is also shown.
				currentEvents = newCurrentEvents;
			}
			featuredEvents = newFeaturedEvents;
			if (featuredEvents != null) {
				ImageView leftArrow = (ImageView) findViewById(R.id.leftArrow);
				ImageView rightArrow = (ImageView) findViewById(R.id.rightArrow);
				TextView no_feture = (TextView)findViewById(R.id.no_feture);
				// An empty featured list greys the arrows and shows the no-featured text in place
				// of the pager; a null list leaves all of these unchanged.
				if (featuredEvents.size() == 0){
					leftArrow.setImageResource(R.drawable.event_left_arrow_grey);
					rightArrow.setImageResource(R.drawable.event_right_arrow_grey);
					no_feture.setVisibility(View.VISIBLE);
					viewPager.setVisibility(View.GONE);
				}else{
					leftArrow.setImageResource(R.drawable.event_left_arrow);
					rightArrow.setImageResource(R.drawable.event_right_arrow);
					no_feture.setVisibility(View.GONE);
					viewPager.setVisibility(View.VISIBLE);
					featuredEventAdapter = new ViewPagerAdapter(this,
							featuredEvents, aq());
				viewPager.setAdapter(featuredEventAdapter);
				}
			}
			if (currentEvents != null) {
				// A new adapter is built on every load, so the column count follows the current
				// orientation.
				currentEventAdapter = new EventsAdapter(this,
						R.layout.event_grid, aq(), currentEvents);

				int width = getResources().getDisplayMetrics().widthPixels;
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					// For example, a width of 1200 px in landscape gives 6 columns with item
					// height 200, and 720 px in portrait gives 3 columns with height 240.
					int columnWidth = width / 6;
					currentEventAdapter.setNumColumns(6);
					currentEventAdapter.setItemHeight(columnWidth);
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					int columnWidth = width / 3;
					currentEventAdapter.setNumColumns(3);
					currentEventAdapter.setItemHeight(columnWidth);
				}
				grid.setAdapter(currentEventAdapter);
				// Scrolls to the first item of the newest page, e.g. position 18 after the second
				// page.
				grid.setSelection(limitFrom);

			}
			mPullRefreshGridView.onRefreshComplete();
		} catch (Exception e) {
		}

	}

	public void headerLeftButtonClick(View view) {
		Intent intent = new Intent(EventsActivity.this, HealthScreen.class);

		// CLEAR_TOP returns to an existing HealthScreen in the task, removing the activities above
		// it, instead of stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public void onBackPressed() {

		// Back does the same as the header's left button rather than just finishing this screen.
		Intent intent = new Intent(this, HealthScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	public void headerRightButtonClick(View view) {
		Intent eventCreate = new Intent(this, EventCreateActivity.class);
		startActivity(eventCreate);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		Intent intent = new Intent(this, EventsViewActivity.class);
		// position indexes currentEvents, the list behind the adapter; putExtra compiles here only
		// because Events is Serializable or Parcelable.
		intent.putExtra("event", currentEvents.get(position));
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	private void showTip() {
		// The tip is shown once: only while Events_tip is unset and TIPENABLE is true, after which
		// Events_tip is stored as true.
		if (!(Boolean) GlobalMethods.getValueFromPreference(this,
				GlobalMethods.BOOLEAN_PREFERENCE, "Events_tip")
				&& (Boolean) GlobalMethods.getValueFromPreference(this,
						GlobalMethods.BOOLEAN_PREFERENCE, "TIPENABLE")) {
			mDialog = DialogManager.showTipDialog(this,
					getString(R.string.Event_list_tip));
			GlobalMethods.storeValuetoPreference(this,
					GlobalMethods.BOOLEAN_PREFERENCE, "Events_tip",
					true);
		}

	}

}
