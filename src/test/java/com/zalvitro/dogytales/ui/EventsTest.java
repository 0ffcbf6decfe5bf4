/*
 * Exercises the events section under Robolectric against the test service. Events, favourites and
 * user flags are written straight into Db tables, and the device location is pinned at
 * -33.87,151.21 before each test. Screens are reached as a user would reach them, starting from
 * HealthScreen's events button. Tests drive the list, view, map, share, RSVP, spam and create/edit
 * screens through clicks and dialogs, and check both what is shown and the stored records. Helpers
 * cover the repeated steps, such as filling the create form, answering the featured question,
 * confirming dialogs and reading the grid's count.
 */
package com.zalvitro.dogytales.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.util.GlobalMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webservices.Db;
import webservices.WebService;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	@Before
	public void setUp() {
		Jobs.serverUp();
		// Distance ordering and the km or miles text are measured from this fixed last-known
		// network location.
		at(-33.87, 151.21);
	}

	@Test
	public void eventsListViewMapShareAttendRsvpFlagAndBlock() throws Exception {
		String organiser = Jobs.user("ada@events.example", "pw");
		String me = Jobs.user("bo@events.example", "pw");
		// The organiser favourites a third account, which gives the later friendShare exactly one
		// recipient.
		favourite(organiser, Jobs.user("cy@events.example", "pw"));
		// Names are stored with %20 for spaces and shown decoded; the last argument 1 makes Beach
		// walk the featured event.
		event(organiser, "Beach%20walk", -33.89, 151.27, "Public", "1");
		event(organiser, "Puppy%20class", -33.95, 151.30, "Public", "0");

		logIn(me);
		EventsActivity list = openEvents();
		// Only the featured event fills the pager, while the grid lists both events.
		assertEquals(1, pager(list).getAdapter().getCount());
		assertEquals(2, grid(list).getAdapter().getCount());
		((View) pager(list).getAdapter().instantiateItem(pager(list), 0)).performClick();
		EventsViewActivity view = Jobs.open(Jobs.started(list));
		assertEquals("Beach walk", text(view, R.id.profileUserText));

		click(view, "Map");
		EventMapLocationView map = Jobs.open(Jobs.started(view));
		SupportMapFragment f = (SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.fragment1);
		LatLng pin = f.getMap().getMarkers().get(0).getPosition();
		// The map pin must sit on the event's stored coordinates.
		assertEquals("-33.89,151.27", pin.latitude + "," + pin.longitude);

		view.findViewById(R.id.fbShare).performClick();
		FacebookActivity fb = Jobs.open(Jobs.started(view));
		assertTrue(text(fb, R.id.shareText).contains("Beach walk"));
		view.findViewById(R.id.twiiterShare).performClick();
		TwitterActivity tw = Jobs.open(Jobs.started(view));
		assertTrue(text(tw, R.id.shareText).startsWith("Event Name: Beach walk"));

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		view.findViewById(R.id.rvspText).performClick();
		// For someone other than the organiser, the RSVP button answers with a dialog.
		assertEquals("You are attending this event", Jobs.dialogAfter(before));

		logIn(organiser);
		// Logged in as the organiser, the same RSVP button opens the attendee list instead, and bo
		// is expected as its first row.
		EventsViewActivity mine = openItem(openEvents(), 0);
		mine.findViewById(R.id.rvspText).performClick();
		final ShowRSVPActivity rsvps = Jobs.open(Jobs.started(mine));
		Jobs.await(() -> ((ListView) rsvps.findViewById(R.id.rsvpsList)).getAdapter() != null);
		View row = ((ListView) rsvps.findViewById(R.id.rsvpsList)).getAdapter().getView(0, null, null);
		assertEquals("bo@events.example", ((TextView) row.findViewById(R.id.email)).getText().toString());
		before = ShadowAlertDialog.getLatestAlertDialog();
		mine.findViewById(R.id.friendShare).performClick();
		confirm();
		assertEquals("Event shared with 1 friend", Jobs.dialogAfter(before));

		logIn(me);
		// Each report opens a fresh list.
		assertEquals(view.getString(R.string.flag_alert), report(openItem(openEvents(), 0), R.id.flag_spam));
		assertEquals(view.getString(R.string.block_success_message), report(openItem(openEvents(), 0), R.id.block_spam));
		// Once the organiser is blocked, the grid is empty even though both events still exist.
		assertEquals(0, grid(openEvents()).getAdapter().getCount());
	}

	@Test
	public void createAnEventWithPlaceAndImageThenEditItUnpaid() throws Exception {
		String me = Jobs.user("di@events.example", "pw");
		logIn(me);
		EventsActivity list = openEvents();
		list.findViewById(R.id.settingsBtn).performClick();
		EventCreateActivity create = Jobs.open(Jobs.started(list));
		fill(create, "Picnic");
		// Declining the featured question saves the event unpaid, which is why favoriteEvent is 0.
		assertEquals("Event created successfully", saveNotFeatured(create));
		confirm();
		// Confirming the success dialog must start EventsActivity again.
		assertEquals(EventsActivity.class.getName(), Jobs.started(create).getComponent().getClassName());
		JSONObject saved = Db.find("events", "eventName", "Picnic");
		assertEquals(me, saved.getString("userId"));
		// The date picked three days ahead is stored as yyyy-MM-dd in dbdate, and the picker hours
		// 10 and 12 come back as 10:00 AM and 12:00 PM.
		assertEquals(day(3, "yyyy-MM-dd") + " 10:00 AM-12:00 PM", saved.getString("dbdate") + " " + saved.getString("fromTime")
				+ "-" + saved.getString("toTime"));
		assertEquals("-33.8,151.1", saved.getString("latitude") + "," + saved.getString("longitude"));
		assertTrue(saved.getString("imageUrl").startsWith("http://"));
		assertEquals("0", saved.getString("favoriteEvent"));

		EventsViewActivity view = openItem(openEvents(), 0);
		view.findViewById(R.id.settingsBtn).performClick();
		EventCreateActivity edit = Jobs.open(Jobs.started(view));
		((EditText) edit.findViewById(R.id.event_nameEditText)).setText("Big picnic");
		click(edit, "Save");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(edit.getString(R.string.event_msg), shadowOf(ask).getMessage());
		// Answering yes opens the purchase dialog, and the billing screen started for a result
		// answers without a purchase here, so the save fails and the stored name stays Picnic.
		confirm();
		ShadowDialog.getLatestDialog().findViewById(R.id.purchase).performClick();
		answer(edit);
		assertEquals("Failed to purchase Product", Jobs.dialogAfter(ask));
		assertEquals("Picnic", saved.getString("eventName"));
		assertEquals("Event updated successfully", saveNotFeatured(edit));
		// saved is the record held in the events table, so it shows the update: the name stored
		// form-encoded, with the location unchanged.
		assertEquals("Big+picnic", saved.getString("eventName"));
		assertEquals("-33.8", saved.getString("latitude"));
	}

	// saves the form, answering no to the featured question; returns the answer
	private static String saveNotFeatured(EventCreateActivity form) throws Exception {
		click(form, "Save");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button means not featured, so no purchase step follows.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		return Jobs.dialogAfter(ask);
	}

	// fills the create form: every field, date and times through their pickers, a camera photo, a place picked on the map
	private static void fill(EventCreateActivity create, String name) throws Exception {
		fields(create, name);
		picture(create);
		place(create, -33.8, 151.1);
	}

	private static void fields(EventCreateActivity create, String name) throws Exception {
		((EditText) create.findViewById(R.id.event_nameEditText)).setText(name);
		((EditText) create.findViewById(R.id.event_descriptionEditText)).setText("Bring a ball");
		((EditText) create.findViewById(R.id.event_suburbEditText)).setText("Glebe");
		((EditText) create.findViewById(R.id.event_organizerEditText)).setText("Di");
		((EditText) create.findViewById(R.id.event_emailEditText)).setText("di@events.test");
		Calendar c = Calendar.getInstance();
		// Three days ahead, which matches day(3, ...) in the creation test's check.
		c.add(Calendar.DATE, 3);
		create.findViewById(R.id.event_DateText).performClick();
		// Idling lets the picker dialog show before it is fetched as the latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DATE));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pickTime(create, R.id.textViewFromText, 10);
		pickTime(create, R.id.textViewToText, 12);
	}

	private static void picture(EventCreateActivity create) {
		create.findViewById(R.id.mainImageView).performClick();
		// Chooser item 0 starts an activity for a result, and that request is answered with a
		// 40x40 bitmap in the data extra.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 40,
				Bitmap.Config.ARGB_8888));
		shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				photo);
	}

	// taps the small map, picks the place on MapFullView and saves it
	private static void place(EventCreateActivity create, double lat, double lon) throws Exception {
		SupportMapFragment small = (SupportMapFragment) create.getSupportFragmentManager().findFragmentById(R.id.fragment1);
		// A tap anywhere on the small map starts MapFullView for a result; the place itself comes
		// from the tap on the full map.
		small.getMap().performClick(new LatLng(0, 0));
		Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
		MapFullView map = Jobs.open(pick);
		((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.fragment1)).getMap()
				.performClick(new LatLng(lat, lon));
		// settingsBtn on the full map sets the result, which is handed back to the form on the
		// next line; the small map must then show exactly one marker.
		map.findViewById(R.id.settingsBtn).performClick();
		shadowOf(create).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		assertEquals(1, small.getMap().getMarkers().size());
	}

	private static void pickTime(EventCreateActivity create, int field, int hour) {
		create.findViewById(field).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hour, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	// runs the screen the given one started for a result and hands its answer back
	private static void answer(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivityForResult().intent;
		Activity child = Jobs.open(next);
		// Whatever result code and data the child set while it was being opened are passed back
		// unchanged.
		shadowOf(from).receiveResult(next, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	@Test
	public void theFeaturedPagerIsNotPagedWithTheList() throws Exception {
		String organiser = Jobs.user("ed@events.example", "pw");
		JSONObject farthest = null;
		// Nineteen events, each 0.01 degrees further south, so Walk19 is the farthest; the first
		// page holds only 18 of them.
		for (int i = 1; i <= 19; i++)
			farthest = event(organiser, "Walk" + i, -33.87 - i * 0.01, 151.21, "Public", "0");
		logIn(Jobs.user("fay@events.example", "pw"));
		final EventsActivity list = openEvents();
		assertEquals(18, grid(list).getAdapter().getCount());
		// With no featured event the placeholder shows and the pager is hidden.
		assertEquals(View.VISIBLE, list.findViewById(R.id.no_feture).getVisibility());
		assertEquals(View.GONE, pager(list).getVisibility());

		// The record is changed in place in the table, so the next page load returns Walk19 as
		// featured, and the pager must then show it.
		farthest.put("favoriteEvent", "1");
		Jobs.pullUp(list);
		Jobs.await(() -> grid(list).getAdapter().getCount() == 19);
		assertEquals(View.VISIBLE, pager(list).getVisibility());
		assertEquals(1, pager(list).getAdapter().getCount());
	}

	@Test
	public void pagingGoesOnAfterARotationAndPastAnEmptyPage() throws Exception {
		String organiser = Jobs.user("pat@events.example", "pw");
		// Thirty-seven events at pages of 18 give 18, then 36, then 37.
		for (int i = 1; i <= 37; i++)
			event(organiser, "Run" + i, -33.87 - i * 0.001, 151.21, "Public", "0");
		logIn(Jobs.user("quin@events.example", "pw"));
		// Built through a controller so that the activity can be recreated as on a rotation.
		ActivityController<EventsActivity> screen = Robolectric.buildActivity(EventsActivity.class).setup();
		assertEquals(18, shown(screen.get(), -1));
		Jobs.pullUp(screen.get());
		assertEquals(36, shown(screen.get(), 18));
		// After recreation the screen must still show 36, and the next pull must add only the last
		// event.
		screen.recreate();
		assertEquals(36, shown(screen.get(), -1));
		Jobs.pullUp(screen.get());
		assertEquals(37, shown(screen.get(), 36));
		// Two pulls past the end must each end with a toast and leave the count at 37; the wait
		// also stops on any changed count, so a wrong count fails the assertion instead of timing
		// out.
		for (int toasts = 1; toasts <= 2; toasts++) {
			final int n = toasts;
			Jobs.pullUp(screen.get());
			Jobs.await(() -> ShadowToast.shownToastCount() == n || grid(screen.get()).getAdapter().getCount() != 37);
			assertEquals(37, grid(screen.get()).getAdapter().getCount());
		}
	}

	// waits for the grid to show other than the given count and returns what it shows
	private static int shown(final EventsActivity list, final int before) throws Exception {
		// A before of -1 matches no real count, so the wait ends as soon as the adapter exists.
		Jobs.await(() -> grid(list).getAdapter() != null && grid(list).getAdapter().getCount() != before);
		return grid(list).getAdapter().getCount();
	}

	@Test
	public void aPrivateEventShowsOnlyToItsOrganiserAndTheirFavourites() throws Exception {
		String organiser = Jobs.user("gus@events.example", "pw");
		String friend = Jobs.user("hal@events.example", "pw");
		String fan = Jobs.user("ivy@events.example", "pw");
		// The organiser favours friend while fan favours the organiser, so only the organiser's
		// own favourites see the private event along with the organiser.
		favourite(organiser, friend);
		favourite(fan, organiser);
		event(organiser, "Party", -33.88, 151.21, "Private", "1");
		assertEquals(1, listed(organiser));
		assertEquals(1, listed(friend));
		assertEquals(0, listed(fan));
	}

	@Test
	public void nearestFirstPastEventsLeaveAndTheViewShowsTheDistance() throws Exception {
		String organiser = Jobs.user("jo@events.example", "pw");
		event(organiser, "Far", -33.97, 151.21, "Public", "0");
		event(organiser, "Near", -33.88, 151.21, "Public", "0");
		// Gone, dated yesterday, drops out of the list even though it sits at the device's
		// location.
		event(organiser, "Gone", -33.87, 151.21, "Public", "0").put("dbdate", day(-1, "yyyy-MM-dd"));
		logIn(Jobs.user("kit@events.example", "pw"));
		EventsActivity list = openEvents();
		assertEquals(2, grid(list).getAdapter().getCount());
		EventsViewActivity near = openItem(list, 0);
		assertEquals("Near", text(near, R.id.profileUserText));
		// 0.01 degrees of latitude is about 1.11 km; Far is 0.10 degrees away, about 11.1 km,
		// shown as 6.91 miles.
		assertEquals("1.11 km away", text(near, R.id.distanceText));
		// Setting type to imperial before the second view opens switches that view to miles.
		GlobalMethods.storeValuetoPreference(near, GlobalMethods.STRING_PREFERENCE, "type", "imperial");
		assertEquals("6.91 miles away", text(openItem(list, 1), R.id.distanceText));
	}

	@Test
	public void aSuspendedAccountGetsTheAlertAndFailedReportsLeadBackToTheList() throws Exception {
		String organiser = Jobs.user("lu@events.example", "pw");
		String me = Jobs.user("mo@events.example", "pw");
		event(organiser, "Swim", -33.88, 151.21, "Public", "0");
		logIn(me);
		// With the user record marked suspended, opening events must raise the account_suspended
		// alert.
		Db.find("users", "profile_id", me).put("suspended", "1");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		EventsActivity list = startEvents();
		assertEquals(list.getString(R.string.account_suspended), Jobs.dialogAfter(before));

		Db.find("users", "profile_id", me).put("suspended", "0");
		// Jobs.serve puts null in place of the spam and block endpoints and returns the previous
		// handlers, which are restored in finally so later tests keep working endpoints.
		WebService.Endpoint spam = Jobs.serve("eventspam.php", null);
		WebService.Endpoint block = Jobs.serve("eventblock.php", null);
		try {
			assertEquals(list.getString(R.string.error_in_connection), report(openItem(openEvents(), 0), R.id.flag_spam));
			assertEquals(list.getString(R.string.error_in_connection), report(openItem(openEvents(), 0), R.id.block_spam));
		} finally {
			Jobs.serve("eventspam.php", spam);
			Jobs.serve("eventblock.php", block);
		}
	}

	@Test
	public void anEventNeedsItsFieldsAndOnCreationAnImage() throws Exception {
		logIn(Jobs.user("ned@events.example", "pw"));
		EventsActivity list = openEvents();
		list.findViewById(R.id.settingsBtn).performClick();
		EventCreateActivity create = Jobs.open(Jobs.started(list));
		click(create, "Save");
		// An empty form gives event_mandatory; after the fields are filled but without a picture,
		// the image message follows, and nothing is stored.
		assertEquals(create.getString(R.string.event_mandatory), message());
		fields(create, "Agility");
		click(create, "Save");
		assertEquals(create.getString(R.string.profile_main_image_mandatory), message());
		assertEquals(0, Db.table("events").size());
	}

	@Test
	public void aPaidFeatureMakesTheEventFeaturedAndEditingKeepsIt() throws Exception {
		// Marking the test product purchased makes the billing screen report success; the reset in
		// finally keeps the unpaid test's purchase failing.
		BillingService.setPurchased("android.test.purchased", true);
		try {
			logIn(Jobs.user("oz@events.example", "pw"));
			EventsActivity list = openEvents();
			list.findViewById(R.id.settingsBtn).performClick();
			EventCreateActivity create = Jobs.open(Jobs.started(list));
			fill(create, "Show");
			click(create, "Save");
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			confirm();
			ShadowDialog.getLatestDialog().findViewById(R.id.purchase).performClick();
			answer(create);
			assertEquals("Event created successfully", Jobs.dialogAfter(ask));
			JSONObject saved = Db.find("events", "eventName", "Show");
			assertEquals("1", saved.getString("favoriteEvent"));

			list = openEvents();
			assertEquals(1, pager(list).getAdapter().getCount());
			EventsViewActivity view = openItem(list, 0);
			view.findViewById(R.id.settingsBtn).performClick();
			EventCreateActivity edit = Jobs.open(Jobs.started(view));
			((EditText) edit.findViewById(R.id.event_nameEditText)).setText("Dog show");
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			click(edit, "Save");
			// Editing a featured event is expected to lead straight to the success message, and
			// favoriteEvent stays 1.
			assertEquals("Event updated successfully", Jobs.dialogAfter(before));
			assertEquals("1", saved.getString("favoriteEvent"));
		} finally {
			BillingService.setPurchased("android.test.purchased", false);
		}
	}

	// flags or blocks the event from its view; returns the answer, after checking that its OK leads back to the list
	private static String report(EventsViewActivity view, int button) throws Exception {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		view.findViewById(R.id.event_spam).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		// Blocking asks for confirmation first; flagging does not.
		if (button == R.id.block_spam)
			confirm();
		String answer = Jobs.dialogAfter(before);
		// Confirms the answer dialog, whose OK must start EventsActivity.
		confirm();
		assertEquals(EventsActivity.class.getName(), Jobs.started(view).getComponent().getClassName());
		return answer;
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the click before the caller checks for the next screen or
		// dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static EventsViewActivity openItem(EventsActivity list, int position) throws Exception {
		grid(list).performItemClick(null, position, 0);
		return Jobs.open(Jobs.started(list));
	}

	// --- helpers ---

	private static String day(int days, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		// Locale.US keeps month names such as those in dd-MMM-yyyy in English whatever the default
		// locale is.
		return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
	}

	/**
	 * Adds the event straight to the events table a week ahead, so it is upcoming, and returns the
	 * live record so tests can change it later.
	 */
	private static JSONObject event(String owner, String name, double lat, double lon, String type, String featured)
			throws Exception {
		JSONObject e = new JSONObject();
		e.put("eventId", Db.nextId("events"));
		e.put("userId", owner);
		e.put("eventName", name);
		e.put("description", "Dogs%20welcome");
		e.put("date", day(7, "dd-MMM-yyyy"));
		e.put("dbdate", day(7, "yyyy-MM-dd"));
		e.put("fromTime", "9:00 AM");
		e.put("toTime", "11:00 AM");
		e.put("suburb", "Bondi");
		e.put("organizer", "Ada");
		e.put("phone", "0400000000");
		e.put("email", "ada@events.example");
		e.put("website", "");
		e.put("eventType", type);
		e.put("isStared", "0");
		e.put("favoriteEvent", featured);
		e.put("latitude", String.valueOf(lat));
		e.put("longitude", String.valueOf(lon));
		e.put("imageUrl", "");
		Db.table("events").add(e);
		return e;
	}

	private static void favourite(String userId, String friendId) throws Exception {
		// A favourites row links userId to favoriteProfileId; the private-event rule reads it in
		// that direction.
		JSONObject f = new JSONObject();
		f.put("userId", userId);
		f.put("favoriteProfileId", friendId);
		Db.table("favorites").add(f);
	}

	/**
	 * The same three preferences that ChatTest sets, so the app treats id as logged in and online.
	 */
	private static void logIn(String id) {
		Context c = RuntimeEnvironment.getApplication();
		GlobalMethods.storeValuetoPreference(c, GlobalMethods.STRING_PREFERENCE, "PROFILE_ID", id);
		GlobalMethods.storeValuetoPreference(c, GlobalMethods.BOOLEAN_PREFERENCE, "ISLOGIN", true);
		GlobalMethods.storeValuetoPreference(c, GlobalMethods.STRING_PREFERENCE, "LOGINSTATUS", "1");
	}

	private static void at(double lat, double lon) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// The provider has to be enabled as well as given a last-known location for the app to
		// read it.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
	}

	private static String message() {
		// String.valueOf turns a null message into the text null instead of throwing.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static int listed(String userId) throws Exception {
		logIn(userId);
		return grid(openEvents()).getAdapter().getCount();
	}

	private static EventsActivity startEvents() throws Exception {
		// Events are reached through HealthScreen's button as in the app, without waiting for the
		// grid, so the suspended-account alert can be caught.
		HealthScreen health = Robolectric.buildActivity(HealthScreen.class).setup().get();
		health.findViewById(R.id.events_button).performClick();
		return Jobs.open(Jobs.started(health));
	}

	private static EventsActivity openEvents() throws Exception {
		final EventsActivity list = startEvents();
		Jobs.await(() -> grid(list).getAdapter() != null);
		return list;
	}

	private static GridView grid(EventsActivity list) {
		// The pull-to-refresh wrapper holds the GridView that carries the adapter.
		return ((PullToRefreshGridView) list.findViewById(R.id.gridView1)).getRefreshableView();
	}

	private static ViewPager pager(EventsActivity list) {
		return (ViewPager) list.findViewById(R.id.gallery);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, String label) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches text that contains the label, ignoring case, and the first
		// match is clicked; if none matches, get(0) throws.
		a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}
}
