package com.zalvitro.dogytales.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.util.GlobalMethods;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import webservices.Db;
import webservices.WebService;

/** Test helpers: the replacement web service, waiting for AQuery's answers, following started screens. */
public final class Jobs {

	private Jobs() {
	}

	/** Starts the service once per JVM and gives each test empty records. */
	public static void serverUp() {
		// Starting comes before clearing so the records the running service reads are the ones
		// emptied here.
		WebService.start();
		// Tests seed users and notices only after this call, because anything added earlier is
		// dropped.
		Db.clear();
	}

	/** Registers an account with the service, as ProfileCreator_new does, and returns its profile id. */
	public static String user(String email, String password) throws Exception {
		JSONObject u = new JSONObject();
		u.put("profile_id", Db.nextId("users"));
		u.put("userName", email.substring(0, email.indexOf('@')));
		u.put("emailId", email);
		u.put("password", password);
		u.put("accountType", "personal");
		Db.table("users").add(u);
		return u.getString("profile_id");
	}

	/** Seeds an account and stores the session as Login does; the device stands at lat,lng. */
	public static String logIn(String email, double lat, double lng) throws Exception {
		String id = user(email, "pw");
		Context c = RuntimeEnvironment.getApplication();
		// These four preferences are what the screens read as a logged-in personal account. No
		// request goes through Login.
		GlobalMethods.storeValuetoPreference(c, GlobalMethods.STRING_PREFERENCE, "PROFILE_ID", id);
		GlobalMethods.storeValuetoPreference(c, GlobalMethods.BOOLEAN_PREFERENCE, "ISLOGIN", true);
		GlobalMethods.storeValuetoPreference(c, GlobalMethods.STRING_PREFERENCE, "LOGINSTATUS", "1");
		GlobalMethods.storeValuetoPreference(c, GlobalMethods.STRING_PREFERENCE, "accountType", "personal");
		LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// The provider is enabled as well as given a fix, so screens asking the network provider
		// get lat,lng.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
		return id;
	}

	/**
	 * Depth-first search for the first shown TextView whose whole text equals the given one.
	 * Returns null when none matches.
	 */
	public static View withText(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	public static void click(Activity a, String text) {
		// Throws NullPointerException when no shown view carries the text.
		withText(a.getWindow().getDecorView(), text).performClick();
	}

	public static String dialogOf(Runnable action) throws Exception {
		// Taken before the action so a dialog already on screen is not mistaken for the answer.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		return Jobs.dialogAfter(before);
	}

	public static void ok() {
		// The looper is idled so work the button posts has run before the test goes on.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds: AQuery answers on its own threads. */
	public static void await(Callable<Boolean> done) throws Exception {
		// Fails after 15 seconds. The condition is checked before each idle, so one that already
		// holds costs no wait.
		long end = System.currentTimeMillis() + 15000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// The short sleep gives AQuery's threads time to post their answers before the looper
			// runs them.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits for a message dialog other than the given one (AQuery's progress dialog aside) and returns its text. */
	public static String dialogAfter(final AlertDialog before) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// Compared by reference, so only a dialog created after the one taken counts.
				return d != before && d != null && !(d instanceof ProgressDialog);
			}
		});
		// String.valueOf turns a dialog without a message into the text "null" rather than
		// throwing.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** The screen the given one started last, or null. */
	public static Intent started(Activity from) {
		// Robolectric hands each started intent out once, so a second call does not return the
		// same screen.
		return shadowOf(from).getNextStartedActivity();
	}

	/** What a user's pull from the end of the screen's grid (gridView1) does. */
	@SuppressWarnings("unchecked")
	public static void pullUp(Activity screen) throws Exception {
		PullToRefreshGridView ptr = (PullToRefreshGridView) screen.findViewById(R.id.gridView1);
		// The listener sits in a private field of the pull-to-refresh library. Reading it lets the
		// test fire a pull without a touch gesture.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<GridView>) f.get(ptr)).onPullUpToRefresh(ptr);
	}

	/** Puts an endpoint in place of the service's own (null: the service answers nothing) and returns the one it replaced. */
	@SuppressWarnings("unchecked")
	public static WebService.Endpoint serve(String php, WebService.Endpoint e) throws Exception {
		// The map is static (read with a null owner), so a replacement lasts beyond the test
		// unless the returned endpoint is put back.
		Field f = WebService.class.getDeclaredField("endpoints");
		f.setAccessible(true);
		if (e == null)
			e = r -> null;
		return ((Map<String, WebService.Endpoint>) f.get(null)).put(php, e);
	}

	/** Creates, starts and resumes the screen the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		// The intent must name a component class, or this throws.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
