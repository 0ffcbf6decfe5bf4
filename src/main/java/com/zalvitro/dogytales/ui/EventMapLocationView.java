/*
 * Shows a map centred on the latitude and longitude passed as intent extras, with a marker at zoom
 * level 15. If either value fails to parse, a toast appears and that coordinate keeps its default
 * of 0.0. Each time the screen resumes it checks Google Play services and shows the platform error
 * dialog when they are not available. The header save controls are hidden, so the screen only
 * displays the location.
 */
package com.zalvitro.dogytales.ui;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.TypefaceSingleton;

public class EventMapLocationView extends BaseActivity {
	final int RQS_GooglePlayServices = 1;
	private LatLng position;
	private GoogleMap map;
	double latitude;
	double longitude;
	LatLng selectedLocation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_full_view);
		// Change layout font
		ViewGroup root = (ViewGroup) findViewById(R.id.profile_create);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);
		// Keep the keyboard hidden
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Header
		aq().id(R.id.screen_title).text(getResources().getString(R.string.event_location)).visible();
		aq().id(R.id.backBtn).text(getResources().getString(R.string.cancel)).visible();
		aq().id(R.id.settingsBtn).text(getResources().getString(R.string.save)).invisible();
		((Button) findViewById(R.id.saveBtn)).setVisibility(View.GONE);
		try{
			// If latitude parses but longitude fails, the parsed latitude is kept and longitude
			// stays 0.0.
			latitude = Double.parseDouble(getExtraString("latitude"));
			longitude = Double.parseDouble(getExtraString("longitude"));
		  }catch(Exception e)
		  {
			  DialogManager.showToast(this, "Location not found");
		  }
		// setting current location
		
		position = new LatLng(latitude, longitude);
		// The fragment's map gets a marker and the my-location layer.
		map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment1)).getMap();
		map.addMarker(new MarkerOptions().position(position).title("Current Location"));
		map.setMyLocationEnabled(true);
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15)); 
		// The camera is already at zoom 15 after moveCamera; this call animates to the same zoom
		// over 2000 ms.
		map.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
		if (resultCode != ConnectionResult.SUCCESS) {
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, RQS_GooglePlayServices);
			// getErrorDialog can return null, so the dialog is shown only when one exists.
			if (errorDialog != null) {
				errorDialog.show();
			}
		}
	}

	public void headerLeftButtonClick(View view) {
		finish();
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
