/*
 * Robolectric tests that drive the park screens against the service layer set up before each test:
 * creating a park from a form, then listing, viewing, editing, flagging and blocking it. Each test
 * logs a user in at a fixed position. It opens each screen from the intent the previous click
 * started, so steps must run in the order written. It checks both the views on screen and the rows
 * stored in the parks table. The private helpers cover the repeated steps: opening the list or the
 * form, reading tile names off the grid adapter, and pressing save to capture the dialog it
 * raises.
 */
package com.zalvitro.dogytales.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.util.GlobalMethods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import webservices.Db;
import webservices.WebService;

@RunWith(RobolectricTestRunner.class)
public class ParksTest {

	@Before
	public void setUp() {
		// Runs before every test, ahead of any logIn, open or Db call the test makes.
		Jobs.serverUp();
	}

	/** The park grid once the service has answered. */
	private static GridView parks(final ParksProfile screen) throws Exception {
		// PullToRefreshGridView wraps the real GridView; getRefreshableView returns that inner
		// view, whose adapter holds the park tiles.
		final GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.gridView1)).getRefreshableView();
		// A null adapter means the list has not been filled yet. An empty park list still ends the
		// wait: the first test reads a count of zero through this helper.
		Jobs.await(() -> grid.getAdapter() != null);
		return grid;
	}

	/** The map on the screen: a tap on it is a performClick there. */
	private static GoogleMap map(FragmentActivity a) {
		// Both ParksCreate and MapFullView are read through this helper, so each must host a
		// SupportMapFragment under the id fragment1.
		return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment1)).getMap();
	}

	/** The names on the grid's tiles, in order. */
	private static String names(GridView grid) {
		List<String> names = new ArrayList<String>();
		// Each tile is inflated through getView with no recycled view, so every name is read from
		// a fresh row. The result is the List's toString form, for example [The Domain, Centennial
		// Park].
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.thumbtextView)).getText()
					.toString());
		return names.toString();
	}

	private static ParksProfile openParks() throws Exception {
		// The list is reached through HealthScreen's parks button rather than launched directly,
		// so the navigation from that screen is exercised too.
		HealthScreen health = Robolectric.buildActivity(HealthScreen.class).setup().get();
		health.findViewById(R.id.parks_button).performClick();
		// Opens the screen from the intent the button click started, so whatever extras it carries
		// reach ParksProfile.
		return Jobs.open(Jobs.started(health));
	}

	private static ParksCreate openForm(Intent intent) throws Exception {
		final ParksCreate form = Jobs.open(intent);
		final Spinner offLead = (Spinner) form.findViewById(R.id.offleadselection);
		// The off-lead spinner gets its adapter after the form opens. Returning only once it is
		// set lets callers select positions such as 1 on it.
		Jobs.await(() -> offLead.getAdapter() != null);
		return form;
	}

	private static String save(final ParksCreate form) throws Exception {
		// Clicks the control labelled with the save string and returns the text of the dialog that
		// click raises, such as the created message or park_mandatory.
		return Jobs.dialogOf(() -> Jobs.click(form, form.getString(R.string.save)));
	}

	@Test
	public void parksFromHealthListViewCreateEditAndFlag() throws Exception {
		// The login position -33.8615, 151.2125 becomes the new park's location; the stored
		// latitude is checked below as the string -33.8615.
		Jobs.logIn("rex@parks.example", -33.8615, 151.2125);
		ParksProfile list = openParks();
		// A fresh account sees no parks, so the grid starts with zero tiles.
		assertEquals(0, parks(list).getAdapter().getCount());

		// On the list screen settingsBtn opens the create form.
		list.findViewById(R.id.settingsBtn).performClick();
		ParksCreate form = openForm(Jobs.started(list));
		((EditText) form.findViewById(R.id.park_name)).setText("Rushcutters Bay");
		((EditText) form.findViewById(R.id.park_suburb)).setText("Darlinghurst");
		((EditText) form.findViewById(R.id.park_desc)).setText("Grass by the water");
		((EditText) form.findViewById(R.id.park_phone)).setText("0299990000");
		((Spinner) form.findViewById(R.id.fennchSelection)).setSelection(2);
		((Spinner) form.findViewById(R.id.shadeSelection)).setSelection(1);
		((Spinner) form.findViewById(R.id.offleadselection)).setSelection(1);
		// Water is chosen through the radio button, not a spinner; the stored row later reads No
		// for water.
		form.findViewById(R.id.waternoRadio).performClick();
		((CheckBox) form.findViewById(R.id.park_check)).setChecked(true);
		// Tapping the image opens a chooser. Item 0 is taken and the main looper is drained so the
		// activity the chooser starts is recorded before its result is delivered.
		form.findViewById(R.id.parkimage).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Delivers a 40 by 30 bitmap under the data extra as the result of the activity the
		// chooser started.
		shadowOf(form).receiveResult(Jobs.started(form), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		// Spinner positions are saved as words: fence position 2 is stored as Partly fenced.
		assertEquals("Park created successfully", save(form));
		// Dismisses the success dialog before the stored row is read.
		Jobs.ok();
		// The edit later in this test is checked against this same object, with the table size
		// still 1, so an update changes this row instead of adding one.
		JSONObject park = Db.table("parks").get(0);
		assertEquals("Partly fenced", park.getString("fenced"));
		assertEquals("No", park.getString("water"));
		assertEquals("-33.8615", park.getString("latitude"));

		// After the save, the form has started the park list; opening that intent shows the new
		// park.
		list = Jobs.open(Jobs.started(form));
		GridView grid = parks(list);
		assertEquals("[Rushcutters Bay]", names(grid));
		// Clicking tile 0 starts the park view for that park.
		grid.performItemClick(null, 0, 0);
		ParksViewActivity view = Jobs.open(Jobs.started(list));
		assertEquals("Rushcutters Bay", ((TextView) view.findViewById(R.id.parkName)).getText().toString());
		// Off-lead position 1 is shown on the view as Off lead area.
		assertEquals("Off lead area", ((TextView) view.findViewById(R.id.park_leas)).getText().toString());
		// ParksViewActivity keeps loaded images in a static bitmap array. The pager image is
		// clicked only once slot 0 is filled, since the full-screen view is then expected to show
		// a drawable.
		Jobs.await(() -> ParksViewActivity.bitmap[0] != null);
		((ViewPager) view.findViewById(R.id.pagernew1)).getChildAt(0).findViewById(R.id.image).performClick();
		ProfileViewFullScreenActivity full = Jobs.open(Jobs.started(view));
		assertNotNull(((ImageView) full.findViewById(R.id.imageView1)).getDrawable());

		// The phone row is tapped only after the device is made to report telephony. The confirm
		// dialog shows phone_call formatted with the stored number.
		shadowOf(view.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		view.findViewById(R.id.park_phone).performClick();
		assertEquals(view.getString(R.string.phone_call, "0299990000"),
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		Jobs.ok();
		// Confirming the call starts an intent whose data is a tel: URI built from the stored
		// phone.
		assertEquals("tel:0299990000", Jobs.started(view).getDataString());
		// The Map action starts EventMapLocationView with the park's latitude passed as a string
		// extra.
		Jobs.click(view, "Map");
		Intent map = Jobs.started(view);
		assertEquals(EventMapLocationView.class.getName(), map.getComponent().getClassName());
		assertEquals("-33.8615", map.getStringExtra("latitude"));

		// edit: a new place picked on the full map
		view.findViewById(R.id.settingsBtn).performClick();
		form = openForm(Jobs.started(view));
		// The edit form is prefilled from the park: the fence spinner is back at position 2.
		assertEquals(2, ((Spinner) form.findViewById(R.id.fennchSelection)).getSelectedItemPosition());
		((EditText) form.findViewById(R.id.park_name)).setText("Rushcutters Bay Park");
		// A tap on the small map at its own camera target starts MapFullView for a result. That
		// intent is kept so the picker's result can be delivered against it.
		map(form).performClick(map(form).getCameraTarget());
		Intent pick = Jobs.started(form);
		MapFullView picker = Jobs.open(pick);
		// The picked point -33.8700 is checked after saving as the stored string -33.87.
		map(picker).performClick(new LatLng(-33.8700, 151.2300));
		// The picker's settingsBtn confirms the pick. The picker's result code and intent are then
		// handed back to the form as the answer to the kept request.
		picker.findViewById(R.id.settingsBtn).performClick();
		shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("Park updated successfully", save(form));
		assertEquals(1, Db.table("parks").size());
		// The name is stored encoded and read back through GlobalMethods.decodeChar. Water stays
		// No because the edit never touched it.
		assertEquals("Rushcutters Bay Park", GlobalMethods.decodeChar(park.getString("name")));
		assertEquals("-33.87", park.getString("latitude"));
		assertEquals("No", park.getString("water"));

		// The more action opens a dialog; its flag_spam item asks for confirmation with
		// flag_alert.
		Jobs.click(view, view.getString(R.string.more));
		String flagged = Jobs.dialogOf(() -> ShadowDialog.getLatestDialog().findViewById(R.id.flag_spam).performClick());
		assertEquals(view.getString(R.string.flag_alert), flagged);
		Jobs.ok();
		// After OK, the list the view opens no longer holds the flagged park.
		assertEquals(0, parks(Jobs.open(Jobs.started(view))).getAdapter().getCount());
	}

	/**
	 * Seeds a parks row directly. latLong is split at the comma into latitude and longitude
	 * strings; for example -33.8970,151.2330 gives -33.8970 and 151.2330.
	 */
	private static JSONObject park(String name, String latLong) throws Exception {
		JSONObject p = new JSONObject().put("parkId", Db.nextId("parks")).put("name", name).put("fenced", "Not fenced")
				.put("latitude", latLong.split(",")[0]).put("longitude", latLong.split(",")[1]);
		Db.table("parks").add(p);
		return p;
	}

	@Test
	public void parksComeNearestFirstAndABlockedParkDropsOutForTheBlockerOnly() throws Exception {
		// Both parks exist before the user logs in at -33.8615, 151.2125. The Domain lies nearer
		// to that point, so it is the first tile.
		park("Centennial Park", "-33.8970,151.2330");
		park("The Domain", "-33.8680,151.2150");
		Jobs.logIn("max@parks.example", -33.8615, 151.2125);
		ParksProfile list = Robolectric.buildActivity(ParksProfile.class).setup().get();
		GridView grid = parks(list);
		assertEquals("[The Domain, Centennial Park]", names(grid));
		grid.performItemClick(null, 0, 0);
		final ParksViewActivity view = Jobs.open(Jobs.started(list));
		Jobs.click(view, view.getString(R.string.more));
		// The block item asks for confirmation. The first OK raises block_success_message, and the
		// second dismisses that message.
		ShadowDialog.getLatestDialog().findViewById(R.id.block_spam).performClick();
		assertEquals(view.getString(R.string.block_success_message), Jobs.dialogOf(() -> Jobs.ok()));
		Jobs.ok();
		// For the blocking user, only Centennial Park is left.
		assertEquals("[Centennial Park]", names(parks(Jobs.open(Jobs.started(view)))));

		// A second user at the same spot still sees both parks, so the block applies to the
		// blocker alone.
		Jobs.logIn("bella@parks.example", -33.8615, 151.2125);
		assertEquals("[The Domain, Centennial Park]", names(parks(Robolectric.buildActivity(ParksProfile.class).setup().get())));
	}

	@Test
	public void aParkIsNotSavedUntilEveryChoiceIsMade() throws Exception {
		Jobs.logIn("rosie@parks.example", -33.8615, 151.2125);
		// Replaces the getshadefencedata.php endpoint with null and keeps the previous one. The
		// finally block puts it back before the second form is opened.
		WebService.Endpoint own = Jobs.serve("getshadefencedata.php", null);
		try {
			ParksCreate early = Jobs.open(new Intent(RuntimeEnvironment.getApplication(), ParksCreate.class));
			// With that endpoint replaced, saving a form with texts and terms filled is refused
			// with park_mandatory.
			assertEquals(early.getString(R.string.park_mandatory), save(hydePark(early)));
		} finally {
			Jobs.serve("getshadefencedata.php", own);
		}
		final ParksCreate form = hydePark(openForm(new Intent(RuntimeEnvironment.getApplication(), ParksCreate.class)));
		// Leaving the choice spinners where they open is refused as well.
		assertEquals(form.getString(R.string.park_mandatory), save(form));
		((Spinner) form.findViewById(R.id.fennchSelection)).setSelection(1);
		((Spinner) form.findViewById(R.id.shadeSelection)).setSelection(1);
		// Setting fence and shade while leaving off-lead untouched is still refused.
		assertEquals(form.getString(R.string.park_mandatory), save(form));
		// None of the refused saves wrote a park row.
		assertEquals(0, Db.table("parks").size());
	}

	// fills the form's texts and accepts the terms, leaving the choices as they are
	private static ParksCreate hydePark(ParksCreate form) {
		((EditText) form.findViewById(R.id.park_name)).setText("Hyde Park");
		((EditText) form.findViewById(R.id.park_suburb)).setText("Sydney");
		((EditText) form.findViewById(R.id.park_desc)).setText("Fig trees");
		((CheckBox) form.findViewById(R.id.park_check)).setChecked(true);
		return form;
	}
}
