/*
 * Drives the Settings hub, its pages and Home's background checks through the real screens under
 * Robolectric, against the service that Jobs.serverUp brings up; tests seed and inspect that
 * service's rows through Db. A fresh login screen is built before each test, and tests that need a
 * signed-in user call logIn first, which creates the account, submits the form and waits for the
 * screen to finish. The row helper clicks a view, reads the Intent the clicked screen started,
 * checks its target class and opens it, so each test walks the path a user would. Assertions then
 * read shared preferences, the Db rows the service changed, toasts and dialogs.
 */
package com.zalvitro.dogytales.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.util.GlobalMethods;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webservices.Db;

/** Jobs 21, 22, 24 and 25: the Settings hub, its pages, and Home's background checks. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	/**
	 * Milliseconds in a day, 24 × 60 × 60 × 1000 = 86,400,000; used by inDays and to backdate
	 * stored timestamps by two days.
	 */
	private static final long DAY = 86400000L;

	/**
	 * Built anew before each test; logIn, settings() and the business test all start their screens
	 * from it.
	 */
	private LoginActivity login;
	/**
	 * Profile id of the account logIn last created; JUnit makes a new instance per test, so it
	 * stays null in tests that never call logIn.
	 */
	private String id;

	@Before
	public void setUp() throws Exception {
		// The service comes up before the login screen is created, started and resumed by setup().
		Jobs.serverUp();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Logs in through the login screen and returns the Home intent it started. */
	private Intent logIn(String email) throws Exception {
		// The account is created with password "bone" and the form is then filled with the same
		// pair, so the click goes through the real login path.
		id = Jobs.user(email, "bone");
		((EditText) login.findViewById(R.id.email_edit)).setText(email);
		((EditText) login.findViewById(R.id.pass_edit)).setText("bone");
		login.findViewById(R.id.login_button).performClick();
		// Login answers asynchronously, so the test polls until the screen finishes before asking
		// which screen it started.
		Jobs.await(() -> login.isFinishing());
		return Jobs.started(login);
	}

	/**
	 * Reads a string preference; the cast throws ClassCastException if the key holds another type.
	 */
	private static String pref(Activity a, String key) {
		return (String) GlobalMethods.getValueFromPreference(a, GlobalMethods.STRING_PREFERENCE, key);
	}

	/**
	 * Same store as pref, read as a boolean.
	 */
	private static boolean flag(Activity a, String key) {
		return (Boolean) GlobalMethods.getValueFromPreference(a, GlobalMethods.BOOLEAN_PREFERENCE, key);
	}

	private Settings settings() throws Exception {
		// Settings is opened straight from the login screen's context; the sounds, sync and tips
		// test shows it opens without a login.
		return Jobs.open(new Intent(login, Settings.class));
	}

	/** Clicks the row and returns the screen it started, checking its class. */
	private static <T extends Activity> T row(Activity from, int rowId, Class<T> type) throws Exception {
		// The intent checked and opened is the one the click on rowId started from this screen.
		from.findViewById(rowId).performClick();
		Intent next = Jobs.started(from);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Jobs.open(next);
	}

	private static void assertBackToSettings(Activity page) {
		// Back from a page must start Settings rather than only finish, so the check reads the
		// intent the back press started.
		page.onBackPressed();
		assertEquals(Settings.class.getName(), Jobs.started(page).getComponent().getClassName());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * For rows that ask for confirmation: the click shows a dialog and its yes view is pressed on
	 * the latest one.
	 */
	private static void yes(Activity a, int rowId) {
		a.findViewById(rowId).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
	}

	private static void awaitToast(final String text) throws Exception {
		// Polls until the latest toast reads exactly text; used where a service call reports its
		// end only by toast.
		Jobs.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Every row is opened from the same Settings instance, in turn; back from Settings starts
	 * Home.
	 */
	@Test
	public void settingsOpensEachOfItsRows() throws Exception {
		logIn("rex@dogs.test");
		Settings s = settings();
		row(s, R.id.settings_profile, ProfileEditor.class);
		row(s, R.id.settings_general, General_settings.class);
		row(s, R.id.settings_offline, GoOfflineActivity.class);
		row(s, R.id.settings_sounds, Sounds.class);
		row(s, R.id.settings_sync, SyncProfile.class);
		row(s, R.id.settings_tips, Tips.class);
		row(s, R.id.settings_social, SocialNetworks.class);
		row(s, R.id.settings_help, Help.class);
		// The invite row passes an empty string, not a missing extra, for inviteEmailid.
		assertEquals("", row(s, R.id.settings_invite, InviteFriend.class).getIntent().getStringExtra("inviteEmailid"));
		row(s, R.id.settings_privacy, PrivacyPolicy.class);
		row(s, R.id.settings_terms, TermsOfService.class);
		row(s, R.id.settings_support, SupportPage.class);
		s.onBackPressed();
		assertEquals(HomeActivity.class.getName(), Jobs.started(s).getComponent().getClassName());
	}

	@Test
	public void generalSettingsSetsUnitsAndTipsUnblocksAllAndClearsChats() throws Exception {
		logIn("rex@dogs.test");
		String other = Jobs.user("max@dogs.test", "ball");
		// A block and a chat between the logged-in user and a second user give unblock-all and
		// clear-chats a row to act on.
		JSONObject block = new JSONObject().put("userId", id).put("targetType", "profile").put("targetId", other);
		Db.table("blocks").add(block);
		JSONObject chat = new JSONObject().put("senderId", id).put("receiverId", other).put("message", "hi");
		Db.table("chats").add(chat);
		General_settings g = row(settings(), R.id.settings_general, General_settings.class);

		// Submitting with imperial stores "imperial" under "type"; choosing metric and then
		// cancelling stores nothing, and reopening and submitting untouched keeps imperial, so the
		// dialog opens on the stored choice.
		g.findViewById(R.id.unitsys).performClick();
		Dialog units = ShadowDialog.getLatestDialog();
		units.findViewById(R.id.imperial_radio).performClick();
		units.findViewById(R.id.submit).performClick();
		assertEquals("imperial", pref(g, "type"));
		g.findViewById(R.id.unitsys).performClick();
		units = ShadowDialog.getLatestDialog();
		units.findViewById(R.id.metric_radio).performClick();
		units.findViewById(R.id.cancel).performClick();
		g.findViewById(R.id.unitsys).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		assertEquals("imperial", pref(g, "type"));

		// After one tap on the tip-balloon toggle TIPENABLE reads false.
		g.findViewById(R.id.tipBalloones).performClick();
		assertFalse(flag(g, "TIPENABLE"));
		// Local_tip is set true first so the reset is seen to clear it.
		GlobalMethods.storeValuetoPreference(g, GlobalMethods.BOOLEAN_PREFERENCE, "Local_tip", true);
		yes(g, R.id.resetTip);
		assertFalse(flag(g, "Local_tip"));

		yes(g, R.id.unblock);
		// The success toast is awaited before checking the table, because the unblock request
		// finishes asynchronously.
		awaitToast(g.getString(R.string.unblock_sucess_clear));
		assertFalse(Db.table("blocks").contains(block));
		yes(g, R.id.clearChat);
		awaitToast(g.getString(R.string.chat_sucess_clear));
		// The check reads the same JSONObject that was added to the chats table, so it sees the
		// service's change in place: the message is marked deletedBySender "1".
		assertEquals("1", chat.getString("deletedBySender"));
		assertBackToSettings(g);
	}

	/**
	 * Runs without logging in, so these three pages need no account to open and go back.
	 */
	@Test
	public void soundsTipsAndSyncProfileOpenAndReturnToSettings() throws Exception {
		Settings s = settings();
		assertBackToSettings(row(s, R.id.settings_sounds, Sounds.class));
		assertBackToSettings(row(s, R.id.settings_sync, SyncProfile.class));
		Tips tips = row(s, R.id.settings_tips, Tips.class);
		// Tips has its own invite row, which also passes an empty inviteEmailid.
		assertEquals("", row(tips, R.id.inviteFriend, InviteFriend.class).getIntent().getStringExtra("inviteEmailid"));
		assertBackToSettings(tips);
	}

	/** Shares through the page and returns the text the share chooser was given. */
	private static String shared(Activity page) {
		// Sharing starts a chooser and finishes the page; the shared text sits in the Intent
		// wrapped under EXTRA_INTENT.
		page.findViewById(R.id.shareBtn).performClick();
		Intent chooser = Jobs.started(page);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertTrue(page.isFinishing());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void socialNetworksShareTheirTextThroughFacebookAndTwitter() throws Exception {
		SocialNetworks social = row(settings(), R.id.settings_social, SocialNetworks.class);
		FacebookActivity facebook = row(social, R.id.facebook, FacebookActivity.class);
		// Each share screen stores its own text under "message" when it opens, so the preference
		// is read right after each one: the first text contains "dog lovers" and the second
		// differs from it.
		String invite = pref(social, "message");
		assertTrue(invite.contains("dog lovers"));
		assertEquals(invite, text(facebook, R.id.shareText));
		assertEquals(invite, shared(facebook));

		TwitterActivity twitter = row(social, R.id.twitter, TwitterActivity.class);
		String tweet = pref(social, "message");
		assertNotEquals(invite, tweet);
		((EditText) twitter.findViewById(R.id.shareText)).setText(tweet + " #dogs");
		assertEquals(tweet + " #dogs", shared(twitter));
		row(social, R.id.send_a_mail, InviteFriend.class);
	}

	private InviteFriend invite() throws Exception {
		final InviteFriend invite = row(settings(), R.id.settings_invite, InviteFriend.class);
		// The message field is filled only after the service answers (or with the screen's own
		// text), so callers get the screen once it is non-empty.
		Jobs.await(() -> text(invite, R.id.messageEditText).length() > 0);
		return invite;
	}

	@Test
	public void inviteAFriendSendsTheServiceMailWithTheAboutText() throws Exception {
		logIn("rex@dogs.test");
		InviteFriend invite = invite();
		// The texts row with id "1" supplies the inviteMessage that the screen shows and the mail
		// carries.
		String about = Db.find("texts", "id", "1").getString("inviteMessage");
		assertEquals(about, text(invite, R.id.messageEditText));
		((EditText) invite.findViewById(R.id.nameEditText)).setText("bella@dogs.test");
		// The dialog on record before the click is passed on so that the message read is the one
		// the send produces.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		invite.findViewById(R.id.send).performClick();
		assertEquals("Your invitation has been sent to bella@dogs.test", Jobs.dialogAfter(before));
		// The mailed row is found by the typed address; it is sent from the logged-in user's email
		// with the about text as its body, and the address field is then cleared.
		JSONObject mail = Db.find("outbox", "to", "bella@dogs.test");
		assertEquals("rex@dogs.test", mail.getString("from"));
		assertEquals(about, mail.getString("body"));
		assertEquals("", text(invite, R.id.nameEditText));
	}

	@Test
	public void inviteAFriendChecksTheAddressAndHasItsOwnTextWhenTheServiceHasNone() throws Exception {
		JSONObject texts = Db.find("texts", "id", "1");
		String about = texts.getString("inviteMessage");
		// The service text is blanked only while the screen loads; the finally block puts it back
		// even if opening fails, so later reads of this row get the original.
		texts.put("inviteMessage", "");
		InviteFriend invite;
		try {
			invite = invite();
		} finally {
			texts.put("inviteMessage", about);
		}
		assertTrue(text(invite, R.id.messageEditText).contains("dog lovers"));
		// An empty address gives enter_message_email; "bella.dogs.test" has no @ and gives
		// valid_email.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		invite.findViewById(R.id.send).performClick();
		assertEquals(invite.getString(R.string.enter_message_email), Jobs.dialogAfter(before));
		((EditText) invite.findViewById(R.id.nameEditText)).setText("bella.dogs.test");
		before = ShadowAlertDialog.getLatestAlertDialog();
		invite.findViewById(R.id.send).performClick();
		assertEquals(invite.getString(R.string.valid_email), Jobs.dialogAfter(before));
	}

	@Test
	public void helpPrivacyPolicyAndTermsShowTheServiceTexts() throws Exception {
		Settings s = settings();
		final Help help = row(s, R.id.settings_help, Help.class);
		final int faq = Db.table("faq").size();
		// The question list fills asynchronously, so the wait ends when its count equals the faq
		// table's size; the spinner then lists the same questions in table order.
		Jobs.await(() -> ((ListView) help.findViewById(R.id.questionList)).getCount() == faq);
		Spinner questions = (Spinner) help.findViewById(R.id.questionSpinner);
		assertEquals(faq, questions.getCount());
		assertEquals(Db.table("faq").get(0).getString("questions"), questions.getItemAtPosition(0));
		questions.setSelection(2);
		// Idling the main looper runs the pending selection callback, after which the list's
		// selection follows the spinner to position 2.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ((ListView) help.findViewById(R.id.questionList)).getSelectedItemPosition());
		assertBackToSettings(help);

		JSONObject texts = Db.find("texts", "id", "1");
		final PrivacyPolicy privacy = row(s, R.id.settings_privacy, PrivacyPolicy.class);
		// Each text page is read once loaded and must match the "privacy" and "terms" fields of
		// the texts row.
		Jobs.await(() -> text(privacy, R.id.privacyPolicyTxt).length() > 0);
		assertEquals(texts.getString("privacy"), text(privacy, R.id.privacyPolicyTxt));
		final TermsOfService terms = row(s, R.id.settings_terms, TermsOfService.class);
		Jobs.await(() -> text(terms, R.id.tocTxt).length() > 0);
		assertEquals(texts.getString("terms"), text(terms, R.id.tocTxt));
	}

	private static String inDays(int days) {
		// Formats now plus days × DAY as yyyy-MM-dd; days is widened to long before multiplying,
		// so no int overflow. For example 10 gives the date ten days ahead and -1 gives yesterday.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + days * DAY));
	}

	private static void awaitCheck(final Activity home, final String before) throws Exception {
		// Home's check rewrites pref_last_updatedTime, so a value different from before shows the
		// check has run.
		Jobs.await(() -> !pref(home, "pref_last_updatedTime").equals(before));
	}

	@Test
	public void homeChecksTheSubscriptionAndRegistersTheDevice() throws Exception {
		Intent toHome = logIn("rex@dogs.test");
		// Read before Home opens, as the baseline awaitCheck compares against.
		String checked = pref(login, "pref_last_updatedTime");
		JSONObject user = Db.find("users", "profile_id", id);
		// The account is set to "both", valid for ten more days, before Home opens so its check
		// sees them; subscription_status then reads "10".
		user.put("accountType", "both");
		user.put("validTo", inDays(10));
		final HomeActivity home = Jobs.open(toHome);
		awaitCheck(home, checked);
		assertEquals("10", pref(home, "subscription_status"));
		assertEquals("both", pref(home, "accountType"));
		// Registration sets ISREGISTERED, and the non-empty GCM id is also written to the user's
		// deviceId.
		Jobs.await(() -> flag(home, "ISREGISTERED"));
		assertTrue(GCMRegistrar.getRegistrationId(home).length() > 0);
		assertEquals(GCMRegistrar.getRegistrationId(home), user.getString("deviceId"));
	}

	@Test
	public void homeRegistersTheDeviceThoughAnotherScreenAsksBeforeTheAnswer() throws Exception {
		// Home is only created, not started or resumed, and the report screen is created right
		// after it; the wait passes only once both Home's registration and the report categories
		// have arrived.
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, logIn("max@dogs.test")).create().get();
		// the report screen asks for its categories before Home's registration is answered
		final ListView reasons = (ListView) Robolectric.buildActivity(ReportActivity.class).create().get()
				.findViewById(R.id.reportList);
		Jobs.await(() -> flag(home, "ISREGISTERED") && reasons.getAdapter() != null);
	}

	@Test
	public void homeWarnsOfAnExpiredBusinessSubscriptionAtMostOnceADay() throws Exception {
		// The owner gets a business account whose business expired yesterday; login is typed by
		// hand because the password is "x" and id is not needed.
		Jobs.user("owner@dogs.test", "x");
		String owner = Db.find("users", "emailId", "owner@dogs.test").getString("profile_id");
		Db.find("users", "profile_id", owner).put("accountType", "business");
		Db.table("businesses").add(new JSONObject().put("id", Db.nextId("businesses")).put("userId", owner)
				.put("validTo", inDays(-1)).put("subscription", "1"));
		((EditText) login.findViewById(R.id.email_edit)).setText("owner@dogs.test");
		((EditText) login.findViewById(R.id.pass_edit)).setText("x");
		login.findViewById(R.id.login_button).performClick();
		Jobs.await(() -> login.isFinishing());
		// Logging in as a business owner stores business_created true.
		assertTrue(flag(login, "business_created"));

		String checked = pref(login, "pref_last_updatedTime");
		HomeActivity home = Jobs.open(Jobs.started(login));
		awaitCheck(home, checked);
		String expired = home.getString(R.string.subscription_expired);
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		// On the first Home open the check runs but shows no subscription_expired alert: either no
		// alert at all or one with another message.
		assertTrue(shown == null || !expired.equals(String.valueOf(shadowOf(shown).getMessage())));

		// Two days back in milliseconds, now − 172,800,000; status_alert_time holds "<profile
		// id>.<millis>", and both stored times are backdated so the next Home check runs and may
		// alert again.
		String longAgo = Long.toString(System.currentTimeMillis() - 2 * DAY);
		GlobalMethods.storeValuetoPreference(home, GlobalMethods.STRING_PREFERENCE, "status_alert_time", owner + "." + longAgo);
		GlobalMethods.storeValuetoPreference(home, GlobalMethods.STRING_PREFERENCE, "pref_last_updatedTime", longAgo);
		home = Jobs.open(new Intent(login, HomeActivity.class));
		// This time the expired alert is shown, the status reads "0", and status_alert_time is
		// replaced with a new value.
		assertEquals(expired, Jobs.dialogAfter(shown));
		assertEquals("0", pref(home, "subscription_status"));
		assertNotEquals(owner + "." + longAgo, pref(home, "status_alert_time"));
	}
}
