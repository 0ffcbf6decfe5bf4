/*
 * Robolectric tests for editing an account from Settings: the dog profile form, the password
 * change, the account type buttons and a failed profile fetch. loggedIn creates a user and writes
 * the preference keys PROFILE_ID, ISLOGIN and LOGINSTATUS, then returns the users row so tests can
 * read what saves write into it. Screens are reached by clicking through Settings and
 * ProfileEditor and opening the intents those clicks start. logIn drives LoginActivity to learn
 * which password the service accepts after a change.
 */
package com.zalvitro.dogytales.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.util.GlobalMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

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

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

	/**
	 * Application context captured in setUp; used for preferences, the location service and
	 * intents.
	 */
	private Context app;

	@Before
	public void setUp() {
		Jobs.serverUp();
		app = RuntimeEnvironment.getApplication();
	}

	private JSONObject loggedIn(String email, String password) throws Exception {
		String id = Jobs.user(email, password);
		GlobalMethods.storeValuetoPreference(app, GlobalMethods.STRING_PREFERENCE, "PROFILE_ID", id);
		GlobalMethods.storeValuetoPreference(app, GlobalMethods.BOOLEAN_PREFERENCE, "ISLOGIN", true);
		GlobalMethods.storeValuetoPreference(app, GlobalMethods.STRING_PREFERENCE, "LOGINSTATUS", "1");
		// The tests read saved fields from this returned object after saving, for example breed
		// and weight.
		return Db.find("users", "profile_id", id);
	}

	private ProfileEditor editorFromSettings(final String email) throws Exception {
		Settings settings = Jobs.open(new Intent(app, Settings.class));
		settings.findViewById(R.id.settings_profile).performClick();
		final ProfileEditor editor = Jobs.open(Jobs.started(settings));
		// The editor is treated as ready once its email field shows the account's email.
		Jobs.await(() -> email.equals(((EditText) editor.findViewById(R.id.emailEditText)).getText().toString()));
		return editor;
	}

	private static void camera(Activity screen, int imageView) {
		screen.findViewById(imageView).performClick();
		// Item 0 of the image chooser is taken, and the intent it started for a result is read
		// back so a result can be delivered against it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		// Answers with RESULT_OK and a 40 by 30 bitmap under the data extra.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
	}

	private static void pick(Spinner spinner, int position) {
		spinner.setSelection(position);
		// Idling the main looper lets the spinner's selection callback run before the next step
		// reads or saves the form.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static void save(ProfileEditorActivity form) {
		// No id is used for the save control: it is taken as the last child of the layout that
		// holds profile_edit.
		ViewGroup column = (ViewGroup) form.findViewById(R.id.profile_edit).getParent();
		column.getChildAt(column.getChildCount() - 1).performClick();
	}

	private static void changePassword(ProfileEditor editor, String password, String confirm) {
		editor.findViewById(R.id.businesspassword).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.pass_edit)).setText(password);
		((EditText) d.findViewById(R.id.confirmEditText)).setText(confirm);
		// Both password fields are filled in the change-password dialog before its save is
		// pressed.
		d.findViewById(R.id.change_save).performClick();
	}

	private static String logIn(String email, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.email_edit)).setText(email);
		EditText pass = (EditText) login.findViewById(R.id.pass_edit);
		pass.setText(password);
		pass.requestFocus();
		// The latest alert dialog is kept so a dialog raised by this login can be told apart from
		// older ones.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		login.findViewById(R.id.login_button).performClick();
		// The wait ends when login finishes its activity or a new alert appears. ProgressDialog is
		// an AlertDialog subclass, so it is excluded; otherwise a progress dialog would end the
		// wait early.
		Jobs.await(() -> login.isFinishing() || before != ShadowAlertDialog.getLatestAlertDialog()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		// Returns home on success, otherwise the alert's message, such as user_pass_not_match for
		// a wrong password.
		return login.isFinishing() ? "home" : String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void editMyProfileThenChangeThePasswordAndSwitchTheAccountType() throws Exception {
		final JSONObject user = loggedIn("edit.rex@dogs.example", "bone");
		// With hasPersonalProfile set to 1, the personal profile button opens the dog form with
		// isEdit true.
		user.put("hasPersonalProfile", "1");
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(-33.87);
		here.setLongitude(151.21);
		// A last known network location of -33.87, 151.21; the save stores it as latitude, checked
		// with a tolerance of 0.01.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

		ProfileEditor editor = editorFromSettings("edit.rex@dogs.example");
		editor.findViewById(R.id.personal_profile_info).performClick();
		Intent next = Jobs.started(editor);
		assertTrue(next.getBooleanExtra("isEdit", false));
		final ProfileEditorActivity form = Jobs.open(next);
		final Spinner breed = (Spinner) form.findViewById(R.id.breedSpinner);
		// The breed adapter arrives later. Waiting for at least two entries makes position 1
		// exist; here it is Beagle.
		Jobs.await(() -> breed.getAdapter() != null && breed.getAdapter().getCount() > 1);
		assertEquals("Beagle", breed.getAdapter().getItem(1));
		pick(breed, 1);
		// Positions are saved one-based: breed position 1 is stored as 2, and size position 2 is
		// stored as 3.
		pick((Spinner) form.findViewById(R.id.sizeSpinner), 2);
		((EditText) form.findViewById(R.id.aboutEditText)).setText("Loves the beach");
		((EditText) form.findViewById(R.id.weightEditText)).setText("12");
		((RadioButton) form.findViewById(R.id.femaleRadio)).setChecked(true);
		// The birthday is the last day of the previous month. getActualMaximum picks 28, 29, 30 or
		// 31 for that month, so the day is valid and in the past.
		Calendar born = Calendar.getInstance();
		born.add(Calendar.MONTH, -1);
		born.set(Calendar.DATE, born.getActualMaximum(Calendar.DATE));
		form.findViewById(R.id.birthdayText).performClick();
		// Drains the looper so the DatePickerDialog opened by the click is the latest dialog.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(born.get(Calendar.YEAR), born.get(Calendar.MONTH),
				born.get(Calendar.DATE));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The chosen date is shown in dd-MMM-yyyy with US month abbreviations.
		assertEquals(new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(born.getTime()),
				((TextView) form.findViewById(R.id.birthdayText)).getText().toString());
		camera(form, R.id.mainImageView);

		// Kept so dialogAfter can wait for the dialog the save raises, not an older one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		save(form);
		assertEquals("Your profile has been updated successfully", Jobs.dialogAfter(before));
		assertEquals("2", user.getString("breed"));
		assertEquals("3", user.getString("size"));
		assertEquals("Loves the beach", GlobalMethods.decodeChar(user.getString("about")));
		// The weight text 12 is stored with a unit as 12 kg.
		assertEquals("12 kg", user.getString("weight"));
		assertEquals("Female", user.getString("sex"));
		// After the photo upload, imageUrl1 holds an http URL.
		assertTrue(user.getString("imageUrl1").startsWith("http://"));
		assertEquals(-33.87, Double.parseDouble(user.getString("latitude")), 0.01);

		// The password change is confirmed by waiting for the users row to hold the new password.
		changePassword(editor, "chew toy", "chew toy");
		Jobs.await(() -> "chew toy".equals(user.optString("password")));
		// The old password is now refused, and the new one reaches home.
		assertEquals(editor.getString(R.string.user_pass_not_match), logIn("edit.rex@dogs.example", "bone"));
		assertEquals("home", logIn("edit.rex@dogs.example", "chew toy"));

		// Choosing business raises a dialog. Its neutral button turns the account into both,
		// written to the accountType preference and to the users row.
		editor.findViewById(R.id.businessradio).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Jobs.await(() -> "both".equals(GlobalMethods.getValueFromPreference(app, GlobalMethods.STRING_PREFERENCE, "accountType")));
		assertEquals("both", user.getString("accountType"));
	}

	@Test
	public void passwordChangeRefusesAnEmptyOrUnconfirmedPassword() throws Exception {
		JSONObject user = loggedIn("pass.rex@dogs.example", "bone");
		ProfileEditor editor = editorFromSettings("pass.rex@dogs.example");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Empty fields give enter_password. Different entries give pass_miss_match. Neither
		// attempt changes the stored password.
		changePassword(editor, "", "");
		assertEquals(editor.getString(R.string.enter_password), Jobs.dialogAfter(before));
		before = ShadowAlertDialog.getLatestAlertDialog();
		changePassword(editor, "chew", "chow");
		assertEquals(editor.getString(R.string.pass_miss_match), Jobs.dialogAfter(before));
		assertEquals("bone", user.getString("password"));
	}

	@Test
	public void aFirstSaveWithoutAPhotoWarnsThenCreatesTheDogProfile() throws Exception {
		JSONObject user = loggedIn("new.rex@dogs.example", "bone");
		ProfileEditor editor = editorFromSettings("new.rex@dogs.example");
		editor.findViewById(R.id.personal_profile_info).performClick();
		Intent next = Jobs.started(editor);
		// Without hasPersonalProfile, the form opens with isEdit false, meaning a new profile.
		assertFalse(next.getBooleanExtra("isEdit", true));
		final ProfileEditorActivity form = Jobs.open(next);
		final Spinner breed = (Spinner) form.findViewById(R.id.breedSpinner);
		Jobs.await(() -> breed.getAdapter() != null);
		// The first save without a photo is refused with profile_main_image_mandatory_au. That
		// dialog is held in BaseActivity.mDialog and is also the latest shown dialog.
		save(form);
		AlertDialog warned = (AlertDialog) BaseActivity.mDialog;
		assertEquals(form.getString(R.string.profile_main_image_mandatory_au), shadowOf(warned).getMessage());
		assertSame(warned, ShadowDialog.getLatestDialog());
		// Calls the map click handler directly. The activity it starts for a result is answered
		// with RESULT_CANCELED and a null intent.
		form.onMapClick(new LatLng(-33.87, 151.21));
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		camera(form, R.id.mainImageView);
		save(form);
		// With a photo taken, the save creates the profile and sets hasPersonalProfile to 1.
		assertEquals("Your profile has been created successfully", Jobs.dialogAfter(warned));
		assertEquals("1", user.getString("hasPersonalProfile"));
	}

	/**
	 * Gathers every ProgressDialog shown so far, in the order ShadowDialog reports them.
	 */
	private static List<Dialog> progressShown() {
		List<Dialog> shown = new ArrayList<Dialog>();
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog)
				shown.add(d);
		return shown;
	}

	@Test
	public void aFailedProfileFetchIsNotRepeatedAndTheTypeButtonsStillAnswer() throws Exception {
		// No user has the profile id nobody, so the editor's profile fetch cannot find an account.
		GlobalMethods.storeValuetoPreference(app, GlobalMethods.STRING_PREFERENCE, "PROFILE_ID", "nobody");
		ProfileEditor editor = Jobs.open(new Intent(app, ProfileEditor.class));
		// Waits until a second progress dialog appears or the first one closes. The assertion then
		// requires exactly one, so the failed fetch must not be tried again.
		Jobs.await(() -> progressShown().size() > 1 || !progressShown().get(0).isShowing());
		assertEquals(1, progressShown().size());
		editor.findViewById(R.id.personalradio).performClick();
		// Even with no profile loaded, the personal button answers with businesstopers.
		assertEquals(editor.getString(R.string.businesstopers), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
