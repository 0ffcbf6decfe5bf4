/*
 * Lets the user create a new warning, or edit one passed in through the intent extras, and submits
 * it to a web service. onCreate fills the form from the serializable "profile" extra when present
 * and requests the warning-type list. It also places a map marker at the saved coordinates or,
 * failing that, at the GPS position. The type list arrives in onProfileReceiveSuccess, which fills
 * the spinner and preselects the profile's type; onItemSelected then records the chosen type id in
 * warningType. Tapping the map opens a full-screen picker whose result, handled in
 * onActivityResult, moves the marker and the latitude and longitude that createProfile later
 * sends.
 */
package com.zalvitro.dogytales.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.WarningCreationEntity;
import com.zalvitro.dogytales.entity.WarningList;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.ProfileMenuOptionReceiveHandler;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.ProfileOptionResponse;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * WarningEditor class to create/edit the warning profile
 */
public class WarningEditor extends BaseActivity implements
		AdapterView.OnItemSelectedListener, GoogleMap.OnMapClickListener,
		ProfileMenuOptionReceiveHandler {

	/**
	 * Marker shown on the small map; removed and re-added whenever the full-screen picker returns
	 * a new point.
	 */
	Marker marker;
	/** Text field for warning description */
	private EditText warningdes;
	/** Text field for warning phone */
	private EditText warphone;
	/** Text field for warning suburb */
	private EditText warsuburb;
	/** the warning types loaded from the server */
	private ArrayList<WarningList> warningList = new ArrayList<WarningList>();
	/** check box of terms and condition check */
	private CheckBox posting;

	/** the title of screen */
	private TextView text;
	/** The user id of user */
	String userId;
	/** the Object for get selected warning profile */
	WarningCreationEntity profile;
	/** Flag to check whether a Mapview is clicked or not. */
	boolean markerclicked;
	/** to get current Gps co-ordinates */
	GPSTracker gps;
	/** The business id */
	int businessopid;
	/** latitude and longitude of co-ordinates */
	double latitude, longitude;
	/** Google map instance */
	private GoogleMap map;
	/** LatLng object */
	LatLng position;
	/** Spinner of warning type dropdown */
	Spinner warningoptions;
	/** header done button */
	private Button doneheader;
	/** warningtype id */
	String warningType;
	/** Dialog object */
	public static Dialog mDialog;
	/** Flag to indicate WarningEditor is in edit mode or not. */
	static boolean isedit;
	/** Request code for the Google Play Services error dialog */
	final int RQS_GooglePlayServices = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.warning_editor);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		ViewGroup rootView = (ViewGroup) findViewById(R.id.profile_create);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(rootView, mFont);
		setupUI(findViewById(R.id.profile_create));
		warningdes = (EditText) findViewById(R.id.war_desc);
		warphone = (EditText) findViewById(R.id.war_phone);
		warsuburb = (EditText) findViewById(R.id.war_suburb);
		// Any extras at all switch the screen into edit mode below, so a new warning must be
		// started without extras.
		Bundle bundle = getIntent().getExtras();
		try {
			// Maps must be initialised before CameraUpdateFactory is used further down; a failure
			// here is only logged.
			MapsInitializer.initialize(this);
		} catch (GooglePlayServicesNotAvailableException e) {

			e.printStackTrace();
		}

		// let the description field scroll inside the scrolling parent
		warningdes.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While a finger is down on the description, the parent stops intercepting touches
				// so the field scrolls its own text; ACTION_UP hands touches back. Returning false
				// keeps the normal EditText handling.
				if (v.getId() == R.id.war_desc) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				return false;
			}
		});
		if (bundle != null) {
			// isedit is static, so it is reset on every creation and holds whatever the most
			// recently created editor set.
			isedit = true;
			profile = (WarningCreationEntity) bundle.getSerializable("profile");
			userid = bundle.getString("userid");
		} else
			isedit = false;

		SharedPreferences sp = getSharedPreferences(
				"DogyTalesPreference", MODE_PRIVATE);
		// Falls back to "0" when no profile id is stored; this id is sent as userId or
		// currentProfileId on submit.
		userId = sp.getString("PROFILE_ID", "0");
		text = (TextView) findViewById(R.id.screen_title);
		text.setText("Warning Editor");
		posting = (CheckBox) findViewById(R.id.warning_check);
		warningoptions = (Spinner) findViewById(R.id.warning_opt);
		warningoptions.setOnItemSelectedListener(this);

		if (isedit) {
			// decodeChar reverses the encodeChar applied to the description and suburb when they
			// are submitted.
			warningdes.setText(GlobalMethods.decodeChar(profile
					.getDescription().toString()));
			System.out.println(profile.getDescription().toString());
			warphone.setText(profile.getPhone().toString());
			warsuburb.setText(GlobalMethods.decodeChar(profile.getSubUrb()
					.toString()));
			// An existing warning was already posted, so the terms box starts ticked.
			posting.setChecked(true);
		}

		// The reply is handled in onProfileReceiveSuccess, which fills the type spinner; until it
		// arrives warningList stays empty.
		ServieRequestHandler
				.getInstance()
				.getwarningresult(
						"http://api.petalerts.example/webservices/warninglisting.php", aq(),
						this, null, WarningProfile.class);

		doneheader = (Button) findViewById(R.id.backBtn);
		doneheader.setText(R.string.cancel);
		doneheader.setVisibility(View.VISIBLE);
		doneheader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		if (isedit) {
			try {
				// If the stored coordinates do not parse, the error is logged and the fields keep
				// their default 0, which triggers the GPS fallback below.
				latitude = Double.parseDouble(profile.getLatitude());
				longitude = Double.parseDouble(profile.getLongitude());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// A zero in either coordinate counts as missing, so a saved point on the equator or the
		// prime meridian is also replaced by the GPS fix.
		if (latitude == 0 || longitude == 0) {
			gps = new GPSTracker(this);
			if (gps.canGetLocation()) {

				latitude = gps.getLatitude();
				longitude = gps.getLongitude();
			} else {
				// Without a location, latitude and longitude stay 0 and the map is centred on 0,0.
				gps.showSettingsAlert();
			}
		}

		// Any exception from the map setup is caught and logged, so the rest of onCreate has
		// already run and the screen still opens.
		try {
			position = new LatLng(latitude, longitude);

			map = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.fragment1)).getMap();

			map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
			marker = map.addMarker(new MarkerOptions().position(position)
					.title("Current Location"));
			map.setMyLocationEnabled(true);
			map.setOnMapClickListener(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long rowId) {
		int parentID = parent.getId();

		switch (parentID) {
		// warning type drop down
		case R.id.warning_opt:
			// Positions line up because the spinner adapter is built from warningList in the same
			// order; the stored id is what createProfile validates and sends.
			warningType = warningList.get(pos).getWarningId();

			break;

		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Overriding map touch to enable full map loading event
	 */

	@Override
	public void onMapClick(LatLng point) {
		// The full view receives the current coordinates, not the tapped point; request code 1000
		// is matched in onActivityResult to take back the chosen position.
		Intent intent = new Intent(this, MapFullView.class);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		startActivityForResult(intent, 1000);

	}

	/**
	 * Method to create or edit the warning profile.
	 * 
	 * @param v
	 */
	public void createProfile(View v) {
		String createProfileUrl = null;
		if (isedit) {
			createProfileUrl = "https://api.petalerts.example/webservices/editwarnings.php?";
		} else {
			createProfileUrl = "https://api.petalerts.example/webservices/addwarning.php?";
		}

		String warningDescription = warningdes.getText().toString().trim();
		String warPhone = warphone.getText().toString().trim();
		String warSuburb = warsuburb.getText().toString().trim();
		// to check disc or suburb is entered or not
		if (warningDescription.equals("") || warSuburb.equals("")) {
			// Checks run in order and only the first failing one shows a dialog: description and
			// suburb, then phone format, then type, then the terms box.
			mDialog = DialogManager.showDialog(this,
					getString(R.string.warning_mandatory),
					getString(R.string.ok), null, 0, 0);
		} else if (!warPhone.equals("")
				&& !PhoneNumberUtils.isGlobalPhoneNumber(warPhone)) {

			// to check number the valid warning
			mDialog = DialogManager.showDialog(this,
					getString(R.string.valid_phone), getString(R.string.ok),
					null, 0, 0);

		} else if (warningType == null || warningType.equals("0")) {
			// A null type means nothing has been selected yet, for example before the list loads;
			// an id of "0" is rejected the same way.
			mDialog = DialogManager.showDialog(this,
					getString(R.string.warning_type_mandatory),
					getString(R.string.ok), null, 0, 0);
		}
		// warning posting check
		else if (posting.isChecked()) {

			// Edits identify the warning by its warningId and send the profile id as
			// currentProfileId; new warnings send it as userId.
			Map<String, Object> params = new HashMap<String, Object>();
			if (isedit) {
				params.put("currentProfileId", userId);
				params.put("warningId",
						profile.getWarningId());

			} else {
				params.put("userId", userId);
			}

			if (!warningDescription.equals("")) {
				params.put("description",
						GlobalMethods.encodeChar(warningDescription));
			}
			// Phone is optional; when entered it has already passed isGlobalPhoneNumber above.
			if (!warPhone.equals("")) {
				params.put("phone", warPhone);
			}

			if (!warSuburb.equals("")) {
				params.put("subUrb",
						GlobalMethods.encodeChar(warSuburb));
			}
			if (!warningType.equals("")) {
				params.put("warningType", warningType);
			}
			// Sent as one string, e.g. latitude -33.86 and longitude 151.2 give "-33.86,151.2",
			// using the map-picked point if one was chosen.
			params.put("latLong", latitude + "," + longitude);

			// The server's reply comes back through onRequestSuccess.
			ServieRequestHandler.getInstance().getProfileOptionRequest(
					createProfileUrl, aq(), WarningEditor.this, params, null);

		} else {
			mDialog = DialogManager.showDialog(this,
					getString(R.string.accept_terms), getString(R.string.ok),
					null, 0, 0);

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume so the user is offered Play Services' own resolution dialog
		// whenever it reports anything other than SUCCESS.
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext());

		if (resultCode != ConnectionResult.SUCCESS) {
			// getErrorDialog may return null, hence the check before showing it.
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, RQS_GooglePlayServices);
			if (errorDialog != null) {
				errorDialog.show();
			}
		}
	}

	@Override
	public void onProfileReceiveSuccess(ProfileOptionResponse result) {
		// Only error code "0" with message "success" is accepted; any other reply leaves the
		// spinner as it was. The list is cleared first so a repeated reply does not duplicate
		// options.
		if (result != null
				&& result.error_code.equalsIgnoreCase("0")
				&& result.message.equalsIgnoreCase("success")) {
			warningList.clear();
			warningList.addAll(result.warningsOptions);
			ArrayList<String> spinnerOptions = new ArrayList<>();
			if (warningList != null) {
				for (int i = 0; i < warningList.size(); i++) {
					spinnerOptions.add(warningList.get(i).getWarningstype());
				}
			}

			ArrayAdapter<String> adp = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, spinnerOptions);
			adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			warningoptions.setAdapter(adp);
			// Preselects the edited profile's type, or position 0 for a new warning.
			warningoptions.setSelection(getPostion());
		}

	}

	/**
	 * Return the position of selected warning type
	 * 
	 * @return int
	 */
	private int getPostion() {
		// Linear scan comparing ids case-insensitively; returns 0 when there is no profile or no
		// match, so a type id absent from the list selects the first entry.
		if (profile != null && warningList != null) {
			for (int i = 0; i < warningList.size(); i++) {
				if (warningList.get(i).getWarningId()
						.equalsIgnoreCase(profile.getWarningTypeId())) {
					return i;
				}
			}
		}
		return 0;
	}

	@Override
	public void onRequestSuccess(ProfileOptionResponse result) {
		// Error code "0" counts as success, and the dialog then leads to WarningProfile with slide
		// animations; any other code shows the server's message, and a null result shows nothing.
		if (result != null
				&& result.error_code.equalsIgnoreCase("0")) {
			if (isedit) {
				mDialog = DialogManager.showDialog(this,
						getString(R.string.warning_updated),
						getString(R.string.ok), WarningProfile.class,
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);

			} else {
				mDialog = DialogManager.showDialog(this,
						getString(R.string.warning_created),
						getString(R.string.ok), WarningProfile.class,
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}

		} else if (result != null) {
			mDialog = DialogManager.showDialog(this, result.message,
					getString(R.string.ok), null, 0, 0);
		}

	}

	@Override
	protected void onDestroy() {

		// The dialog is dismissed before the activity goes away so it is not left attached to a
		// destroyed window.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

		super.onDestroy();
	}

	String userid;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the full-map picker (request 1000) are handled; a cancelled or empty
		// result leaves the current point unchanged.
		if (requestCode == 1000) {
			LatLng position = data != null ? (LatLng) data.getParcelableExtra("result") : null;
			if (resultCode == Activity.RESULT_OK) {
				if (position != null) {
					// The camera pans and the old marker is removed only when a marker exists; a
					// new marker is then added at the chosen point.
					if (marker != null) {
						map.animateCamera(CameraUpdateFactory
								.newLatLng(position));
						marker.remove();
					}
					marker = map.addMarker(new MarkerOptions().position(
							position).title("Current Location"));
					// These coordinates are what createProfile sends as latLong.
					latitude = position.latitude;
					longitude = position.longitude;

				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
