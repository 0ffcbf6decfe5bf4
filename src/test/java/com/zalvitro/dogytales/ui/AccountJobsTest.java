/*
 * Drives the account screens end to end against the service that Jobs.serverUp starts, whose
 * records Db holds. It covers registering from the login screen with camera and gallery images,
 * the form checks, forgot password, and the Settings route to going offline, back online and
 * logging out. Each step clicks real views and answers dialogs through Robolectric shadows. It
 * then checks both the stored user record and the "DogyTalesPreference" values. setUp gives every
 * test a fresh running service and a started LoginActivity.
 */
package com.zalvitro.dogytales.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.util.GlobalMethods;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import webservices.Db;

/** Jobs 3, 4 and 23: register, forgot password, go offline and back, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private LoginActivity login;

	@Before
	public void setUp() {
		Jobs.serverUp();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Reads through GlobalMethods, so a missing key comes back as "0", the same default the app
	 * sees.
	 */
	private static String pref(Activity a, String key) {
		return (String) GlobalMethods.getValueFromPreference(a, GlobalMethods.STRING_PREFERENCE, key);
	}

	/**
	 * Opens registration the way a user does, through the login screen's create-profile button.
	 */
	private ProfileCreator_new creator() throws Exception {
		login.findViewById(R.id.create_profile).performClick();
		return Jobs.open(Jobs.started(login));
	}

	/** Taps an image, picks camera (0) or gallery (1) in the chooser and hands back the result. */
	private static void pickImage(ProfileCreator_new c, int imageId, int source, Intent result) {
		c.findViewById(imageId).performClick();
		// In the chooser, item 0 is camera and item 1 is gallery. ProfileImageSelectionUtil starts
		// these with request codes 100 and 200, which the next lines check before delivering the
		// result as if that app had answered.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		ShadowActivity.IntentForResult asked = shadowOf(c).getNextStartedActivityForResult();
		assertEquals(source == 0 ? 100 : 200, asked.requestCode);
		shadowOf(c).receiveResult(asked.intent, Activity.RESULT_OK, result);
	}

	/** The next screen of this app the given one started, past the camera and gallery intents. */
	private static Intent screen(Activity a) {
		Intent i = Jobs.started(a);
		// The camera and gallery requests are implicit intents with no component, so they are
		// skipped. A null result means no screen of the app was started.
		while (i != null && i.getComponent() == null)
			i = Jobs.started(a);
		return i;
	}

	private static byte[] png(int color) {
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static String dialogAfterClick(Activity a, int id) throws Exception {
		// Remembers the dialog already showing, so dialogAfter can tell a newly shown dialog from
		// the old one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		a.findViewById(id).performClick();
		return Jobs.dialogAfter(before);
	}

	private static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the work posted by the OK button run, such as starting the
		// next screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void fill(ProfileCreator_new c, String name, String email, String pass, String confirm) {
		type(c, R.id.nameEditText, name);
		type(c, R.id.emailEditText, email);
		type(c, R.id.passEditText, pass);
		type(c, R.id.confirmEditText, confirm);
	}

	@Test
	public void registerSendsTheImagesThenOpensHomeAndADuplicateEmailIsRefused() throws Exception {
		final ProfileCreator_new c = creator();
		fill(c, "Bella", "bella@dogs.online", "bone", "bone");
		// Selects the account type that the service stores as "both", checked below.
		c.findViewById(R.id.both_profile).performClick();
		Intent camera = new Intent();
		// A "data" extra with no Uri takes the camera-thumbnail branch of
		// ProfileImageSelectionUtil.getImage.
		camera.putExtra("data", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
		pickImage(c, R.id.mainImageView, 0, camera);
		final byte[] picked = png(Color.RED);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// The supplier builds a new stream on each call. decodeUri needs this because it opens the
		// Uri twice: once for the bounds and once for the pixels.
		shadowOf(c.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(picked));
		pickImage(c, R.id.subImageView1, 1, new Intent().setData(uri));

		String said = dialogAfterClick(c, R.id.create_profile);
		assertEquals("Your profile has been created successfully", said);
		JSONObject user = Db.find("users", "emailId", "bella@dogs.online");
		assertEquals("both", user.getString("accountType"));
		// Two images were chosen (main and first sub image), so two URLs are filled and the third
		// slot stays empty.
		assertTrue(user.getString("imageUrl1").endsWith(".png"));
		assertTrue(user.getString("imageUrl2").endsWith(".png"));
		assertEquals("", user.getString("imageUrl3"));
		assertEquals(user.getString("profile_id"), pref(c, "PROFILE_ID"));
		// The password must not be kept in preferences after registering.
		assertNull(c.getSharedPreferences("DogyTalesPreference", 0).getString("password", null));
		ok();
		assertEquals(HomeActivity.class.getName(), screen(c).getComponent().getClassName());
		assertTrue(c.isFinishing());

		ProfileCreator_new again = Jobs.open(new Intent(login, ProfileCreator_new.class));
		// The address differs from the first one only in letter case, and it is still refused as
		// already registered.
		fill(again, "Bella Two", "BELLA@dogs.online", "ball", "ball");
		pickImage(again, R.id.mainImageView, 0, camera);
		assertEquals("This email id is already registered", dialogAfterClick(again, R.id.create_profile));
		// After the refusal, no app screen is started.
		assertNull(screen(again));
	}

	@Test
	public void loginAndRegistrationScreensStopTheirLocationUpdatesWhenClosed() {
		ActivityController<LoginActivity> l = Robolectric.buildActivity(LoginActivity.class).setup();
		ActivityController<ProfileCreator_new> r = Robolectric.buildActivity(ProfileCreator_new.class).setup();
		ShadowLocationManager gps = shadowOf((LocationManager) login.getSystemService(Context.LOCATION_SERVICE));
		// Both screens register themselves as location listeners once set up, and the next lines
		// require each to remove itself by destroy.
		assertTrue(gps.getLocationUpdateListeners().containsAll(Arrays.asList(l.get(), r.get())));
		l.pause().stop().destroy();
		r.pause().stop().destroy();
		assertFalse(gps.getLocationUpdateListeners().contains(l.get()) || gps.getLocationUpdateListeners().contains(r.get()));
	}

	@Test
	public void registrationChecksItsFormBeforeSending() throws Exception {
		ProfileCreator_new c = creator();
		// The checks run in a fixed order, and only the first failure is shown. An empty confirm
		// field is reported before the missing main image. A password mismatch is reported once an
		// image is set. A malformed email (here with no '@') is reported last.
		fill(c, "Rex", "rex@dogs.test", "bone", "");
		assertEquals(c.getString(R.string.profile_mandatory_field), dialogAfterClick(c, R.id.create_profile));
		fill(c, "Rex", "rex@dogs.test", "bone", "bone");
		assertEquals(c.getString(R.string.profile_main_image_mandatory), dialogAfterClick(c, R.id.create_profile));
		Intent camera = new Intent();
		camera.putExtra("data", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
		pickImage(c, R.id.mainImageView, 0, camera);
		fill(c, "Rex", "rex@dogs.test", "bone", "bones");
		assertEquals(c.getString(R.string.pass_miss_match), dialogAfterClick(c, R.id.create_profile));
		fill(c, "Rex", "rex.dogs.test", "bone", "bone");
		assertEquals(c.getString(R.string.valid_email), dialogAfterClick(c, R.id.create_profile));
		// None of the refused attempts reached the service.
		assertNull(Db.find("users", "userName", "Rex"));
	}

	@Test
	public void forgotPasswordMailsThePasswordAndShowsTheServiceMessage() throws Exception {
		// Seeds a registered account whose password "bone" must appear in the mailed body.
		Jobs.user("rex@dogs.test", "bone");
		login.findViewById(R.id.forgot_pass).performClick();
		ForgotPasswordActivity f = Jobs.open(Jobs.started(login));
		type(f, R.id.forgotEmail, "rex@dogs.test");
		assertEquals("Your password has been sent to rex@dogs.test", dialogAfterClick(f, R.id.forgotSubmit));
		JSONObject mail = Db.find("outbox", "to", "rex@dogs.test");
		assertTrue(mail.getString("body").contains("bone"));
		ok();
		// Pressing OK on the message returns to the login screen.
		assertEquals(LoginActivity.class.getName(), Jobs.started(f).getComponent().getClassName());
	}

	@Test
	public void forgotPasswordShowsWhyItCannotSend() throws Exception {
		ForgotPasswordActivity f = Jobs.open(new Intent(login, ForgotPasswordActivity.class));
		// "nobody@dogs" fails isEmailValid because the domain has no dot-separated ending of two
		// or more letters. The second address passes that check, so the message comes from the
		// service instead.
		type(f, R.id.forgotEmail, "nobody@dogs");
		assertEquals(f.getString(R.string.valid_email), dialogAfterClick(f, R.id.forgotSubmit));
		type(f, R.id.forgotEmail, "nobody@dogs.test");
		assertEquals("This email id is not registered", dialogAfterClick(f, R.id.forgotSubmit));
		assertNull(Jobs.started(f));
	}

	/** Logs in through the login screen, as a user does before reaching Settings. */
	private String logIn(String email) throws Exception {
		String id = Jobs.user(email, "bone");
		type(login, R.id.email_edit, email);
		type(login, R.id.pass_edit, "bone");
		login.findViewById(R.id.login_button).performClick();
		// Login finishes only after the service replies, so the test waits rather than asserting
		// at once.
		Jobs.await(() -> login.isFinishing());
		assertEquals(HomeActivity.class.getName(), Jobs.started(login).getComponent().getClassName());
		return id;
	}

	private GoOfflineActivity offlineScreen() throws Exception {
		Settings settings = Jobs.open(new Intent(login, Settings.class));
		settings.findViewById(R.id.settings_offline).performClick();
		return Jobs.open(Jobs.started(settings));
	}

	private static void confirm(Activity a, int row) {
		a.findViewById(row).performClick();
		// The confirmation is a custom dialog with yes and cancel views, not an AlertDialog, hence
		// ShadowDialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
	}

	@Test
	public void goOfflineAndBackOnlineThenLogOutToLogin() throws Exception {
		String id = logIn("rex@dogs.test");
		final JSONObject user = Db.find("users", "profile_id", id);
		final GoOfflineActivity off = offlineScreen();
		assertEquals(off.getString(R.string.offline), ((Button) off.findViewById(R.id.offline)).getText().toString());
		confirm(off, R.id.offline);
		Jobs.await(() -> off.isFinishing());
		// Status codes seen here are "2" offline, "1" online and "0" logged out. The service
		// record and LOGINSTATUS must agree.
		assertEquals("2", user.getString("login_status"));
		assertEquals("2", pref(off, "LOGINSTATUS"));
		assertEquals(Settings.class.getName(), Jobs.started(off).getComponent().getClassName());

		final GoOfflineActivity on = offlineScreen();
		Button toggle = (Button) on.findViewById(R.id.offline);
		assertEquals(on.getString(R.string.online), toggle.getText().toString());
		// Going back online needs no confirmation; the toggle alone sends the request.
		toggle.performClick();
		Jobs.await(() -> on.isFinishing());
		assertEquals("1", user.getString("login_status"));
		assertEquals("1", pref(on, "LOGINSTATUS"));

		final GoOfflineActivity out = offlineScreen();
		confirm(out, R.id.log_off);
		Jobs.await(() -> out.isFinishing());
		assertEquals("0", user.getString("login_status"));
		assertTrue(!out.getSharedPreferences("DogyTalesPreference", 0).contains("PROFILE_ID"));
		// A Boolean read returns false both when ISLOGIN was cleared and when it is absent.
		assertEquals(false, GlobalMethods.getValueFromPreference(out, GlobalMethods.BOOLEAN_PREFERENCE, "ISLOGIN"));
		Intent next = Jobs.started(out);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The flag clears the existing task when login starts, so the logged-in screens are not
		// left behind it.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}

	@Test
	public void cancellingTheConfirmationSendsNothingAndAServiceRefusalIsShown() throws Exception {
		String id = logIn("max@dogs.test");
		GoOfflineActivity off = offlineScreen();
		off.findViewById(R.id.log_off).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		// Cancelling sends nothing and starts no screen.
		assertNull(Jobs.started(off));
		// Deleting the user makes the service refuse. LOGINSTATUS then stays "1", because it
		// changes only when a request succeeds.
		Db.table("users").remove(Db.find("users", "profile_id", id));
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		confirm(off, R.id.offline);
		assertEquals("Unknown user", Jobs.dialogAfter(before));
		assertEquals("1", pref(off, "LOGINSTATUS"));
	}
}
