/*
 * Drives the chat screens under Robolectric against the test service that Jobs starts and Db
 * holds, with two accounts created before each test and the first stored as the logged-in profile.
 * Tests reach ChatScreen the way a user would, through the home grid and ProfileViewActivity, or
 * open it directly with a viewProfileId extra. Replies from the other account are posted over HTTP
 * by say. Results are read back through the screen's adapter and the service's chats table. The
 * row and shown helpers inflate adapter rows on demand, so assertions see the text as it is
 * rendered.
 */
package com.zalvitro.dogytales.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.ChatMessage;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.webservice.ChatResponse;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import webservices.Db;
import webservices.Request;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Profile ids returned by Jobs.user in setUp: me is the logged-in account and friend is the
	 * account being chatted with.
	 */
	private String me, friend;

	@Before
	public void setUp() throws Exception {
		// The service must be up before users are created, because every later step reads or
		// writes its records.
		Jobs.serverUp();
		me = Jobs.user("chat.rex@dogs.example", "bone");
		friend = Jobs.user("chat.max@dogs.example", "ball");
		Db.find("users", "profile_id", friend).put("hasPersonalProfile", "1");
		// Together these three preferences make the app treat me as logged in and online; the
		// refusal test later sets LOGINSTATUS to 2 to get the offline message.
		GlobalMethods.storeValuetoPreference(RuntimeEnvironment.getApplication(), GlobalMethods.STRING_PREFERENCE, "PROFILE_ID", me);
		GlobalMethods.storeValuetoPreference(RuntimeEnvironment.getApplication(), GlobalMethods.BOOLEAN_PREFERENCE, "ISLOGIN", true);
		GlobalMethods.storeValuetoPreference(RuntimeEnvironment.getApplication(), GlobalMethods.STRING_PREFERENCE, "LOGINSTATUS", "1");
	}

	// the other account writes through the service, as its own ChatScreen would
	private static void say(String from, String to, String text) throws Exception {
		// Posts the form fields straight to the chat endpoint rather than through a screen, so an
		// open ChatScreen sees the message only when it next fetches.
		HttpURLConnection c = (HttpURLConnection) new URL("http://chat-api.example/webservices/chat.php").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		// chatType 0 is used here, unlike the 1 used for the stored image rows below; spaces are
		// swapped for a fixed token and no other encoding is applied, so callers pass plain words.
		out.write(("currentProfileId=" + from + "&viewProfileId=" + to + "&chatType=0&message=" + text.replace(" ", "SsSMmMAaATtT")).getBytes("UTF-8"));
		out.close();
		// Reading the response is what makes the request complete, so the message is stored by the
		// time say returns.
		c.getInputStream().close();
	}

	/**
	 * Returns once the progress bar is gone, after the first load; callers still wait for the
	 * exact counts they need.
	 */
	private static ChatScreen chatWith(String other) throws Exception {
		final ChatScreen chat = Jobs.open(new Intent(RuntimeEnvironment.getApplication(), ChatScreen.class)
				.putExtra("viewProfileId", other));
		Jobs.await(() -> chat.progressBar.getVisibility() == View.GONE);
		return chat;
	}

	private static ChatMessage item(ChatScreen chat, int i) {
		return (ChatMessage) chat.adapter.getItem(i);
	}

	private static View row(ChatScreen chat, int i) {
		// Passing a null convertView builds a fresh row each call, so the row always reflects the
		// item now at position i.
		return chat.adapter.getView(i, null, chat.chatList);
	}

	private static String shown(ChatScreen chat, int i) {
		return ((TextView) row(chat, i).findViewById(R.id.message_text)).getText().toString();
	}

	/**
	 * Buttons are found by position among the message field's siblings; the tests use index 2 to
	 * send text and index 0 to open the picture chooser.
	 */
	private static View button(ChatScreen chat, int index) {
		return ((ViewGroup) chat.findViewById(R.id.message).getParent()).getChildAt(index);
	}

	// the seeded profiles of other tests share the service's records
	static int tile(HomeActivity home, String profileId) {
		// Searches by id instead of assuming a position, and throws AssertionError so that a
		// missing profile fails the test with the id in the message.
		for (int i = 0; i < home.searchProfileList.size(); i++)
			if (home.searchProfileList.get(i).getProfile_id().equals(profileId))
				return i;
		throw new AssertionError("no tile for " + profileId);
	}

	/**
	 * Returns the intent started by tapping the friend's tile without opening it, so the refusal
	 * test can reopen the same profile under different preferences.
	 */
	private Intent profileViewFromHome() throws Exception {
		final HomeActivity home = Jobs.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		Jobs.await(() -> home.adapter != null);
		home.grid.performItemClick(null, tile(home, friend), 0);
		return Jobs.started(home);
	}

	private ChatScreen chatFromProfileView() throws Exception {
		ProfileViewActivity view = Jobs.open(profileViewFromHome());
		view.findViewById(R.id.chatImage).performClick();
		Intent chat = Jobs.started(view);
		// The profile view must pass the friend's id on to the chat screen.
		assertEquals(friend, chat.getStringExtra("viewProfileId"));
		return Jobs.open(chat);
	}

	private static String chatRefused(Intent profile) throws Exception {
		ProfileViewActivity view = Jobs.open(profile);
		// The latest dialog is recorded before the tap so that Jobs.dialogAfter returns the
		// message of a newer one; assertNull checks that no screen was started.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		view.findViewById(R.id.chatImage).performClick();
		assertNull(Jobs.started(view));
		return Jobs.dialogAfter(before);
	}

	@Test
	public void chatBothWaysWithAnImageOpenedFullScreenThenDeleted() throws Exception {
		final ChatScreen chat = chatFromProfileView();
		((EditText) chat.findViewById(R.id.message)).setText("hello max");
		button(chat, 2).performClick();
		// Waits for the own message to be listed, and expects it not to be flagged as downloaded.
		Jobs.await(() -> chat.adapter.getCount() == 1 && !item(chat, 0).isDownloaded());
		assertEquals("hello max", shown(chat, 0));

		say(friend, me, "woof rex");
		// Advancing the main looper five seconds lets the screen's delayed fetch run and pick up
		// the friend's reply.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Jobs.await(() -> chat.adapter.getCount() == 2);
		assertEquals("woof rex", shown(chat, 1));
		assertEquals(friend, item(chat, 1).getSenderId());

		button(chat, 0).performClick();
		// Chooser item 0 starts an activity for a result, which is answered with a 40x30 bitmap in
		// the data extra, in the same way as a camera thumbnail.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		ShadowDialog.getLatestDialog().findViewById(R.id.send).performClick();
		// After the preview's send button is tapped, the third item's message becomes a URL once
		// the upload is stored.
		Jobs.await(() -> chat.adapter.getCount() == 3 && item(chat, 2).getMessage().startsWith("http"));
		String url = item(chat, 2).getMessage();

		row(chat, 2).findViewById(R.id.chatimage).performClick();
		Intent full = Jobs.started(chat);
		assertEquals(url, full.getStringExtra("imageurl"));
		assertEquals(friend, full.getStringExtra("friendid"));
		final ChatImageViewFullScreen viewer = Jobs.open(full);
		final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) viewer.findViewById(R.id.view_pager);
		Jobs.await(() -> pager.getAdapter() != null);
		assertEquals(1, pager.getAdapter().getCount());

		// settingsBtn on the chat screen clears the conversation; the loop then checks that each
		// row involving me is marked deleted on my side: as sender or as receiver.
		chat.findViewById(R.id.settingsBtn).performClick();
		Jobs.await(() -> chat.adapter.getCount() == 0);
		for (JSONObject m : Db.table("chats"))
			if (m.optString("senderId").equals(me))
				assertEquals("1", m.optString("deletedBySender"));
			else if (m.optString("receiverId").equals(me))
				assertEquals("1", m.optString("deletedByReceiver"));
	}

	@Test
	public void profileViewRefusesChatToBusinessAccountsAndInOfflineMode() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent profile = profileViewFromHome();
		GlobalMethods.storeValuetoPreference(app, GlobalMethods.STRING_PREFERENCE, "accountType", "business");
		assertEquals(app.getString(R.string.business_user_interact_limit), chatRefused(profile));
		GlobalMethods.storeValuetoPreference(app, GlobalMethods.STRING_PREFERENCE, "accountType", "personal");
		GlobalMethods.storeValuetoPreference(app, GlobalMethods.STRING_PREFERENCE, "LOGINSTATUS", "2");
		assertEquals(app.getString(R.string.offline_mode), chatRefused(profile));
	}

	@Test
	public void messagesTabShowsTheUnreadChatOpensItAndChatReturnsToTheTab() throws Exception {
		// The unread message is posted before home opens, so the messages tab's first load
		// includes it.
		say(friend, me, "are you there");
		final HomeActivity home = Jobs.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		Jobs.await(() -> home.adapter != null);
		// Keeps the grid's first adapter so the wait can tell when the messages tab has replaced
		// it.
		final Object local = home.adapter;
		home.findViewById(R.id.messagesBtn).performClick();
		Jobs.await(() -> home.adapter != local);
		assertEquals(1, home.adapter.getCount());
		assertEquals(friend, home.searchProfileList.get(0).getProfile_id());
		assertEquals("1", home.searchProfileList.get(0).getMessageCount());
		assertEquals(home.getString(R.string.messages) + " (1)", home.messageView.getText().toString());

		home.grid.performItemClick(null, 0, 0);
		final ChatScreen chat = Jobs.open(Jobs.started(home));
		Jobs.await(() -> chat.adapter.getCount() == 1);
		assertEquals("are you there", shown(chat, 0));
		// Opening the chat must mark the latest stored row as read.
		assertEquals("1", Db.table("chats").get(Db.table("chats").size() - 1).getString("read"));

		chat.findViewById(R.id.backBtn).performClick();
		HomeActivity back = Jobs.open(Jobs.started(chat));
		assertEquals(4, back.profileType);
	}

	@Test
	public void twoOpenChatsEachGetTheirOwnRepliesAndANewMessageAfterOlderPagesIsShownOnce() throws Exception {
		// Twenty-five messages span two pages: the first load shows 20, and the pull-down adds the
		// 5 oldest, which puts note 0 at index 0.
		for (int i = 0; i < 25; i++)
			say(me, friend, "note " + i);
		final ChatScreen chat = chatWith(friend);
		Jobs.await(() -> chat.adapter.getCount() == 20);
		// The refresh listener is a private field of the library's base class, so it is read by
		// reflection to trigger a pull-down without a gesture.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<?>) f.get(chat.findViewById(R.id.gridView1))).onPullDownToRefresh(null);
		Jobs.await(() -> chat.adapter.getCount() == 25);
		assertEquals("note 0", shown(chat, 0));

		// a second chat screen polls at the same time as the first
		ChatScreen other = chatWith(Jobs.user("chat.bella@dogs.example", "paw"));
		say(friend, me, "woof rex");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// After the reply the count is 20 again with the reply last, so the screen is expected to
		// reload the newest page rather than append to the 25.
		Jobs.await(() -> chat.adapter.getCount() == 20 && shown(chat, 19).equals("woof rex"));
		// The second screen, open on a third account, must not pick up the reply.
		assertEquals(0, other.adapter.getCount());

		// a get-messages reply without its list, for the newest page and for an older one
		chat.requestSucceeded(new ChatResponse(), ChatScreen.chatGetService);
		// With limitFrom at 20 the second reply stands for an older page; after both calls the
		// adapter must be empty and neither call may throw.
		chat.limitFrom = 20;
		chat.requestSucceeded(new ChatResponse(), ChatScreen.chatGetService);
		assertEquals(0, chat.adapter.getCount());
	}

	@Test
	public void savingAFullScreenImageSavesTheOneSwipedTo() throws Exception {
		String[] urls = new String[2];
		for (int i = 0; i < 2; i++) {
			// Request.store returns a URL for the stored bytes; the fifth byte differs per image,
			// so the two files differ and each is 5 bytes long.
			urls[i] = new Request(null, null, new byte[0]).store(new byte[] { 'G', 'I', 'F', '8', (byte) i });
			// Each image becomes a chatType 1 row whose message is its URL, so the viewer can page
			// through both images of the conversation.
			Db.table("chats").add(new JSONObject().put("id", Db.nextId("chats")).put("senderId", me)
					.put("receiverId", friend).put("chatType", "1").put("message", urls[i]).put("read", "1"));
		}
		ChatImageViewFullScreen viewer = Jobs.open(new Intent(RuntimeEnvironment.getApplication(), ChatImageViewFullScreen.class)
				.putExtra("imageurl", urls[0]).putExtra("friendid", friend));
		final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) viewer.findViewById(R.id.view_pager);
		Jobs.await(() -> pager.getAdapter() != null);
		// Swipes to the second image before saving; only that file, named after the last path
		// segment of its URL, may appear, with all 5 bytes.
		pager.setCurrentItem(1);
		viewer.findViewById(R.id.save_chat_image).performClick();
		File folder = new File(Environment.getExternalStorageDirectory(), "DogyTales/Chatimages");
		final File second = new File(folder, urls[1].substring(urls[1].lastIndexOf('/') + 1));
		Jobs.await(() -> second.length() == 5);
		assertFalse(new File(folder, urls[0].substring(urls[0].lastIndexOf('/') + 1)).exists());
	}
}
