/*
 * Checks GlobalMethods helpers against the Robolectric application context: typed storage in the
 * "DogyTalesPreference" file, the encodeChar/decodeChar round trip, and the distance and unit
 * conversions.
 */
package com.zalvitro.dogytales.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalMethodsTest {

	private final Context context = RuntimeEnvironment.application;

	@Test
	public void preferencesKeepTheirTypeInTheSharedFileAndDefaultToFalseAndZero() {
		assertEquals(Boolean.FALSE, GlobalMethods.getValueFromPreference(context, GlobalMethods.BOOLEAN_PREFERENCE, "ISLOGIN"));
		// A string preference that was never stored reads back as "0", not as empty or null.
		assertEquals("0", GlobalMethods.getValueFromPreference(context, GlobalMethods.STRING_PREFERENCE, "lost_dog_radius"));

		GlobalMethods.storeValuetoPreference(context, GlobalMethods.BOOLEAN_PREFERENCE, "ISLOGIN", true);
		GlobalMethods.storeValuetoPreference(context, GlobalMethods.STRING_PREFERENCE, "PROFILE_ID", "42");
		assertEquals(Boolean.TRUE, GlobalMethods.getValueFromPreference(context, GlobalMethods.BOOLEAN_PREFERENCE, "ISLOGIN"));
		// the screens read the same file directly
		SharedPreferences file = context.getSharedPreferences("DogyTalesPreference", Context.MODE_PRIVATE);
		assertTrue(file.getBoolean("ISLOGIN", false));
		assertEquals("42", file.getString("PROFILE_ID", "0"));
	}

	@Test
	public void decodeCharUndoesEncodeCharAndTurnsTheChatSpaceBack() {
		String text = "Rex & Max: 100% good? a=b+c / \u00e9t\u00e9 \ud83d\udc36";
		String sent = GlobalMethods.encodeChar(text);
		// Encoding must remove spaces, & and = from the text, and decoding must restore it
		// exactly, including the accents and the surrogate-pair emoji.
		assertFalse(sent.contains(" ") || sent.contains("&") || sent.contains("="));
		assertEquals(text, GlobalMethods.decodeChar(sent));
		// decodeChar also turns the SsSMmMAaATtT marker back into a space, and leaves a lone %
		// unchanged.
		assertEquals("good dog", GlobalMethods.decodeChar("goodSsSMmMAaATtTdog"));
		assertEquals("50%", GlobalMethods.decodeChar("50%"));
		// Null in either direction gives an empty string.
		assertEquals("", GlobalMethods.encodeChar(null));
		assertEquals("", GlobalMethods.decodeChar(null));
	}

	@Test
	public void distanceIsGreatCircleKmAndConvertsToMilesAndPounds() {
		// Sydney to Melbourne
		assertEquals(713.4, GlobalMethods.findDistance(-33.8688, 151.2093, -37.8136, 144.9631), 1.0);
		assertEquals(0.0, GlobalMethods.findDistance(51.5, -0.12, 51.5, -0.12), 1e-9);
		// 10 km times about 0.621 gives 6.21 miles; 22.05 lb and 10 kg convert into each other by
		// a factor near 2.205.
		assertEquals(6.21f, GlobalMethods.kmToMiles(10f), 0.001f);
		assertEquals(10f, GlobalMethods.lbsToKg(22.05f), 0.01f);
		assertEquals(22.05f, GlobalMethods.kgToLbs(10f), 0.01f);
	}
}
