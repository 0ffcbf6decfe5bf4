// Stand-in for Google Cloud Messaging's com.google.android.gcm.GCMRegistrar (gcm.jar, not served here):
// registering gives the app a registration id at once, kept in the app's own preferences
// ("com.google.android.gcm", key "regId"); there is no push service behind it.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	public static void register(Context context, String... senderIds) {
		if (getRegistrationId(context).length() == 0) {
			// The id is stored at once here; real GCM delivers it asynchronously later.
			prefs(context).edit().putString(PROPERTY_REG_ID, "APA91-" + UUID.randomUUID()).commit();
		}
	}

	/** The registration id, or "" before register(), as in the real library. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	public static void onDestroy(Context context) {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
