/*
 * Runs the screen that creates a new park or edits one passed in through the intent extras, then
 * sends the form to a create or edit web service. onCreate wires the fields and fills them from
 * the ParksEntity when editing. It sets the map position from the saved coordinates or from GPS,
 * then asks the server for the fence, shade and off-lead option lists. onRequestSusscess fills the
 * three spinners from those lists, and onItemSelected copies each choice into the shared selection
 * fields, so the lists must arrive before any choice can be read. Map and image picks come back
 * through onActivityResult and update the coordinates and bitmaps that createProfile validates and
 * uploads; onRequestSuccess reports the server's answer.
 */
package com.zalvitro.dogytales.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.Fenched;
import com.zalvitro.dogytales.entity.OffLead;
import com.zalvitro.dogytales.entity.ParksEntity;
import com.zalvitro.dogytales.entity.Shade;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.ProfileImageSelectionUtil;
import com.zalvitro.dogytales.util.ProfileMenuOptionReceiveHandler;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.ProfileOptionResponse;
import com.zalvitro.dogytales.webservice.Response;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *This activity is responsible for Creating new park and Edit exiting 
 *park.Picking image from Gallery or camera is also managed in 
 * this activity.
 *
 */
public class ParksCreate extends BaseActivity implements GoogleMap.OnMapClickListener,
		 ProfileMenuOptionReceiveHandler,AdapterView.OnItemSelectedListener {

	/**
	 * Request body built fresh on each valid submit; values are Strings, except the image entries,
	 * which are JPEG byte arrays.
	 */
	private HashMap<String, Object> params;
	File file;
	FileInputStream fileInputStream = null;
	byte[] bFile;
	/**
	 * Pictures chosen for the three image slots; a null slot has no new picture and sends no file
	 * entry.
	 */
	private Bitmap mainImage, secondImage, thirdImage;
	/**
	 * View id of the image slot last tapped; it is also stored under "imageid" in preferences, and
	 * onActivityResult reads it back from there.
	 */
	private int selectedImageId;
	/**
	 * True when the activity was started with any extras; it picks prefilling and the edit
	 * endpoint over the create endpoint.
	 */
	static boolean isedit;
	TextView title;
	Button back;
	/**
	 * The two water buttons; setListeners and processwaterRadio keep at most one of them checked.
	 */
	List<RadioButton> waterRadio = new ArrayList<RadioButton>();
	RadioButton waterYesRadio, waterNoRadio;
	private EditText parkName, parkDesc, parkWeb, parkPhone, parkSuburb;
	private CheckBox park_check;
	private SharedPreferences sharedPreference;
	private String userId;
	/**
	 * Zero means no position yet; filled from the entity, then GPS, then the map picker, and sent
	 * joined as "lat,long".
	 */
	double latitude, longitude;
	private GoogleMap map;
	LatLng position;
	/**
	 * Chosen option texts; the fenced, shade and off-lead values stay null until a spinner reports
	 * a selection, and createProfile treats null as a missing field.
	 */
	private String waterText, fenchedText, offleadText, shadeText;
	/**
	 * Last dialog shown by this screen; onDestroy dismisses it if it is still open.
	 */
	public static Dialog mDialog;
	private Spinner fenchSpinner, shadeSpinner, offleadSpinner;
	/**
	 * Each list is parallel to its spinner's adapter, because onItemSelected uses the spinner
	 * position as an index into it.
	 */
	private ArrayList<Fenched> fenchList = new ArrayList<Fenched>();
	private ArrayList<Shade> shadeList = new ArrayList<Shade>();
	private ArrayList<OffLead> offleadlist = new ArrayList<OffLead>();
	Marker marker;
	boolean markerclicked;
	GPSTracker gps;
	ParksEntity profile;
	ProgressDialog progress;
	/**
	 * Prefix kept at the start of the website field; a field holding only this prefix counts as no
	 * website.
	 */
	String defaultText = "http://";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.park_create);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Set up touch listener for non-text box views such as button, to hide
		// keyboard when touched
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setupUI(findViewById(R.id.profile_create));

		ViewGroup root = (ViewGroup) findViewById(R.id.profile_create);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);

		setFont(root, mFont);

		Bundle bundle = getIntent().getExtras();
		parkName = (EditText) findViewById(R.id.park_name);
		parkDesc = (EditText) findViewById(R.id.park_desc);
		parkWeb = (EditText) findViewById(R.id.park_web);
		parkPhone = (EditText) findViewById(R.id.park_phone);
		parkName.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
				| InputType.TYPE_CLASS_TEXT);
		parkSuburb = (EditText) findViewById(R.id.park_suburb);
		parkSuburb.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		parkDesc.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE
				| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
				| InputType.TYPE_CLASS_TEXT);
		waterYesRadio = (RadioButton) findViewById(R.id.wateryesRadio);
		waterNoRadio = (RadioButton) findViewById(R.id.waternoRadio);
		park_check = (CheckBox) findViewById(R.id.park_check);

		// Seed the website field with the prefix and put the cursor after it, so typing appends to
		// it.
		parkWeb.setText(defaultText);
		Selection.setSelection(parkWeb.getText(), parkWeb.getText().length());
		parkWeb.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString().trim();
				if (!temp.startsWith("http://")) {
					if(temp.equalsIgnoreCase("http:/")){
						parkWeb.setText("http://");
					}else{
					parkWeb.setText("http://" + temp);
					}
					Selection.setSelection(parkWeb.getText(),
							defaultText.length());
				}

			}
		});

		waterRadio.add(waterYesRadio);
		waterRadio.add(waterNoRadio);

		fenchSpinner = (Spinner) findViewById(R.id.fennchSelection);
		shadeSpinner = (Spinner) findViewById(R.id.shadeSelection);
		offleadSpinner = (Spinner) findViewById(R.id.offleadselection);

		fenchSpinner.setOnItemSelectedListener(this);
		shadeSpinner.setOnItemSelectedListener(this);
		offleadSpinner.setOnItemSelectedListener(this);

		try {
			MapsInitializer.initialize(this);
		} catch (GooglePlayServicesNotAvailableException e1) {
			e1.printStackTrace();
		}
		progress = new ProgressDialog(this);
		parkDesc.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Keep the parent from scrolling while the description is
				// being touched
				if (v.getId() == R.id.park_desc) {
					v.getParent().requestDisallowInterceptTouchEvent(true);

					// Releasing the parent on ACTION_UP lets the outer view scroll again once the
					// finger lifts; returning false leaves normal text handling to the EditText.
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				return false;
			}
		});

		sharedPreference = getSharedPreferences("DogyTalesPreference",
				Context.MODE_PRIVATE);
		// Falls back to "0" when no profile id is stored; the value is sent as userId with every
		// submit.
		userId = sharedPreference.getString("PROFILE_ID", "0");

		// For Edit
		if (bundle != null) {
			isedit = true;
			// Edit mode reads the park being edited from the "profile" extra; the terms box below
			// is pre-ticked for edits.
			profile = (ParksEntity) bundle.getSerializable("profile");
			park_check.setChecked(true);
		}
		// For Create
		else {
			isedit = false;
		}

		// Setting heading
		title = (TextView) findViewById(R.id.screen_title);
		title.setText(R.string.park_edit);

		// Giving dynamic values for Header Of this Activity
		back = (Button) findViewById(R.id.backBtn);

		// Displaying Back button
		back.setVisibility(View.VISIBLE);

		aq().id(R.id.settingsBtn).visibility(View.INVISIBLE);
		back.setText(R.string.cancel);

		// Listeners are attached only later in setListeners, so this setChecked fires no callback
		// and waterText must be set by hand to give createProfile a default of yes.
		if (!isedit) {
			waterYesRadio.setChecked(true);
			waterText = getString(R.string.yes);
		}

		// Set default values for editable profile
		if (isedit) {

			parkName.setText(GlobalMethods.decodeChar(profile.getName()));
			parkDesc.setText(GlobalMethods.decodeChar(profile.getDescription()));
			parkSuburb.setText(GlobalMethods.decodeChar(profile.getSuburb()));
			parkWeb.setText(profile.getWeb());
			parkPhone.setText(profile.getPhone());

			// The main image preview is 70dp square; the two sub-images below use 45dp.
			int size = GlobalMethods.dpToPx(this, 70);
			TextView textView5 = (TextView) findViewById(R.id.textView5);
			String url = profile.getImage1();
			// An image URL counts as missing when it is null, empty, only the bare storage root,
			// or the default park picture; otherwise it is wrapped in a thumbnail request at
			// quality 75 and 150 by 150.
			if (url != null && !url.equals("") && !url.equalsIgnoreCase("https://s3-us-west-2.amazonaws.com/") && !url.contains("defaultpark.png")) {
				url = "http://api-android.parks.example/webservices/timthumb.php?src=" +  url
						+ "&q=75&h=150&w=150&zc=1";
				aq().id(R.id.parkimage).progress(R.id.progressBar1)
						.image(url, true, true, size, 0, null, 0, 1.0f);

				textView5.setVisibility(View.GONE);
			} else {
				aq().id(R.id.parkimage).clear();
				textView5.setVisibility(View.VISIBLE);
			}

			size = GlobalMethods.dpToPx(this, 45);

			url = profile.getImage2();
			if (url != null && !url.equals("") && !url.equalsIgnoreCase("https://s3-us-west-2.amazonaws.com/") && !url.contains("defaultpark.png")) {
				url = "http://api-android.parks.example/webservices/timthumb.php?src=" +  url
						+ "&q=75&h=150&w=150&zc=1";
				aq().id(R.id.subImageView1).progress(R.id.progressBar2)
						.image(url, true, true, size, 0, null, 0, 1.0f);

			} else {
				aq().id(R.id.subImageView1).clear();
				textView5.setVisibility(View.GONE);
				
			}

			url = profile.getImage3();
			if (url != null && !url.equals("") && !url.equalsIgnoreCase("https://s3-us-west-2.amazonaws.com/")&& !url.contains("defaultpark.png")) {
				url = "http://api-android.parks.example/webservices/timthumb.php?src=" +  url
						+ "&q=75&h=150&w=150&zc=1";
				aq().id(R.id.subImageView2).progress(R.id.progressBar3)
						.image(url, true, true, size, 0, null, 0, 1.0f);

			} else {
				aq().id(R.id.subImageView2).clear();
				textView5.setVisibility(View.GONE);
			}

			

			// The stored water text is kept as is; if it matches neither yes nor no, no button is
			// checked but the value is still sent on submit.
			waterText = profile.getWater();

			if (waterText.equalsIgnoreCase(getString(R.string.yes))) {
				waterYesRadio.setChecked(true);
			} else if (waterText.equalsIgnoreCase(getString(R.string.no))) {
				waterNoRadio.setChecked(true);
			}

		}

		if (isedit) {
			try {
				// If either value fails to parse, the exception is printed and that coordinate
				// stays 0, which sends control to the GPS branch below.
				latitude = Double.parseDouble(profile.getLatitude());
				longitude = Double.parseDouble(profile.getLongitude());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// GPS is used when either coordinate is exactly zero: a saved -33.8 and 0 still triggers
		// it. If GPS is off, a settings prompt is shown and the coordinates keep their current
		// values.
		if (!(latitude != 0 && longitude != 0)) {
			gps = new GPSTracker(this);
			// check if GPS enabled
			if (gps.canGetLocation()) {
				latitude = gps.getLatitude();
				longitude = gps.getLongitude();
			} else {
				// can't get location
				// GPS or Network is not enabled
				// Ask user to enable GPS/network in settings
				gps.showSettingsAlert();
			}

		}

		position = new LatLng(latitude, longitude);

		// Getting reference to SupportMapFragment of the activity
		try {
			SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.fragment1);

			// Getting GoogleMap object from the fragment
			map = fm.getMap();

			// Centers on the chosen position at zoom 15 and drops the initial marker there.
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 15));

			marker = map.addMarker(new MarkerOptions().position(position)
					.title("Current Location"));
			map.setMyLocationEnabled(true);
			// A tap on this small map opens the full map picker instead of moving the marker here.
			map.setOnMapClickListener(this);
		} catch (Exception e) {
			
		}

		// Attached after the default and prefilled water buttons are set, so those initial checks
		// do not run the listeners.
		setListeners();
		// Sending Request to Server
		ServieRequestHandler
		.getInstance()
		.getResult(
				"http://api-android.parks.example/webservices/getshadefencedata.php?",
				aq(), ParksCreate.this, null, ParksProfile.class);
	}

	/**
	 * Remembers which image slot was tapped, both in the field and in preferences, then opens the
	 * dialog for choosing the picture source.
	 */
	public void profileImageChange(View v) {
		selectedImageId = v.getId();
		prefsEditor = myPrefs.edit();
		prefsEditor.putInt("imageid", selectedImageId);
		prefsEditor.commit();
		mDialog = ProfileImageSelectionUtil.showOption(this);
		mDialog.show();

	}

	/**
	 * An error_code of "0" means success. Each spinner gets an adapter over labels built from its
	 * list; when editing, the entry matching the park's saved value, ignoring case, is selected.
	 * If nothing matches, the spinner keeps its first item.
	 */
	@Override
	public void onRequestSusscess(Response response) {
		if (response != null && response.error_code.equalsIgnoreCase("0")) {

			// Clearing first means a repeated response replaces the lists rather than adding to
			// them, which keeps the spinner positions aligned with the list indexes.
			fenchList.clear();
			offleadlist.clear();

			// Getting fence value
			fenchList.addAll(response.fenced);

			// Get Off Leard Value
			offleadlist.addAll(response.off_lead);

			// filling OffLeadArea PopUp
			ArrayList<String> offle = new ArrayList<String>();
			if (offleadlist != null) {
				for (int i = 0; i < offleadlist.size(); i++) {
					// Off-lead labels are decoded for display, and the park's saved value is
					// decoded the same way before comparing.
					offle.add(GlobalMethods.decodeChar(offleadlist.get(i)
							.getOff_lead_id()));
				}
			}

			ArrayAdapter<String> adp1 = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, offle);
			adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			offleadSpinner.setAdapter(adp1);

			// Set Selection OffLeadPopUp
			if (profile != null) {
				for (int i = 0; i < offle.size(); i++) {
					String off_lead = offle.get(i);
					String prof_offlead = GlobalMethods.decodeChar(profile
							.getOff_lead());
					if (off_lead.equalsIgnoreCase(prof_offlead)) {
						offleadSpinner.setSelection(i);
						break;
					}
				}
			}

			// Setting Fenced Data

			ArrayList<String> list = new ArrayList<String>();
			if (fenchList != null) {
				for (int i = 0; i < fenchList.size(); i++) {
					list.add(fenchList.get(i).getFenceType());
				}
			}
			ArrayAdapter<String> adp = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, list);
			adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			fenchSpinner.setAdapter(adp);

			// Set Selection Frenched String
			if (profile != null) {
				for (int i = 0; i < list.size(); i++) {
					// Fence labels are compared raw, with no decoding on either side.
					if (list.get(i).equalsIgnoreCase(profile.getFenced())) {
						fenchSpinner.setSelection(i);
						break;
					}
				}
			}

			// Setting ShadeDropDown
			shadeList.clear();
			shadeList.addAll(response.shade);

			ArrayList<String> shadedata = new ArrayList<String>();
			if (shadeList != null) {
				for (int i = 0; i < shadeList.size(); i++) {
					shadedata.add(shadeList.get(i).getShadeType());
				}
			}

			ArrayAdapter<String> adpShade = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, shadedata);
			adpShade.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			shadeSpinner.setAdapter(adpShade);

			// Set Selection Shade String
			if (profile != null) {
				for (int i = 0; i < shadeList.size(); i++) {
					if (shadeList.get(i).getShadeType()
							.equalsIgnoreCase(profile.getShade())) {
						shadeSpinner.setSelection(i);
						break;
					}
				}
			}
		} else {
			// Failure shows the server's message, or a connection error when no response came
			// back.
			if (response != null) {
				mDialog = DialogManager.showDialog(this, response.message,
						getString(R.string.ok), null, 0, 0);
			}else {
				mDialog = DialogManager.showDialog(this, getString(R.string.error_in_connection),
						getString(R.string.ok), null, 0, 0);
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Code 1000 is the map picker started by onMapClick; it returns a LatLng under "result".
		if (requestCode == 1000) {
			LatLng returnPos = data != null ? (LatLng) data.getParcelableExtra("result") : null;
			if (resultCode == RESULT_OK && returnPos != null) {
				// Moves the camera and drops the old marker before adding one at the picked spot;
				// the new coordinates are what createProfile sends.
				if (marker != null) {
					map.animateCamera(CameraUpdateFactory.newLatLng(returnPos));
					marker.remove();
				}

				marker = map.addMarker(new MarkerOptions().position(returnPos)
						.title("Current Location"));
				latitude = returnPos.latitude;
				longitude = returnPos.longitude;
			}
		}

		else {
			try {
				myPrefs = getSharedPreferences("DogyTalesPreference",
						MODE_PRIVATE);
				// Reads the slot id back from preferences rather than from the field, which may
				// not survive while the picker is open.
				selectedImageId = myPrefs.getInt("imageid", 0);
				TextView textView5 = (TextView) findViewById(R.id.textView5);
				// The image hint is hidden as soon as any non-map result returns, even a cancelled
				// one.
				textView5.setVisibility(View.GONE);

				if (resultCode == RESULT_OK
						&& (requestCode == 100 || requestCode == 200)) {

					Bitmap bm = ProfileImageSelectionUtil.getImage(data,
							ParksCreate.this);

					if (bm != null) {
						// Both codes fix the picture's orientation: code 100 does so by the
						// returned URI when isUriTrue is set and from the bitmap alone otherwise,
						// and code 200 always uses the returned URI.
						if (requestCode == 100) {
							if (ProfileImageSelectionUtil.isUriTrue) {
								bm = ProfileImageSelectionUtil
										.getCorrectOrientationImage(this,
												data.getData(), bm);
							} else {
								bm = ProfileImageSelectionUtil
										.getCorrectOrientationImage(this, bm);
							}

						} else {
							Uri selectedImage = data.getData();
							bm = ProfileImageSelectionUtil
									.getCorrectOrientationImage(this,
											selectedImage, bm);
						}

						// The full-size bitmap is kept for upload and only a square copy is shown:
						// 70dp for the main slot and 45dp for the others. If the stored id matches
						// no slot, nothing is kept for upload and the preview is 70 raw pixels.
						int size = 70;

						if (selectedImageId == R.id.parkimage) {
							mainImage = bm;
							size = GlobalMethods.dpToPx(this, 70);

						} else if (selectedImageId == R.id.subImageView1) {
							secondImage = bm;
							size = GlobalMethods.dpToPx(this, 45);
						} else if (selectedImageId == R.id.subImageView2) {
							thirdImage = bm;
							size = GlobalMethods.dpToPx(this, 45);
						}
						bm = Bitmap.createScaledBitmap(bm, size, size, true);

						aq().id(selectedImageId).image(bm, 1.0f);

					} else {
						mDialog = DialogManager.showDialog(this,
								getString(R.string.image_issue),
								getString(R.string.ok), null, 0, 0);
					}

				}
			} catch (Exception e) {
				// Any failure here is printed and ignored, leaving the slot's previous picture.
				e.printStackTrace();
			}
		}
		// The superclass sees every result, including map picks.
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * The method is called when the Create Profile Button is pressed.
	 * 
	 * @param v
	 *            The button view
	 */
	public void createProfile(View v) {

		String serverURL = null;
		if (isedit) {
			serverURL = "http://api-android.parks.example/webservices/editpark.php";
		} else {
			serverURL = "http://api-android.parks.example/webservices/createpark.php";
		}

		String name = parkName.getText().toString().trim();
		String subUrb = parkSuburb.getText().toString().trim();
		String description = parkDesc.getText().toString().trim();
		String web = parkWeb.getText().toString().trim();
		String phone = parkPhone.getText().toString().trim();

		// The form is valid only if it passes every check in order. Name, suburb and description
		// must be non-empty, and each spinner must hold a value other than its placeholder text.
		// The website must be only the prefix or match WEB_URL. Finally, the terms box must be
		// ticked. Each failed check shows its own dialog.
		if (name.equals("") || subUrb.equals("") || description.equals("")
				|| subUrb.equals("")
				|| fenchedText == null || fenchedText.equalsIgnoreCase(getString(R.string.select_option))
				|| shadeText == null || shadeText.equalsIgnoreCase(getString(R.string.select_option))
				|| offleadText == null || offleadText.equalsIgnoreCase(getString(R.string.select_location))) {
			mDialog = DialogManager.showDialog(this,
					getString(R.string.park_mandatory),
					getString(R.string.ok), null, 0, 0);
		}

		else if(!web.equalsIgnoreCase("http://") && !Patterns.WEB_URL.matcher(web).matches()){
			mDialog = DialogManager.showDialog(this,
					getString(R.string.valid_website),
					getString(R.string.ok), null, 0, 0);
		}else {

			if (!park_check.isChecked()) {
				mDialog = DialogManager.showDialog(this,
						getString(R.string.accept_terms), getString(R.string.ok),
						null, 0, 0);
			} else {
				// Prepare the Request Body
				params = new HashMap<String, Object>();

				// Adding User details to the params
				params.put("userId", userId);

				// Only edits send parkId, taken from the entity passed in.
				if (isedit) {
					params.put("parkId", profile.getParkId());
				}

				// Adding parameters to params
				if (!name.equals("")) {
					// Text fields go through encodeChar, the counterpart of the decodeChar used
					// when prefilling an edit.
					params.put("name",
							GlobalMethods.encodeChar(name));
				}

				if (!subUrb.equals("")) {
					params.put("suburb", GlobalMethods.encodeChar(subUrb));
				}

				if (!description.equals("")) {
					params.put("description",
							GlobalMethods.encodeChar(description));
				}

				// The website is left out when the field holds only the prefix.
				if (!web.equalsIgnoreCase("http://")) {
					params.put("web", web);
				}

				if (!phone.equalsIgnoreCase("")) {
					params.put("phone", phone);
				}

				params.put("fenced", fenchedText);
				params.put("water", waterText);
				params.put("shade", shadeText);
				params.put("off_lead", offleadText);
				// Built by plain concatenation: latitude -33.86 and longitude 151.2 give
				// "-33.86,151.2".
				params.put("latLong", latitude + "," + longitude);

				ByteArrayOutputStream o;
				// Converting the Bitmap images to Byte Array
				if (mainImage != null) {
					o = new ByteArrayOutputStream();
					mainImage.compress(Bitmap.CompressFormat.JPEG, 100, o);
					byte[] mainImageData = o.toByteArray();
					params.put("file1", mainImageData);
				}
				if (secondImage != null) {
					o = new ByteArrayOutputStream();
					secondImage.compress(Bitmap.CompressFormat.JPEG, 100, o);
					byte[] secondmageData = o.toByteArray();
					params.put("file2", secondmageData);
				}
				if (thirdImage != null) {
					o = new ByteArrayOutputStream();
					thirdImage.compress(Bitmap.CompressFormat.JPEG, 100, o);
					byte[] thirdImageData = o.toByteArray();
					params.put("file3", thirdImageData);
				}

				// The server's reply is delivered to onRequestSuccess.
				ServieRequestHandler.getInstance().getProfileOptionRequest(
						serverURL, aq(), this, params, null);

			}
		}

	}

	@Override
	public void onMapClick(LatLng point) {
		// Passes the current coordinates so the full map can start there; its result returns to
		// onActivityResult under code 1000.
		Intent i = new Intent(ParksCreate.this, MapFullView.class);
		i.putExtra("latitude", latitude);
		i.putExtra("longitude", longitude);
		startActivityForResult(i, 1000);
	}

	@Override
	public void onRequestSuccess(ProfileOptionResponse response) {

		// On success the dialog is given ParksProfile and slide animations to go to; on an error
		// it only shows the message; a null response shows nothing.
		if (response != null && response.error_code.equalsIgnoreCase("0")) {
			mDialog = DialogManager.showDialog(this, response.message,
					getString(R.string.ok), ParksProfile.class,
					android.R.anim.slide_in_left, android.R.anim.slide_out_right
			);

		} else if (response != null) {
			mDialog = DialogManager.showDialog(this, response.message,
					getString(R.string.ok), null, 0, 0);
		}

	}

	@Override
	public void onProfileReceiveSuccess(ProfileOptionResponse obj) {

	}

	public void headerLeftButtonClick(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {

		// Dismissing the dialog before the activity goes away stops a window from outliving it.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	private void setListeners() {
		// Each button runs this listener on every change, including being unchecked. Tapping No
		// runs No's listener, and processwaterRadio unchecks Yes, whose listener briefly sets
		// waterText to Yes. No's listener then resumes and sets waterText to No, so the assignment
		// must come after processwaterRadio.
		for (final RadioButton rb : waterRadio) {
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked)
						processwaterRadio(buttonView);
					waterText = (String) buttonView.getText();
				}
			});
		}

	}

	private void processwaterRadio(CompoundButton buttonView) {
		for (final RadioButton rb : waterRadio) {
			if (rb != buttonView) {
				rb.setChecked(false);
			}
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// The spinner's id selects which list to read; pos indexes that list directly. For
		// off-lead the raw id is stored, not the decoded label shown in the spinner.
		int viewId = parent.getId();
		switch (viewId) {
		case R.id.fennchSelection:
			fenchedText = fenchList.get(pos).getFenceType();
			break;
		case R.id.shadeSelection:
			shadeText = shadeList.get(pos).getShadeType();
			break;
		case R.id.offleadselection:
			offleadText = offleadlist.get(pos).getOff_lead_id();
		}

	}

	/**
	 * The previous choice stays in effect when the selection is cleared.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
