/*
 * Robolectric tests of browsing, searching, viewing, reporting, blocking, barks and views,
 * followed by tests of the ordering, paging and filtering rules behind them. Each test seeds
 * users, favourites, chats, barks, views and blocks straight into Db tables. It then starts
 * SplashActivity with a faked last known location and the login preferences set, which leads to
 * HomeActivity. Grids and lists fill later than the action that asks for them. So tilesAfter and
 * rowsAfter wait for an adapter other than the one seen before the action, then read names off
 * freshly inflated rows. Pull up and pull down are triggered by calling the screen's
 * OnRefreshListener2, read by reflection.
 */
package com.zalvitro.dogytales.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.ProfileCreationEntity;
import com.zalvitro.dogytales.util.DogyTalesConstants;
import com.zalvitro.dogytales.util.GlobalMethods;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import webservices.Db;
import webservices.Request;

/** Jobs 5-9: browse, search, view a profile, report and block, barks and views; then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

	@Before
	public void setUp() {
		Jobs.serverUp();
	}

	@Test
	public void browseTabsShowNearbyFriendsAndChatPartnersWithUnreadCounts() throws Exception {
		// tassie is under a kilometre from me and bruny over 30 km away, so the local tab lists
		// tassie before bruny.
		String me = dog("hobartme", -42.8821, 147.3272);
		dog("tassie", -42.8900, 147.3300);
		String bruny = dog("bruny", -43.2000, 147.3500);
		favourite(me, bruny);
		// Two unread messages from bruny make the messages button read messages (2).
		message(bruny, me);
		message(bruny, me);
		HomeActivity home = home(me, -42.8821, 147.3272);
		assertEquals(Arrays.asList("tassie", "bruny"), tiles(home).subList(0, 2));
		assertEquals(home.getString(R.string.messages) + " (2)", ((TextView) home.findViewById(R.id.messagesBtn)).getText());

		// The friends tab holds only favourites, and the messages tab only chat partners; here
		// both are bruny alone.
		assertEquals(Arrays.asList("bruny"), tab(home, R.id.friendsBtn));
		assertEquals(Arrays.asList("bruny"), tab(home, R.id.messagesBtn));
		// On a messages tile, thumbtextView1 shows the unread count from bruny.
		assertEquals("2", text(tile(home, 0), R.id.thumbtextView1));
		// Clicking a messages tile starts ChatScreen with the partner's id in viewProfileId.
		grid(home).performItemClick(tile(home, 0), 0, 0);
		Intent chat = Jobs.started(home);
		assertEquals(ChatScreen.class.getName(), chat.getComponent().getClassName());
		assertEquals(bruny, chat.getStringExtra("viewProfileId"));

		// Home is launched again so the global and local tabs are checked from a fresh first page.
		home = home(me, -42.8821, 147.3272);
		assertTrue(tab(home, R.id.globalBtn).containsAll(Arrays.asList("tassie", "bruny")));
		tab(home, R.id.localBtn);
		// cygnet is seeded after the local page was loaded and lies nearest of all, so it only
		// heads the list after a pull down.
		dog("cygnet", -42.8850, 147.3280);
		ListAdapter before = grid(home).getAdapter();
		// The pull-down handler is called directly with null for the view.
		listener(home).onPullDownToRefresh(null);
		assertEquals(Arrays.asList("cygnet", "tassie", "bruny"), tilesAfter(home, before).subList(0, 3));
	}

	@Test
	public void searchByProfileShowsResultsAndSearchByEmailLeadsToInvite() throws Exception {
		String me = dog("perthme", -31.9523, 115.8613);
		// The name filter fetch keeps fetchy and fetchalot and drops manlyrover despite its
		// location. fetchy, almost at Manly, comes before fetchalot, further west.
		dog("fetchy", -33.7970, 151.2860);
		dog("fetchalot", -33.8150, 151.0011);
		dog("manlyrover", -33.7969, 151.2857);
		HomeActivity home = home(me, -31.9523, 115.8613);
		home.findViewById(R.id.settingsBtn).performClick();
		MenuActivity menu = Jobs.open(Jobs.started(home));
		menu.findViewById(R.id.searchByProfileBtn).performClick();
		final SearchActivity search = Jobs.open(Jobs.started(menu));
		((EditText) search.findViewById(R.id.searchName)).setText("fetch");
		((EditText) search.findViewById(R.id.searchPlace)).setText("Manly");
		search.findViewById(R.id.searchBtn).performClick();
		// The results screen is started after the click returns, so the test waits until a started
		// activity is recorded.
		Jobs.await(() -> shadowOf(search).peekNextStartedActivity() != null);
		ProfileSearchActivity results = Jobs.open(Jobs.started(search));
		assertEquals(Arrays.asList("fetchy", "fetchalot"), tiles(results));

		// Searching by an email that no seeded account has opens InviteFriend with that email
		// filled in.
		menu.findViewById(R.id.searchByEmailBtn).performClick();
		SearchActivity byEmail = Jobs.open(Jobs.started(menu));
		((EditText) byEmail.findViewById(R.id.searchEmail)).setText("pal@dogs.net");
		byEmail.findViewById(R.id.searchBtn).performClick();
		InviteFriend invite = Jobs.open(Jobs.started(byEmail));
		assertEquals("pal@dogs.net", ((EditText) invite.findViewById(R.id.nameEditText)).getText().toString());
	}

	@Test
	public void viewingAProfileShowsItsDetailsAndImageAndSavesTheViewFavouriteAndBark() throws Exception {
		String me = dog("darwinme", -12.4634, 130.8456);
		final String biscuit = dog("biscuit", -12.4700, 130.8500);
		JSONObject b = Db.find("users", "profile_id", biscuit);
		// Breed 2 is shown as Beagle on the profile view.
		b.put("breed", "2");
		b.put("about", "Loves the beach");
		// The generated PNG is stored through Request.store, and the URL it returns becomes
		// biscuit's main image.
		b.put("imageUrl1", new Request(null, null, new byte[0]).store(png()));
		HomeActivity home = home(me, -12.4634, 130.8456);
		assertEquals("biscuit", text(tile(home, 0), R.id.thumbtextView));
		grid(home).performItemClick(tile(home, 0), 0, 0);
		// Clicking the tile records the chosen id in DogyTalesConstants.selectedProfileId.
		assertEquals(biscuit, DogyTalesConstants.selectedProfileId);
		final ProfileViewActivity view = Jobs.open(Jobs.started(home));
		assertEquals("biscuit", shown(view, R.id.profileUserText));
		assertEquals("Beagle", shown(view, R.id.breedText));
		assertEquals("Loves the beach", shown(view, R.id.aboutText));
		// Opening the view writes exactly one views row from me to biscuit.
		Jobs.await(() -> count("views", "viewerId", me, "viewedId", biscuit) == 1);

		// ProfileViewActivity keeps loaded images in a static bitmap array; the image is clicked
		// only once slot 0 is filled.
		Jobs.await(() -> ProfileViewActivity.bitmap[0] != null);
		view.findViewById(R.id.image).performClick();
		Intent full = Jobs.started(view);
		assertEquals(ProfileViewFullScreenActivity.class.getName(), full.getComponent().getClassName());
		ProfileViewFullScreenActivity fullScreen = Jobs.open(full);
		assertNotNull(((ImageView) fullScreen.findViewById(R.id.imageView1)).getDrawable());

		// favouriteImage toggles: the first click adds one favorites row and the second removes
		// it.
		view.findViewById(R.id.favouriteImage).performClick();
		Jobs.await(() -> count("favorites", "userId", me, "favoriteProfileId", biscuit) == 1);
		// The paw asks for confirmation, and only after OK is a barks row written.
		view.findViewById(R.id.pawImage).performClick();
		pressOk();
		Jobs.await(() -> count("barks", "barkerId", me, "barkedId", biscuit) == 1);
		view.findViewById(R.id.favouriteImage).performClick();
		Jobs.await(() -> count("favorites", "userId", me, "favoriteProfileId", biscuit) == 0);
	}

	@Test
	public void reportingAProfileWithAServiceCategoryBlocksItOutOfTheGrid() throws Exception {
		String me = dog("cairnsme", -16.9186, 145.7781);
		String pest = dog("pest", -16.9200, 145.7800);
		HomeActivity home = home(me, -16.9186, 145.7781);
		assertEquals("pest", tiles(home).get(0));
		grid(home).performItemClick(tile(home, 0), 0, 0);
		ProfileViewActivity view = Jobs.open(Jobs.started(home));
		view.findViewById(R.id.reportImage).performClick();
		final ReportActivity report = Jobs.open(Jobs.started(view));
		final ListView reasons = (ListView) report.findViewById(R.id.reportList);
		Jobs.await(() -> reasons.getAdapter() != null);
		// The report list shows one reason per reportcategories row.
		assertEquals(Db.table("reportcategories").size(), reasons.getAdapter().getCount());

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Submitting with no reason chosen is refused with report_select.
		report.findViewById(R.id.settingsBtn).performClick();
		assertEquals(report.getString(R.string.report_select), Jobs.dialogAfter(before));
		// Picks reason 3; the stored reports row later carries that category's id.
		reasons.performItemClick(null, 3, 0);
		before = ShadowAlertDialog.getLatestAlertDialog();
		report.findViewById(R.id.settingsBtn).performClick();
		Jobs.dialogAfter(before);
		pressOk();
		// After the confirmation, the report screen starts HomeActivity, and the reported profile
		// is no longer among its tiles.
		Intent back = Jobs.started(report);
		assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(Db.table("reportcategories").get(3).getString("id"), last("reports").getString("reportId"));
		home = Jobs.open(back);
		assertFalse(tiles(home).contains("pest"));
	}

	@Test
	public void barksAndViewsListWhoBarkedAtAndViewedMe() throws Exception {
		String me = dog("alicemee", -23.6980, 133.8807);
		String rover = dog("rover", -23.7000, 133.8900);
		String snoop = dog("snoop", -23.7100, 133.9000);
		seen("barks", "barkerId", rover, "barkedId", me);
		seen("views", "viewerId", snoop, "viewedId", me);
		HomeActivity home = home(me, -23.6980, 133.8807);
		home.findViewById(R.id.settingsBtn).performClick();
		MenuActivity menu = Jobs.open(Jobs.started(home));
		// TIPENABLE is set before the barks screen opens; an alert mentioning barked at you is
		// then expected.
		GlobalMethods.storeValuetoPreference(menu, GlobalMethods.BOOLEAN_PREFERENCE, "TIPENABLE", true);
		menu.findViewById(R.id.barksAndViewsBtn).performClick();
		BarksActivity barks = Jobs.open(Jobs.started(menu));
		List<String> rows = rowsAfter(barks, null);
		assertEquals(1, rows.size());
		// Each row reads name, a colon, then the description, for example rover: followed by text
		// containing barked at you.
		assertTrue(rows.get(0), rows.get(0).startsWith("rover: ") && rows.get(0).contains(" barked at you "));
		assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("barked at you"));
		ListAdapter before = list(barks).getAdapter();
		// The viewers button switches the same list to the views rows, so the adapter seen before
		// is kept to detect the switch.
		barks.findViewById(R.id.viewersBtn).performClick();
		rows = rowsAfter(barks, before);
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("snoop: ") && rows.get(0).contains(" viewed you "));
	}

	@Test
	public void barksPageOnAfterAMoveAndAfterAnAnswerWithoutAList() throws Exception {
		// The returned id is used as the barked profile for all twenty seeded barks.
		String me = Jobs.logIn("darwinme@dogs.example", -12.4634, 130.8456);
		for (int i = 0; i < 20; i++)
			seen("barks", "barkerId", dog("barker" + i, -12.4634, 130.8456), "barkedId", me);
		BarksActivity barks = Robolectric.buildActivity(BarksActivity.class).setup().get();
		// The first page holds 18 of the 20 barks.
		assertEquals(18, rowsAfter(barks, null).size());
		// Moves the device to -12.55, about ten kilometres south of where the barkers are.
		Location away = new Location(LocationManager.NETWORK_PROVIDER);
		away.setLatitude(-12.55);
		away.setLongitude(130.8456);
		shadowOf((LocationManager) barks.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, away);
		// After the move, the first pull up still gives 18 rows and the second all 20, so paging
		// carries on instead of ending.
		assertEquals(18, pullUpRows(barks).size());
		assertEquals(20, pullUpRows(barks).size());

		// the service no longer knows the account: its answer holds no list
		Db.table("users").remove(Db.find("users", "profile_id", me));
		// With the account gone, a pull down gives an empty list, and a pull up after it gives no
		// rows either.
		ListAdapter before = list(barks).getAdapter();
		listener(barks).onPullDownToRefresh(null);
		assertEquals(0, rowsAfter(barks, before).size());
		assertEquals(0, pullUpRows(barks).size());
	}

	/**
	 * Pulls up once and returns the rows of the answer that replaces the current adapter.
	 */
	private static List<String> pullUpRows(Activity barks) throws Exception {
		ListAdapter before = list(barks).getAdapter();
		listener(barks).onPullUpToRefresh(null);
		return rowsAfter(barks, before);
	}

	// --- rules ---

	@Test
	public void localIsNearestToTheDeviceAndSearchNearestToThePlaceWithDistancesFromTheDevice() throws Exception {
		// nearer, near and farther lie at growing distances from the device, and the local grid
		// lists them in that order.
		String me = dog("brisbaneme", -27.4698, 153.0251);
		dog("near", -27.4800, 153.0300);
		dog("nearer", -27.4700, 153.0260);
		dog("farther", -27.6000, 153.1000);
		HomeActivity home = home(me, -27.4698, 153.0251);
		assertEquals(Arrays.asList("nearer", "near", "farther"), tiles(home).subList(0, 3));

		// Search by the name near, placed at near's own spot. near comes first at distance zero,
		// then nearer; farther does not contain near and is left out.
		Intent search = new Intent(home, ProfileSearchActivity.class);
		search.putExtra("profileName", "near");
		search.putExtra("latLong", "-27.4800,153.0300");
		ProfileSearchActivity results = Jobs.open(search);
		assertEquals(Arrays.asList("near", "nearer"), tiles(results));
		// The shown distance is measured from the device, not the search place: distanceKm from
		// brisbaneme's spot to near's, formatted with two decimals in Locale.US.
		ProfileCreationEntity near = results.searchProfileList.get(0);
		assertEquals(String.format(Locale.US, "%.2f",
				webservices.WebService.distanceKm("-27.4698,153.0251", "-27.4800,153.0300")), near.getDistance());
	}

	@Test
	public void pullUpAsksForTheNextPageOfEighteenAndPullDownStartsOver() throws Exception {
		String me = dog("albanyme", -35.0275, 117.8840);
		List<String> all = new ArrayList<String>();
		// Twenty favourites, each 0.001 degree further south, so pupa (a plus 0) is nearest and
		// pupt (a plus 19) is farthest.
		for (int i = 0; i < 20; i++) {
			favourite(me, dog("pup" + (char) ('a' + i), -35.0275 - 0.001 * (i + 1), 117.8840));
			all.add("pup" + (char) ('a' + i));
		}
		HomeActivity home = home(me, -35.0275, 117.8840);
		// The first friends page holds 18: pupa to pupr.
		assertEquals(all.subList(0, 18), tab(home, R.id.friendsBtn));
		ListAdapter before = grid(home).getAdapter();
		// Pull up appends the last two, giving all 20 in distance order.
		listener(home).onPullUpToRefresh(null);
		assertEquals(all, tilesAfter(home, before));

		// Clears earlier toasts so the wait below only sees a toast from the next pull up.
		ShadowToast.reset();
		listener(home).onPullUpToRefresh(null);
		Jobs.await(() -> ShadowToast.getTextOfLatestToast() != null);
		// A pull up past the end shows no_more_result and keeps the 20 tiles.
		assertEquals(home.getString(R.string.no_more_result), ShadowToast.getTextOfLatestToast());
		assertEquals(20, grid(home).getAdapter().getCount());
		before = grid(home).getAdapter();
		// Pull down starts over with the first 18.
		listener(home).onPullDownToRefresh(null);
		assertEquals(all.subList(0, 18), tilesAfter(home, before));
	}

	@Test
	public void searchResultsKeepTheirProfilesWhenAReplyHasNoList() throws Exception {
		String me = dog("cairnsme", -16.9186, 145.7781);
		List<String> all = new ArrayList<String>();
		for (int i = 0; i < 18; i++) {
			dog("cub" + (char) ('a' + i), -16.9186 - 0.001 * (i + 1), 145.7781);
			all.add("cub" + (char) ('a' + i));
		}
		JSONObject self = Db.find("users", "profile_id", me);
		// With its own account suspended, the results screen, opened with only a latLong extra,
		// shows no tiles.
		self.put("suspended", "1");
		Context app = RuntimeEnvironment.getApplication();
		GlobalMethods.storeValuetoPreference(app, GlobalMethods.STRING_PREFERENCE, "PROFILE_ID", me);
		ProfileSearchActivity results = Jobs.open(new Intent(app, ProfileSearchActivity.class).putExtra("latLong", "-16.9186,145.7781"));
		assertEquals(0, tiles(results).size());
		self.put("suspended", "0");
		// Unsuspended, a pull up brings all 18 cubs in distance order.
		assertEquals(all, pullUp(results));
		self.put("suspended", "1");
		// Suspended again, the reply holds no list. Yet tilesAfter only returns once a new adapter
		// is set, and that adapter still holds the same 18.
		assertEquals(all, pullUp(results));
	}

	/**
	 * Pulls up once and returns the tile names of the answer that replaces the current adapter.
	 */
	private static List<String> pullUp(Activity screen) throws Exception {
		ListAdapter before = grid(screen).getAdapter();
		listener(screen).onPullUpToRefresh(null);
		return tilesAfter(screen, before);
	}

	@Test
	public void aProfileWithoutSupporterImageOrLoginStatusStillShowsItsDetails() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		GlobalMethods.storeValuetoPreference(app, GlobalMethods.STRING_PREFERENCE, "PROFILE_ID", dog("alicespringsme", -23.698, 133.8807));
		// The profile is built from JSON holding only profile_id, name, about and isFavorite, then
		// passed to the view as the profile extra.
		JSONObject dusty = new JSONObject().put("profile_id", dog("dusty", -23.7, 133.88)).put("name", "dusty").put("about", "Red dirt")
				.put("isFavorite", "0");
		ProfileCreationEntity profile = new Gson().fromJson(dusty.toString(), ProfileCreationEntity.class);
		ProfileViewActivity view = Jobs.open(new Intent(app, ProfileViewActivity.class).putExtra("profile", profile));
		assertEquals("dusty", shown(view, R.id.profileUserText));
		assertEquals("Red dirt", shown(view, R.id.aboutText));
	}

	@Test
	public void blockedAndSuspendedProfilesDropOutOfEveryList() throws Exception {
		String me = dog("geelongme", -38.1499, 144.3617);
		String blocked = dog("blockedpal", -38.1500, 144.3620);
		String suspended = dog("suspendedpal", -38.1510, 144.3630);
		String kept = dog("keptpal", -38.1520, 144.3640);
		// Each of the three others is a favourite, has sent me a message, and has barked at me.
		for (String other : Arrays.asList(blocked, suspended, kept)) {
			favourite(me, other);
			message(other, me);
			seen("barks", "barkerId", other, "barkedId", me);
		}
		// One is suspended, and one is blocked by me through a blocks row with targetType profile.
		Db.find("users", "profile_id", suspended).put("suspended", "1");
		JSONObject block = new JSONObject();
		block.put("userId", me);
		block.put("targetType", "profile");
		block.put("targetId", blocked);
		Db.table("blocks").add(block);

		HomeActivity home = home(me, -38.1499, 144.3617);
		// keptpal is the first tile even though blockedpal lies nearer.
		assertEquals("keptpal", tiles(home).get(0));
		// Checks the global, friends and messages tabs in turn for keptpal present and the other
		// two absent.
		for (int tab : new int[] { R.id.globalBtn, R.id.friendsBtn, R.id.messagesBtn }) {
			List<String> names = tab(home, tab);
			assertTrue(names.contains("keptpal"));
			assertFalse(names.contains("blockedpal"));
			assertFalse(names.contains("suspendedpal"));
		}
		BarksActivity barks = Robolectric.buildActivity(BarksActivity.class).setup().get();
		List<String> rows = rowsAfter(barks, null);
		// The barks list has two rows, none of them from blockedpal.
		assertEquals(2, rows.size());
		assertFalse(rows.toString().contains("blockedpal"));
	}

	@Test
	public void aSuspendedAccountIsSentFromHomeAndFromBarksBackToLogin() throws Exception {
		String me = dog("bannedme", -20.7256, 139.4927);
		Db.find("users", "profile_id", me).put("suspended", "1");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// launch is used instead of home because no tiles are expected; Home answers with
		// account_suspended.
		HomeActivity home = launch(me, -20.7256, 139.4927);
		assertEquals(home.getString(R.string.account_suspended), Jobs.dialogAfter(before));
		before = ShadowAlertDialog.getLatestAlertDialog();
		BarksActivity barks = Robolectric.buildActivity(BarksActivity.class).setup().get();
		assertEquals(home.getString(R.string.account_suspended), Jobs.dialogAfter(before));
		// OK on the barks screen's suspended alert starts LoginActivity and sets ISLOGIN to false.
		pressOk();
		assertEquals(LoginActivity.class.getName(), Jobs.started(barks).getComponent().getClassName());
		assertFalse((Boolean) GlobalMethods.getValueFromPreference(barks, GlobalMethods.BOOLEAN_PREFERENCE, "ISLOGIN"));
	}

	// --- helpers ---

	/** An account with a dog profile at the given place. */
	private static String dog(String name, double lat, double lng) throws Exception {
		String id = Jobs.user(name + "@dogs.example", "pw");
		JSONObject u = Db.find("users", "profile_id", id);
		u.put("hasPersonalProfile", "1");
		// Coordinates are stored as strings, as the service rows hold them.
		u.put("latitude", String.valueOf(lat));
		u.put("longitude", String.valueOf(lng));
		return id;
	}

	private static void favourite(String me, String other) throws Exception {
		JSONObject f = new JSONObject();
		f.put("userId", me);
		f.put("favoriteProfileId", other);
		Db.table("favorites").add(f);
	}

	private static void message(String from, String to) throws Exception {
		JSONObject m = new JSONObject();
		m.put("id", Db.nextId("chats"));
		m.put("senderId", from);
		m.put("receiverId", to);
		// Each message is text, unread, and deleted by neither side; two of them give the unread
		// count of 2 in the first test.
		m.put("chatType", "0");
		m.put("message", "woof");
		m.put("messageTime", now());
		m.put("read", "0");
		m.put("deletedBySender", "0");
		m.put("deletedByReceiver", "0");
		Db.table("chats").add(m);
	}

	private static void seen(String table, String fromKey, String from, String toKey, String to) throws Exception {
		JSONObject e = new JSONObject();
		e.put(fromKey, from);
		e.put(toKey, to);
		// Barks and views are seeded with an empty latLong and the current time.
		e.put("latLong", "");
		e.put("time", now());
		Db.table(table).add(e);
	}

	private static String now() {
		// Times are written as yyyy-MM-dd HH:mm:ss in GMT with US formatting.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(new Date());
	}

	private static int count(String table, String k1, String v1, String k2, String v2) {
		int n = 0;
		// Iterates over a copy of the table, so rows added while count is polled inside an await
		// do not disturb the loop.
		for (JSONObject o : new ArrayList<JSONObject>(Db.table(table)))
			if (o.optString(k1).equals(v1) && o.optString(k2).equals(v2))
				n++;
		return n;
	}

	private static JSONObject last(String table) {
		// The most recently added row; an empty table throws.
		return Db.table(table).get(Db.table(table).size() - 1);
	}

	private static byte[] png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encodes a blank 40 by 30 RGB image as PNG bytes.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** Logged in as Login leaves it, at the given device position, from the launcher to Home with its first page. */
	private static HomeActivity home(String me, double lat, double lng) throws Exception {
		HomeActivity home = launch(me, lat, lng);
		// Waits for the first page of tiles, so callers get a Home that has already answered.
		tilesAfter(home, null);
		return home;
	}

	private static HomeActivity launch(String me, double lat, double lng) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// The faked last known network fix is the device position the app reads.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(
				LocationManager.NETWORK_PROVIDER, fix);
		GlobalMethods.storeValuetoPreference(app, GlobalMethods.STRING_PREFERENCE, "PROFILE_ID", me);
		GlobalMethods.storeValuetoPreference(app, GlobalMethods.BOOLEAN_PREFERENCE, "ISLOGIN", true);
		GlobalMethods.storeValuetoPreference(app, GlobalMethods.STRING_PREFERENCE, "LOGINSTATUS", "1");
		// With the login preferences set, the splash screen starts the next screen, and opening
		// that intent gives HomeActivity.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		return Jobs.open(Jobs.started(splash));
	}

	private static AbsListView grid(Activity screen) {
		// gridView1 is a pull-to-refresh wrapper on every screen here. Its inner view is a grid on
		// Home and search, and a ListView on the barks screen.
		return (AbsListView) ((PullToRefreshAdapterViewBase<?>) screen.findViewById(R.id.gridView1)).getRefreshableView();
	}

	private static ListView list(Activity screen) {
		// Only valid on screens whose gridView1 wraps a ListView, such as BarksActivity.
		return (ListView) grid(screen);
	}

	@SuppressWarnings("unchecked")
	private static PullToRefreshBase.OnRefreshListener2<AbsListView> listener(Activity screen) throws Exception {
		// PullToRefreshBase keeps the screen's two-way refresh listener in the private field
		// mOnRefreshListener2. Reading it by reflection lets tests fire pull up and pull down
		// without gestures.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		return (PullToRefreshBase.OnRefreshListener2<AbsListView>) f.get(screen.findViewById(R.id.gridView1));
	}

	private static List<String> tab(Activity home, int button) throws Exception {
		// The adapter before the click lets tilesAfter wait for the tab's own answer.
		ListAdapter before = grid(home).getAdapter();
		home.findViewById(button).performClick();
		return tilesAfter(home, before);
	}

	private static List<String> tiles(Activity screen) throws Exception {
		return tilesAfter(screen, null);
	}

	/** The names on the grid's tiles, once the grid holds an answer newer than the given adapter. */
	private static List<String> tilesAfter(Activity screen, final ListAdapter before) throws Exception {
		final AbsListView grid = grid(screen);
		// With before null, any adapter ends the wait; otherwise the adapter must have been
		// replaced.
		Jobs.await(() -> grid.getAdapter() != null && grid.getAdapter() != before);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			names.add(text(tile(screen, i), R.id.thumbtextView));
		return names;
	}

	private static View tile(Activity screen, int position) {
		return grid(screen).getAdapter().getView(position, null, grid(screen));
	}

	/** "name: description" of each row of the barks list, once it holds an answer newer than the given adapter. */
	private static List<String> rowsAfter(Activity barks, final ListAdapter before) throws Exception {
		final ListView list = list(barks);
		Jobs.await(() -> list.getAdapter() != null && list.getAdapter() != before);
		ListAdapter rows = list.getAdapter();
		// A ListView with headers or footers wraps its adapter in HeaderViewListAdapter.
		// Unwrapping it makes the count cover data rows only.
		if (rows instanceof HeaderViewListAdapter)
			rows = ((HeaderViewListAdapter) rows).getWrappedAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			out.add(text(row, R.id.profile_name) + ": " + text(row, R.id.bark_description));
		}
		return out;
	}

	private static void pressOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Drains the looper so whatever the OK button starts or shows is recorded before the next
		// check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String shown(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
