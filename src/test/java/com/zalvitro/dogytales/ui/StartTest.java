/*
 * Checks the splash screen's routing: with no stored login it starts LoginActivity and finishes
 * itself, and once ISLOGIN is stored as true a freshly built splash starts HomeActivity instead;
 * the route is chosen by the end of setup(), so the flag must be stored before the second build.
 */
package com.zalvitro.dogytales.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zalvitro.dogytales.util.GlobalMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashGoesToLoginThenToHomeOnceLoggedIn() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), Jobs.started(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());

		GlobalMethods.storeValuetoPreference(splash, GlobalMethods.BOOLEAN_PREFERENCE, "ISLOGIN", true);
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = Jobs.started(splash);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
	}
}
