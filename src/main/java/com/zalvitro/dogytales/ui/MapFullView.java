/*
 * Lets the user pick a point on a Google map and returns it to the calling activity as a LatLng in
 * the "result" extra. The start point comes from the "latitude" and "longitude" extras, and
 * GPSTracker supplies it when either value is 0. One marker is kept on the map, and each tap moves
 * it to the tapped point. Save returns the tapped point, or the marker's start position when
 * nothing was tapped; Cancel and back return RESULT_CANCELED.
 */
package com.zalvitro.dogytales.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.TypefaceSingleton;

public class MapFullView extends BaseActivity implements
		GoogleMap.OnMapClickListener {

	/* map is my map class variable */

	private GoogleMap map;
	
	
	
	private GPSTracker gps;

	/*
	 * position is the LatLng,latitude and longitude are the current latitude
	 * and longitude of the location
	 */

	private LatLng position;

	/* marker is the map marker */

	private Marker marker;

	boolean markerclicked;

	/* LatLng selectedLocation is the selected location in the map */

	LatLng selectedLocation;

	/**
	 * Request code passed to the Play services error dialog.
	 */
	final int RQS_GooglePlayServices = 1;

	/**
	 * Zero in either coordinate means no usable position was passed in.
	 */
	double latitude = 0, longitude = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.map_full_view);
		
		final ViewGroup root = (ViewGroup) findViewById(R.id.profile_create);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);

		setFont(root, mFont);
		
		showTip();

		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		aq().id(R.id.screen_title)
				.text(getResources().getString(R.string.select_location))
				.visible();

		aq().id(R.id.backBtn).text(getResources().getString(R.string.cancel))
				.visible();

		aq().id(R.id.settingsBtn).text(getResources().getString(R.string.save))
				.visible();

		// Receing lat/lng values from previous activity screen


		 Bundle bundle = getIntent().getExtras();

		 
		if (bundle != null) {
			latitude = bundle.getDouble("latitude");
			longitude = bundle.getDouble("longitude");

		}

		// Either value being exactly 0 counts as unset, so a passed point on the equator or the
		// prime meridian is also replaced by the GPS fix.
		if (latitude == 0 || longitude == 0) {

			gps = new GPSTracker(this);

			// Check if GPS enabled
			if (gps.canGetLocation()) {

				latitude = gps.getLatitude();
				longitude = gps.getLongitude();

			} else {
				// Can't get location.
				// GPS or Network is not enabled.
				// Ask user to enable GPS/network in settings.
				gps.showSettingsAlert();
			}
		}

		position = new LatLng(latitude, longitude);

		map = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment1)).getMap();

		marker = map.addMarker(new MarkerOptions().position(position).title(
				"Current Location"));

		map.setMyLocationEnabled(true);

		map.setOnMapClickListener(this);

		markerclicked = false;

		// Jumps straight to zoom 16 on the start point; the next call then animates the zoom for
		// 2000 ms.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));

		map.animateCamera(CameraUpdateFactory.zoomTo(16), 2000, null);

	}

	@Override
	protected void onResume() {

		super.onResume();

		// Play services are checked on each resume, so the error dialog can reappear after
		// returning from settings.
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext());
		if (resultCode != ConnectionResult.SUCCESS) {
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this,
					RQS_GooglePlayServices);
			if (errorDialog != null)
				errorDialog.show();
		}
	}

	

	@Override
	public void onMapClick(LatLng point) {

		selectedLocation = point;

		gps = new GPSTracker(this);

		// The old marker is removed before a new one is added, which keeps a single marker on the
		// map.
		if (marker != null) {

			map.animateCamera(CameraUpdateFactory.newLatLng(point));
			marker.remove();
		}

		marker = map.addMarker(new MarkerOptions().position(point).title(
				"Current Location"));

		markerclicked = false;

	}

	public void headerLeftButtonClick(View view) {

		Intent returnIntent = new Intent();

		setResult(RESULT_CANCELED, returnIntent);

		finish();
	}

	public void headerRightButtonClick(View view) {

		Intent returnIntent = new Intent();

		if (selectedLocation != null) {

			returnIntent.putExtra("result", selectedLocation);
		} else {

			// Without a tap, the marker still sits at the start position from onCreate, so that
			// position is returned.
			selectedLocation = marker.getPosition();

			returnIntent.putExtra("result", selectedLocation);
		}

		setResult(RESULT_OK, returnIntent);

		finish();
		
	}

	@Override
	public void onBackPressed() {

		headerLeftButtonClick(null);
	}
	
	private void showTip() {
		
		if ((Boolean) GlobalMethods.getValueFromPreference(
				MapFullView.this, GlobalMethods.BOOLEAN_PREFERENCE,
				"Full_map_view_tip") == false
				&& (Boolean) GlobalMethods.getValueFromPreference(
						MapFullView.this,
						GlobalMethods.BOOLEAN_PREFERENCE,
						"TIPENABLE") == true) {

			mDialog = DialogManager.showTipDialog(this,
					getString(R.string.full_map_tip));

			GlobalMethods.storeValuetoPreference(MapFullView.this,
					GlobalMethods.BOOLEAN_PREFERENCE,
					"Full_map_view_tip", true);
		}

	}
	
}
