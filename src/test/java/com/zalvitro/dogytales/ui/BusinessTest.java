/*
 * Exercises the business side of the app. It covers browsing listed businesses from Settings and
 * building, editing and deleting a listing in BusinessCreate through its child screens: map,
 * opening hours, cafe and accommodation options, about text and image. It also covers subscription
 * plans paid through BillingService and the checks made before saving. setUp starts the service
 * and gives the device a fixed Sydney network location. logIn seeds a user in Db and writes the
 * preference keys the login flow writes, so screens open already signed in. Child screens are
 * opened from the intent their parent started, and their results are handed back with back, as
 * startActivityForResult would.
 */
package com.zalvitro.dogytales.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zalvitro.dogytales.R;
import com.android.vending.billing.BillingService;
import com.zalvitro.dogytales.util.GlobalMethods;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import webservices.Db;

@RunWith(RobolectricTestRunner.class)
public class BusinessTest {

	private Context app;

	@Before
	public void setUp() {
		Jobs.serverUp();
		app = RuntimeEnvironment.getApplication();
		// Sydney is also the position every seeded business gets, so the device and the listings
		// share one location.
		Location sydney = new Location(LocationManager.NETWORK_PROVIDER);
		sydney.setLatitude(-33.8615);
		sydney.setLongitude(151.2125);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, sydney);
	}

	/** Seeds an account of the given type and stores the session Login stores. */
	private String logIn(String email, String accountType) throws Exception {
		String id = Jobs.user(email, "bone");
		// The account type is written both to the service record and to the preferences.
		Db.find("users", "profile_id", id).put("accountType", accountType);
		GlobalMethods.storeValuetoPreference(app, GlobalMethods.STRING_PREFERENCE, "PROFILE_ID", id);
		GlobalMethods.storeValuetoPreference(app, GlobalMethods.BOOLEAN_PREFERENCE, "ISLOGIN", true);
		GlobalMethods.storeValuetoPreference(app, GlobalMethods.STRING_PREFERENCE, "LOGINSTATUS", "1");
		GlobalMethods.storeValuetoPreference(app, GlobalMethods.STRING_PREFERENCE, "accountType", accountType);
		return id;
	}

	private static String inDays(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		// Locale.US keeps ASCII digits in the yyyy-MM-dd text. For example, inDays(30) is thirty
		// days ahead and inDays(-1) is yesterday, which makes an expired listing.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	private static String inMonths(int months) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, months);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	/** A subscribed business of the given owner, as the service keeps it. */
	private JSONObject business(String owner, String name, String validTo) throws Exception {
		// The seeded Cafe type supplies the type id, and its icon doubles as the business's first
		// image.
		JSONObject type = Db.find("businesstypes", "businesstype", "Cafe");
		JSONObject b = new JSONObject();
		b.put("id", Db.nextId("businesses"));
		b.put("userId", owner);
		b.put("businessTypeId", type.getString("businessId"));
		b.put("businessName", name);
		b.put("phone", "02 9999 0000");
		b.put("address", "1 Macquarie St");
		b.put("subUrb", "Sydney");
		b.put("about", "Water bowls at every table");
		b.put("isPurchased", "1");
		b.put("subscription", "1");
		// Together with the purchase flags, validTo decides whether the business is listed. The
		// first test relies on a validTo of yesterday hiding a business.
		b.put("validTo", validTo);
		b.put("latitude", "-33.8615");
		b.put("longitude", "151.2125");
		b.put("imageUrl1", type.getString("businessIcon"));
		Db.table("businesses").add(b);
		return b;
	}

	private static void click(Activity a, int text) {
		Jobs.click(a, a.getString(text));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the screen the click started, for result. */
	private static <T extends Activity> T openFrom(Activity parent, View clicked) throws Exception {
		clicked.performClick();
		// The started screen may be posted to the main looper, so the looper is idled before
		// reading it.
		idle();
		return Jobs.open(Jobs.started(parent));
	}

	/** Hands the finished child's result back to the screen that started it. */
	private static void back(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// The child's own intent is handed back as the request, so the parent sees the request
		// code it used together with the child's result code and data.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	/** The view the map stand-in draws (the fragment's own view holds it). */
	private static View mapView(BusinessCreate a) {
		// The first child of the map fragment's view is the view the tests tap to open the map or
		// geocode the address.
		return ((ViewGroup) a.getSupportFragmentManager().findFragmentById(R.id.fragment1).getView()).getChildAt(0);
	}

	private static void pickTime(Activity a, int id, int hour, int minute) {
		a.findViewById(id).performClick();
		idle();
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hour, minute);
		// The positive button commits the time set with updateTime, so for example 9 and 0 reach
		// the screen and show as 09:00.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Opens ProfileEditor from Settings and waits for the account's details. */
	private ProfileEditor profileEditor() throws Exception {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		settings.findViewById(R.id.settings_profile).performClick();
		final ProfileEditor editor = Jobs.open(Jobs.started(settings));
		// The email field fills only once the profile reply has arrived.
		Jobs.await(() -> ((EditText) editor.findViewById(R.id.emailEditText)).length() > 0);
		return editor;
	}

	private static BusinessCreate businessCreate(Activity from, View clicked) throws Exception {
		clicked.performClick();
		final BusinessCreate create = Jobs.open(Jobs.started(from));
		// The type spinner gets its adapter only after the business types have loaded.
		Jobs.await(() -> ((Spinner) create.findViewById(R.id.business_type_option)).getAdapter() != null);
		return create;
	}

	@Test
	@Config(qualifiers = "xxxhdpi")
	public void servicesGridOpensABusinessWithImagesMapAndDialAndHelpListsTheTypes() throws Exception {
		String owner = logIn("cafe@dogs.example", "business");
		business(owner, "Paws Cafe", inDays(30));
		business(owner, "Old Paws Cafe", inDays(-1));
		logIn("rex@dogs.example", "personal");
		// Reporting telephony lets the phone tap offer to dial.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);

		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		settings.findViewById(R.id.businessBtn).performClick();
		final BusinessProfie services = Jobs.open(Jobs.started(settings));
		final GridView grid = ((PullToRefreshGridView) services.findViewById(R.id.gridView1)).getRefreshableView();
		// Only "Paws Cafe" is listed, because "Old Paws Cafe" expired yesterday.
		Jobs.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		View tile = grid.getAdapter().getView(0, null, grid).findViewById(R.id.thumbimageView);
		assertEquals(app.getResources().getDisplayMetrics().widthPixels / 3, tile.getLayoutParams().height);

		grid.performItemClick(null, 0, 0);
		final BusinessViewActivity view = Jobs.open(Jobs.started(services));
		assertEquals("Paws Cafe", text(view, R.id.business_view_name));
		assertEquals(1, ((ViewPager) view.findViewById(R.id.pagernew1)).getAdapter().getCount());
		// The business images load in the background into the static BusinessViewActivity.bitmap
		// array.
		Jobs.await(() -> BusinessViewActivity.bitmap[0] != null);

		view.findViewById(R.id.business_view_phone).performClick();
		// The dial prompt shows the number with its spaces removed: "02 9999 0000" becomes
		// "0299990000".
		assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("0299990000"));
		click(view, R.string.map);
		Intent map = Jobs.started(view);
		assertEquals(EventMapLocationView.class.getName(), map.getComponent().getClassName());
		Jobs.open(map);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(view, R.string.like);
		assertEquals("You like this business", Jobs.dialogAfter(before));
		// Liking raises the count from 0 to 1 on screen.
		assertEquals("1", text(view, R.id.business_view_likes));

		services.findViewById(R.id.settingsBtn).performClick();
		final BusinessInfoActivity help = Jobs.open(Jobs.started(services));
		final ListView types = (ListView) help.findViewById(R.id.businessInfoList);
		Jobs.await(() -> types.getAdapter() != null);
		// The help list has one row per business type in the service data.
		assertEquals(Db.table("businesstypes").size(), types.getAdapter().getCount());
	}

	@Test
	public void myBusinessIsCreatedWithHoursOptionsAboutAddressAndImageThenEditedAndDeleted() throws Exception {
		String me = logIn("shop@dogs.example", "business");
		ProfileEditor editor = profileEditor();
		final BusinessCreate create = businessCreate(editor, editor.findViewById(R.id.Add_location));

		Spinner types = (Spinner) create.findViewById(R.id.business_type_option);
		// The type is chosen by its label, because its position depends on the order the service
		// returns.
		for (int i = 0; i < types.getCount(); i++)
			if (types.getItemAtPosition(i).equals("Cafe"))
				types.setSelection(i);
		idle();
		// Choosing Cafe shows the cafe options row.
		assertEquals(View.VISIBLE, create.findViewById(R.id.cafe_layout).getVisibility());
		type(create, R.id.business_name, "Paws Cafe");
		type(create, R.id.business_phone, "02 9999 0000");

		MapFullView map = openFrom(create, mapView(create));
		map.findViewById(R.id.settingsBtn).performClick();
		back(create, map);
		// Suburb and address arrive after the map result is handled, so the test waits for them.
		Jobs.await(() -> text(create, R.id.business_suburb).length() > 0);
		assertEquals("Sydney", text(create, R.id.business_suburb));
		assertEquals("1 Macquarie St", text(create, R.id.business_address));

		OpeningHoursNew hours = openFrom(create, create.findViewById(R.id.hoursOfOperation));
		hours.findViewById(R.id.monday_image).performClick();
		pickTime(hours, R.id.startTimemonday, 9, 0);
		pickTime(hours, R.id.endTimeMonday, 17, 0);
		hours.findViewById(R.id.settingsBtn).performClick();
		back(create, hours);
		// The hours row reads "Day : start to end" with 24-hour times.
		assertEquals("Monday : 09:00 to 17:00", text(create, R.id.hoursOfOperation).trim());

		final CafeActivity cafe = openFrom(create, create.findViewById(R.id.dogcafe));
		final ListView options = (ListView) cafe.findViewById(R.id.option_list);
		Jobs.await(() -> options.getAdapter() != null);
		// The first option's switch turns on "Water bowls", which the row then shows.
		options.getAdapter().getView(0, null, options).findViewById(R.id.on_off_switch).performClick();
		cafe.findViewById(R.id.settingsBtn).performClick();
		back(create, cafe);
		assertEquals("Water bowls", text(create, R.id.dogcafe));

		AboutScreenActivity about = openFrom(create, create.findViewById(R.id.businessabout));
		type(about, R.id.aboutText, "Water bowls at every table");
		about.findViewById(R.id.settingsBtn).performClick();
		back(create, about);

		create.findViewById(R.id.mainImageViewnew).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		// The camera request the screen started is answered with a 40 by 30 thumbnail.
		shadowOf(create).receiveResult(Jobs.started(create), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		((CheckBox) create.findViewById(R.id.checkBox1)).setChecked(true);

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		create.findViewById(R.id.doneBtnnew).performClick();
		// Without a paid plan the save reports business_create_failed_purchase, yet the record
		// below is still stored.
		assertEquals(create.getString(R.string.business_create_failed_purchase), Jobs.dialogAfter(before));
		JSONObject b = Db.find("businesses", "userId", me);
		// Text fields are stored URL-encoded: "Paws Cafe" is kept as "Paws+Cafe" and read back
		// with decodeChar.
		assertEquals("Paws Cafe", GlobalMethods.decodeChar(b.getString("businessName")));
		// Each day keeps a "1" or "0" flag plus a "start to end" time string. Tuesday stays "0"
		// because it was not chosen.
		assertEquals("1", b.getString("monday"));
		assertEquals("09:00 to 17:00", b.getString("monday_time"));
		assertEquals("0", b.getString("tuesday"));
		// cafeoption holds the ids of the chosen options, not their labels.
		assertEquals(Db.find("cafeoptions", "cafe", "Water bowls").getString("id"), b.getString("cafeoption"));
		assertEquals("Water bowls at every table", GlobalMethods.decodeChar(b.getString("about")));
		assertEquals("Sydney", GlobalMethods.decodeChar(b.getString("subUrb")));
		assertTrue(b.getString("imageUrl1").length() > 0);

		editor = profileEditor();
		// The row holding local_area_name opens the existing business for editing.
		final BusinessCreate edit = businessCreate(editor, (View) editor.findViewById(R.id.local_area_name).getParent());
		assertEquals("Paws Cafe", text(edit, R.id.business_name));
		assertEquals("Water bowls", text(edit, R.id.dogcafe));
		assertEquals("Monday : 09:00 to 17:00", text(edit, R.id.hoursOfOperation).trim());
		type(edit, R.id.business_address, "Swanston St");
		type(edit, R.id.stateField, "VIC");
		type(edit, R.id.business_suburb, "Melbourne");
		type(edit, R.id.zipField, "3000");
		mapView(edit).performClick();
		Jobs.await(() -> shadowOf(edit).peekNextStartedActivity() != null);
		// Tapping the map geocodes the typed Melbourne address, and its latitude of about -37.8136
		// is passed to the map screen.
		assertEquals(-37.8136, Jobs.started(edit).getDoubleExtra("latitude", 0), 0.001);
		type(edit, R.id.business_phone, "02 8888 0000");
		before = ShadowAlertDialog.getLatestAlertDialog();
		edit.findViewById(R.id.doneBtnnew).performClick();
		Jobs.dialogAfter(before);
		assertEquals("02 8888 0000", Db.find("businesses", "userId", me).getString("phone"));

		before = ShadowAlertDialog.getLatestAlertDialog();
		edit.findViewById(R.id.delete_btn).performClick();
		assertEquals("Your Business profile has been successfully deleted.", Jobs.dialogAfter(before));
		// Deleting removes the business record from the service.
		assertEquals(null, Db.find("businesses", "userId", me));
	}

	@Test
	public void hoursOpenedBeforeTheListingAnswersKeepEachDayApart() throws Exception {
		logIn("shop@dogs.example", "business");
		Intent add = new Intent(app, BusinessCreate.class).putExtra("Addloc", "1").putExtra("buusername", "shop");
		BusinessCreate create = Robolectric.buildActivity(BusinessCreate.class, add).create().get();
		// No type list has arrived yet, so hours are set before the listing's details are loaded.
		assertEquals(null, ((Spinner) create.findViewById(R.id.business_type_option)).getAdapter());
		OpeningHoursNew hours = openFrom(create, create.findViewById(R.id.hoursOfOperation));
		hours.findViewById(R.id.monday_image).performClick();
		pickTime(hours, R.id.startTimemonday, 9, 0);
		pickTime(hours, R.id.endTimeMonday, 17, 0);
		hours.findViewById(R.id.settingsBtn).performClick();
		back(create, hours);
		// Monday alone must still be summarised as Monday only, with no other day picking up its
		// times.
		assertEquals("Monday : 09:00 to 17:00", text(create, R.id.hoursOfOperation).trim());
	}

	@Test
	public void hoursSavedAreTheTimesTheDaysShow() throws Exception {
		logIn("shop@dogs.example", "business");
		Intent add = new Intent(app, BusinessCreate.class).putExtra("Addloc", "1").putExtra("buusername", "shop");
		BusinessCreate create = Robolectric.buildActivity(BusinessCreate.class, add).create().get();
		OpeningHoursNew hours = openFrom(create, create.findViewById(R.id.hoursOfOperation));
		hours.findViewById(R.id.Sevendays_imageView).performClick();
		pickTime(hours, R.id.startTimeAll, 9, 0);
		pickTime(hours, R.id.endTimeAll, 17, 0);
		hours.findViewById(R.id.monday_image).performClick();
		hours.findViewById(R.id.monday_image).performClick();
		// Turning Monday off and on keeps the 09:00 start it got from the all-days times.
		assertEquals("09:00", text(hours, R.id.startTimemonday));
		hours.findViewById(R.id.settingsBtn).performClick();
		back(create, hours);
		assertEquals("Monday,Tuesday,Wednesday,Thursday,Friday,Saturday,Sunday : 09:00 to 17:00",
				text(create, R.id.hoursOfOperation).trim());

		create = Robolectric.buildActivity(BusinessCreate.class, add).create().get();
		hours = openFrom(create, create.findViewById(R.id.hoursOfOperation));
		hours.findViewById(R.id.monday_image).performClick();
		pickTime(hours, R.id.startTimemonday, 10, 0);
		pickTime(hours, R.id.endTimeMonday, 12, 0);
		hours.findViewById(R.id.Sevendays_imageView).performClick();
		hours.findViewById(R.id.Sevendays_imageView).performClick();
		hours.findViewById(R.id.tuesday_image).performClick();
		pickTime(hours, R.id.startTimeAll, 9, 0);
		pickTime(hours, R.id.endTimeAll, 17, 0);
		hours.findViewById(R.id.Sevendays_imageView).performClick();
		// Setting the all-days times afterwards must not overwrite Monday's own 10:00 to 12:00.
		assertEquals("12:00", text(hours, R.id.endTimeMonday));
		hours.findViewById(R.id.settingsBtn).performClick();
		back(create, hours);
		assertTrue(text(create, R.id.hoursOfOperation).contains("Monday : 10:00 to 12:00"));
	}

	@Test
	public void subscribingAnUnpaidPlanOrAUsedTrialStaysOnThePlanAndAPaidOneExtendsTheBusiness() throws Exception {
		String me = logIn("shop@dogs.example", "business");
		// An unpaid listing with no valid period to extend.
		JSONObject b = business(me, "Paws Cafe", "0000-00-00");
		b.put("isPurchased", "0");
		ProfileEditor editor = profileEditor();
		BusinessCreate edit = businessCreate(editor, (View) editor.findViewById(R.id.local_area_name).getParent());

		SubscriptionPlan plan = openFrom(edit, edit.findViewById(R.id.saveandSub));
		// amount2 selects the one-month plan, bought as the product named below.
		plan.findViewById(R.id.amount2).performClick();
		String product = "1_month_service_listing_subscription";
		try {
			// An unpaid purchase leaves the plan screen open, and a paid one finishes it. The
			// finally block marks the product unbought again even if an assertion fails.
			for (boolean paid : new boolean[] { false, true }) {
				BillingService.setPurchased(product, paid);
				plan.findViewById(R.id.purchase).performClick();
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				idle();
				back(plan, Jobs.open(Jobs.started(plan)));
				assertEquals(paid, plan.isFinishing());
			}
		} finally {
			BillingService.setPurchased(product, false);
		}
		// The record changes only when the plan's result reaches BusinessCreate.
		assertEquals("0", b.getString("isPurchased"));
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		back(edit, plan);
		Jobs.dialogAfter(before);
		assertEquals("1", b.getString("isPurchased"));
		// One paid month from today, so validTo equals inMonths(1).
		assertEquals(inMonths(1), b.getString("validTo"));

		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar trialTo = Calendar.getInstance();
		trialTo.setTime(day.parse(b.getString("validTo")));
		// The trial extends the current validTo by six months. With validTo one month ahead, the
		// expected date is seven months from today.
		trialTo.add(Calendar.MONTH, 6);
		plan = openFrom(edit, edit.findViewById(R.id.saveandSub));
		plan.findViewById(R.id.amount1).performClick();
		// The trial plan needs no billing screen; its result goes straight back to BusinessCreate.
		plan.findViewById(R.id.purchase).performClick();
		before = ShadowAlertDialog.getLatestAlertDialog();
		back(edit, plan);
		Jobs.dialogAfter(before);
		assertEquals(day.format(trialTo.getTime()), b.getString("validTo"));

		// With version "1" on the user record, the trial counts as already used.
		Db.find("users", "profile_id", me).put("version", "1");
		b.put("isPurchased", "0");
		editor = profileEditor();
		edit = businessCreate(editor, (View) editor.findViewById(R.id.local_area_name).getParent());
		edit.findViewById(R.id.settingsBtn).performClick();
		// For an unpaid listing, settingsBtn shows a dialog whose save_submit_dial button opens
		// the plans.
		plan = openFrom(edit, ShadowDialog.getLatestDialog().findViewById(R.id.save_submit_dial));
		plan.findViewById(R.id.amount1).performClick();
		plan.findViewById(R.id.purchase).performClick();
		assertEquals(plan.getString(R.string.already_avail_free),
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// A refused trial keeps the plan screen open and leaves validTo unchanged.
		assertFalse(plan.isFinishing());
		assertEquals(day.format(trialTo.getTime()), b.getString("validTo"));
	}

	@Test
	public void savingWithoutNameTermsOrMainImageIsRefused() throws Exception {
		logIn("shop@dogs.example", "business");
		ProfileEditor editor = profileEditor();
		BusinessCreate create = businessCreate(editor, editor.findViewById(R.id.Add_location));
		View done = create.findViewById(R.id.doneBtnnew);
		done.performClick();
		// Saving checks the mandatory fields first, then the terms box, then the main image.
		assertEquals(create.getString(R.string.business_mandatory_field), Jobs.dialogAfter(null));
		type(create, R.id.business_name, "Paws Cafe");
		type(create, R.id.business_suburb, "Sydney");
		type(create, R.id.business_address, "1 Macquarie St");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		done.performClick();
		assertEquals(create.getString(R.string.accept_terms), Jobs.dialogAfter(before));
		((CheckBox) create.findViewById(R.id.checkBox1)).setChecked(true);
		before = ShadowAlertDialog.getLatestAlertDialog();
		done.performClick();
		assertEquals(create.getString(R.string.profile_main_image_mandatory), Jobs.dialogAfter(before));
		// Names are stored URL-encoded, so the search uses "Paws+Cafe", and nothing was stored.
		assertEquals(null, Db.find("businesses", "businessName", "Paws+Cafe"));
	}

	@Test
	public void accommodationOptionsAreSavedAndCancelKeepsThemAsTheyWere() throws Exception {
		logIn("stay@dogs.example", "business");
		ProfileEditor editor = profileEditor();
		BusinessCreate create = businessCreate(editor, editor.findViewById(R.id.Add_location));
		Spinner types = (Spinner) create.findViewById(R.id.business_type_option);
		for (int i = 0; i < types.getCount(); i++)
			if (types.getItemAtPosition(i).equals("Accommodation"))
				types.setSelection(i);
		idle();
		assertEquals(View.VISIBLE, create.findViewById(R.id.accomodation_layout).getVisibility());
		// The first pass turns option 1 on and saves it. The second pass flips the same switch and
		// then goes back, which must keep the saved "Fenced yard".
		for (int save = 1; save >= 0; save--) {
			final AccommodationActivity stay = openFrom(create, create.findViewById(R.id.dogAccomodation));
			final ListView options = (ListView) stay.findViewById(R.id.option_list);
			Jobs.await(() -> options.getAdapter() != null);
			options.getAdapter().getView(1, null, options).findViewById(R.id.on_off_switch).performClick();
			stay.findViewById(save == 1 ? R.id.settingsBtn : R.id.backBtn).performClick();
			back(create, stay);
			assertEquals("Fenced yard", text(create, R.id.dogAccomodation));
		}
		create.findViewById(R.id.dogAccomodation).performClick();
		// The screen is only created, not set up, so Back is pressed before its options have
		// loaded. The saved choice must survive that too.
		AccommodationActivity early = Robolectric.buildActivity(AccommodationActivity.class, Jobs.started(create)).create().get();
		early.onBackPressed();
		back(create, early);
		assertEquals("Fenced yard", text(create, R.id.dogAccomodation));
	}
}
