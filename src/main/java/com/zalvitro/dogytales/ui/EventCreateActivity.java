/*
 * Drives a form that either creates a new event or edits one passed in the "profile" extra. It
 * pre-fills fields when editing, collects date and time through picker fragments that call back
 * into updateDateTimeValue, and lets the user set a map location and a main image, both returned
 * through onActivityResult. createProfile validates the input and fills the shared params map. It
 * then sends the request directly or asks whether to feature the event; the feature path can go
 * through a purchase dialog before dealWithSuccessfulPurchase sends the request. The static isedit
 * flag, set in onCreate before initializeUIElements runs, selects pre-filling, the endpoint and
 * the extra id parameters. The server reply arrives in onRequestSuccess.
 */
package com.zalvitro.dogytales.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.Events;
import com.zalvitro.dogytales.inapp.ProductList;
import com.zalvitro.dogytales.util.DatePickerDialogFragment;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.ProfileImageSelectionUtil;
import com.zalvitro.dogytales.util.ProfileMenuOptionReceiveHandler;
import com.zalvitro.dogytales.util.TimePickerDialogFragment;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.ProfileOptionResponse;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens for map taps, radio-group changes and server replies, so the activity itself is passed
 * as the callback in each of those places.
 */
public class EventCreateActivity extends BaseActivity implements
		GoogleMap.OnMapClickListener, RadioGroup.OnCheckedChangeListener, ProfileMenuOptionReceiveHandler {

	/**
	 * A new picker fragment is created each time a picker is shown; these fields only hold the
	 * latest one.
	 */
	private DatePickerDialogFragment dateFragment;
	private TimePickerDialogFragment timeFragment;
	private EditText eventName, eventDescription, eventSuburb,
			eventOrganizer, eventPhone, eventEmail, eventWeb;
	private Bitmap mainImage;
	/**
	 * Epoch milliseconds of the chosen start and end times; zero means no time has been chosen
	 * yet, and updateDateTimeValue treats a zero end time as having no upper bound.
	 */
	private long fromMillis, toMillis;
	private String eventType, userId;
	/**
	 * Id of the view tapped to change the image; it is written to preferences under "imageid"
	 * before the chooser opens and read back in onActivityResult.
	 */
	private int selectedImageId;
	private TextView eventDate, eventFrom, eventTo;

	private GoogleMap map;
	private LatLng position;
	Marker marker;
	GPSTracker gps;
	/**
	 * Chosen coordinates, sent as "latLong"; a zero in either coordinate counts as unset and
	 * triggers the GPS lookup in initializeUIElements.
	 */
	double latitude;
	double longitude;

	/**
	 * These stay null until the user picks a value or showDatePicker/showTimePicker seed them from
	 * the edited profile.
	 */
	private Calendar fromTimeCalendar = null;
	private Calendar toTimeCalendar = null;
	private Calendar dateCalendar = null;
	String TAG = "Dogyatales";
	/**
	 * Outlives createProfile because the dialog callbacks and the purchase result add
	 * "favoriteEvent" later and then send this same map.
	 */
	Map<String, Object> params = new HashMap<String, Object>();
	/**
	 * Set in createProfile and read later by the dialog callbacks and dealWithSuccessfulPurchase.
	 */
	String url;
	/**
	 * Static, so it is shared by every instance; onCreate sets it again on each creation.
	 */
	static boolean isedit;
	Events profile;
	final int RQS_GooglePlayServices = 1;
	/**
	 * Toggled 0/1 by favouriteListener and sent as "isStared".
	 */
	int isStared = 0;
	/**
	 * Sent as "favoriteEvent": 1 when the event is featured, 0 otherwise.
	 */
	int isFeatured = 0;
	/**
	 * Kept in a field so that both button listeners in purchaseAlert can cancel the same dialog.
	 */
	private Dialog lostDogPurchaseDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_profile);

		ViewGroup root = (ViewGroup) findViewById(R.id.profile_create);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		// Applies the Helvetica typeface to every view under the root layout.
		setFont(root, mFont);

		Bundle bundle = getIntent().getExtras();

		aq().id(R.id.screen_title).text(
				getResources().getString(R.string.event_head_title)).visible();
		aq().id(R.id.backBtn)
				.text(getResources().getString(R.string.cancel)).visible();

		setupUI(findViewById(R.id.profile_create));

		/********************* Code for Google Map ********************/

		try {
			// Maps must be initialized before CameraUpdateFactory is used below; a failure is only
			// logged.
			MapsInitializer.initialize(this);
		} catch (GooglePlayServicesNotAvailableException e1) {
			e1.printStackTrace();
		}
		/********************* Code for Google Map ********************/
		if (bundle != null) {
			isedit = true;
			profile = (Events) bundle.getSerializable("profile");
		} else
			isedit = false;
		// Must run after isedit and profile are set, because it pre-fills the form from them.
		initializeUIElements();
	}

	/*
	 * This method is called when the view is displayed first time to
	 * initialized the basic UI elements.
	 */

	private void initializeUIElements() {
		eventName = aq().id(R.id.event_nameEditText).getEditText();
		eventDescription = aq().id(R.id.event_descriptionEditText).getEditText();
		eventDate = aq().id(R.id.event_DateText).getTextView();
		eventFrom = aq().id(R.id.textViewFromText).getTextView();
		eventTo = aq().id(R.id.textViewToText).getTextView();
		eventSuburb = aq().id(R.id.event_suburbEditText).getEditText();
		eventOrganizer = aq().id(R.id.event_organizerEditText).getEditText();
		eventPhone = aq().id(R.id.event_phoneEditText).getEditText();
		eventEmail = aq().id(R.id.event_emailEditText).getEditText();
		eventWeb = aq().id(R.id.event_webEditText).getEditText();
		
		eventWeb.setText("http://");
		Selection.setSelection(eventWeb.getText(), eventWeb.getText().length());
	     
        eventWeb.addTextChangedListener(new TextWatcher(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if(!s.toString().startsWith("http://"))
                {
                	eventWeb.setText("http://");
                    Selection.setSelection(eventWeb.getText(), eventWeb.getText().length());
                 }

            }
        });
		
		RadioGroup rGroup = (RadioGroup) findViewById(R.id.eventTypeRadio);
		rGroup.setOnCheckedChangeListener(this);
		// Takes the initial type from the button the layout has checked by default, which means
		// the layout must check one.
		RadioButton slectedAccount = (RadioButton) findViewById(rGroup
				.getCheckedRadioButtonId());
		eventType = (String) slectedAccount.getText();

		// Stops the scrolling parent from intercepting touches while the description is being
		// touched, so the text box can scroll itself. Interception is released on ACTION_UP, and
		// returning false leaves normal EditText handling in place.
		eventDescription.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (view.getId() == R.id.event_descriptionEditText) {
					view.getParent().requestDisallowInterceptTouchEvent(true);
					switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						view.getParent().requestDisallowInterceptTouchEvent(
								false);
						break;
					}
				}
				return false;
			}
		});

		// Free-text fields are decoded with decodeChar, the reverse of the encodeChar applied in
		// createProfile. Times are converted to the 24-hour form the pickers write.
		if (isedit) {
			eventName.setText(GlobalMethods.decodeChar(profile.getEventName()));
			eventDescription.setText(GlobalMethods.decodeChar(profile.getDescription()));
			eventDate.setText(profile.getDate());
			eventFrom.setText(get24HrsTime(profile.getFromTime()));
			eventTo.setText(get24HrsTime(profile.getToTime()));
			eventSuburb.setText(GlobalMethods.decodeChar(profile.getSuburb()));
			eventOrganizer.setText(GlobalMethods.decodeChar(profile.getOrganizer()));
			eventPhone.setText(profile.getPhone());
			eventEmail.setText(profile.getEmail());
			eventWeb.setText(profile.getWebsite());
			eventType = profile.getEventType();
			// Any type other than "Public" (case-insensitive) checks the private button. Checking
			// fires onCheckedChanged, which sets eventType to the button's own text.
			if (eventType != null && !eventType.equals("")) {
				RadioButton publicType = ((RadioButton) findViewById(R.id.event_public_profile));
				RadioButton privateType = ((RadioButton) findViewById(R.id.event_private_profile));
				if (eventType.equalsIgnoreCase("Public"))
					publicType.setChecked(true);
				else
					privateType.setChecked(true);
			}
			
			// Hides the image placeholder label and loads the stored image at 70dp.
			TextView tim = (TextView) findViewById(R.id.textView5);
			tim.setVisibility(View.INVISIBLE);
			int size = GlobalMethods.dpToPx(this, 70);
			 aq().id(R.id.mainImageView).image(profile.getImageUrl(), true, true, size, 0, null, 0, 1f);
		}
		/********************** Get the current location *************************/	
		if(isedit)
	    {		
	    	try {
				
				// A parse failure is logged and leaves the coordinates at zero, which sends the
				// code to the GPS fallback below.
				latitude = Double.parseDouble(profile.getLatitude());
				longitude = Double.parseDouble(profile.getLongitude());
	    		} catch (Exception e) {
			e.printStackTrace();
			}
	    }
	   // When GPS cannot provide a location, a settings prompt is shown and the position stays at
	   // 0,0.
	   if(latitude == 0 || longitude == 0)
	   {
			gps = new GPSTracker(this);
	    	
	    	// check if GPS enabled		
	        if(gps.canGetLocation()){
	            latitude = gps.getLatitude();
	            longitude = gps.getLongitude();
	        }else{
	        	
	        	gps.showSettingsAlert();
	        }	   
	   }
	     
		
		position = new LatLng(latitude, longitude);
		
			/***************** Code for Map *************************** */	
			try {
				// Any exception during map setup is only logged; the form still works without the
				// map.
				map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
                        R.id.fragment1)).getMap();
			
				marker	=	map.addMarker(new MarkerOptions().position(position)
			                .title("Current Location"));
				// Centers the map on the position at zoom level 15.
				CameraUpdate center = CameraUpdateFactory.newLatLngZoom(position,
						15);
				map.animateCamera(center);
				marker.remove();
				marker	=	map.addMarker(new MarkerOptions().position(position)
		                .title("Current Location"));
				
				map.setMyLocationEnabled(true);
				// Map taps open the full-screen picker through onMapClick.
				map.setOnMapClickListener(this);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
	     
			/**************** End code for Map **************************** */ 


		SharedPreferences myPrefs;

		myPrefs = getSharedPreferences("DogyTalesPreference",
				MODE_PRIVATE);
		// Falls back to "0" when no profile id is stored.
		userId = myPrefs.getString("PROFILE_ID", "0");
	}
	
	/**
	 * Converts 12-hour text to 24-hour text, for example "2:05 PM" to "14:05". Returns an empty
	 * string if parsing fails.
	 */
	private String get24HrsTime (String time)
	{
		SimpleDateFormat h_mm_a = new SimpleDateFormat("h:mm a",Locale.US);
		SimpleDateFormat hh_mm_ss = new SimpleDateFormat("HH:mm",Locale.US);
		Date date;
		String result = "";
		try {
			date = h_mm_a.parse(time);
		    result = hh_mm_ss.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
	 
		return result;
	}

	/**
	 * Saves the tapped view id before showing the chooser, so that onActivityResult can tell which
	 * image was replaced.
	 */
	public void profileImageChange(View view) {
		selectedImageId = view.getId();
		prefsEditor = myPrefs.edit();
		prefsEditor.putInt("imageid", selectedImageId);
		prefsEditor.commit();
		mDialog = ProfileImageSelectionUtil.showOption(this);
		mDialog.show();
	}

	/** Updates the date picker field */
	public void showDatePicker(View view) {
		// On the first open in edit mode, seeds the picker from the stored date combined with the
		// start time. Later opens reuse whatever the user last picked.
		if (isedit && dateCalendar == null) 
		{
			String eventDate = profile.getDate() + " " + profile.getFromTime();
			dateCalendar = getCalendarFromDate(eventDate);
		}
		
		if (dateCalendar == null)
			dateCalendar = Calendar.getInstance();
		
		dateFragment = new DatePickerDialogFragment();
		dateFragment.DatePicker(this, dateCalendar, view.getId());
		dateFragment.show(getSupportFragmentManager(), "calendar");
	}
	
	/**
	 * Parses the "dd-MMM-yyyy hh:mm a" pattern. On failure the current time is returned, so the
	 * picker opens at now.
	 */
	private Calendar getCalendarFromDate (String parseDate)
	{
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm a",Locale.US);
		try {
			cal.setTime(sdf.parse(parseDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return cal;
	}
	
    /**
     * Reformats the display date "dd-MMM-yyyy" as "yyyy-MM-dd" for the "dbdate" parameter; for
     * example, a month of "Mar" becomes "03".
     */
    private String getLocatlTime (String time)
    {
       SimpleDateFormat sourceFormat = new SimpleDateFormat("dd-MMM-yyyy",Locale.US);
       Date parsed = null;
	try {
		parsed = sourceFormat.parse(time);
	} catch (ParseException e1) {
		e1.printStackTrace();
	}

       SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);

       return destFormat.format(parsed);
    }


	/** Updates the time picker field */
	public void showTimePicker(View view) {
		// In edit mode, seeds both calendars from the profile. fromMillis and toMillis are then
		// refreshed so the range check in updateDateTimeValue compares against current values. The
		// picker finally opens on the calendar that belongs to the tapped field.
		timeFragment = new TimePickerDialogFragment();
		
		if (isedit && fromTimeCalendar == null) 
		{
			String eventDate = profile.getDate() + " " + profile.getFromTime();
			fromTimeCalendar = getCalendarFromDate(eventDate);
		}

		if (fromTimeCalendar != null)
		fromMillis = fromTimeCalendar.getTimeInMillis();

		if (isedit && toTimeCalendar == null) 
		{
			String eventDate = profile.getDate() + " " + profile.getToTime();
			toTimeCalendar = getCalendarFromDate(eventDate);
		}
		
		if (toTimeCalendar != null)
		toMillis = toTimeCalendar.getTimeInMillis();

		if (view.getId() == R.id.textViewFromText) {
			if (fromTimeCalendar == null)
				fromTimeCalendar = Calendar.getInstance();
			timeFragment.TimePicker(this, fromTimeCalendar, view.getId());
		} else {
			if (toTimeCalendar == null)
				toTimeCalendar = Calendar.getInstance();
			timeFragment.TimePicker(this, toTimeCalendar, view.getId());
		}

		timeFragment.show(getSupportFragmentManager(), "calendar");
	}

	/**
	 * This method is a callback method from the fragment when the time or date
	 * is set
	 */
	@Override
	public void updateDateTimeValue(String type, Calendar calendar_fragment,
			int id) {
		super.updateDateTimeValue(type, calendar_fragment, id);
		// Stores the picked value in the inherited calendar field, which isValidDate reads.
		calendar = calendar_fragment;
		if (type.equals("date")) {

			// A date is shown as "dd-MMM-yyyy" only if it is today or later; otherwise a message
			// is shown and dateCalendar keeps its previous value.
			if (isValidDate()) {
				dateCalendar = calendar;
				SimpleDateFormat month_date = new SimpleDateFormat("dd-MMM-yyyy",Locale.US);
				String month_name = month_date.format(calendar.getTime());
				eventDate.setText(month_name);
			} else
				mDialog = DialogManager.showMessageDialog(this,
						getString(R.string.date_not_valid),
						getString(R.string.ok));
		} else if (type.equals("time")) {
			if (id == R.id.textViewFromText) {
				fromMillis = calendar.getTimeInMillis();
				// When an end time exists, the start must be more than one minute before it. For
				// example, a start of 10:00 with an end of 10:01 gives 10:01 <= 10:00 + 60000 ms,
				// so the start is rejected.
				if (toMillis == 0 ? false : toMillis <= fromMillis + 60000L) {
					mDialog = DialogManager.showMessageDialog(this,
							getString(R.string.time_not_valid),
							getString(R.string.ok));
				} else {
					fromTimeCalendar = calendar;
					eventFrom.setText(String.format("%02d:%02d",
							calendar.get(Calendar.HOUR_OF_DAY),
							calendar.get(Calendar.MINUTE)));
				}

			} else {

				toMillis = calendar.getTimeInMillis();
				// The end time must be strictly more than 60000 ms after the start. The comparison
				// uses full milliseconds, so the date part of each calendar also counts.
				if (toMillis > fromMillis + 60000L) {
					toTimeCalendar = calendar;
					eventTo.setText(String.format("%02d:%02d",
							calendar.get(Calendar.HOUR_OF_DAY),
							calendar.get(Calendar.MINUTE)));
				}

				else
					mDialog = DialogManager.showMessageDialog(this,
							getString(R.string.time_not_valid),
							getString(R.string.ok));
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton checkedRadioButton = (RadioButton) group
				.findViewById(checkedId);
		boolean isChecked = checkedRadioButton.isChecked();
		// Only a change in the event-type group updates eventType.
		if (isChecked) {
			if (group.getId() == R.id.eventTypeRadio)
			     eventType = (String) checkedRadioButton.getText();
		}
	}

	/**
	 * Compares year, then month, then day of month with today; equal values at every level pass,
	 * so today itself is valid.
	 */
	private boolean isValidDate() {
		boolean valid = true;
		Calendar calendar1 = Calendar.getInstance();
		int date1 = calendar1.get(Calendar.DATE);
		int month1 = calendar1.get(Calendar.MONTH);
		int year1 = calendar1.get(Calendar.YEAR);

		int date2 = calendar.get(Calendar.DATE);
		int month2 = calendar.get(Calendar.MONTH);
		;
		int year2 = calendar.get(Calendar.YEAR);

		// The picked date must not be before today
		if ((year2 > year1)
				|| (year2 == year1 && (month2 > month1 || (month2 == month1 && date2 >= date1))))
			Log.e("result", "valid");
		else {
			valid = false;
			Log.e("result", "Invalid");
		}
		return valid;
	}

	private boolean isEmailValid(String email) {
		boolean isValid = false;
		// Case-insensitive match: the local part uses word characters, dots and hyphens, and the
		// domain is one or more labels each followed by a dot, ending in at least two letters. A
		// domain with no dot therefore fails.
		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
		CharSequence inputStr = email;
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2012 carries the purchase outcome: success sends the featured request, and
		// anything else shows the failure messages.
		if (2012 == requestCode) {
			if (RESULT_OK == resultCode) {
				dealWithSuccessfulPurchase();
			} else {
				dealWithFailedPurchase();
			}
		}
		
		// Request code 1000 comes from onMapClick and returns a LatLng under "result". The old
		// marker is replaced and the coordinates are updated, but the camera only moves when a
		// marker already existed.
		if (requestCode == 1000) 
		{
			
			LatLng result = data != null ? (LatLng) data.getParcelableExtra("result") : null;
			if (resultCode == RESULT_OK && result != null) 
			{
				if(marker != null)
				{	
					map.animateCamera(CameraUpdateFactory.newLatLng(result));
					marker.remove();
				}
				marker	=	map.addMarker(new MarkerOptions().position(result)
						                .title("Current Location"));
				latitude = result.latitude;
				longitude = result.longitude;
			}
		}
		
		else if (requestCode == 100
				|| requestCode == 200) {
			
			try {
				
				myPrefs = getSharedPreferences("DogyTalesPreference",
						MODE_PRIVATE);
				// The tapped view id is read back from preferences, because the field's in-memory
				// value may not match the one saved before the chooser opened.
				selectedImageId = myPrefs.getInt("imageid", 0);
				
				TextView tim = (TextView) findViewById(R.id.textView5);
			 	tim.setVisibility(View.GONE);
			 	
							 	
			 	if (resultCode == RESULT_OK)
				if (requestCode == 100
						|| requestCode == 200) {

					Bitmap image = ProfileImageSelectionUtil.getImage(data, this);

					if (image != null) {

						// Fixes orientation for code 100 using the result URI when
						// ProfileImageSelectionUtil.isUriTrue is set, and from the bitmap alone
						// otherwise. Code 200 always uses the URI.
						if(requestCode == 100)
							if(ProfileImageSelectionUtil.isUriTrue)
								image = ProfileImageSelectionUtil.getCorrectOrientationImage(this,data.getData(), image);
							else image = ProfileImageSelectionUtil.getCorrectOrientationImage(this,image);
						else
						{
							Uri selectedImage = data.getData();
							image = ProfileImageSelectionUtil.getCorrectOrientationImage(this,selectedImage, image);
						}
						// The full-size image is kept in mainImage for upload, and only a square
						// copy is displayed. That copy is 70dp when the main image view was
						// tapped, and 70 raw pixels otherwise.
						int size = 70;
						if (selectedImageId == R.id.mainImageView) {
							size = GlobalMethods.dpToPx(this, 70);
							mainImage = image;
						}
						image = Bitmap.createScaledBitmap(image, size, size, true);
						aq().id(R.id.mainImageView).image(image, 1f);
					} else
						mDialog = DialogManager.showDialog(this,
								getString(R.string.image_issue),
								getString(R.string.ok), null, 0, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Always passes the result on to the base class, including request codes not handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onMapClick(LatLng point) {
		Intent i = new Intent(this, MapFullView.class);
		i.putExtra("latitude", latitude);
		i.putExtra("longitude", longitude);
		startActivityForResult(i, 1000);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    int resultCode = GooglePlayServicesUtil.
	            isGooglePlayServicesAvailable(getApplicationContext());
	    if (resultCode != ConnectionResult.SUCCESS) {
	        GooglePlayServicesUtil.getErrorDialog(resultCode, this,
	                RQS_GooglePlayServices);
	    }
	}
	

	public void headerLeftButtonClick(View view) 
	{
		finish();
	  
	}
	
	public void favouriteListener(View view)
	{
		isStared = isStared == 0 ? 1 : 0;

	}

	public void createProfile(View view) {
		
		
		if (isedit) {
			// The endpoint depends on edit mode and is kept in url for the callbacks that send the
			// request later.
			url = "https://api.example/webservices/editevent.php";
		} else
			url = "https://api.example/webservices/eventcreation.php";
		// Create parameter for request.

		String event_Name = eventName.getText().toString().trim();
		String event_Desc = eventDescription.getText().toString().trim();
		String event_Date = eventDate.getText().toString().trim();
		String event_From = eventFrom.getText().toString().trim();
		// Splits the "HH:mm" text into hour and minute and passes them to getTime for the server
		// format.
		if (!event_From.equalsIgnoreCase("")) {
			String[] temp = event_From.split(":");
			event_From = getTime(Integer.parseInt(temp[0]), Integer.parseInt(temp[1]));
		}

		String event_To = eventTo.getText().toString().trim();
		if (!event_To.equalsIgnoreCase("")) {
			String[] temp = event_To.split(":");
			event_To = getTime(Integer.parseInt(temp[0]), Integer.parseInt(temp[1]));
		}

		String event_Suburb = eventSuburb.getText().toString().trim();
		String event_Organizer = eventOrganizer.getText().toString().trim();
		String event_Phone = eventPhone.getText().toString().trim();
		String event_Email = eventEmail.getText().toString().trim();
		// The website is lowercased before it is validated and sent.
		String event_Web = eventWeb.getText().toString().trim().toLowerCase();

		// Checks run in this order: mandatory fields, main image (for new events only), phone if
		// filled, website if changed from the prefix, then email. The first failing check shows
		// its message and nothing is sent.
		if (event_Name.equals("") || event_Desc.equals("")
				|| event_Date.equals("") || event_From.equals("")
				|| event_To.equals("") || event_Suburb.equals("")
				|| event_Organizer.equals("") || event_Email.equals("")) 
		{
			mDialog = DialogManager.showDialog(this,
					getString(R.string.event_mandatory), getString(R.string.ok),
					null, 0, 0);

		} else if (!(isedit) && mainImage == null) {
			mDialog = DialogManager.showDialog(this, getString(R.string.profile_main_image_mandatory),
					getString(R.string.ok), null, 0, 0);
		}
		
		
		else if (!event_Phone.equals("") && !PhoneNumberUtils.isGlobalPhoneNumber(event_Phone)) {
			mDialog = DialogManager.showDialog(this,
					getString(R.string.valid_phone), getString(R.string.ok),
					null, 0, 0);
		} else if (!event_Web.equalsIgnoreCase("http://") && !Patterns.WEB_URL.matcher(event_Web).matches()) {
			mDialog = DialogManager.showDialog(this,
					getString(R.string.valid_website), getString(R.string.ok),
					null, 0, 0);
		} else if (!isEmailValid(event_Email)) {
			mDialog = DialogManager.showDialog(this,
					getString(R.string.event_mail), getString(R.string.ok),
					null, 0, 0);
		} else {
			// Free text is encoded with encodeChar, which initializeUIElements reverses with
			// decodeChar when loading an event for editing.
			params.put("eventName", GlobalMethods.encodeChar(event_Name));
			params.put("description", GlobalMethods.encodeChar(event_Desc));
			params.put("date", event_Date);
			params.put("fromTime", event_From);
			params.put("toTime", event_To);
			params.put("suburb", GlobalMethods.encodeChar(event_Suburb));
			params.put("organizer", GlobalMethods.encodeChar(event_Organizer));
			params.put("phone", event_Phone);
			params.put("email", event_Email);
			if(!event_Web.equalsIgnoreCase("http://"))
			  params.put("website", event_Web);
			params.put("eventType", eventType);
			params.put("isStared", isStared);
			// Sends the date a second time in "yyyy-MM-dd" form alongside the display form.
			params.put("dbdate", getLocatlTime(event_Date));

			// Edits identify the event and user; creation sends the current profile id instead.
			if (isedit) {
				params.put("eventId",  profile.getEventId());
				params.put("userId", userId);
			}
			else params.put("currentProfileId", userId);
			
			// Formatted as "latitude,longitude" using Java's default double-to-text conversion.
			params.put("latLong", latitude + "," + longitude);
			ByteArrayOutputStream oututStream = new ByteArrayOutputStream();
			
			byte[] mainImageData;
			// Encoded as JPEG at quality 100, and only when a new image was chosen, so an edit
			// without a new image sends no "file1".
			if (mainImage != null) {
				mainImage.compress(Bitmap.CompressFormat.JPEG, 100, oututStream);
				mainImageData = oututStream.toByteArray();
				params.put("file1", mainImageData);
			}
			
			
			// An event that is already featured is resent with favoriteEvent=1 without asking the
			// user again.
			if(isedit && profile.getFavoriteEvent().equalsIgnoreCase("1"))
			{
				params.put("favoriteEvent", 1);
				ServieRequestHandler.getInstance().getProfileOptionRequest(
						url, aq(), this, params, null);

			}
			else
			{
				
				// "Yes" sends the request as featured when a purchase is already recorded in
				// preferences, and otherwise opens the purchase dialog. "No" sends the request
				// with favoriteEvent=0.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// Add the buttons
				builder.setTitle(getString(R.string.app_name));	
				builder.setMessage(getString(R.string.event_msg));
				builder.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// User clicked OK button
								dialog.dismiss();
								boolean featured = (Boolean) GlobalMethods.getValueFromPreference(EventCreateActivity.this, GlobalMethods.BOOLEAN_PREFERENCE, "featured_evetn_purchased");
								if(featured){
									dealWithSuccessfulPurchase();
								} else {
									purchaseAlert(); // redirect to inapp purchase screen
								}
							}


						});
				builder.setNegativeButton(getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// User cancelled the dialog
								dialog.cancel();
								isFeatured = 0;
								params.put("favoriteEvent", isFeatured);
								ServieRequestHandler.getInstance().getProfileOptionRequest(
										url, aq(), EventCreateActivity.this, params, null);	
								
							}
						});
				builder.show();
				
				
			}
		}
	}

	@Override
	public void onRequestSuccess(ProfileOptionResponse response) {

		// Success means error_code "0". The stored purchase flag is then cleared, so the next
		// featured event needs a new purchase, and the dialog leads to EventsActivity. A null
		// response shows nothing.
		if ((response != null
				&& response.error_code.equalsIgnoreCase("0"))) {
			GlobalMethods
					.storeValuetoPreference(this, GlobalMethods.BOOLEAN_PREFERENCE,
							"featured_evetn_purchased", false);								
			mDialog = DialogManager.showDialog(this, response.message,
					getString(R.string.ok), EventsActivity.class,
					android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);

		} else if (response != null) {
			mDialog = DialogManager.showDialog(this, response.message,
					getString(R.string.ok), null, 0, 0);

		}
	}
	
	/* Shows the dialog offering the featured event purchase */
	public void purchaseAlert(){
		// Reuses the lost_dog_purchase layout with a full-screen translucent dialog.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.lost_dog_purchase,
				null);
		lostDogPurchaseDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		lostDogPurchaseDialog.setContentView(layout);
		lostDogPurchaseDialog.show();
		TextView option = (TextView) lostDogPurchaseDialog
				.findViewById(R.id.options);
		option.setText(getString(R.string.featured_event_confirm));
		
		RadioGroup radioGroup = (RadioGroup) layout.findViewById(R.id.eventTypeRadio);
		// The loop stops before the last child. The first button is relabelled and checked, the
		// middle ones are hidden, and the last is left as the layout defines it.
		for(int i = 0; i < radioGroup.getChildCount()-1; i++){
			if (i == 0) {
				((RadioButton) radioGroup.getChildAt(i)).setText("Featured Event Listing = $9.99 AUD");
				((RadioButton) radioGroup.getChildAt(i)).setChecked(true);
			} else {
				((RadioButton) radioGroup.getChildAt(i)).setVisibility(View.GONE);
			}
		}

		Button purchaseBtn = (Button) layout.findViewById(R.id.purchase);
		purchaseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the product id before the purchase screen opens, so that screen receives
				// it.
				ProductList.setProductId("android.test.purchased");
				lostDogPurchaseDialog.cancel();
				
				navigate().toPurchasePassportActivityForResult();
			}
		});
		
		Button cancelBtn = (Button) layout.findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lostDogPurchaseDialog.cancel();
			}
		});
	}

	@Override
	public void onProfileReceiveSuccess(ProfileOptionResponse obj) {

	}
	
	private void dealWithSuccessfulPurchase() {
		// Marks the event as featured and records the purchase in preferences before sending. A
		// later "Yes" then reuses the purchase until onRequestSuccess clears the flag.
		isFeatured = 1;
		params.put("favoriteEvent", isFeatured);
		GlobalMethods.storeValuetoPreference(this, GlobalMethods.BOOLEAN_PREFERENCE, "featured_evetn_purchased", true);
		ServieRequestHandler.getInstance().getProfileOptionRequest(url, aq(),this, params, null);
	}

	private void dealWithFailedPurchase() {
		// Reports the failure both as a dialog and as a toast.
		mDialog = DialogManager.showMessageDialog(this, "Failed to purchase Product", getString(R.string.ok));
		popToast("Failed to purchase Product");
	}
	
	@Override
	protected void onDestroy() {
		// Cancels any dialog still showing before the activity's window goes away.
		if(mDialog != null && mDialog.isShowing())
			mDialog.cancel();
		super.onDestroy();
	}
}
