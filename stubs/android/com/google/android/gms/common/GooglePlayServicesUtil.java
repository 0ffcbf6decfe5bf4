// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil (not served here):
// the stand-in services are always available, so there is never an error dialog.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		// Always SUCCESS here; the library checks the device.
		return ConnectionResult.SUCCESS;
	}

	/** As in the real library, null when errorCode needs no dialog (here: always). */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return null;
	}
}
