/*
 * Tests of LoginActivity's form against the replacement web service, with accounts seeded straight
 * into Db and the screen rebuilt before each test. A click on the login button sends the request,
 * and the answer comes back off the main thread. So every check first waits, either for the screen
 * to finish or for a new message dialog.
 */
package com.zalvitro.dogytales.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.util.GlobalMethods;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


import webservices.Db;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private LoginActivity login;

	@Before
	public void setUp() {
		Jobs.serverUp();
		// setup() takes the activity through create, start and resume, so the form's views exist
		// and respond to clicks before any test fills them.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void logIn(String email, String password) {
		((EditText) login.findViewById(R.id.email_edit)).setText(email);
		EditText pass = (EditText) login.findViewById(R.id.pass_edit);
		pass.setText(password);
		pass.requestFocus();
		login.findViewById(R.id.login_button).performClick();
	}

	private String dialogAfterLogIn(String email, String password) throws Exception {
		// The dialog showing before the click is kept so that dialogAfter waits for a different
		// one; without it, the second and third attempts would return the previous message at
		// once.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		logIn(email, password);
		return Jobs.dialogAfter(before);
	}

	@Test
	public void loginStoresTheSessionAndOpensHome() throws Exception {
		String id = Jobs.user("rex@dogs.example", "bone&ball");
		logIn("rex@dogs.example", "bone&ball");
		// The answer arrives asynchronously, and the screen finishes only after handling a good
		// one, so waiting for that comes before reading the intent it started.
		Jobs.await(() -> login.isFinishing());
		Intent home = Jobs.started(login);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(id, GlobalMethods.getValueFromPreference(login, GlobalMethods.STRING_PREFERENCE, "PROFILE_ID"));
		assertTrue((Boolean) GlobalMethods.getValueFromPreference(login, GlobalMethods.BOOLEAN_PREFERENCE, "ISLOGIN"));
	}

	@Test
	public void emptyFieldWrongPasswordAndSuspendedAccountEachGetTheirDialog() throws Exception {
		String id = Jobs.user("max@dogs.example", "ball");
		assertEquals(login.getString(R.string.enter_login_credential), dialogAfterLogIn("max@dogs.example", ""));
		assertEquals(login.getString(R.string.user_pass_not_match), dialogAfterLogIn("max@dogs.example", "stick"));
		// Marking the stored account suspended makes the correct password, which would otherwise
		// log in, get the suspended dialog instead.
		JSONObject user = Db.find("users", "profile_id", id);
		user.put("suspended", "1");
		assertEquals(login.getString(R.string.account_suspended), dialogAfterLogIn("max@dogs.example", "ball"));
		// None of the three refused attempts started a screen, so nothing leads on to home.
		assertNull(Jobs.started(login));
	}
}
