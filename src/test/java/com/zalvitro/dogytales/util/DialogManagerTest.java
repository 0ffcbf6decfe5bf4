/*
 * Checks under Robolectric what the positive button of a DialogManager.showDialog dialog does.
 * With no target class, it only dismisses the dialog. With a target class, it also starts that
 * activity with FLAG_ACTIVITY_CLEAR_TOP, applies the enter animation and finishes the calling
 * screen.
 */
package com.zalvitro.dogytales.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalvitro.dogytales.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {

	private static void press(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs whatever the click left queued on the main looper, so the dismissal and any
		// activity start have happened before the assertions look.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void buttonOpensTheRedirectAndClosesTheScreenOnlyWhenOneIsGiven() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// A null target class and zero animation ids make the plain case.
		AlertDialog plain = (AlertDialog) DialogManager.showDialog(screen, "Saved", "OK", null, 0, 0);
		assertTrue(plain.isShowing());
		press(plain);
		assertFalse(plain.isShowing());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());

		AlertDialog redirect = (AlertDialog) DialogManager.showDialog(screen, "Error in connection", "OK",
				LoginActivity.class, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		press(redirect);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals(android.R.anim.slide_in_left, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
		assertTrue(screen.isFinishing());
	}
}
