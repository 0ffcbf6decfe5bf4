package com.zalvitro.dogytales.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import org.json.JSONObject;

import webservices.Db;
import webservices.WebService;

/** Test helpers: the replacement web service, waiting for AQuery's answers, following started screens. */
public final class Jobs {

	private Jobs() {
	}

	/** Starts the service once per JVM and gives each test empty records. */
	public static void serverUp() {
		WebService.start();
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

	/** Runs the main looper until the condition holds: AQuery answers on its own threads. */
	public static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits for a message dialog other than the given one (AQuery's progress dialog aside) and returns its text. */
	public static String dialogAfter(final AlertDialog before) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != before && d != null && !(d instanceof ProgressDialog);
			}
		});
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** The screen the given one started last, or null. */
	public static Intent started(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** Creates, starts and resumes the screen the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
