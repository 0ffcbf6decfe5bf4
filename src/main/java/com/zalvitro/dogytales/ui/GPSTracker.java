package com.zalvitro.dogytales.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.zalvitro.dogytales.R;

/**
 * One reading of the device's last known position (network first, then GPS), for screens that
 * have no position yet. It registers no listener. Latitude and longitude are 0 without a fix.
 */
public class GPSTracker {

	private final Context context;
	private boolean canGetLocation;
	private double latitude;
	private double longitude;

	/**
	 * Only the last stored fixes are read once, here. Nothing updates the fields afterwards, so a
	 * new reading needs a new instance.
	 */
	public GPSTracker(Context context) {
		this.context = context;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// True when either provider is switched on, even if neither has a stored fix. In that case
		// latitude and longitude stay 0.
		canGetLocation = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (canGetLocation) {
			// Network comes first. The GPS fix is used only when network has none, and the two
			// fixes' times are never compared.
			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location == null)
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		}
	}

	/** True when GPS or network location is switched on. */
	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Asks the user to switch location on; the positive button opens the system's location settings. */
	public void showSettingsAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.app_name).setMessage(R.string.location_title)
				.setPositiveButton(R.string.location_settings, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.show();
	}
}
