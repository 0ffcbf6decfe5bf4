/*
 * Collects a lost-dog listing and sends it to a web service: name, email, optional phone, suburb,
 * description, up to three photos, an optional voice clip and a map position. onCreate enters edit
 * mode when the launching intent carries extras, fills the form from a serialized entity and
 * places the map marker, while photo picks and map picks come back through onActivityResult.
 * createProfile validates the form and builds the shared params map, then either posts an edit
 * directly or routes a new listing through purchase state kept in preferences: purchase dialog,
 * purchase result, creation request, then push-notification request. onRequestSuccess tells the
 * creation reply from the push reply through the sendingPush flag, and voice recording runs in its
 * own dialog driven by a countdown timer.
 */
package com.zalvitro.dogytales.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Typeface;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnErrorListener;
import android.media.MediaRecorder.OnInfoListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.LostDogCreationEntity;
import com.zalvitro.dogytales.inapp.Log;
import com.zalvitro.dogytales.inapp.ProductList;
import com.zalvitro.dogytales.util.AudioPlayer;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.DogyTalesConstants;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.ProfileImageSelectionUtil;
import com.zalvitro.dogytales.util.ProfileMenuOptionReceiveHandler;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.ProfileOptionResponse;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

public class LostdogCreate extends BaseActivity implements OnMapClickListener,ProfileMenuOptionReceiveHandler{
	/**
	 * Static, so it is shared by every instance of this screen; onCreate sets it from whether the
	 * intent had any extras, and createProfile, showRecordingDialog and onRequestSuccess branch on
	 * it.
	 */
	static boolean isedit;

	static final int RC_REQUEST =10001;
	private EditText lostname,lostdescription,lostphone,lostsuburb,lostemail;
	private CheckBox acceptterms;
	/**
	 * Holds whichever dialog was shown last (image choice, validation message, recorder or
	 * result); onDestroy dismisses it if it is still showing.
	 */
	static public Dialog mDialog;
	/**
	 * The three photo fields keep the full-size oriented bitmaps chosen in onActivityResult; only
	 * scaled copies are displayed, and these originals are JPEG-compressed at submit time as
	 * file3, file4 and file1.
	 */
	private Bitmap secondImage;
	private Bitmap thirdImage;
	private Bitmap mainImage;
	private String userId;
	private ImageView voiceRecord;
	private String selected;
	/**
	 * View id of the photo slot the user tapped; it is also written to the "imageid" preference,
	 * and onActivityResult reads it back from there.
	 */
	private int selectedImageId;
	private GoogleMap map;
	/**
	 * Zero in either coordinate is treated as "no position yet" by onCreate; the values are
	 * updated by a map pick and sent as the "latLong" parameter.
	 */
	double latitude,longitude;
	Marker marker;
	LatLng position;
	boolean markerclicked;
	LostDogCreationEntity profile;
	GPSTracker gps;
	ProgressDialog progress;
    TextView title;
    Button back;
    private String lostDogId;

    /**
     * Created by createProfile; createLostDogListing adds "radius" to it and sendPushNotification
     * sends it again, so both need createProfile to have run first.
     */
    private HashMap<String, Object> params;
    private Dialog lostDogPurchaseDialog;
    private Button purchaseBtn,cancelBtn;
 
   /**
    * Set right after the push request is issued so that onRequestSuccess treats the next reply as
    * the push response rather than a creation response; cleared when a successful push reply
    * arrives.
    */
   private boolean sendingPush;
   private RadioGroup radioGroup;
  /**
   * Read from the "type" preference, defaulting to "metric"; only the value "imperial" switches
   * the purchase labels to miles.
   */
  private  String Unit_Type;
  private SharedPreferences sharedPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.lost_dog);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setupUI(findViewById(R.id.profile_create));
		ViewGroup root = (ViewGroup) findViewById(R.id.profile_create);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);

		// audiopath is static, so clearing it here keeps a clip recorded on an earlier visit to
		// this screen from being attached to this listing.
		audiopath = "";
		final Bundle bundle = getIntent().getExtras();
		acceptterms=(CheckBox) findViewById(R.id.lost_check);
		lostname=(EditText) findViewById(R.id.lost_name);
		lostdescription=(EditText) findViewById(R.id.lost_desc);
		lostphone=(EditText) findViewById(R.id.lost_phon);
		lostsuburb=(EditText) findViewById(R.id.lost_suburb1);
		lostemail=(EditText) findViewById(R.id.lost_emai1l);
		voiceRecord = (ImageView)findViewById(R.id.voice_record);

		// Initialising the maps library is needed before CameraUpdateFactory is used below; if
		// Play services are missing the error is only logged and the map setup later may fail
		// inside its own catch.
		try {
			MapsInitializer.initialize(LostdogCreate.this);
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}

        progress = new ProgressDialog(this);
		// While a finger is down on the description field the parent is told not to intercept
		// touches, so the multi-line field can scroll inside the scrolling form; ACTION_UP hands
		// control back, and returning false keeps the normal EditText handling.
		lostdescription.setOnTouchListener(new OnTouchListener() {

	        @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
	            if (view.getId() ==R.id.lost_desc) {
	                view.getParent().requestDisallowInterceptTouchEvent(true);
	              switch (motionEvent.getAction()&MotionEvent.ACTION_MASK){
	              
	               case MotionEvent.ACTION_UP:
                                   view.getParent().requestDisallowInterceptTouchEvent(false);
                                   break;
                           }
	            }
	            return false; 
	        }
	    });
		 sharedPreference = getSharedPreferences("DogyTalesPreference",MODE_PRIVATE);
		// Falls back to "0" when no profile id has been stored; this value is sent as userId and
		// currentProfileId.
		userId=sharedPreference.getString(
				"PROFILE_ID", "0");
		// Any extras at all switch to edit mode, and the "profile" extra is then expected to hold
		// a LostDogCreationEntity, which later code dereferences without a null check.
		if(bundle!=null){
			isedit=true;
			profile=(LostDogCreationEntity) bundle.getSerializable("profile");
		}else{
			isedit=false;
			// A new listing starts with the push flag set to true, so that, unless a purchase is
			// already recorded, createProfile shows the purchase dialog instead of sending a push
			// notification.
			GlobalMethods.storeValuetoPreference(this,GlobalMethods.BOOLEAN_PREFERENCE,"lost_dog_is_push_notified", true);
		}
	   // Runs for 31 seconds with 1-second ticks; only onFinish does work, stopping the recorder
	   // and resetting the dialog buttons.
	   countdowntimer = new MyCountDownTimer(startTime, interval);
		title=(TextView)findViewById(R.id.screen_title);
        title.setText(R.string.lost_dog_details);
       back =(Button)findViewById(R.id.backBtn);
       back.setVisibility(View.VISIBLE);
       back.setText(R.string.cancel);
		// Text fields are passed through decodeChar, the counterpart of the encodeChar used when
		// submitting; phone and email are stored unencoded. The photos are loaded as thumbnails at
		// 70dp for the main slot and 45dp for the two sub slots.
		if(isedit){
			acceptterms.setChecked(true);
			lostname.setText(GlobalMethods.decodeChar(profile.getName()));
			lostdescription.setText(GlobalMethods.decodeChar(profile.getDescription()));
			lostphone.setText(profile.getPhone());
			lostsuburb.setText(GlobalMethods.decodeChar(profile.getSubUrb()));
			lostemail.setText(profile.getEmailId());
			TextView text= (TextView) findViewById(R.id.textView5);
			text.setVisibility(View.INVISIBLE);
			int size = GlobalMethods.dpToPx(this, 70);
			// The query asks the thumbnail service for a 150 by 150 image at quality 75.
			String url = "http://api.petlisting.example/webservices/timthumb.php?src="+ profile.getImageUrl() + "&q=75&h=150&w=150&zc=1";
			aq().id(R.id.lostimage)
					.progress(R.id.progressBar1).image(url,
					true, true, size, 0, null, 0, 1.0f);
			size = GlobalMethods.dpToPx(this, 45);
			url = "http://api.petlisting.example/webservices/timthumb.php?src=" + profile.getImageUrl1()
					+ "&q=75&h=150&w=150&zc=1";
			aq().id(R.id.subImageView1)
					.progress(R.id.progressBar2).image(url,
					true, true, size, 0, null, 0, 1.0f);
			url = "http://api.petlisting.example/webservices/timthumb.php?src=" + profile.getImageUrl2()
					+ "&q=75&h=150&w=150&zc=1";
			aq().id(R.id.subImageView2)
					.progress(R.id.progressBar3).image(url,
					true, true, size, 0, null, 0, 1.0f);

		}
		// If the latitude parses but the longitude does not, latitude keeps its value and
		// longitude stays 0, which still triggers the GPS lookup below.
		if (isedit) {try {
			latitude = Double.parseDouble(profile.getLatitude());
			longitude = Double.parseDouble(profile.getLongitude());
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		// check if GPS enabled
				if (latitude == 0||longitude == 0) {
					gps = new GPSTracker(LostdogCreate.this);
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

		// This position drives the initial camera, at zoom 15, and the first marker.
		position = new LatLng(latitude, longitude);
		// move the map to current position
		try{

			// Any failure here is swallowed, leaving map and marker null; because the click
			// listener is installed only at the end of this block, the 1000 result path that uses
			// map only arises once this setup has succeeded.
			map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
					R.id.fragment1)).getMap();
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
			marker=map.addMarker(new MarkerOptions()
			.position(position)
			.title("Current Location"));
			// enable MyLocation who will add a blue point in current position
			map.setMyLocationEnabled(true);

			// click
			map.setOnMapClickListener(this);
		}catch(Exception e){}
	}



	public void profileImageChange(View view) {
		// The slot id is persisted before the picker dialog opens, and onActivityResult restores
		// it with codes 100 or 200 to decide which photo field to fill.
		selectedImageId = view.getId();
		prefsEditor = myPrefs.edit();
		prefsEditor.putInt("imageid", selectedImageId);
		prefsEditor.commit();
		mDialog = ProfileImageSelectionUtil.showOption(LostdogCreate.this);
		mDialog.show();

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Purchase result: RESULT_OK records the purchase and sends the creation request, anything
		// else shows a failure message. The if/else below is a separate check, so a 2012 result
		// also reaches the image branch, where only the hint text is hidden.
		if (2012 == requestCode ) {

			if (Activity.RESULT_OK == resultCode) {
			
				dealWithSuccessfulPurchase();
			} else {
				dealWithFailedPurchase();        
			}   
		}
		// Result of MapFullView, opened by onMapClick. A "result" LatLng replaces the marker and
		// the stored coordinates; the camera only animates when an old marker existed, and a
		// cancel or missing extra changes nothing.
		if(requestCode==1000){
			LatLng result = data != null ? (LatLng) data.getParcelableExtra("result") : null;
			if(resultCode == Activity.RESULT_OK && result!=null){
				if(marker!=null){
					map.animateCamera(CameraUpdateFactory.newLatLng(result));
					marker.remove();
				}
				marker=map.addMarker(new MarkerOptions()
				.position(result)
				.title("Current Location"));
				latitude = result.latitude;
				longitude = result.longitude;
			}

		}
		else {



			try {
				myPrefs = getSharedPreferences(
						"DogyTalesPreference", MODE_PRIVATE);
				// The slot id comes from the preference written by profileImageChange, defaulting
				// to 0, which matches no slot.
				selectedImageId = myPrefs
						.getInt("imageid", 0);

				TextView text= (TextView) findViewById(R.id.textView5);
				text.setVisibility(View.GONE);
				if (resultCode == Activity.RESULT_OK
						&& (requestCode == 100 || requestCode == 200)) {
					Bitmap bitmap=	ProfileImageSelectionUtil.getImage(data, LostdogCreate.this);
					if(bitmap!=null){
						if (requestCode == 100) {
							if(ProfileImageSelectionUtil. isUriTrue){
								bitmap= ProfileImageSelectionUtil.getCorrectOrientationImage(LostdogCreate.this,
										data.getData(), bitmap);
							}
							else{
								bitmap =	  ProfileImageSelectionUtil.getCorrectOrientationImage(LostdogCreate.this, bitmap);
							}
						} else {
							Uri selectedImage = data.getData();
							bitmap =	  ProfileImageSelectionUtil.getCorrectOrientationImage(LostdogCreate.this, selectedImage, bitmap);
						}
						// The unscaled bitmap goes into the matching field for upload, and only a
						// square copy is shown: 70dp for the main slot, 45dp for the others,
						// converted with dpToPx. If the id matches no slot, DIP stays the raw
						// value 70 with no conversion.
						int DIP = 70;
						if (selectedImageId == R.id.lostimage) {
							mainImage = bitmap;
							DIP = 70;
							DIP=GlobalMethods.dpToPx(this, DIP);
						} else if (selectedImageId == R.id.subImageView1) {
							secondImage = bitmap;
							DIP = 45;
							DIP=GlobalMethods.dpToPx(this, DIP);
						} else if (selectedImageId == R.id.subImageView2) {
							thirdImage = bitmap;
							DIP = 45;
							DIP=GlobalMethods.dpToPx(this, DIP);
						}
						bitmap = Bitmap.createScaledBitmap(bitmap, DIP, DIP,
								true);
						aq().id(selectedImageId)
								.image(bitmap, 1f);
					}
					else {
						// A null bitmap from the picker shows the image_issue message and leaves
						// the slot unchanged.
						mDialog=DialogManager.showDialog(this,  getString(R.string.image_issue), getString(R.string.ok), null, 0, 0);
					}
				}


			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// The superclass is called for every request code, including the codes handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	
	public void purchaseAlert(){
		Unit_Type=sharedPreference.getString("type", "metric");
		LayoutInflater mLayoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = mLayoutInflater.inflate(R.layout.lost_dog_purchase, null);
        lostDogPurchaseDialog = new Dialog(LostdogCreate.this, android.R.style.Theme_Translucent_NoTitleBar);
        lostDogPurchaseDialog.setContentView(layout);
        lostDogPurchaseDialog.show();
        radioGroup = (RadioGroup)layout.findViewById(R.id.eventTypeRadio);
  		// With n radio children only the first n-1 get labels, taken from index i of the distance
  		// and cost arrays, so those arrays need at least n-1 entries; for example the imperial
  		// label is distance[i] + " miles = " + cost[i].
  		for (int i=0;i<radioGroup.getChildCount()-1;i++){
  			String text = null;
  			if(Unit_Type.equals("imperial")){
  				text =	new StringBuilder().append(DogyTalesConstants.lostDogPurchaseDistanceMiles[i])
 					.append(" miles = ")
 					.append(DogyTalesConstants.lostDogPurchaseCost[i]).toString();
  			}
  			  else{
  			text =	new StringBuilder().append(DogyTalesConstants.lostDogPurchaseDistanceKM[i])
  					.append(" km = ")
  					.append(DogyTalesConstants.lostDogPurchaseCost[i]).toString();
  				  	}
 	(	(RadioButton) radioGroup.getChildAt(i)).setText(text);
  		}
  		 // The last purchased radius decides the preselected option. A missing or non-numeric
  		 // "lost_dog_radius" leaves 2. The switch maps 2, 5, 10 and 25 to the radius string, the
  		 // product id and radio index 0 to 3, and any other number falls back to 2; for example a
  		 // saved "10" selects "10_km_lost_dog_ad_fee" and the third button.
  		 int defaultPos = 2;

         try {
          	defaultPos = Integer.parseInt((String) GlobalMethods.getValueFromPreference(LostdogCreate.this, GlobalMethods.STRING_PREFERENCE, "lost_dog_radius"));
     	} catch (Exception e) {
  		}
         int radioSelectPos = 0;
          switch(defaultPos)
          {
          case 2:
          	selected = "2";
          	ProductList.setProductId("2_km_lost_dog_ad_fee");
              radioSelectPos = 0;
              break;
          case 5:
          	ProductList.setProductId("5_km_lost_dog_ad_fee");
          	selected = "5";
              radioSelectPos = 1;
              break;
          case 10:
          	ProductList.setProductId("10_km_lost_dog_ad_fee");
          	selected = "10";
              radioSelectPos = 2;
              break;

          case 25:
          	ProductList.setProductId("25_km_lost_dog_ad");
          	selected = "25";
              radioSelectPos = 3;
              break;
          default:
          	selected = "2";
          	ProductList.setProductId("2_km_lost_dog_ad_fee");
              radioSelectPos = 0;
              break;
          }
          (((RadioButton) radioGroup.getChildAt(radioSelectPos))).setChecked(true);

  		// Registered after the initial setChecked, so it only reacts to user changes; it keeps
  		// selected and the product id in step, and unknown ids leave both unchanged.
  		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

  			public void onCheckedChanged(RadioGroup group, int checkedId) {
  				switch (checkedId) {
  				case R.id.amount1:
  					selected = "2";
  					ProductList.setProductId("2_km_lost_dog_ad_fee");
  					break;

  				case R.id.amount2:
  					selected = "5";
  					ProductList.setProductId("5_km_lost_dog_ad_fee");
  					break;

  				case R.id.amount3:
  					selected = "10";
  					ProductList.setProductId("10_km_lost_dog_ad_fee");
  					break;
  				case R.id.amount4:

  					ProductList.setProductId("25_km_lost_dog_ad");
  					selected = "25";
  					break;
  				default:
  					break;
  				}
  			}
  		});
        purchaseBtn= (Button)layout.findViewById(R.id.purchase);
        purchaseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	// The dialog is closed before the purchase screen starts; its outcome comes back
            	// through onActivityResult.
            	lostDogPurchaseDialog.cancel();
            	 navigate().toPurchasePassportActivityForResult();
            }
        });
        cancelBtn = (Button) layout.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            
            	lostDogPurchaseDialog.cancel();
            	
            }
        });
	}
	private void sendPushNotification(){
		// Sends the creating user and the lostDogId taken from the creation reply; params from
		// createProfile is sent with it.
		String url = "http://api.petlisting.example/webservices/"+"lostdogpushnotification.php?"+"currentProfileId="+userId+"&lostDogId="+lostDogId;
		 	System.out.println("return LostDog ID"+url);

		   ServieRequestHandler.getInstance().getProfileOptionRequest(
		     url,
		    		 aq(), LostdogCreate.this,params,null);
		  // Set after the request is issued, so the next onRequestSuccess call takes the
		  // push-response branch.
		  sendingPush = true;
		
	}
	private void createLostDogListing(){
        // Adds the chosen radius to the map built by createProfile; the creation endpoint is fixed
        // here, whatever url createProfile computed.
        params.put("radius", selected);
		String url = "http://api.petlisting.example/webservices/"+"lostdogcreation.php";
		    ServieRequestHandler.getInstance().getProfileOptionRequest(
		      url,
		    		 aq(), LostdogCreate.this,params,null);
		
		
	}
	private void dealWithSuccessfulPurchase() {
		System.out.println("radipous"+selected);
		// The radius and the purchased flag are saved before the request. onRequestSuccess clears
		// the flag only after a successful creation, so if creation fails, the next createProfile
		// skips the purchase dialog and retries creation directly.
		GlobalMethods.storeValuetoPreference(this,GlobalMethods.STRING_PREFERENCE,"lost_dog_radius", selected);
		GlobalMethods.storeValuetoPreference(this,GlobalMethods.BOOLEAN_PREFERENCE,"lost_dog_purchased", true);
		Log.d( "Product purchased" );
		createLostDogListing();
	}

	private void dealWithFailedPurchase() {
		mDialog=DialogManager.showMessageDialog(LostdogCreate.this, "Failed to purchase Product",getString(R.string.ok) );
	}
	/**
	 * Validation runs in this order, each failure showing its own dialog: name, email, description
	 * and suburb must be non-empty; a main photo is required unless editing; the email must be
	 * valid; the phone must be empty or a global number; the terms must be accepted.
	 */
	public void createProfile(View view) {
		String url;		
		if (isedit) {
			url = "http://api.petlisting.example/webservices/" + "editlostdog.php";
		} else {
			url = "http://api.petlisting.example/webservices/" + "lostdogcreation.php";
		}
		String name = lostname.getText().toString().trim();
		String emailId = lostemail.getText().toString().trim();
		String phone= lostphone.getText().toString().trim();
		String subUrb=lostsuburb.getText().toString().trim();
		String description=lostdescription.getText().toString().trim();
		
		if(!name.equals("")&&!emailId.equals("")&&!description.equals("")&&!subUrb.equals("")){
			if(isedit||(mainImage!=null)){
				if(GlobalMethods.isEmailValid(emailId)){		
					if(phone.equals("")||PhoneNumberUtils.isGlobalPhoneNumber(phone)){
						if(acceptterms.isChecked()){
							params = new HashMap<String, Object>();
							params.put("userId", userId);
							if(isedit){
								params.put("lostDogId", profile.getLostdogId());
							}
							// Name, email, suburb and description are already known to be
							// non-empty from the outer check, so phone, audio and the images are
							// the only keys that may be absent.
							if (!name.equals("")) {
								params.put("name", GlobalMethods.encodeChar(name));
							}
							if (!emailId.equals("")) {
								params.put("emailId", emailId);

							}
							if (!phone.equals("")) {
								params.put("phone", phone);

							}
							if (!subUrb.equals("")) {
								params.put("subUrb", GlobalMethods.encodeChar(subUrb));
							}
							if (!description.equals("")) {
								params.put("description", GlobalMethods.encodeChar(description));
							}
							// A non-empty audiopath means a clip was saved in the recorder dialog;
							// the whole file is read into a byte array as "file2", and an
							// IOException leaves "file2" out while the request goes ahead.
							if(!audiopath.equals("")){
								try {
									 file = new File(audiopath);

									 bFile = new byte[(int) file.length()];
									 fileInputStream = new FileInputStream(file);
								    //convert file into array of bytes
									fileInputStream.read(bFile);
									fileInputStream.close();

									params.put("file2", bFile);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							 // Sent as "latitude,longitude", for example -33.86 and 151.2 give
							 // "-33.86,151.2".
							 params.put("latLong",
		 	            			new StringBuilder().append(latitude).append(",")
		 	            			.append(longitude).toString());
							// Each photo is compressed as JPEG at quality 100 into its own stream,
							// so the byte arrays do not accumulate earlier images: main as file1,
							// second as file3, third as file4.
							ByteArrayOutputStream oututStream = new ByteArrayOutputStream(); 
							if(mainImage!=null){
							mainImage.compress(CompressFormat.JPEG, 100, oututStream);
							byte[] mainImageData = oututStream.toByteArray();
							 params.put("file1", mainImageData);
							}
							if(secondImage!=null){
								
								 oututStream = new ByteArrayOutputStream(); 
								secondImage.compress(CompressFormat.JPEG, 100, oututStream);
								byte[] secondmageData = oututStream.toByteArray();
								 params.put("file3", secondmageData);
								}
							if(thirdImage!=null){
								
								 oututStream = new ByteArrayOutputStream(); 
								thirdImage.compress(CompressFormat.JPEG, 100, oututStream);
								byte[] thirdImageData = oututStream.toByteArray();
								 params.put("file4", thirdImageData);
								}
							// Edits are posted straight away. A new listing is created if a
							// purchase is recorded; otherwise, if no push has been sent since the
							// last creation, the push is sent; otherwise the purchase dialog
							// opens.
							if(isedit){
								ServieRequestHandler.getInstance().getProfileOptionRequest(url,
										aq(), LostdogCreate.this,params,null);
							}else{
							boolean purchased=	(Boolean) GlobalMethods.getValueFromPreference(this,GlobalMethods.BOOLEAN_PREFERENCE,"lost_dog_purchased");
							if(purchased){
							  dealWithSuccessfulPurchase();
								
							}
						else{
							boolean pushSend=	(Boolean) GlobalMethods.getValueFromPreference(this,GlobalMethods.BOOLEAN_PREFERENCE,"lost_dog_is_push_notified");
								if (!pushSend) {
								sendPushNotification();	
								}
							else{
								purchaseAlert();
							}}
							}

							

						}
						else{
							mDialog=DialogManager.showDialog(this, getString(R.string.accept_terms),  getString(R.string.ok), null, 0, 0);
						}
					}
					else {
						mDialog=DialogManager.showDialog(this,  getString(R.string.valid_phone), getString(R.string.ok), null, 0, 0);
					}
				}
				else{
					mDialog=DialogManager.showDialog(this, getString(R.string.lost_email_alert), getString(R.string.ok), null, 0, 0);
				}
			}
			else {
				
					mDialog=DialogManager.showDialog(this,  getString(R.string.profile_main_image_mandatory_au), getString(R.string.ok), null, 0, 0);
				}
				
		}
		else{
			mDialog=DialogManager.showDialog(this, getString(R.string.lost_dog_mandatory),  getString(R.string.ok), null, 0, 0);
		}
				}
	static private String audiopath="";
	private String getFilename(){
		// The name comes from the current time in milliseconds, so every recording or re-recording
		// gets a new path, and the static audiopath is set before recording even starts.
		audiopath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+System.currentTimeMillis()+".mp3";
		System.out.println("audio "+audiopath);
		return(audiopath);
	}
	private void startRecording(){
		recorder=new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		recorder.setOutputFile(getFilename());
		recorder.setOnErrorListener(errorListener);
		recorder.setOnInfoListener(infoListener);
		// The recorder caps a clip at 30 seconds. If prepare or start throws, the recorder is
		// released and nulled, so stopRecording does nothing later, but audiopath has already been
		// set by getFilename.
		recorder.setMaxDuration(30 * 1000);
		try {
			recorder.prepare();
			recorder.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		} catch (IOException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}

	}
	private void stopRecording(){
		// The null guard lets the timer, the stop button and the reset button all call this
		// without tracking which of them stopped the recording first.
		if(recorder!=null){
			recorder.stop();
			recorder.reset();
			recorder.release();
			recorder = null;
		}
	}
	private MediaRecorder recorder=null;

	/**
	 * One second longer than the recorder's 30-second cap, so the timer's onFinish comes after the
	 * recorder has reached its limit.
	 */
	private final long startTime = 31 * 1000;
	private final long interval = 1 * 1000;
	@Override
	public void onMapClick(LatLng point) {
		// Passes the current coordinates to the full map; the picked point returns as request code
		// 1000 in onActivityResult.
		Intent i=new Intent(this,MapFullView.class);
		i.putExtra("latitude", latitude);
		i.putExtra("longitude", longitude);
		startActivityForResult(i, 1000);



	}

	/**
	 * Inner timer bound to the recorder dialog's widgets; onFinish needs showRecordingDialog to
	 * have assigned myChronometer and the buttons before the timer starts.
	 */
	public class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			countdowntimer.cancel();
			myChronometer.stop();
			stopRecording();
			buttonStart.setText(getString(R.string.txt_play));
			buttonStop.setText(getString(R.string.txt_rerecord));
			buttonStart.setEnabled(true);
			buttonStart.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

		/**
		 * A method of the timer class, not of the activity; it opens HealthScreen.
		 */
		public void headerLeftButtonClick(View view) {
			Intent intent = new Intent(LostdogCreate.this, HealthScreen.class);
			startActivity(intent);
		}

	}
	Button buttonStart, buttonStop,buttonReset,buttonSave;
	Chronometer myChronometer;
	private CountDownTimer countdowntimer;
	/**
	 * Recorder errors are only reported with a toast of the raw codes; the recording state and the
	 * buttons are left as they were.
	 */
	private OnErrorListener errorListener= new OnErrorListener() {
		@Override
		public void onError(MediaRecorder mr, int what, int extra) {
			Toast.makeText(LostdogCreate.this,
					"Error: " + what + ", " + extra, Toast.LENGTH_SHORT).show();
		}
	};
	private OnInfoListener infoListener = new OnInfoListener() {
		@Override
		public void onInfo(MediaRecorder mr, int what, int extra) {
		}
	};  private void showRecordingDialog() {
		// The dialog cannot be cancelled, and the button labels act as its state: the start button
		// plays when it reads play and records otherwise, and the stop button starts a fresh
		// recording when it reads rerecord and stops otherwise.
		mDialog = new Dialog(LostdogCreate.this);
		mDialog.setContentView(R.layout.voic_record);
		mDialog.show();
		mDialog.setCancelable(false);
		mDialog.setTitle(getString(R.string.txt_record_title));
		myChronometer = (Chronometer) mDialog.findViewById(R.id.chronometer);
		buttonStart = (Button) mDialog.findViewById(R.id.buttonstart);
		buttonStop = (Button) mDialog.findViewById(R.id.buttonstop);
		buttonReset = (Button) mDialog.findViewById(R.id.buttonreset);
		buttonSave = (Button) mDialog.findViewById(R.id.buttonSave);
		if(isedit){
			buttonStart.setText(getString(R.string.txt_play));
			buttonStop.setText(getString(R.string.txt_rerecord));
		}
		// Any existing local clip, or edit mode, starts the dialog in play/rerecord mode.
		if(audiopath != null && !audiopath.equalsIgnoreCase("")){
			buttonStart.setText(getString(R.string.txt_play));
			buttonStop.setText(getString(R.string.txt_rerecord));
		}
buttonStart.setOnClickListener(new OnClickListener() {
@Override
public void onClick(View v) {
		try {
if (buttonStart.getText().equals(getString(R.string.txt_play))) {
	// An empty audiopath plays the listing's server audio through playRecordedAudio, which reads
	// profile; otherwise the local clip plays and the Save button appears.
	if((isedit && audiopath == null)||(audiopath.equals(""))){
		playRecordedAudio();
	}else{
		AudioPlayer.audioFileLocalPath = audiopath;
		AudioPlayer.getInstance().playVoice(LostdogCreate.this);
		buttonSave.setVisibility(View.VISIBLE);
	}							

} else {
	// Starting a recording disables start and the voice icon so a second recorder cannot begin;
	// the timer, recorder and chronometer then start together.
	buttonStart.setEnabled(false);
	buttonStart.setClickable(false);
	voiceRecord.setClickable(false);
	countdowntimer.start();
	startRecording();
	buttonSave.setVisibility(View.GONE);
	myChronometer.setBase(SystemClock.elapsedRealtime());										
	myChronometer.start();
}
		} catch (Exception e) {
			e.printStackTrace();
		}

}
});
buttonStop.setOnClickListener(new OnClickListener() {
@Override
public void onClick(View v) {

try {
	// Re-recording calls startRecording, which builds a new timestamped file, so the previous clip
	// path is replaced.
	if (buttonStop.getText().equals(getString(R.string.txt_rerecord))) {
		buttonStart.setEnabled(false);
		buttonStart.setClickable(false);
		buttonStart.setText(getString(R.string.txt_play));
		buttonStop.setText(getString(R.string.txt_stop));
		buttonSave.setVisibility(View.GONE);
		voiceRecord.setClickable(false);
		countdowntimer.start();
		startRecording();
		myChronometer.setBase(SystemClock.elapsedRealtime());
		myChronometer.start();
	} else {
		// Stopping re-enables play and shows Save; the clip stays at audiopath.
		buttonStart.setEnabled(true);
		buttonStart.setClickable(true);
		buttonStart.setText(getString(R.string.txt_play));
		buttonStop.setText(getString(R.string.txt_rerecord));
		buttonSave.setVisibility(View.VISIBLE);
		myChronometer.stop();
		stopRecording();
	}
} catch (Exception e) {
	e.printStackTrace();
}
}
});
buttonReset.setOnClickListener(new OnClickListener() {
@Override
public void onClick(View v) {
try {
	myChronometer.setBase(SystemClock.elapsedRealtime());
	stopRecording();
	myChronometer.stop();
	mDialog.cancel();
	// Clearing the path means createProfile attaches no audio.
	audiopath = "";
	voiceRecord.setClickable(true);
} catch (Exception e) {
	e.printStackTrace();
}

}
});
buttonSave.setOnClickListener(new OnClickListener() {
@Override
public void onClick(View v) {
	// Closing the dialog keeps audiopath, so the clip is uploaded as "file2" on submit.
	voiceRecord.setClickable(true);
	mDialog.cancel();
}
});
}
	/**
	 * Working fields used only by createProfile to read the recorded clip into memory.
	 */
	FileInputStream fileInputStream = null;
	File file;
	byte[] bFile;

/**
 * An audio URL equal to this base, with no file name after it, is treated as "no voice clip".
 */
private String audio_defaultUrl="http://api.petlisting.example/webservices/audio/";
	private void playRecordedAudio() {
		// A null, empty or base-only URL shows no_voice_msg. Otherwise the text after the last '/'
		// becomes the local file name, for example a/b/clip1.mp3 gives clip1.mp3 under
		// AudioPlayer.FILE_ROOT_DIR/DogyTales/Audio; a cached file plays directly, else
		// StreamAudio downloads it first.
		String audioPath = profile.getAudioUrl();

		if (audioPath == null || audioPath.equalsIgnoreCase("")
				|| audioPath.equalsIgnoreCase(audio_defaultUrl)) {
			audioDialog = DialogManager.showMessageDialog(LostdogCreate.this,
					getString(R.string.no_voice_msg), getString(R.string.ok));
		} else {
			String fileName = profile.getAudioUrl().substring(profile.getAudioUrl()
					.lastIndexOf('/') + 1, profile.getAudioUrl().length());
			AudioPlayer.audioFileLocalPath = AudioPlayer.FILE_ROOT_DIR
					+ "/DogyTales/Audio" + "/" + fileName;
			if (AudioPlayer.isFileExist()) {
				audioDialog = AudioPlayer.getInstance().playVoice(LostdogCreate.this);
			} else {
				new StreamAudio().execute();
			}	    
		}
	}

	Dialog audioDialog;

	/**
	 * Downloads the listing's audio off the UI thread behind the progress dialog, then plays the
	 * returned local path; a null or empty path shows audio_not_play.
	 */
	class StreamAudio extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

			progress.setTitle(R.string.txt_streaming);
			progress.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			return AudioPlayer.getInstance().downloadFile(
					profile.getAudioUrl());
		}

		@Override
		protected void onPostExecute(String result) {
			progress.dismiss();
			if (result == null  || result.equals("")) {
				audioDialog = DialogManager.showMessageDialog(
						LostdogCreate.this,
						getString(R.string.audio_not_play),
						getString(R.string.ok));
			} else {
				AudioPlayer.audioFileLocalPath = result;
				audioDialog = AudioPlayer.getInstance().playVoice(LostdogCreate.this);
			}
			super.onPostExecute(result);
		}

	}


	@Override
	public void onRequestSuccess(ProfileOptionResponse obj) {
		 // A successful push reply shows the creation message joined to the server's message,
		 // opens LostdogProfile and marks the push as sent.
		 if(sendingPush&&obj!=null&&obj.error_code.equalsIgnoreCase("0")){
			     mDialog = DialogManager.showDialog(LostdogCreate.this,
			       new StringBuilder().append(getString(R.string.lost_dog_created)).append(" and ").append(obj.message).toString(), getString(R.string.ok), LostdogProfile.class,
			       android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			     GlobalMethods.storeValuetoPreference(this,GlobalMethods.BOOLEAN_PREFERENCE,"lost_dog_is_push_notified", true);
			sendingPush = false;
		 }
		        else	if (obj != null && obj.error_code.equalsIgnoreCase("0")) {
			             // Any other successful reply resets the three stored image preferences to
			             // "0".
			             GlobalMethods.storeValuetoPreference(this,GlobalMethods.STRING_PREFERENCE,GlobalMethods.image1, "0");
			             GlobalMethods.storeValuetoPreference(this,GlobalMethods.STRING_PREFERENCE,GlobalMethods.image2, "0");
			             GlobalMethods.storeValuetoPreference(this,GlobalMethods.STRING_PREFERENCE,GlobalMethods.image3, "0");
			if(isedit){
				mDialog = DialogManager.showDialog(LostdogCreate.this, getString(R.string.lost_dog_update),
						getString(R.string.ok), LostdogProfile.class, android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
			else{
				// After creation the new id is kept for the push request. The push flag is set to
				// false so that, if the push reply never succeeds, the next createProfile resends
				// the push instead of asking for a purchase; the purchased flag is cleared so the
				// next listing needs a new purchase.
				lostDogId =obj.lostDogId;
				sendPushNotification();
				GlobalMethods.storeValuetoPreference(this,GlobalMethods.BOOLEAN_PREFERENCE,"lost_dog_is_push_notified", false);
				GlobalMethods.storeValuetoPreference(this,GlobalMethods.BOOLEAN_PREFERENCE,"lost_dog_purchased", false);
				
				
	           }
		} else if (obj != null) {
			     // A non-zero error code shows the server's message; a null response does nothing.
			     mDialog = DialogManager.showDialog(LostdogCreate.this, obj.message,
			       getString(R.string.ok), null, 0, 0);
		}
		
		

	}



	@Override
	public void onProfileReceiveSuccess(ProfileOptionResponse obj) {

	}
	/**
	 * Header back button, labelled cancel in onCreate; it closes the screen without saving.
	 */
	public void headerLeftButtonClick(View view) {

		finish();
	}

	@Override
	protected void onDestroy() {
		// Dismissing still-showing dialogs before destruction avoids leaking their windows after
		// the activity is gone.
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
		if (audioDialog != null && audioDialog.isShowing())
			audioDialog.dismiss();
		super.onDestroy();
	}

/**
 * Click handler for the voice icon; the recording flow temporarily disables the icon while a clip
 * is being recorded.
 */
public void recordVoice(View view) {
		
		showRecordingDialog();
}

}
