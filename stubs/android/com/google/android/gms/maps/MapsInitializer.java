// Stand-in for Google Play services maps' com.google.android.gms.maps.MapsInitializer (not served here):
// the plain map needs no set-up.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class MapsInitializer {

	public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
	}
}
