/*
 * Collects a new account's name, email, password, account type and up to three profile pictures,
 * checks them, and sends them with the device coordinates to a registration web service. onCreate
 * wires the form, starts GPS updates and asks the user to switch GPS on if it is off.
 * profileImageChange stores the tapped image view's id in preferences and opens a picker;
 * onActivityResult reads that id back to place the returned bitmap. createProfile validates in a
 * fixed order and passes a parameter map with PNG-encoded images to ServieRequestHandler.
 * onSuccessRegistration stores session values from the server's Response and shows a dialog.
 */
package com.zalvitro.dogytales.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.ProfileImageSelectionUtil;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.Response;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as listener for account-type radio changes and GPS updates; the spinner and location
 * callbacks have empty bodies, so coordinates come from last-known fixes and the inherited
 * location object instead.
 */
public class ProfileCreator_new extends BaseActivity implements AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener, LocationListener{
	
	private ImageView currentProfileImage;
	private EditText profileName;
	private EditText emailId;
	private EditText password;
	private EditText confirmPassword;
	/**
	 * View id of the image slot being edited; it is also persisted under "imageid" so
	 * onActivityResult can recover it from preferences rather than relying on this field.
	 */
	private int selectedImageId;
	/**
	 * Full decoded pictures kept for upload; only scaled copies go into the views, and only
	 * mainImage is mandatory in createProfile.
	 */
	private Bitmap mainImage,secondImage,thirdImage;
	/**
	 * Label text of the checked account-type radio button, sent lower-cased as "accountType".
	 */
	String accountType;
	TextView infoText;
	private SharedPreferences.Editor editor;
	private SharedPreferences pref;
	/**
	 * Last known fix with network preferred over GPS; stays null when neither provider has a fix.
	 */
	public static Location locationGps;
	private Dialog alertDialog;
	private LocationManager locationManager;
	/**
	 * Preference keys that createProfile writes or removes.
	 */
	String sharedUserName="userName";
   String sharedPass="password";
   String sharedEmail="email";
   
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_profile_new);
		
		ViewGroup root = (ViewGroup) findViewById(R.id.profile_create);

		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(ProfileCreator_new.this);
		setFont(root, mFont);

		// Setup UI to hide keyboard
		setupUI(findViewById(R.id.profile_create));
		
		//initilization of all ui elements
       initilizeUiElements();
       infoText=(TextView)findViewById(R.id.info_txt);
       // Refreshed here and again on every resume; createProfile later reads its lastLat and
       // lastLong.
       location.refresh(this);
       // Getting LocationManager object from System Service LOCATION_SERVICE
		locationManager=(LocationManager)getSystemService(LOCATION_SERVICE);

		// Zero minimum time and distance ask for every GPS update; the matching removeUpdates in
		// onDestroy stops them.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,this);
		
		// Last known location: network first, GPS as fallback
		 locationGps = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			
			if(locationGps==null)
			{
				locationGps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}

                   // "dogy" is a separate preference file from the "DogyTalesPreference" file used
                   // for the image id.
                   pref = getApplicationContext().getSharedPreferences("dogy", MODE_PRIVATE);

		  editor = pref.edit();

		  // The "isshown" flag is reset to false each time this screen is created.
		  editor.putBoolean("isshown",false);

		  editor.commit();

		  // Runs after locationManager is assigned; otherwise its null check would skip the
		  // prompt.
		  enableGps();
	}
	
	/**
	 * Method that initialize and define the actions for GPS interaction
	 */
	private void enableGps()
	{
		if(locationManager!=null)
		{
			if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			{
				// The dialog cannot be cancelled by back or outside touch, so OK, which opens the
				// location settings screen, is the only way out.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.app_name);
				builder.setMessage(R.string.location_title);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int i)
					{
						// alertDialog is assigned below before show(), so it is set by the time OK
						// can be pressed.
						alertDialog.cancel();
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(intent);
					}
				});
				alertDialog = builder.create();
				alertDialog.setCancelable(false);
				alertDialog.setCanceledOnTouchOutside(false);
				if (!isFinishing())
					alertDialog.show();
			}
		}
	}
	
	@Override
	protected void onResume()
	{
		location.refresh(this);
		super.onResume();
	}
	

	/**
	 * initilization of all ui elements
	 */
	private void initilizeUiElements() {
		
		TextView t=(TextView)findViewById(R.id.screen_title);
		t.setText(R.string.create_profile);
		
		Button backButton = (Button) findViewById(R.id.backBtn);
		backButton.setText(R.string.back);
		backButton.setVisibility(View.VISIBLE);
		
		profileName=(EditText)findViewById(R.id.nameEditText);
		emailId=(EditText)findViewById(R.id.emailEditText);
		password=(EditText)findViewById(R.id.passEditText);
		confirmPassword=(EditText)findViewById(R.id.confirmEditText);
		   final	RadioGroup  rGroup=(RadioGroup)findViewById(R.id.accountTypeRadio);
		   rGroup.setOnCheckedChangeListener(this);
		   // getCheckedRadioButtonId returns -1 when nothing is checked, findViewById then gives
		   // null and getText throws, so the layout needs a button checked by default.
		   RadioButton slectedAccount=(RadioButton)findViewById(rGroup.getCheckedRadioButtonId());
		   accountType=(String) slectedAccount.getText();
		   System.out.println(accountType);
		
	}

	/**
	 * Returns to LoginActivity with a slide-out animation and finishes this screen; the back key
	 * also goes through here.
	 */
	public void headerLeftButtonClick(View view) {

		Intent cacheIntent = new Intent(ProfileCreator_new.this, LoginActivity.class);
		startActivity(cacheIntent);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		finish();

	}

	public void headerRightButtonClick(View view) {

	}
	@Override
	public void onBackPressed() {
		headerLeftButtonClick(null);
		super.onBackPressed();
	}
 
	public void profileImageChange(View view)
	{
			
		// The tapped view is the ImageView itself, so its own id identifies which of the three
		// slots was chosen.
		currentProfileImage  = (ImageView) findViewById(view.getId()); 
		selectedImageId=view.getId();
		
		prefsEditor = myPrefs.edit();
		prefsEditor.putInt("imageid",selectedImageId);
		prefsEditor.commit();
		
		mDialog = ProfileImageSelectionUtil.showOption(this);
		mDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		try
		{
			myPrefs = ProfileCreator_new.this.getSharedPreferences("DogyTalesPreference", MODE_PRIVATE);
			selectedImageId=myPrefs.getInt("imageid",0);
			
			currentProfileImage  = (ImageView) findViewById(selectedImageId); 
			
			// Hides this label on every result, including a cancelled picker.
			TextView t=(TextView)findViewById(R.id.textView5);
			t.setVisibility(View.GONE);

			// 100: camera, 200: gallery
			if(resultCode == RESULT_OK && (requestCode == 100 || requestCode == 200)) 
			{ 
				Bitmap image=null;

				image=ProfileImageSelectionUtil.getImage(data,ProfileCreator_new.this);
				if(image!=null)
				{
					if(requestCode==100)
					{
						// Camera results are rotated using the URI when the picker reported one,
						// otherwise from the bitmap alone; gallery results always use the returned
						// URI.
						if(ProfileImageSelectionUtil.isUriTrue)
							image = ProfileImageSelectionUtil.getCorrectOrientationImage(this,data.getData(),image);
						else
							image = ProfileImageSelectionUtil.getCorrectOrientationImage(this,image);
					}
					else
					{	
						Uri selectedImage = data.getData();

						image = ProfileImageSelectionUtil.getCorrectOrientationImage(this,selectedImage,image);
					}

					// The default of 70 raw pixels only applies if the stored id matches no slot;
					// the main slot uses 70 dp and the two sub slots 45 dp.
					int size=70;
					if(selectedImageId==R.id.mainImageView)
					{
						mainImage=image;  
						size=GlobalMethods.dpToPx(ProfileCreator_new.this,70);
					}
					else if(selectedImageId==R.id.subImageView1)
					{
						secondImage=image;  
						size=GlobalMethods.dpToPx(ProfileCreator_new.this,45);
					}
					else if(selectedImageId==R.id.subImageView2)
					{
						thirdImage=image;  
						size=GlobalMethods.dpToPx(ProfileCreator_new.this,45);
					}

					// Width and height are equal, so a non-square photo is squeezed into a square
					// thumbnail; the unscaled bitmap stays in the field for upload.
					image=Bitmap.createScaledBitmap(image,size,size, true); 
					currentProfileImage.setImageBitmap(image);  
				}
				else
					mDialog=DialogManager.showDialog(ProfileCreator_new.this, getString(R.string.image_issue), getString(R.string.ok),null,0,0);
					
			}
		}catch (Exception e) 
		{
			e.printStackTrace();

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void createProfile(View view)
	{
		
		String url="https://registration.example/webservices/registration_v1.php";
		
		final String  username=profileName.getText().toString().trim();
		String emailAddress=emailId.getText().toString().trim();
		String pass=password.getText().toString().trim();
		String conPass=confirmPassword.getText().toString().trim();
		// Name and email are saved, and any stored password removed, before validation, so this
		// happens even when the form is rejected.
		prefsEditor.putString(sharedUserName, username);
		prefsEditor.putString(sharedEmail, emailAddress);
		prefsEditor.remove(sharedPass);
		prefsEditor.commit();

		
		// Checks run in order: all four trimmed fields non-empty, main image present, passwords
		// equal, email format; the first failure shows its dialog and nothing is sent.
		if(!username.isEmpty() && !emailAddress.isEmpty() && !pass.isEmpty() && !conPass.isEmpty())
		{
			
			if(mainImage==null)
			{
				mDialog=DialogManager.showDialog(ProfileCreator_new.this, getString(R.string.profile_main_image_mandatory), getString(R.string.ok),null,0,0);
			}
			else  if(!pass.trim().equals(conPass))
			{
				mDialog=DialogManager.showDialog(ProfileCreator_new.this, getString(R.string.pass_miss_match), getString(R.string.ok),null,0,0);
			}
			else if(isEmailValid(emailAddress))
			{
				Map<String, Object>params=new HashMap<String, Object>();
				params.put("userName", GlobalMethods.encodeChar(username));
				params.put("emailId", emailAddress);
				params.put("password", pass);
				params.put("accountType", accountType.toLowerCase());
				if(location!=null)
				{	
				// Sent as "lat,long", for example "12.5,77.6".
				params.put("latLong", new StringBuilder(String.valueOf(location.lastLat)).append(",").append(location.lastLong).toString());
				}
				
				
				if(mainImage !=null)
				{	
				ByteArrayOutputStream oututStream= new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 100 has no effect on the bytes.
				mainImage.compress(Bitmap.CompressFormat.PNG, 100, oututStream);		        
		        byte[] mainImageData = oututStream.toByteArray();
		        params.put("file1", mainImageData);
				}
				
				
				
				if(secondImage!=null)
				{
				ByteArrayOutputStream oututStream= new ByteArrayOutputStream();
				secondImage.compress(Bitmap.CompressFormat.PNG, 100, oututStream);		        
		        byte[] secondmageData = oututStream.toByteArray();
		        params.put("file2", secondmageData);
				
				}
				
				if(thirdImage!=null)
				{
				ByteArrayOutputStream oututStream= new ByteArrayOutputStream();
				thirdImage.compress(Bitmap.CompressFormat.PNG, 100, oututStream);		        
		        byte[] thirdImageData = oututStream.toByteArray();
		        
		        params.put("file3", thirdImageData);
		       
				}
		       
				// The map mixes String values and raw byte arrays under file1 to file3; only slots
				// the user filled are included.
				ServieRequestHandler.getInstance().profileRegistration(url, aq(), ProfileCreator_new.this, params);
				
			}
			else
			{
				mDialog=DialogManager.showDialog(ProfileCreator_new.this, getString(R.string.valid_email), getString(R.string.ok),null,0,0);
			}
			
		}
		else
		{
			mDialog=DialogManager.showDialog(ProfileCreator_new.this, getString(R.string.profile_mandatory_field), getString(R.string.ok),null,0,0);
		}
		
	 }
		
		
	
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
		
	}

	@Override
	public void onCheckedChanged(RadioGroup groupId, int checkedid) {
		RadioButton rd=(RadioButton)groupId.findViewById(checkedid);
		boolean isChecked = rd.isChecked();
		// Only the account-type group updates accountType; the info text below changes for any
		// checked id.
		if(isChecked && groupId.getId()==R.id.accountTypeRadio)
		{
			accountType=(String) rd.getText();
			 System.out.println(accountType);
		}
		
		// Any id other than the personal or business button, including a third option, shows the
		// combined text.
		if(checkedid==R.id.personal_profile)
		{
			infoText.setText(getString(R.string.brief));
		}
		else if(checkedid==R.id.business_profile)
		{
			infoText.setText(getString(R.string.brief_business));
		}
		else
		{
			infoText.setText(getString(R.string.brief_both));
		}
		
	}
	
	public void onSuccessRegistration(Response response)
	 {
		 // An error_code of "0" means success; a null response shows nothing at all.
		 if(response!=null && response.error_code.equalsIgnoreCase("0"))
		 {
			 // Seeds the session: logged-in flags, profile id, account and subscription details,
			 // and defaults such as "metric" units and no purchases.
			 GlobalMethods.storeValuetoPreference(this, GlobalMethods.STRING_PREFERENCE, "PROFILE_ID", response.profileId);
			 GlobalMethods.storeValuetoPreference(this, GlobalMethods.STRING_PREFERENCE, "LOGINSTATUS", "1");
			 GlobalMethods.storeValuetoPreference(this, GlobalMethods.BOOLEAN_PREFERENCE, "ISLOGIN", true);
			 GlobalMethods.storeValuetoPreference(this, GlobalMethods.BOOLEAN_PREFERENCE, "TIPENABLE", true);
			 
			 GlobalMethods.storeValuetoPreference(this, GlobalMethods.BOOLEAN_PREFERENCE, "Free_version", false);
			 GlobalMethods.storeValuetoPreference(this, GlobalMethods.STRING_PREFERENCE, "accountType",response.accountType);
			 GlobalMethods.storeValuetoPreference(this, GlobalMethods.STRING_PREFERENCE, "subscription_status", "0");
			 GlobalMethods.storeValuetoPreference(this, GlobalMethods.STRING_PREFERENCE, "subscription_plan", response.subscription);
			 
			 GlobalMethods.storeValuetoPreference(this, GlobalMethods.BOOLEAN_PREFERENCE, "product_purchased", false);
			 
			 GlobalMethods.storeValuetoPreference(this, GlobalMethods.STRING_PREFERENCE, "type","metric");
			 GlobalMethods.storeValuetoPreference(this, GlobalMethods.BOOLEAN_PREFERENCE, "business_created",false );
			 // one day (in ms) before now
			 GlobalMethods.storeValuetoPreference(this, GlobalMethods.STRING_PREFERENCE, "pref_last_updatedTime", Long.toString(System.currentTimeMillis()-86400000L));
			 // Value is the profile id, a dot, then the current milliseconds, for example
			 // "42.<millis>".
			 GlobalMethods.storeValuetoPreference(this, GlobalMethods.STRING_PREFERENCE, "status_alert_time", new StringBuilder(String.valueOf(response.profileId)).append(".").append(Long.toString(System.currentTimeMillis())).toString());
			 
			 GlobalMethods.storeValuetoPreference(this, GlobalMethods.STRING_PREFERENCE, "supporter_type", response.supporter_type);
			 GlobalMethods.storeValuetoPreference(this, GlobalMethods.STRING_PREFERENCE, "support_type_id", response.supporter_type_id);
			 GlobalMethods.storeValuetoPreference(this, GlobalMethods.STRING_PREFERENCE, "supporter_image", response.supporter_image);
			 
			 // Pressing OK on this dialog moves to HomeActivity with slide animations; the failure
			 // dialog below has no target and stays on this screen.
			 mDialog=DialogManager.showDialog(ProfileCreator_new.this, response.message, getString(R.string.ok),HomeActivity.class,R.anim.slide_in_right,R.anim.slide_out_left);
		 }
		 else if(response!=null)
		 {
			 mDialog=DialogManager.showDialog(ProfileCreator_new.this, response.message, getString(R.string.ok),null,0,0);
		 }
			
		 
	 }
	
	@Override
	protected void onDestroy() {
		// Open dialogs are cancelled before the window goes away.
		if (mDialog != null && mDialog.isShowing())
			mDialog.cancel();

		if (alertDialog != null && alertDialog.isShowing())
			alertDialog.cancel();
		// Pairs with requestLocationUpdates in onCreate so this activity stops receiving fixes
		// once destroyed.
		locationManager.removeUpdates(this);
		super.onDestroy();
	}
	
	private boolean isEmailValid(String email)
	{
		boolean isValid = false;
		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
		CharSequence inputStr = email;
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches())
		{
			isValid = true;
		}
		return isValid;
	}

	/**
	 * Updates requested in onCreate arrive here and are ignored; coordinates are read elsewhere.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	
	
   }
