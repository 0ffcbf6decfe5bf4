/*
 * Robolectric tests of the lost dog notices: listing them nearest first, creating one with a
 * camera photo and voice note, paying for a notice radius through BillingService, notifying other
 * owners inside that radius, viewing, editing, flagging, blocking, paging and tile sizing. setUp
 * gives each test empty service records, and tearDown puts every product back to unpaid. Each test
 * moves between screens by taking the intent the current screen started and building it with
 * Jobs.open, then waits on the service's asynchronous answers before asserting.
 */
package com.zalvitro.dogytales.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.inapp.ProductList;
import com.zalvitro.dogytales.util.AudioPlayer;
import com.zalvitro.dogytales.util.GlobalMethods;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import webservices.Db;

@RunWith(RobolectricTestRunner.class)
public class LostDogsTest {

	/**
	 * Product ids in the order of the radio buttons amount1 to amount4, so PRODUCTS[i] belongs to
	 * radios[i]; index 2 is the 10 km product, index 1 the 5 km one.
	 */
	private static final String[] PRODUCTS = { "2_km_lost_dog_ad_fee", "5_km_lost_dog_ad_fee", "10_km_lost_dog_ad_fee",
			"25_km_lost_dog_ad" };

	@Before
	public void setUp() {
		Jobs.serverUp();
	}

	@After
	public void tearDown() {
		// Purchased flags are set through a static method on BillingService, so they are cleared
		// after every test; otherwise a purchase made in one test would let another test's notice
		// post without paying.
		for (String p : PRODUCTS)
			BillingService.setPurchased(p, false);
	}

	/** Another account whose last position is lat,lng. */
	private static String owner(String email, double lat, double lng) throws Exception {
		String id = Jobs.user(email, "pw");
		// Positions are stored as strings, as lostDog does for notices; the assertions below show
		// these positions decide which owners fall inside the bought radius and get a
		// notification.
		Db.find("users", "profile_id", id).put("latitude", String.valueOf(lat)).put("longitude", String.valueOf(lng));
		return id;
	}

	/** The lost dog grid once the service has answered. */
	private static GridView lostDogs(LostdogProfile screen) throws Exception {
		// The adapter appears only once the service has answered, so a non-null adapter marks the
		// first load as done.
		final GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.gridView12)).getRefreshableView();
		Jobs.await(() -> grid.getAdapter() != null);
		return grid;
	}

	/** The texts on the grid's tiles, in order. */
	private static String tiles(GridView grid) {
		List<String> names = new ArrayList<String>();
		// getView with a null convertView inflates a fresh tile for each position, so labels are
		// read whether or not a tile is on screen; the result looks like "[Rusty, Coco]".
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.thumbtextView)).getText()
					.toString());
		return names.toString();
	}

	private static void fill(LostdogCreate form, String name) {
		((EditText) form.findViewById(R.id.lost_name)).setText(name);
		((EditText) form.findViewById(R.id.lost_emai1l)).setText("owner@dogs.net");
		((EditText) form.findViewById(R.id.lost_phon)).setText("0299990000");
		((EditText) form.findViewById(R.id.lost_suburb1)).setText("Surry Hills");
		((EditText) form.findViewById(R.id.lost_desc)).setText("Brown kelpie, red collar");
		((CheckBox) form.findViewById(R.id.lost_check)).setChecked(true);
	}

	/** A photo taken with the camera for the main image. */
	private static void photo(LostdogCreate form) {
		form.findViewById(R.id.lostimage).performClick();
		// Item 0 of the image source chooser is the camera; the started intent is then answered
		// with a 40x30 bitmap in the "data" extra, the form a camera thumbnail result takes.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		Intent camera = Jobs.started(form);
		Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
	}

	/** Save, then the radius dialog: picks the radio button and buys through the purchase screen. */
	private static void buy(LostdogCreate form, int radio) throws Exception {
		// Save opens the radius dialog only when the form and photo are filled in, which is why
		// fill and photo run first in every test.
		Jobs.click(form, form.getString(R.string.save));
		Dialog radius = ShadowDialog.getLatestDialog();
		((RadioButton) radius.findViewById(radio)).performClick();
		purchase(form, radius);
	}

	private static void purchase(LostdogCreate form, Dialog radius) throws Exception {
		radius.findViewById(R.id.purchase).performClick();
		// The purchase screen is built and run, and its result code and intent are passed back to
		// the form as if it had closed; whether anything is posted depends on the purchased flag
		// of the product selected.
		Intent purchase = Jobs.started(form);
		Activity screen = Jobs.open(purchase);
		shadowOf(form).receiveResult(purchase, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Records a voice note: the microphone's bytes land in the file the recorder was given. */
	private static byte[] record(LostdogCreate form) throws Exception {
		form.findViewById(R.id.voice_record).performClick();
		Dialog recorder = ShadowDialog.getLatestDialog();
		recorder.findViewById(R.id.buttonstart).performClick();
		recorder.findViewById(R.id.buttonstop).performClick();
		// audiopath is static, hence get(null); the start click has already set it to the file the
		// recorder writes into.
		Field path = LostdogCreate.class.getDeclaredField("audiopath");
		path.setAccessible(true);
		String file = (String) path.get(null);
		// The same array is returned so the test can compare it with the audio file downloaded
		// again after posting.
		byte[] voice = "\0\0\0\u0018ftyp3gp4 voice".getBytes("ISO-8859-1");
		Files.write(new File(file).toPath(), voice);
		// ShadowMediaPlayer prepares only data sources it has media info for: here a 3000 ms
		// duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// A start click after stop plays the recording back, which the audio_playing dialog
		// confirms before the note is saved.
		recorder.findViewById(R.id.buttonstart).performClick();
		assertEquals(form.getString(R.string.audio_playing),
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		recorder.findViewById(R.id.buttonSave).performClick();
		return voice;
	}

	@Test
	public void lostDogsFromHealthCreatePaidViewHearEditAndFlag() throws Exception {
		// The near owner is about 1 km from the device (0.0085° of latitude is about 0.95 km); the
		// far one is about 20 km away, mostly 0.21° of longitude at roughly 92 km per degree.
		Jobs.logIn("rex@lost.example", -33.8615, 151.2125);
		String near = owner("near@lost.example", -33.8700, 151.2100);
		owner("far@lost.example", -33.8150, 151.0011);
		HealthScreen health = Robolectric.buildActivity(HealthScreen.class).setup().get();
		health.findViewById(R.id.lost_button).performClick();
		LostdogProfile list = Jobs.open(Jobs.started(health));
		// No notices exist yet, so the first page comes back empty.
		assertEquals(0, lostDogs(list).getAdapter().getCount());

		list.findViewById(R.id.settingsBtn).performClick();
		final LostdogCreate form = Jobs.open(Jobs.started(list));
		fill(form, "Bluey");
		photo(form);
		byte[] voice = record(form);

		// the billing stand-in answers unpaid: nothing is posted
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		buy(form, R.id.amount3);
		assertEquals("Failed to purchase Product", Jobs.dialogAfter(before));
		assertEquals(0, Db.table("lostdogs").size());

		// PRODUCTS[2] is the 10 km product behind amount3, so the same choice now posts; only the
		// owner about 1 km away falls inside 10 km.
		BillingService.setPurchased(PRODUCTS[2], true);
		before = ShadowAlertDialog.getLatestAlertDialog();
		buy(form, R.id.amount3);
		assertEquals(form.getString(R.string.lost_dog_created) + " and notified 1 dog owner within 10 km",
				Jobs.dialogAfter(before));
		JSONObject dog = Db.table("lostdogs").get(0);
		assertEquals("10", dog.getString("radius"));
		assertEquals(near, Db.table("notifications").get(0).getString("userId"));
		// Confirming the success dialog makes the form start the list screen, which is opened
		// next.
		Jobs.ok();

		list = Jobs.open(Jobs.started(form));
		GridView grid = lostDogs(list);
		assertEquals("[Bluey]", tiles(grid));
		// A null view with position 0 and id 0 is enough to fire the grid's item listener for the
		// first tile.
		grid.performItemClick(null, 0, 0);
		final LostDogViewActivity view = Jobs.open(Jobs.started(list));
		assertEquals("Brown kelpie, red collar", ((TextView) view.findViewById(R.id.lost_de)).getText().toString());

		// the photo full screen
		Jobs.await(() -> LostDogViewActivity.bitmap[0] != null);
		// The static bitmap array is filled once the image download finishes, so the pager's first
		// page is clicked only after that wait.
		ViewPager pager = (ViewPager) view.findViewById(R.id.pagernew1);
		pager.getChildAt(0).findViewById(R.id.image).performClick();
		LostDogViewFullscreenActivity full = Jobs.open(Jobs.started(view));
		assertEquals("Bluey", ((TextView) full.findViewById(R.id.screen_title)).getText().toString());
		assertNotNull(((ImageView) full.findViewById(R.id.imageView1)).getDrawable());

		// the voice note, fetched from the service and played
		String audio = dog.getString("audioUrl");
		// The player saves the download under FILE_ROOT_DIR/DogyTales/Audio, named after the URL's
		// last path segment; media info for that path is registered before the click so the shadow
		// player can prepare it.
		String local = AudioPlayer.FILE_ROOT_DIR + "/DogyTales/Audio/" + audio.substring(audio.lastIndexOf('/') + 1);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(3000, 0));
		view.findViewById(R.id.playAudio).performClick();
		final AlertDialog beforePlay = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(view.getString(R.string.audio_playing), Jobs.dialogAfter(beforePlay));
		// The downloaded file holds exactly the recorded bytes, so the note went up with the
		// notice and came back unchanged.
		assertArrayEquals(voice, Files.readAllBytes(new File(local).toPath()));

		// edit by the owner
		view.findViewById(R.id.settingsBtn).performClick();
		final LostdogCreate edit = Jobs.open(Jobs.started(view));
		((EditText) edit.findViewById(R.id.lost_desc)).setText("Brown kelpie, blue collar");
		assertEquals(edit.getString(R.string.lost_dog_update), Jobs.dialogOf(() -> Jobs.click(edit, edit.getString(R.string.save))));
		// The edit updates the one notice instead of adding another, and audioUrl stays the same
		// because no new recording was made.
		assertEquals(1, Db.table("lostdogs").size());
		// Descriptions are stored encoded, so decodeChar is needed before comparing with the typed
		// text.
		assertEquals("Brown kelpie, blue collar", GlobalMethods.decodeChar(dog.getString("description")));
		assertEquals(audio, dog.getString("audioUrl"));

		// The button is found by its visible text; its dialog offers flag and block.
		Jobs.click(view, "Report");
		String flagged = Jobs.dialogOf(() -> ShadowDialog.getLatestDialog().findViewById(R.id.flag_spam).performClick());
		assertEquals(view.getString(R.string.flag_alert), flagged);
		Jobs.ok();
		// After OK the view starts the list again, and the flagged notice is no longer in it.
		assertEquals(0, lostDogs(Jobs.open(Jobs.started(view))).getAdapter().getCount());
	}

	@Test
	public void eachRadiusIsItsOwnProductAndThePushNoticeReachesOnlyThatFar() throws Exception {
		// The near owner is 0.0264° of latitude south, about 2.9 km; the further one is 0.0664°,
		// about 7.4 km, so with 5 km bought only the first gets a notice.
		Jobs.logIn("max@lost.example", -37.8136, 144.9631);
		String near = owner("near@melbourne.example", -37.8400, 144.9631);
		owner("further@melbourne.example", -37.8800, 144.9631);
		final LostdogCreate form = Jobs.open(new Intent(RuntimeEnvironment.getApplication(), LostdogCreate.class));
		fill(form, "Bingo");
		photo(form);
		Jobs.click(form, form.getString(R.string.save));
		Dialog radius = ShadowDialog.getLatestDialog();
		int[] radios = { R.id.amount1, R.id.amount2, R.id.amount3, R.id.amount4 };
		// With nothing bought yet, the smallest radius is preselected.
		assertTrue(((RadioButton) radius.findViewById(R.id.amount1)).isChecked());
		assertEquals("25 km = $9.99 AUD", ((RadioButton) radius.findViewById(R.id.amount4)).getText().toString());
		// The loop runs from last to first so it ends on amount1; amount2's later selection
		// therefore comes from the explicit click, not from the loop.
		for (int i = 3; i >= 0; i--) {
			((RadioButton) radius.findViewById(radios[i])).performClick();
			assertEquals(PRODUCTS[i], ProductList.getProductId());
		}

		BillingService.setPurchased(PRODUCTS[1], true);
		((RadioButton) radius.findViewById(R.id.amount2)).performClick();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		purchase(form, radius);
		assertEquals(form.getString(R.string.lost_dog_created) + " and notified 1 dog owner within 5 km",
				Jobs.dialogAfter(before));
		assertEquals("5", Db.table("lostdogs").get(0).getString("radius"));
		assertEquals(1, Db.table("notifications").size());
		assertEquals(near, Db.table("notifications").get(0).getString("userId"));

		// the next notice offers the radius bought last
		LostdogCreate next = Jobs.open(new Intent(RuntimeEnvironment.getApplication(), LostdogCreate.class));
		fill(next, "Bingo");
		photo(next);
		Jobs.click(next, next.getString(R.string.save));
		// A fresh form preselects amount2 only because that product was paid for above.
		assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.amount2)).isChecked());
		assertEquals(PRODUCTS[1], ProductList.getProductId());
	}

	/**
	 * latLong is split on its comma, for example "-33.8680,151.2150" gives latitude "-33.8680" and
	 * longitude "151.2150".
	 */
	private static void lostDog(String name, String latLong) throws Exception {
		Db.table("lostdogs").add(new JSONObject().put("lostdogId", Db.nextId("lostdogs")).put("userId", "0").put("name", name)
				.put("latitude", latLong.split(",")[0]).put("longitude", latLong.split(",")[1]));
	}

	@Test
	public void aBlockedLostDogDropsOutForTheBlockerOnlyAndABusinessAccountCannotPostOne() throws Exception {
		lostDog("Coco", "-33.8970,151.2330");
		lostDog("Rusty", "-33.8680,151.2150");
		Jobs.logIn("bella@lost.example", -33.8615, 151.2125);
		LostdogProfile list = Robolectric.buildActivity(LostdogProfile.class).setup().get();
		GridView grid = lostDogs(list);
		// Rusty is about 0.8 km from the device and Coco about 4.4 km, so the tiles come nearest
		// first.
		assertEquals("[Rusty, Coco]", tiles(grid));
		grid.performItemClick(null, 0, 0);
		final LostDogViewActivity view = Jobs.open(Jobs.started(list));
		// The notice belongs to another account, so the edit button is hidden from this viewer.
		assertEquals(View.INVISIBLE, view.findViewById(R.id.settingsBtn).getVisibility());
		Jobs.click(view, "Report");
		ShadowDialog.getLatestDialog().findViewById(R.id.block_spam).performClick();
		// Confirming the block sends the request, whose answer is the success message; the second
		// OK closes it and starts the list again.
		assertEquals(view.getString(R.string.block_success_message), Jobs.dialogOf(() -> Jobs.ok()));
		Jobs.ok();
		assertEquals("[Coco]", tiles(lostDogs(Jobs.open(Jobs.started(view)))));

		Jobs.logIn("shop@lost.example", -33.8615, 151.2125);
		// Stored after logIn, because logIn itself writes accountType as personal.
		GlobalMethods.storeValuetoPreference(view, GlobalMethods.STRING_PREFERENCE, "accountType", "business");
		final LostdogProfile shop = Robolectric.buildActivity(LostdogProfile.class).setup().get();
		// A second account still sees both notices, so the block applies only to the account that
		// made it.
		assertEquals("[Rusty, Coco]", tiles(lostDogs(shop)));
		assertEquals(shop.getString(R.string.business_user_create_limit),
				Jobs.dialogOf(() -> shop.findViewById(R.id.settingsBtn).performClick()));
		// The business account got only the refusal dialog; no create form was started.
		assertNull(Jobs.started(shop));
	}

	/** Pulls the grid up and gives its tile count once the answer is in (a toast for an empty page). */
	@SuppressWarnings("unchecked")
	private static int pullUp(LostdogProfile screen) throws Exception {
		// Waiting for the first load first means before holds the loaded adapter, not null.
		final GridView grid = lostDogs(screen);
		final Object before = grid.getAdapter();
		// Clearing toasts keeps a toast left by an earlier pull from ending the wait at once.
		ShadowToast.reset();
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<GridView>) f.get(screen.findViewById(R.id.gridView12))).onPullUpToRefresh(null);
		// A new adapter means a page arrived; a toast with the adapter unchanged means an empty
		// page, and the count stays the same.
		Jobs.await(() -> grid.getAdapter() != before || ShadowToast.getTextOfLatestToast() != null);
		return grid.getAdapter().getCount();
	}

	@Test
	public void pagingAsksForEachNoticeOnceThroughARotationAnEmptyPageAndAMove() throws Exception {
		// Notices are spaced 0.001° of latitude, about 111 m, southward from the device's
		// position, so dog0 is nearest and each later one is farther.
		for (int i = 0; i < 18; i++)
			lostDog("dog" + i, (-33.86 - 0.001 * i) + ",151.21");
		Jobs.logIn("paging@lost.example", -33.86, 151.21);
		final ActivityController<LostdogProfile> c = Robolectric.buildActivity(LostdogProfile.class);
		synchronized (Db.table("lostdogs")) { // the service answers only once the screen has turned
			c.setup().recreate();
		}
		// Exactly 18 tiles after the rotation shows the first page was loaded and shown once, not
		// twice.
		Jobs.await(() -> lostDogs(c.get()).getAdapter().getCount() == 18);
		assertEquals(18, pullUp(c.get())); // an empty page, then twenty more notices farther away
		for (int i = 18; i < 38; i++)
			lostDog("dog" + i, (-33.86 - 0.001 * i) + ",151.21");
		// Pages hold 18 notices: the next page brings dog18 to dog35, giving 36 tiles.
		assertEquals(36, pullUp(c.get()));
		c.recreate(); // turned with two pages loaded
		// After the rotation the next pull asks for the third page, not the first again, and it
		// adds the last two notices for 38.
		assertEquals(38, pullUp(c.get()));

		Location away = new Location(LocationManager.NETWORK_PROVIDER); // 10 km on: page one there, then page two
		away.setLatitude(-33.95);
		away.setLongitude(151.21);
		shadowOf((LocationManager) c.get().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, away);
		// A new position starts paging over from the first page there: 18 tiles, then 36.
		assertEquals(18, pullUp(c.get()));
		assertEquals(36, pullUp(c.get()));
	}

	@Test
	@Config(qualifiers = "420dpi")
	public void aTileIsSizedToItsColumnOnAnyScreenDensity() throws Exception {
		lostDog("Rusty", "-33.8680,151.2150");
		Jobs.logIn("dpi@lost.example", -33.8615, 151.2125);
		LostdogProfile list = Robolectric.buildActivity(LostdogProfile.class).setup().get();
		GridView grid = lostDogs(list);
		View tile = grid.getAdapter().getView(0, null, grid);
		// At 420dpi each tile's image is one third of the screen width high, one share per grid
		// column.
		assertEquals(list.getResources().getDisplayMetrics().widthPixels / 3,
				tile.findViewById(R.id.thumbimageView).getLayoutParams().height);
	}
}
