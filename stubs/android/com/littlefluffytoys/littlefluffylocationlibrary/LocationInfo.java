// Stand-in for the Little Fluffy Location Library's
// com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo (not served here): lastLat and lastLong
// are the LocationManager's last known fix (network first, then GPS), or 0 when there is none;
// refresh() reads the fix again.
package com.littlefluffytoys.littlefluffylocationlibrary;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationInfo {

	public float lastLat;
	public float lastLong;

	public LocationInfo(Context context) {
		refresh(context);
	}

	public void refresh(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if (location != null) {
			lastLat = (float) location.getLatitude();
			lastLong = (float) location.getLongitude();
		}
	}
}
