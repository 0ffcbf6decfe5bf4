/*
 * Edits an existing account on one screen that holds two forms, a pet profile form and a business
 * listing form, only one of which is visible at a time. onCreate reads the stored account type,
 * shows the matching form and requests its data; onRequestSusscess then fills the fields and
 * spinners, and the spinner and radio listeners copy the user's choices into id and text fields.
 * createProfile and createInvokeService read those fields back, add any images picked in
 * onActivityResult and post them, and onSuccessRegistration records the resulting account type in
 * preferences. The business path can pass through a subscription dialog whose outcome, via
 * dealWithSuccessfulPurchase or dealWithFailedPurchase, ends in createInvokeService. The flags
 * isPersonalAccount, isPurchaseUpdate, isBusinessCalled and the two create flags decide which
 * branch each shared callback takes.
 */
package com.zalvitro.dogytales.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.Age;
import com.zalvitro.dogytales.entity.Breed;
import com.zalvitro.dogytales.entity.BusinessCreationEntity;
import com.zalvitro.dogytales.entity.LookingFor;
import com.zalvitro.dogytales.entity.Nature;
import com.zalvitro.dogytales.entity.OptionsList;
import com.zalvitro.dogytales.entity.PlaysWell;
import com.zalvitro.dogytales.entity.Size;
import com.zalvitro.dogytales.entity.UpdateProfileEntity;
import com.zalvitro.dogytales.inapp.ProductList;
import com.zalvitro.dogytales.util.DatePickerDialogFragment;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.DogyTalesConstants;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.ProfileImageSelectionUtil;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.Response;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is itself the spinner, radio-group and map-click listener, so every spinner and
 * radio group registered with it shares the handlers below, and each handler branches on the id of
 * the view that fired.
 */
public class ProfileEditorActivity extends BaseActivity implements OnItemSelectedListener,
		OnCheckedChangeListener,OnMapClickListener 
{

	/**
	 * Plan index as a string, "0" to "4", set by the plan radios or the purchase dialog default;
	 * it is sent to the validity service and stored as subscription_plan. Because it is static,
	 * the value is shared by all instances.
	 */
	private static String selectedPlan;

	private Button cancelBtn, purchaseBtn;
	private RadioGroup radioGroup;

	private Spinner breedSpinner, ageSpinner, sizeSpinner, natureSpinner,
			playswellSpinner, lookingSpinner,businessoption, weightUnitSpinner;
	/**
	 * Taken from the profileusername intent extra; createProfile sends this value as userName.
	 */
	private String Username;
	//Location
	private GoogleMap map;
	/**
	 * Map point shown on the business form and its marker; the marker is replaced when MapFullView
	 * returns a new point under request code 1000.
	 */
	LatLng position;
	Marker marker;
	/**
	 * Request code handed to the Play services error dialog in onResume.
	 */
	final int RQS_GooglePlayServices = 1;
	private TextView birthDate;
	private EditText profileName, emailId, about, weight, color, livePlace,
	busname,busphone,bussuburb,busemail,busweb,busabout,busterms,busaddress,ownerName;
	/**
	 * Server ids of the current spinner choices. Zero means nothing has been chosen yet, and
	 * createProfile then leaves that parameter out.
	 */
	private int selectedImageId, breedId, ageId, sizeId, natureId, playsWellId,
	lookingForId;
	private CheckBox termsandCond;
	String userId;
	/**
	 * accountType holds the label of the checked account radio, or "personal"/"business" when set
	 * in code; radioClick compares it case-insensitively. businesstype holds the business id of
	 * the selected business-type entry and is read by createInvokeService.
	 */
	private String accountType,businesstype;
	RadioButton personal,bussiness,maleRadio, femaleRadio,
	personal_profile, business_profile;
	/**
	 * account is the stored account type read at start-up; businessId comes from the business
	 * listing reply and is sent back when the listing is edited.
	 */
	private String account,businessId;
	RadioButton goodWithYes, goodwithNo, goodwithDepends;

	/**
	 * The three good-with buttons. Mutual exclusion is done in code by processRadioButtonClick,
	 * not by a RadioGroup.
	 */
	List<RadioButton> radioButtons = new ArrayList<RadioButton>();
	private LinearLayout business;
	/**
	 * Each list is kept parallel to its spinner adapter, so spinner position i is list index i;
	 * onItemSelected depends on this to turn a position into a server id.
	 */
	private ArrayList<Size> sizeList = new ArrayList<Size>();
	private ArrayList<Breed> breedList = new ArrayList<Breed>();
	private ArrayList<LookingFor> lookingForList = new ArrayList<LookingFor>();
	private ArrayList<Nature> natureList = new ArrayList<Nature>();
	private ArrayList<PlaysWell> playsWellList = new ArrayList<PlaysWell>();
	private ArrayList<Age> ageList = new ArrayList<Age>();
	/**
	 * Index 0 is kg and index 1 is lbs, the same order as the weight-unit spinner adapter.
	 */
	private String[] weighUnit = { "kg", "lbs" };
	private String sexType, goodType;
	String passwordTxt,subscriptionPlan;
	private String weightUnitText = "kg";
	/**
	 * Bitmaps picked during this session, kept at full size. Null means that slot was not changed,
	 * so it is not uploaded.
	 */
	private Bitmap mainImage, secondImage, thirdImage;
	private Button addloc;
	private TableLayout listnames;
	private ArrayList<OptionsList> buList = new ArrayList<OptionsList>();
	/**
	 * Starts as null and is filled lazily by showDatePicker; after that it holds the last valid
	 * date that was picked.
	 */
	private Calendar dateCalendar = null;
	/**
	 * True between dealWithSuccessfulPurchase and a success reply from the validity service, so
	 * that onRequestSusscess goes on to post the business form.
	 */
	private boolean isPurchaseUpdate;
	/**
	 * Either "0" or "1"; it is sent as isPurchased and chooses the message shown in
	 * onSuccessRegistration.
	 */
	private String isPurchasedFlag = "0";
	private DatePickerDialogFragment dateFragment;
	static final int DATE_DIALOG_ID = 999;
	Dialog dialog;
	RadioGroup goodwith,acrGroup;
	LinkedList<UpdateProfileEntity> profile_info;
	BusinessCreationEntity profiles;
	/**
	 * False selects the create endpoint in createProfile and makes a main image mandatory; true
	 * selects the edit endpoint.
	 */
	private boolean isEdit;
	/**
	 * Chooses which branch onRequestSusscess and onItemSelected take. It is static, so its value
	 * is shared by all instances.
	 */
	static boolean isPersonalAccount;
	/**
	 * The create flags record whether the next post creates an account, which
	 * onSuccessRegistration uses to pick the preferences it writes. isBusinessCalled becomes true
	 * once createInvokeService runs.
	 */
	private boolean isPersonalAccountCreate,isBusinessAccountCreate,isBusinessCalled=false;
	private Dialog businessPurchaseDialog;
	private LinearLayout profile; 
	GPSTracker gps;
	static final int RC_REQUEST = 10001;
	/**
	 * Business location sent as latLong. A value of 0 in either coordinate is treated as having no
	 * stored location.
	 */
	double latitude,longitude;
	
	/**
	 * Initialisation order matters here. initilizeUiElements must bind the two form layouts and
	 * the spinners before the account check toggles visibility, and before setListeners registers
	 * listeners on radioButtons, which it fills.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_edit);

		setupUI(this.findViewById(R.id.profile_create));
		AQUtility.cleanCacheAsync(this, 0, 0);

		ViewGroup myView = (ViewGroup) findViewById(R.id.profile_create);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(myView, mFont);

		// Receive intent extras from Intent
		Bundle extras = getIntent().getExtras();

		// Without extras, isEdit stays false and Username stays null.
		if (extras != null) {
			isEdit = extras.getBoolean("isEdit");
			Username = extras.getString("profileusername");
		}

		listnames=(TableLayout) findViewById(R.id.list_items_edit);

		// Map Related

		try 
		{
			// Maps must be initialised before CameraUpdateFactory is used in onRequestSusscess. A
			// failure is only logged, and the later map setup is wrapped in its own try block.
			MapsInitializer.initialize(this);
		} 
		catch (GooglePlayServicesNotAvailableException e1) 
		{

			e1.printStackTrace();
		}
	

		// Declare UI Elements
		initilizeUiElements();

		// The stored profile id is used as the user key in every request this screen sends.
		userId = (String) GlobalMethods.getValueFromPreference(this,
				GlobalMethods.STRING_PREFERENCE,"PROFILE_ID");

		account = (String) GlobalMethods.getValueFromPreference(this,
				GlobalMethods.STRING_PREFERENCE,"accountType");

		personal = (RadioButton) findViewById(R.id.personal_profile);

		bussiness = (RadioButton) findViewById(R.id.business_profile);

		// account must be non-null here. Any stored type other than "personal" or "both", compared
		// case-insensitively, opens the business form and loads the business listing; "personal"
		// and "both" open the pet form and load the registration data.
		if (!account.equalsIgnoreCase("personal")
				&& !account.equalsIgnoreCase("both"))
		{
			business.setVisibility(View.VISIBLE);
			profile.setVisibility(View.GONE);
			isPersonalAccount=false;
			bussiness.setChecked(true);
			accountType="business";

			ServieRequestHandler.getInstance().getResult(
					"http://service.petsite.example/webservices/businesslisting.php" + "?userId=" + userId, aq(), this,null,ProfileEditor.class);
			
			isBusinessAccountCreate=false;
		} 
		else 
		{
			business.setVisibility(View.GONE);
			profile.setVisibility(View.VISIBLE);
			isPersonalAccount=true;

			ServieRequestHandler.getInstance().getResult(
					"http://service.petsite.example/webservices/getregistrationdata.php"
							+ "?currentProfileId=" + userId, aq(), this,null,ProfileEditor.class);

			personal.setChecked(true);
			isPersonalAccountCreate=false;
			accountType="personal";
		}

		// All three image flags are reset to "0" each time the screen opens.
		GlobalMethods.storeValuetoPreference(this,
				GlobalMethods.STRING_PREFERENCE,
				GlobalMethods.image1, "0");
		GlobalMethods.storeValuetoPreference(this,
				GlobalMethods.STRING_PREFERENCE,
				GlobalMethods.image2, "0");
		GlobalMethods.storeValuetoPreference(this,
				GlobalMethods.STRING_PREFERENCE,
				GlobalMethods.image3, "0");
		acrGroup = (RadioGroup) findViewById(R.id.accountTypeRadio);
		acrGroup.setOnCheckedChangeListener(this);
		// accountType is overwritten with the label of the radio checked in the layout, so from
		// here on it holds display text rather than the lowercase words set above.
		RadioButton slectedAccount = (RadioButton) findViewById(acrGroup
				.getCheckedRadioButtonId());
		accountType=(String) slectedAccount.getText();
		// myPrefs carries the tapped image view id across the picker activity, from
		// profileImageChange to onActivityResult.
		myPrefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		
		location.refresh(this);

		// This must run after initilizeUiElements, because it iterates radioButtons and uses the
		// spinners bound there.
		setListeners();

	}

	/**
	 * Called from the layout when an account radio is tapped. It compares the label before and
	 * after the tap, so tapping the type that is already chosen does nothing; a real change asks
	 * for confirmation with option 1 (personal) or 2 (business).
	 */
	public void radioClick(View view) 
	{
		int selectedId= view.getId();
		String temp=accountType;
		accountType=((RadioButton)view).getText().toString();
		if(selectedId==R.id.personal_profile &&!temp.equalsIgnoreCase(accountType))
		{
			showConfirmMessageDialog(getString(R.string.personal_change),1);
			isPersonalAccount=true;;
		}
		else if(selectedId==R.id.business_profile && !temp.equalsIgnoreCase(accountType))
		{
			isPersonalAccount=false;
			showConfirmMessageDialog(getString(R.string.business_change),2);

		}
	}
	/**
	 * Shared reply handler for every getResult request started from this screen. A reply with
	 * error code 0 while isPurchaseUpdate is set first stores the purchase state and posts the
	 * business form. After that, a reply whose code is "0" and whose message is "success" is read
	 * as pet-profile data or as business-listing data, depending on isPersonalAccount.
	 */
	@Override
	public void onRequestSusscess(Response response) 
	{
		if (isPurchaseUpdate) 
		{
			if (response != null
					&& response.error_code.equalsIgnoreCase("0")) 
			{
				// Marks the purchase as recorded on the server and saves the returned balanceDays
				// as subscription_status.
				GlobalMethods.storeValuetoPreference(this,
						GlobalMethods.BOOLEAN_PREFERENCE,
						"product_purchase_updated_server", true);
				GlobalMethods.storeValuetoPreference(this,
						GlobalMethods.STRING_PREFERENCE,
						"subscription_status",
						((Response) response).balanceDays);

				createInvokeService();

				// The flag is cleared only inside the success case.
				isPurchaseUpdate = false;
			}
		}

		if (response != null
				&& response.error_code.equalsIgnoreCase("0")
				&& response.message.equalsIgnoreCase("success")
				&& isPersonalAccount)
		{
			// Only the first profile entry is read. An exception while filling the fields is
			// caught and logged, so any field after the failing one stays as it was.
			profile_info = response.profileDetails;

			try {
				profileName
						.setText(GlobalMethods.decodeChar(profile_info.get(0)
								.getUserName()));

				if (profile_info.get(0).getWhereILive() != null
						&& !profile_info.get(0).getWhereILive()
								.equalsIgnoreCase("")) {
					livePlace.setText(GlobalMethods.decodeChar(profile_info
							.get(0).getWhereILive()));
				}

				if (profile_info.get(0).getAbout() != null
						&& !profile_info.get(0).getAbout()
								.equalsIgnoreCase("")) {
					about.setText(GlobalMethods.decodeChar(profile_info.get(0)
							.getAbout()));
				}

				 String[] weightData=null;

				// Weight is stored as "<number> <unit>", so "12 kg" splits into ["12","kg"]. If
				// the value is null, the split throws and the code falls back to one empty
				// element, which leaves the text blank and the unit at its default.
				try 
				{
					weightData = profile_info.get(0).getWeight()
							.split(" ");
				} 
				catch (Exception e)
				{
					weightData = new String[1];
					weightData[0] = "";
				}

				ownerName.setText(GlobalMethods.decodeChar(profile_info.get(0).getOwner()));
				weight.setText(weightData[0]);

				ArrayAdapter<String> adp = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1, weighUnit);
				adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				weightUnitSpinner.setAdapter(adp);

				// With a unit present, "kg" in any case selects index 0 and every other unit
				// selects index 1, so "12 lbs" selects lbs. A bare "12" leaves the spinner
				// selection unchanged.
				if(weightData.length>1)
				{
					if (weightData[1].equalsIgnoreCase("kg"))
						weightUnitSpinner.setSelection(0);
					else
						weightUnitSpinner.setSelection(1);
				}
			
				birthDate.setText(profile_info.get(0).getBirthday());
				
				TextView textView5=(TextView)findViewById(R.id.textView5);

				// The main image is requested at 70dp height and the two side images at 45dp.
				int h=GlobalMethods.dpToPx(this, 70);
				String imgUrl=profile_info.get(0).getImageUrl1();
				// A URL that is empty or equal to the bare storage prefix counts as no image and
				// clears the view. Otherwise the URL is wrapped in the thumbnail script request
				// with a 150 by 150 size and quality 75.
				if(imgUrl!=null &&!imgUrl.equals("") &&!imgUrl.equalsIgnoreCase("https://s3-us-west-2.amazonaws.com/"))
				{
					imgUrl="http://service.petsite.example/webservices/timthumb.php?src="+imgUrl+"&q=75&h=150&w=150&zc=1";
					aq().id(R.id.mainImageView).progress(R.id.progressBar1).image(
							imgUrl, true, true, h, 0, null,
							0, 1f);
					// textView5 is shown only when there is no main image.
					textView5.setVisibility(View.GONE);
				}
				else
				{
					aq().id(R.id.mainImageView).clear();
					textView5.setVisibility(View.VISIBLE);
				}

				h=GlobalMethods.dpToPx(this, 45);
				imgUrl=profile_info.get(0).getImageUrl2();
				if(imgUrl!=null &&!imgUrl.equals("") &&!imgUrl.equalsIgnoreCase("https://s3-us-west-2.amazonaws.com/"))
				{
					imgUrl="http://service.petsite.example/webservices/timthumb.php?src="+imgUrl+"&q=75&h=150&w=150&zc=1";
					aq().id(R.id.subImageView1).progress(R.id.progressBar2).image(
							imgUrl, true, true, h, 0, null,
							0, 1f);
				}
				else
				{
					aq().id(R.id.subImageView1).clear();
					textView5.setVisibility(View.GONE);
				}

				imgUrl=profile_info.get(0).getImageUrl3();
				if(imgUrl!=null &&!imgUrl.equals("") &&!imgUrl.equalsIgnoreCase("https://s3-us-west-2.amazonaws.com/"))
				{
					imgUrl="http://service.petsite.example/webservices/timthumb.php?src="+imgUrl+"&q=75&h=150&w=150&zc=1";
					aq().id(R.id.subImageView2).progress(R.id.progressBar3).image(
							imgUrl, true, true, h, 0, null,
							0, 1f);
				}
				else
				{
					aq().id(R.id.subImageView2).clear();
					textView5.setVisibility(View.GONE);
				}

				if (profile_info.get(0).getColor() != null
						&& !profile_info.get(0).getColor()
								.equalsIgnoreCase(""))
				{
					color.setText(GlobalMethods
							.decodeChar(profile_info.get(0).getColor()));
				}

				// The stored password is kept so that later business posts can send it unchanged
				// unless the change-password dialog replaces it.
				passwordTxt=profile_info.get(0).getPassword();
				emailId.setText(profile_info.get(0).getEmailId());

				// Only an exact "Male" or "Female" checks a radio; any other value leaves the
				// layout default in place.
				if (profile_info.get(0).getSex()
						.equals("Male")) 
				{
					maleRadio.setChecked(true);
				} else if (profile_info.get(0).getSex()
						.equals("Female"))
				{
					femaleRadio.setChecked(true);
				}

				// These setChecked calls also fire the listeners from setListeners, which uncheck
				// the other two buttons and update goodType.
				if(profile_info.get(0).getGoodWith().trim().equals("No"))
				{
					goodwithNo.setChecked(true);
				}
				else if(profile_info.get(0).getGoodWith().trim().equals("Yes"))
				{
					goodWithYes.setChecked(true);
				}
				else if(profile_info.get(0).getGoodWith().trim().equals("Depends on Child"))
				{
					goodwithDepends.setChecked(true);
				}

				
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}


			// Each of the six lookup blocks below follows the same steps: replace the list with
			// the reply's data, build display names, attach a new adapter, then select the entry
			// whose id equals the profile's stored value. Attaching the adapter and selecting an
			// entry fire onItemSelected, which writes the matching id field.
			ageList.clear();
			ageList.addAll(response.age_data);
			ArrayList<String> agelist = new ArrayList<String>();
			if (ageList != null)
			{
				for (int i = 0; i < ageList.size(); i++)
					agelist.add(ageList.get(i).getAge_category());
			}

			ArrayAdapter<String> ageadp = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, agelist);
			ageadp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			ageSpinner.setAdapter(ageadp);

			// For example, a stored age of "3" becomes 3 through returnInteger, and the first age
			// entry with id 3 is selected. When nothing matches, the spinner stays at position 0.
			for (int i = 0; i < ageList.size(); i++)
			{
				if (ageList.get(i).getId() == 
						returnInteger(profile_info.get(0).getAge())) 
				{
					ageSpinner.setSelection(i);
					break;
				}
			}

			breedList.clear();
			breedList.addAll(response.breed_data);
			ArrayList<String> list = new ArrayList<String>();
			if (breedList != null) 
			{
				// Breed names are decoded before display; the other categories are shown as
				// received.
				for (int i = 0; i < breedList.size(); i++)
					list.add(GlobalMethods.decodeChar(breedList.get(i).getBreed_name()));
			}

			ArrayAdapter<String> adp = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, list);
			adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			breedSpinner.setAdapter(adp);

			for (int i = 0; i < breedList.size(); i++)
			{
				if (breedList.get(i).getId() ==
						returnInteger(profile_info.get(0).getBreed())) 
				{
					breedSpinner.setSelection(i);
					break;
				}
			}

			sizeList.clear();
			sizeList.addAll(response.size_data);
			ArrayList<String> sizelist = new ArrayList<String>();
			if (sizeList != null)
			{
				for (int i = 0; i < sizeList.size(); i++)
					sizelist.add(sizeList.get(i).getSize_category());
			}

			ArrayAdapter<String> sizeadp = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, sizelist);
			sizeadp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sizeSpinner.setAdapter(sizeadp);

			for (int i = 0; i < sizeList.size(); i++)
			{
				if (sizeList.get(i).getId() ==
						returnInteger(profile_info.get(0).getSize()))
				{
					sizeSpinner.setSelection(i);
					break;
				}
			}



			natureList.clear();
			natureList.addAll(response.nature_data);
			ArrayList<String> naturelist = new ArrayList<String>();
			if (natureList != null) {
				for (int i = 0; i < natureList.size(); i++)
					naturelist.add(natureList.get(i).getNature_category());
			}

			ArrayAdapter<String> natureadp = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, naturelist);
			natureadp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			natureSpinner.setAdapter(natureadp);

			for (int i = 0; i < natureList.size(); i++)
			{
				if (natureList.get(i).getId() == 
						returnInteger(profile_info.get(0).getNature())) {
					natureSpinner.setSelection(i);
					break;
				}
			}

			playsWellList.clear();
			playsWellList.addAll(response.plays_data);
			ArrayList<String> playlist = new ArrayList<String>();
			if (playsWellList != null) 
			{
				for (int i = 0; i < playsWellList.size(); i++)
					playlist.add(playsWellList.get(i).getPlayswell_category());
			}

			ArrayAdapter<String> playadp = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, playlist);
			playadp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			playswellSpinner.setAdapter(playadp);

			for ( int i = 0; i<playsWellList.size();i++)
			{
				if (playsWellList.get(i).getId() ==
						returnInteger(profile_info.get(0).getPlaysWell())) 
				{
					playswellSpinner.setSelection(i);
					break;
				}
			}

			lookingForList.clear();
			lookingForList.addAll(response.lookingfor_data);
			ArrayList<String> looklist = new ArrayList<String>();
			if (lookingForList != null) 
			{
				for (int i = 0; i < lookingForList.size(); i++)
					looklist.add(lookingForList.get(i).getLookingfor_category());
			}

			ArrayAdapter<String> lookadp = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, looklist);
			lookadp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			lookingSpinner.setAdapter(lookadp);

			for (int i = 0; i < lookingForList.size(); i++)
			{
				if (lookingForList.get(i).getId() == 
						returnInteger(profile_info.get(0).getLookingFor())) {
					lookingSpinner.setSelection(i);
					break;
				}
			}
		} 
		else if(response != null
				&& response.error_code.equalsIgnoreCase("0")
				&& response.message.equalsIgnoreCase("success")
				&& !isPersonalAccount)
		{
			// Business branch: it fills the business form from userDetails entry 0 and the list of
			// business types.
			ViewGroup myView = (ViewGroup) findViewById(R.id.profile_create);
			myView.invalidate();	
			buList.clear();
			buList.addAll(response.businessDetails);
			ArrayList<String> buslist = new ArrayList<String>();
			if (buList != null) 
			{

				for (int i = 0; i < buList.size(); i++) 
					buslist.add(buList.get(i).getBusinesstype());
			}

			ArrayAdapter<String> busadp = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, buslist);
			busadp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			businessoption.setAdapter(busadp);


			for (int i = 0; i < buList.size(); i++)
			{
				// Business types are matched by id string, ignoring case.
				if (buList.get(i).getBusinessId().equalsIgnoreCase(response.userDetails.get(0).getBusinessTypeId()))
				{
					businessoption.setSelection(i);
					break;
				}
			}
	
			busterms.setText(GlobalMethods.decodeChar(response.terms));
			profileName.setText(GlobalMethods.decodeChar(response.userDetails.get(0).getUsername()));
			emailId.setText(response.userDetails.get(0).getEmailId());
			// The password and listing id are kept so that createInvokeService can send them back
			// in edit mode.
			passwordTxt=response.userDetails.get(0).getPassword();
			businessId=response.userDetails.get(0).getId();
			
			busname.setText(GlobalMethods.decodeChar(response.userDetails.get(0).getBusinessName().toString()));
			busphone.setText(response.userDetails.get(0).getPhone().toString());
			busaddress.setText(GlobalMethods.decodeChar(response.userDetails.get(0).getAddress().toString()));
			bussuburb.setText(GlobalMethods.decodeChar(response.userDetails.get(0).getSubUrb().toString()));
			busemail.setText(response.userDetails.get(0).getBusinessEmail().toString());
			busweb.setText(response.userDetails.get(0).getWebsite().toString());
			busabout.setText(GlobalMethods.decodeChar(response.userDetails.get(0).getAbout().toString()));
			
			// A missing or empty purchase flag is treated as "0", not purchased.
			isPurchasedFlag = response.userDetails.get(0).getIsPurchased();
			if (isPurchasedFlag == null || isPurchasedFlag.equalsIgnoreCase(""))
				isPurchasedFlag = "0";
			// An existing listing has already accepted the terms, so the box starts checked.
			termsandCond.setChecked(true);
			
			TextView textView5=(TextView)findViewById(R.id.textView5);

			int h=GlobalMethods.dpToPx(this, 70);
			String imgUrl=response.userDetails.get(0).getImageUrl1();
			
			// Unlike the pet profile, business images are loaded from their URLs directly, with no
			// thumbnail wrapping and no progress views.
			if(imgUrl!=null &&!imgUrl.equals("") &&!imgUrl.equalsIgnoreCase("https://s3-us-west-2.amazonaws.com/"))
			{
				aq().id(R.id.mainImageView).image(
						imgUrl, true, true, h, 0, null,
						0, 1f);
				
				textView5.setVisibility(View.GONE);
			}
			else
			{
				textView5.setVisibility(View.VISIBLE);
				aq().id(R.id.mainImageView).clear();
			}

			h=GlobalMethods.dpToPx(this, 45);
			imgUrl=response.userDetails.get(0).getImageUrl2();
			if(imgUrl!=null &&!imgUrl.equals("") &&!imgUrl.equalsIgnoreCase("https://s3-us-west-2.amazonaws.com/"))
			{
				
				aq().id(R.id.subImageView1).image(
						imgUrl, true, true, h, 0, null,
						0, 1f);
			}
			else
			{
				aq().id(R.id.subImageView1).clear();
				textView5.setVisibility(View.GONE);
			}

			imgUrl=response.userDetails.get(0).getImageUrl3();
			if(imgUrl!=null &&!imgUrl.equals("") &&!imgUrl.equalsIgnoreCase("https://s3-us-west-2.amazonaws.com/"))
			{
				aq().id(R.id.subImageView2).image(
						imgUrl, true, true, h, 0, null,
						0, 1f);
			}
			else
			{
				aq().id(R.id.subImageView2).clear();
				textView5.setVisibility(View.GONE);
			}
			
			
			// If parsing fails, the exception is logged and the coordinates keep their earlier
			// values, which are 0 on first load.
			try
			{
				latitude=Double.parseDouble(response.userDetails.get(0).getLatitude());
				longitude=Double.parseDouble(response.userDetails.get(0).getLongitude());
			}
			catch(Exception e )
			{
				e.printStackTrace();
				
			}
			// Fall back to the device location when none is stored
			if(latitude==0 || longitude==0)
			{
				// Either coordinate being exactly 0 triggers the device fix. If no fix can be
				// obtained, the settings alert is shown and the coordinates stay as they were, so
				// the map is still centred on them.
				gps = new GPSTracker(ProfileEditorActivity.this);
				// Check if GPS enabled
				if(gps.canGetLocation())	
				{
					latitude = gps.getLatitude();
					longitude = gps.getLongitude();
				}
				else
				{
					// Can't get location.
					// GPS or Network is not enabled.
					// Ask user to enable GPS/network in settings.
					gps.showSettingsAlert();
				}	
			}
		
			// The point is built even when it is still (0,0).
			position = new LatLng(latitude,longitude);
			try
			{
			    // Getting GoogleMap object from the fragment
			    map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment1)).getMap();
			 
			    // Zoom level 15 centres on the point, and clicks on the map go to onMapClick. Any
			    // exception in this block is ignored.
			    map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
	 		    marker = map.addMarker(new MarkerOptions().position(position).title("Current Location"));
	 		    // Enabling MyLocation Layer of Google Map
	 		    map.setMyLocationEnabled(true);
	 		    map.setOnMapClickListener(this); 
			}
			catch(Exception e) {}
			
		}
	}

	/**
	 * Parses a server id and returns 0 for null or non-numeric input; for example "7" gives 7 and
	 * "abc" gives 0. Because ids are compared with ==, a 0 here matches only an entry whose id is
	 * 0.
	 */
	private int returnInteger(String value) {
		int i = 0;
		try {
			i = Integer.parseInt(value);
		} catch (Exception e) {

		}
		return i;
	}

	/**
	 * Called from the layout for each of the three image views. The tapped view id is written to
	 * preferences as well as the field, so onActivityResult can read it back after the picker even
	 * if this activity was recreated in the meantime.
	 */
	public void profileImageChange(View view) 
	{
		selectedImageId = view.getId();
		prefsEditor = myPrefs.edit();
		prefsEditor.putInt("imageid",selectedImageId);
		prefsEditor.commit();
		mDialog = ProfileImageSelectionUtil.showOption(this);
		mDialog.show();
	}


	/**
	 * Dispatches on request code: 2012 is the purchase result, 1000 a point picked on the full
	 * map, and 2 a location name. Any other code is treated as an image-picker result, but only
	 * codes 100 and 200 with RESULT_OK produce an image.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (2012 == requestCode) 
		{
			if (RESULT_OK == resultCode) 
			{
				dealWithSuccessfulPurchase();
			} else 
			{
				dealWithFailedPurchase();
			}
		}
		else if(requestCode==1000)
		{
		 // Without data the result is null, so the marker and coordinates are left as they were.
		 LatLng result = data == null ? null : data.getParcelableExtra("result");
		 if (resultCode == RESULT_OK && result != null) 
		    {
				 // The camera moves and the old marker is removed only when a marker already
				 // exists; a new marker is always added.
				 if(marker != null){
					 map.animateCamera(CameraUpdateFactory.newLatLng(result));
					 marker.remove();
				 }
				 marker = map.addMarker(new MarkerOptions().position(result).title("Current Location"));
				 // These coordinates feed the latLong parameter in createInvokeService.
				 latitude = result.latitude;
				 longitude = result.longitude;
		    }
		}
		else if(requestCode==2)
		{
			
		  if(data!=null)
		   {
			   String message = data.getStringExtra("locationname");
			   addLocationDetails(message);
		   }
		}
		else
		{
		
			try
			{

				// The view id is read back from preferences. The default 0 matches none of the
				// three views, so no bitmap field is updated.
				selectedImageId = myPrefs.getInt("imageid",0);

				TextView textview=(TextView)findViewById(R.id.textView5);
				textview.setVisibility(View.GONE);

				if (resultCode == RESULT_OK &&(requestCode== 100||requestCode== 200)) 
				{
					Bitmap image= ProfileImageSelectionUtil.getImage(data,this);

					if(image!=null)
					{
						// For code 100 the orientation is corrected from the bitmap alone; for
						// code 200 the returned Uri is also used.
						if (requestCode== 100) 
						{
							
							image = ProfileImageSelectionUtil.getCorrectOrientationImage(this,image);
						}
						else
						{
							Uri selectedImage = data.getData();
							image = ProfileImageSelectionUtil.getCorrectOrientationImage(this,selectedImage,image);
						}

						// If the id matches none of the three image views, the size stays at 70
						// raw pixels instead of a dp conversion.
						int h=70;
						if(selectedImageId==R.id.mainImageView)
						{
							mainImage = image;
							h=GlobalMethods.dpToPx(this,70);
						}
						else if(selectedImageId==R.id.subImageView1)
						{
							secondImage=image;
							h=GlobalMethods.dpToPx(this,45);
						}
						else if(selectedImageId==R.id.subImageView2)
						{
							thirdImage=image;
							h=GlobalMethods.dpToPx(this,45);
						}

						// Only the displayed copy is scaled to an h by h square. The bitmap field
						// still holds the full-size image, and that is what gets uploaded.
						image = Bitmap.createScaledBitmap(image,h, h, true);
						aq().id(selectedImageId).image(image, 1f);
					}
					else
					{
						mDialog = DialogManager.showDialog(this, getString(R.string.image_issue),getString(R.string.ok), null, 0, 0);	
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

		}
		// super is called for every request code, whichever branch ran above.
		super.onActivityResult(requestCode,resultCode,data);
	}

	/**
	 * Posts the pet profile. Optional fields are added only when they are non-empty or non-zero,
	 * while sex, birthday, goodWith and owner are always sent.
	 */
	public void createProfile(View view) 
	{
		String url;
		// In create mode isPersonalAccountCreate is set, so onSuccessRegistration resets the
		// stored purchase and business flags and records a personal account.
		if (isEdit == false)
		{
			url="http://service.petsite.example/webservices/profileCreate.php";
			isPersonalAccountCreate=true;
		} 
		else 
		{
			url="http://service.petsite.example/webservices/editprofile.php";
			isPersonalAccountCreate=false;
		}
		String username = Username;
		String aboutTxt = about.getText().toString().trim();
		String weightTxt = weight.getText().toString().trim();
		String colorTxt = color.getText().toString().trim();
		String ownerNameTxt=ownerName.getText().toString().trim();
		String livePlaceTxt = livePlace.getText().toString().trim();
		// A main image is mandatory only when creating; an edit may keep the images already
		// stored.
		if (isEdit == false && mainImage == null) 
		{
			mDialog = DialogManager.showDialog(this,getString(R.string.profile_main_image_mandatory_au),
					getString(R.string.ok), null, 0, 0);	
			return;
		}

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("userName",
				GlobalMethods.encodeChar(username));

		params.put("currentProfileId", userId);

		if (!aboutTxt.equals("")) {
			params.put("about",
					GlobalMethods.encodeChar(aboutTxt));
		}

		if (breedId != 0) {
			params.put("breed", breedId);
		}

		params.put("sex", sexType);

		// The birthday is sent as shown, in dd-MMM-yyyy form once a date has been picked.
		params.put("birthday", birthDate.getText());

		if (ageId != 0) {
			params.put("age", ageId);
		}

		if (sizeId != 0) {
			params.put("size", sizeId);
		}

		if (!weightTxt.equals("")) {
			// The number and unit are joined with a space, so "12" with lbs becomes "12 lbs", the
			// same form that is split when the profile loads.
			params.put("weight", weightTxt + " " + weightUnitText);
		}
		
		

		if (natureId != 0) {
			params.put("nature", natureId);
		}
		
		params.put("goodWith", goodType);
	
		params.put("owner", GlobalMethods.encodeChar(ownerNameTxt));

		
		if (playsWellId != 0) {
			params.put("playsWell", playsWellId);
		}

		
		if (!livePlaceTxt.equals("")) {
			params.put("whereILive", livePlaceTxt);
		}
		if (lookingForId != 0) {
			params.put("lookingFor", lookingForId);
		}
		// The pet form takes latLong from the last fix of location, not from the latitude and
		// longitude fields used by the business form.
		if(location!=null)
		{
			params.put("latLong",
					String.valueOf(location.lastLat) + ","	+ String.valueOf(location.lastLong));
		}
		if (!colorTxt.equalsIgnoreCase("")) {
			params.put("color", GlobalMethods.encodeChar(colorTxt));
		}

		ByteArrayOutputStream oututStream;
		// Each chosen image is sent as JPEG bytes at quality 100, under file1 to file3.
		if (mainImage != null) {
			oututStream = new ByteArrayOutputStream();
			mainImage.compress(Bitmap.CompressFormat.JPEG, 100, oututStream); 
			byte[] mainImageData = oututStream.toByteArray();
			params.put("file1", mainImageData);
		}

		if (secondImage != null) {
			oututStream = new ByteArrayOutputStream();
			secondImage.compress(Bitmap.CompressFormat.JPEG, 100, oututStream); 
			byte[] secondmageData = oututStream.toByteArray();
			params.put("file2",secondmageData);
		}

		if (thirdImage != null) {
			oututStream = new ByteArrayOutputStream();
			thirdImage.compress(Bitmap.CompressFormat.JPEG, 100, oututStream); 
			byte[] thirdImageData = oututStream.toByteArray();
			params.put("file3",thirdImageData);
		}

		
		ServieRequestHandler.getInstance().profileUpdation(url, aq(), this,params);
	}


	/**
	 * Posts the business form. The local accountType, read from preferences, shadows the field:
	 * "personal" selects the create-listing endpoint with currentProfileId, and any other value
	 * selects the edit endpoint with userId and businessId.
	 */
	private void createInvokeService()
	{

		String accountType=(String) GlobalMethods.getValueFromPreference(this,
				GlobalMethods.STRING_PREFERENCE,"accountType");
		
		// Setting this makes onSuccessRegistration take its business branch.
		isBusinessCalled=true;
		String url;
		if(accountType.equalsIgnoreCase("personal"))
		{
			isBusinessAccountCreate=true;
			url = "https://service.petsite.example/webservices/businessaccount.php";
		}
		else
		{
			isBusinessAccountCreate=false;
			url = "https://service.petsite.example/webservices/editbusiness.php"+"?";
		}

		String username =profileName.getText().toString().trim();
		String email = emailId.getText().toString().trim();
		String businessname = busname.getText().toString().trim();
		String Phone = busphone.getText().toString().trim();
		String subUrb = bussuburb.getText().toString().trim();
		String businessEmail = busemail.getText().toString().trim();
		// The website is lowercased before it is checked and sent.
		String website = busweb.getText().toString().trim().toLowerCase();
		String about = busabout.getText().toString().trim();
		String address = busaddress.getText().toString().trim();
		
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("userName", GlobalMethods.encodeChar(username));
		params.put("emailId", email);
		params.put("password", passwordTxt);
		params.put("isPurchased",isPurchasedFlag);
		
		if(!isBusinessAccountCreate)
		{
			params.put("userId", userId);
			params.put("businessId",businessId);
		}
		else
		{
			params.put("currentProfileId", userId);
		}
		
		if (!businessname.equals("")) {
			params.put("businessName", GlobalMethods.encodeChar(businessname));
		}

		if (!Phone.equals("")) {
			params.put("phone", Phone);
		}

		if (!subUrb.equals("")) {
			params.put("suburb", GlobalMethods.encodeChar(subUrb));
		}

		if (!businessEmail.equals("")) {
			params.put("businessEmail", businessEmail);
		}
		if (!website.equalsIgnoreCase("http://")) {
			params.put("website", website);
		}

		if (!about.equals("")) {
			params.put("about", GlobalMethods.encodeChar(about));
		}

		if (!address.equals("")) {
			params.put("address", GlobalMethods.encodeChar(address));
		}
		
		// businesstype is set only when the business-type spinner reports a selection, so it must
		// have fired before this point.
		if (!businesstype.equals("")) {
			params.put("businesstype", businesstype);
		}

		
		// The coordinates are always sent, for example "0.0,0.0" if no location was ever found.
		params.put("latLong", String.valueOf(latitude)+","+	String.valueOf(longitude));
		
		if (mainImage != null) {
			ByteArrayOutputStream oututStream = new ByteArrayOutputStream();
			mainImage.compress(Bitmap.CompressFormat.JPEG, 100, oututStream);
			byte[] mainImageData = oututStream.toByteArray();
			params.put("file1", mainImageData);
		}

		if (secondImage != null) {
			ByteArrayOutputStream oututStream = new ByteArrayOutputStream();
			secondImage.compress(Bitmap.CompressFormat.JPEG, 100, oututStream);
			byte[] secondmageData = oututStream.toByteArray();
			params.put("file2", secondmageData);
		}

		if (thirdImage != null) {
			ByteArrayOutputStream oututStream = new ByteArrayOutputStream();
			thirdImage.compress(Bitmap.CompressFormat.JPEG, 100, oututStream);
			byte[] thirdImageData = oututStream.toByteArray();
			params.put("file3", thirdImageData);
		}
		ServieRequestHandler.getInstance().profileUpdation(url, aq(), this,params);
	}

	/**
	 * Handles the purchase-plan group and the sex group. The account-type group is registered too
	 * but has no case here, because radioClick handles it.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{

		RadioButton checkedRadioButton = (RadioButton) group
				.findViewById(checkedId);
		boolean isChecked = checkedRadioButton.isChecked();
		// Only the button that has just been checked is acted on.
		if (isChecked)
		{
			switch (group.getId())
			{
			// Plan radios amount1 to amount5 map to plan indexes "0" to "4" and their product ids;
			// for example amount3 gives "2" and the three-month product. purchaseAlert repeats
			// this mapping for its default choice, so the two must stay in step.
			case R.id.eventTypeRadio:
				switch (checkedId) {
				case R.id.amount1:
					selectedPlan = "0";
					ProductList
					.setProductId("Free");
					subscriptionPlan="3 Months Free Trial";
					break;

				case R.id.amount2:
					selectedPlan = "1";
					ProductList
					.setProductId("1_month_service_listing_subscription");
					subscriptionPlan="1 Month";
					break;

				case R.id.amount3:
					selectedPlan = "2";
					ProductList
					.setProductId("3_month_service_listing_subscription_fee");
					subscriptionPlan="3 Months";
					break;		

				case R.id.amount4:
					selectedPlan = "3";
					subscriptionPlan="6 Months";
					ProductList
					.setProductId("6_month_service_listing_subscription_fee");
					break;	

				case R.id.amount5:
					selectedPlan = "4";
					subscriptionPlan="12 Months";
					ProductList
					.setProductId("12_month_service_listing_subscription_fee");
					break;	

				}

				break;
			case R.id.sexGroup:
				// The label text of the checked button is what gets sent as sex.
				sexType = (String) checkedRadioButton.getText();
				break;

			}
		}
	}


	/**
	 * Reply to the profileUpdation posts. A business post picks its message from isPurchasedFlag
	 * and records the business account type; a personal create resets the purchase and business
	 * flags. A personal edit leaves preferences unchanged.
	 */
	public void onSuccessRegistration(Response response) 
	{

		if (response != null && response.error_code.equalsIgnoreCase("0")) 
		{
			String message = response.message;

			if(isBusinessCalled)
			{
				if(isBusinessAccountCreate)
				{
					// When creating a listing, "1" shows the created message and anything else
					// shows the failed-purchase message; the remaining subscription days are
					// stored either way.
					if (isPurchasedFlag.equals("1"))
						message = getString(R.string.business_create_success);

					else
						message = getString(R.string.business_create_failed_purchase);
					GlobalMethods.storeValuetoPreference(this,
							GlobalMethods.STRING_PREFERENCE,
							"subscription_status",
							((Response) response).balanceDays);
				}
				else
				{
					// When editing, a purchased listing shows the server's message, while an
					// unpurchased one shows the failed-purchase message.
					if (isPurchasedFlag.equals("1"))
						message = response.message;
					else
						message = getString(R.string.business_create_failed_purchase);
					
				}
				GlobalMethods.storeValuetoPreference(this,
						GlobalMethods.BOOLEAN_PREFERENCE,
						"business_created", true);
				GlobalMethods.storeValuetoPreference(this,
						GlobalMethods.STRING_PREFERENCE,
						"accountType", "business");

			}
			else if(isPersonalAccountCreate)
			{
				GlobalMethods.storeValuetoPreference(this,
						GlobalMethods.BOOLEAN_PREFERENCE,
						"product_purchased", false);

				GlobalMethods.storeValuetoPreference(this,
						GlobalMethods.BOOLEAN_PREFERENCE,
						"business_created", false);
				GlobalMethods.storeValuetoPreference(this,
						GlobalMethods.STRING_PREFERENCE,
						"accountType", "personal");
			}

			mDialog = DialogManager.showDialog(this, message,getString(R.string.ok),ProfileEditor.class,android.R.anim.slide_in_left,android.R.anim.slide_out_right);

		} else if (response != null) {
			// A non-zero error shows the server message; a null response shows nothing.
			mDialog = DialogManager.showDialog(this, response.message,getString(R.string.ok), null, 0, 0);	
		}
	}

	@Override
	protected void onDestroy() 
	{
		// Any dialog still showing is cancelled so it does not outlive the activity window.
		if (mDialog != null && mDialog.isShowing()) 
		{
			mDialog.cancel();
		}

		super.onDestroy();
	}

	private void setListeners()
	{
		for (RadioButton rb : radioButtons)
		{
			// goodType is written after processRadioButtonClick has unchecked the other buttons.
			// Their own unchecking callbacks also write goodType, but the checked button's label
			// ends up as the final value.
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						processRadioButtonClick(buttonView);
					}
					goodType = (String) buttonView.getText();

				}
			});
		}
		// These pet spinners report to onItemSelected; the business-type spinner is registered in
		// initilizeUiElements.
		breedSpinner.setOnItemSelectedListener(this);
		playswellSpinner.setOnItemSelectedListener(this);
		ageSpinner.setOnItemSelectedListener(this);
		sizeSpinner.setOnItemSelectedListener(this);
		natureSpinner.setOnItemSelectedListener(this);
		lookingSpinner.setOnItemSelectedListener(this);
		weightUnitSpinner.setOnItemSelectedListener(this);
	}


	/**
	 * Turns a spinner position into a stored value using the parallel lists. In personal mode only
	 * the pet spinners are handled, otherwise only the business-type spinner. For example, weight
	 * spinner position 1 sets "lbs".
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long rowId) 
	{
		int spinId = parent.getId();
		if(isPersonalAccount)
		{
			switch (spinId) {
			case R.id.breedSpinner:
				breedId = breedList.get(pos).getId();
				break;
			case R.id.ageSpinner:
				ageId = ageList.get(pos).getId();
				break;
			case R.id.sizeSpinner:
				sizeId = sizeList.get(pos).getId();
				break;
			case R.id.weightSpinner:
				weightUnitText = weighUnit[pos];
				break;
			case R.id.natureSpinner:
				natureId = natureList.get(pos).getId();
				break;
			case R.id.playswellSpinner:
				playsWellId = playsWellList.get(pos).getId();
				break;
			case R.id.lookingSpinner:
				lookingForId = lookingForList.get(pos).getId();
				break;		
	

			}
		}
		else
		{
			switch (spinId) 
			{
			case R.id.business_type_option:
				businesstype = buList.get(pos).getBusinessId();
				System.out.println("businesvalue" + businesstype);
				break;

			}
		
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{

	}

	/**
	 * Each setChecked(false) fires that button's listener with isChecked false, so the uncheck
	 * does not recurse into this method.
	 */
	private void processRadioButtonClick(CompoundButton buttonView) {
		// Uncheck the other RadioButtons
		for (RadioButton rb : radioButtons) {
			if (rb != buttonView)
				rb.setChecked(false);
		}
	}


	/**
	 * Starts ProfileEditor with CLEAR_TOP, which finishes any activities above an existing
	 * instance of it in the task, and slides the screen out to the right.
	 */
	public void headerLeftButtonClick(View view) 
	{
		Intent cacheIntent = new Intent(this, ProfileEditor.class);
		cacheIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(cacheIntent);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);

	}

	public void headerRightButtonClick(View view) 
	{

	}

	
	/**
	 * On the first call the date is parsed from the birthday text, and today is used if that
	 * fails; later calls reuse the last valid pick.
	 */
	public void showDatePicker(View v) {
		if (dateCalendar == null) {
			dateCalendar = getCalendarFromDate(birthDate.getText().toString());
		}
		if (dateCalendar == null) {
			dateCalendar = Calendar.getInstance();
		}

		dateFragment = new DatePickerDialogFragment();
		dateFragment.DatePicker(ProfileEditorActivity.this, dateCalendar,
				v.getId());
		dateFragment.show(getSupportFragmentManager(), "calendar");

	}

	private Calendar getCalendarFromDate(String parseDate) {
		Calendar cal = Calendar.getInstance();
		// Locale.US keeps the month abbreviation in English on every device, matching the format
		// written by updateDateTimeValue. Returns null when the text does not parse.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
		try {
			cal.setTime(sdf.parse(parseDate));
		} catch (ParseException e) {
			cal = null;
		}
		return cal;
	}

	/**
	 * Picker callback. The inherited calendar field is set first because isValidDate reads it. A
	 * valid date is written in dd-MMM-yyyy form, which getCalendarFromDate can parse back; an
	 * invalid one shows a message and leaves dateCalendar unchanged.
	 */
	@Override
	public void updateDateTimeValue(String type,
			Calendar calendar_fragment, int id) 
	{
		
		calendar = calendar_fragment;

		if (type.equals("date"))
		{
			if (isValidDate()) 
			{
				dateCalendar = calendar;
				String date_format = "dd-MMM-yyyy";
				SimpleDateFormat birthdayFormat = new SimpleDateFormat(date_format,Locale.US);
				String birthday = birthdayFormat.format(calendar.getTime());
				birthDate.setText(birthday);
			} 
			else 
			{
				mDialog = DialogManager.showMessageDialog(this, getString(R.string.birthdate_not_valid),getString(R.string.ok));
			}
		}

	}



	@Override	
	public void onBackPressed() 
	{
		// Navigates first, and super then finishes this activity.
		headerLeftButtonClick(null);
		super.onBackPressed();
	}


	/**
	 * Binds every view of both forms and attaches the change-password dialog, the website prefix
	 * watcher and the scroll handling for the multi-line fields.
	 */
	private void initilizeUiElements() 
	{
		maleRadio = (RadioButton) findViewById(R.id.maleRadio);
		femaleRadio = (RadioButton) findViewById(R.id.femaleRadio);
		personal_profile = (RadioButton) findViewById(R.id.personal_profile);
		business_profile = (RadioButton) findViewById(R.id.business_profile);

		goodWithYes = (RadioButton) findViewById(R.id.yesRadio);
		goodwithNo = (RadioButton) findViewById(R.id.noRadio);
		goodwithDepends = (RadioButton) findViewById(R.id.dependsRadio);

		TextView title = (TextView) findViewById(R.id.screen_title);
		title.setText(R.string.profile_title);

		birthDate = (TextView) findViewById(R.id.birthdayText);

		Button backButton = (Button) findViewById(R.id.backBtn);
		backButton.setText(R.string.back);
		backButton.setVisibility(View.VISIBLE);

		breedSpinner = (Spinner) findViewById(R.id.breedSpinner);
		ageSpinner = (Spinner) findViewById(R.id.ageSpinner);
		sizeSpinner = (Spinner) findViewById(R.id.sizeSpinner);
		natureSpinner = (Spinner) findViewById(R.id.natureSpinner);
		playswellSpinner = (Spinner) findViewById(R.id.playswellSpinner);
		lookingSpinner = (Spinner) findViewById(R.id.lookingSpinner);

		radioButtons.add((RadioButton) findViewById(R.id.noRadio));
		radioButtons.add((RadioButton) findViewById(R.id.yesRadio));
		radioButtons.add((RadioButton) findViewById(R.id.dependsRadio));
		weightUnitSpinner = (Spinner) findViewById(R.id.weightSpinner);
		profileName = (EditText) findViewById(R.id.nameEditText);
		emailId = (EditText) findViewById(R.id.emailEditText);
		about = (EditText) findViewById(R.id.aboutEditText);
		weight = (EditText) findViewById(R.id.weightEditText);
		color = (EditText) findViewById(R.id.colorEditText);
		livePlace = (EditText) findViewById(R.id.wereiliveEditText);
		business = (LinearLayout) findViewById(R.id.business_edit);
		profile = (LinearLayout) findViewById(R.id.profile_edit);

		ownerName=(EditText)findViewById(R.id.ownerEdit);
		goodwith=(RadioGroup) findViewById(R.id.radioGroup3);
		
		RadioGroup sexGroup = (RadioGroup) findViewById(R.id.sexGroup);
		sexGroup.setOnCheckedChangeListener(this);
		// The layout must have a sex radio checked, since its label becomes the default sexType.
		RadioButton slectedSex = (RadioButton) findViewById(sexGroup
				.getCheckedRadioButtonId());
		sexType=(String) slectedSex.getText();
		// goodType defaults to the "yes" button's label until the user or the loaded profile
		// changes it.
		goodType=(String)((RadioButton)findViewById(R.id.yesRadio)).getText();
		
		Button changepassword=(Button)findViewById(R.id.businesspassword);
		// Opens the change-password dialog. Its result is kept only in passwordTxt, which
		// createInvokeService sends on the next business post.
		changepassword.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				dialog = new Dialog(ProfileEditorActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.change_password);

				Button save = (Button) dialog.findViewById(R.id.change_save);
				Button cancel = (Button) dialog.findViewById(R.id.change_cancel);
				final EditText passsword = (EditText) dialog.findViewById(R.id.pass_edit);
				final EditText confirPass = (EditText) dialog.findViewById(R.id.confirmEditText);
	
				save.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View view) 
					{

						String passwordTxtEdit = passsword.getText().toString().trim();
						String confirmPassTxt = confirPass.getText().toString().trim();
						// An empty entry, or one that differs from the confirmation (compared
						// case-sensitively), keeps the dialog open with a message; otherwise the
						// new password is kept and the dialog closes.
						if (passwordTxtEdit.equalsIgnoreCase(""))
						{
							mDialog = DialogManager.showDialog(ProfileEditorActivity.this,getString(R.string.enter_password),getString(R.string.ok), null, 0,0);
						} else if (!passwordTxtEdit.equals(confirmPassTxt)) 
						{
							mDialog = DialogManager.showDialog(ProfileEditorActivity.this,getString(R.string.pass_miss_match),getString(R.string.ok), null, 0,0);
						} 
						else 
						{
							passwordTxt = confirmPassTxt;
							dialog.cancel();
						}
					}	
				});

				cancel.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						dialog.cancel();
					}
				});

				dialog.show();
			}
		});
		
		
		// Business bottom

		
		busterms = (EditText) findViewById(R.id.businessterms);
		businessoption = (Spinner) findViewById(R.id.business_type_option);
		businessoption.setOnItemSelectedListener(this);
		busname = (EditText) findViewById(R.id.business_name);
		busphone = (EditText) findViewById(R.id.business_phone);
		bussuburb = (EditText) findViewById(R.id.business_suburb);
		busemail = (EditText) findViewById(R.id.business_email);
		busweb = (EditText) findViewById(R.id.business_web);
		busweb.setText("http://");
		Selection.setSelection(busweb.getText(), busweb.getText().length());
		busweb.addTextChangedListener(new TextWatcher() 
		{
			public void afterTextChanged(Editable s) 
			{
				if (!s.toString().startsWith("http://")) 
				{
					busweb.setText("http://");
					Selection.setSelection(busweb.getText(), busweb.getText().length());

				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) 
			{

			}

			public void onTextChanged(CharSequence s, int start, int before,int count) 

			{

			}

		});
		

		busabout = (EditText) findViewById(R.id.businessabout);
		busaddress=(EditText)findViewById(R.id.business_address);
		termsandCond=(CheckBox)findViewById(R.id.checkBox1);
		
		// While a finger is down on this multi-line field, the parent is asked not to intercept
		// touches so the field scrolls rather than the page; this is released on ACTION_UP.
		// Returning false lets normal editing handle the event.
		busterms.setOnTouchListener(new OnTouchListener() 
		{

			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if (v.getId() == R.id.businessterms) 
				{
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) 
					{
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				return false;
			}
		});
		
		// Same scroll handling as the terms field, applied to the pet "about" text.
		about.setOnTouchListener(new OnTouchListener() 
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (v.getId() == R.id.aboutEditText) 
				{
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) 
					{
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				return false;
			}
		});
		
		// Same scroll handling, applied to the where-I-live field.
		livePlace.setOnTouchListener(new OnTouchListener() 
		{

			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if (v.getId() == R.id.wereiliveEditText) 
				{
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK)
					{
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				return false;
			}
		});
		
	
		// Same scroll handling, applied to the business address.
		busaddress.setOnTouchListener(new OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if (v.getId() == R.id.business_address) 
				{
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) 
					{
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				return false;
			}
		});


		// Same scroll handling, applied to the business "about" text.
		busabout.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if (v.getId() == R.id.businessabout) 
				{
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) 
					{
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				return false;
			}
		});

		
	}


	/**
	 * Compares year, then month, then day of the picked calendar against today. Today counts as
	 * valid and any later date does not; for example, the same month with a day one greater than
	 * today's is rejected.
	 */
	private boolean isValidDate() 
	{
		boolean isValid;
		Calendar CurrentCal = Calendar.getInstance();

		int date1 = CurrentCal.get(Calendar.DAY_OF_MONTH);
		int month1 = CurrentCal.get(Calendar.MONTH);
		int year1 = CurrentCal.get(Calendar.YEAR);

		int date2 = calendar.get(Calendar.DAY_OF_MONTH);
		int month2 = calendar.get(Calendar.MONTH);
		int year2 = calendar.get(Calendar.YEAR);

		if ((year2 < year1) || (year2 == year1 && (month2 < month1 || (month2 == month1 && date2 <= date1)))) {
			Log.e("result", "valid");
			isValid = true;
		} else {
			isValid = false;
			Log.e("result", "Invalid");
		}
		return isValid;
	}


	/**
	 * Shows a full-screen confirmation that cannot be dismissed by back. Yes switches the visible
	 * form and reloads its data; cancel re-checks the other account radio, so option 1 goes back
	 * to business and option 2 back to personal.
	 */
	private void showConfirmMessageDialog(String messageTxt, final int option)
	{

		View view = getLayoutInflater().inflate(R.layout.offline_view, null);

		mDialog = new Dialog(this, R.style.full_screen_dialog);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.setContentView(view);
		mDialog.setCancelable(false);
		TextView message = (TextView) mDialog.findViewById(R.id.message);
		message.setVisibility(View.GONE);
		TextView alert = (TextView) mDialog.findViewById(R.id.alert);
		Button yes = (Button) mDialog.findViewById(R.id.yes);
		alert.setText(messageTxt);
		yes.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				mDialog.cancel();
				if(option==1)
				{
					// Option 1 marks the next post as a personal create and loads the registration
					// data for the pet form.
					isPersonalAccountCreate=true;
					isBusinessAccountCreate=false;
					business.setVisibility(View.GONE);
					profile.setVisibility(View.VISIBLE);
					ServieRequestHandler.getInstance().getResult(
							"http://service.petsite.example/webservices/getregistrationdata.php"
							+ "?currentProfileId="
							+ userId, aq(), ProfileEditorActivity.this, null,
							ProfileEditor.class);
				}
				else if(option==2)
				{
					business.setVisibility(View.VISIBLE);
					profile.setVisibility(View.GONE);
					// Option 2 marks the next post as a business create and loads the business
					// listing.
					isBusinessAccountCreate=true;
					isPersonalAccountCreate=false;
					ServieRequestHandler.getInstance().getResult(
							"http://service.petsite.example/webservices/businesslisting.php"
							+ "?userId="
							+ userId, aq(),
							ProfileEditorActivity.this, null, Settings.class);
				}
			}
		});
		Button cancel = (Button) mDialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				mDialog.cancel();
				if(option==1)
				{
					bussiness.setChecked(true);
					accountType="business";
				}
				else
				{
					personal.setChecked(true);
					accountType="personal";
				}
			}
		});

		mDialog.show();

	}

	@Override
	protected void onResume() 
	{
		super.onResume();

		// Google Play services availability is checked on every resume; a non-success code asks
		// for the matching error dialog.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()); 
	 	if(resultCode != ConnectionResult.SUCCESS){
	 		GooglePlayServicesUtil.getErrorDialog(resultCode, ProfileEditorActivity.this, RQS_GooglePlayServices);

	 	}

	}

	/**
	 * Shows the business subscription dialog. Radio labels come from
	 * DogyTalesConstants.businessPurchase by child index, so that array needs at least as many
	 * entries as the group has children.
	 */
	public void purchaseAlert() {

		// define the layout
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.lost_dog_purchase, null);

		businessPurchaseDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		businessPurchaseDialog.setContentView(layout);
		businessPurchaseDialog.show();
		TextView option = (TextView) businessPurchaseDialog
				.findViewById(R.id.options);
		option.setText(getString(R.string.business_listing_amount));

		radioGroup = (RadioGroup) layout.findViewById(R.id.eventTypeRadio);
		RadioButton amount5 = (RadioButton) layout.findViewById(R.id.amount5);
		amount5.setVisibility(View.VISIBLE);
		RadioButton rdBtn;
		String text;
		for (int i = 0; i < radioGroup.getChildCount(); i++)
		{
			text = DogyTalesConstants.businessPurchase[i];
			rdBtn = (RadioButton) radioGroup.getChildAt(i);
			rdBtn.setText(text);
		}
		int defaultPos=0;
		try
		{
			// The default plan comes from the stored subscription_plan. A missing or non-numeric
			// value falls back to 0, the free trial.
			defaultPos=Integer.parseInt((String) GlobalMethods
					.getValueFromPreference(ProfileEditorActivity.this,
							GlobalMethods.STRING_PREFERENCE, "subscription_plan")); 
		}
		catch(Exception e ){}
		RadioButton rb = (RadioButton) radioGroup.getChildAt(defaultPos);
		rb.setChecked(true);
		// The default is mapped here by hand, using the same table as onCheckedChanged, because
		// the group listener is attached only afterwards.
		switch (defaultPos) {
		case 0:
			selectedPlan = "0";
			ProductList.setProductId("Free");
			subscriptionPlan="3 Months Free Trial";
		break;

		case 1:
			ProductList.setProductId("1_month_service_listing_subscription");
			selectedPlan = "1";
			subscriptionPlan="1 Month";

			break;

		case 2:
			ProductList.setProductId("3_month_service_listing_subscription_fee");
			selectedPlan = "2";
			subscriptionPlan="3 Months";
			break;

		case 3:
			ProductList.setProductId("6_month_service_listing_subscription_fee");
			selectedPlan = "3";
			subscriptionPlan="6 Months";

			break;
		
		case 4:
			ProductList.setProductId("12_month_service_listing_subscription_fee");
			selectedPlan = "4";
			subscriptionPlan="12 Months";

			break;

		}

		radioGroup.setOnCheckedChangeListener(this);
		purchaseBtn = (Button) layout.findViewById(R.id.purchase);
		purchaseBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0)
			{
				// The free plan can be taken only once per install, tracked by the Free_version
				// flag; taking it counts as a successful purchase at once. Paid plans ask for
				// confirmation and then open the purchase screen.
				if (ProductList.getProductId().equalsIgnoreCase(
						"Free")) 
				{
					boolean isFree = (Boolean) GlobalMethods
							.getValueFromPreference(
									ProfileEditorActivity.this,
									GlobalMethods.BOOLEAN_PREFERENCE,
									"Free_version");
					if (!isFree) {
						GlobalMethods.storeValuetoPreference(
								ProfileEditorActivity.this,
								GlobalMethods.BOOLEAN_PREFERENCE,
								"Free_version", true);
						dealWithSuccessfulPurchase();
					} else 
					{
						mDialog = DialogManager.showMessageDialog(
								ProfileEditorActivity.this,
								getString(R.string.already_avail_free),
								getString(R.string.ok));
					}
				} else 
				{
					
					String rowtext = String.format(getString(R.string.subscription_confirm_alert),subscriptionPlan);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ProfileEditorActivity.this);
					builder.setTitle(getString(R.string.app_name));
					builder.setMessage(rowtext);
					builder.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) 
								{
									businessPurchaseDialog.cancel();
									navigate().toPurchasePassportActivityForResult();
								}
							});
					builder.setNegativeButton(getString(R.string.no),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									dialog.cancel();
								}
							});
					builder.show();

				}
			}
		});

		cancelBtn = (Button) layout.findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				businessPurchaseDialog.cancel();
		
			}
		});

	}

	/**
	 * Records the purchase locally, marks it as not yet confirmed by the server, and calls the
	 * validity service. isPurchaseUpdate makes the success reply in onRequestSusscess post the
	 * business form.
	 */
	private void dealWithSuccessfulPurchase() 
	{
		com.zalvitro.dogytales.inapp.Log.d("Product purchased");
		isPersonalAccount=false;
		isPurchasedFlag = "1";
		GlobalMethods.storeValuetoPreference(ProfileEditorActivity.this,
				GlobalMethods.BOOLEAN_PREFERENCE,
				"product_purchased", true);
		GlobalMethods.storeValuetoPreference(ProfileEditorActivity.this,
				GlobalMethods.BOOLEAN_PREFERENCE,
				"product_purchase_updated_server", false);

		GlobalMethods.storeValuetoPreference(ProfileEditorActivity.this,
				GlobalMethods.STRING_PREFERENCE,
				"subscription_plan", selectedPlan);
		isPurchaseUpdate = true;
		String url = "http://service.petsite.example/webservices/updatebusinessvalidity.php"
				+ "?currentProfileId=" + userId + "&subscription="
				+ selectedPlan;

		ServieRequestHandler.getInstance().getResult(url, aq(),
				ProfileEditorActivity.this, null, Settings.class);

	}

	/**
	 * A failed purchase still posts the business form, with isPurchasedFlag "0", so
	 * onSuccessRegistration shows the failed-purchase message.
	 */
	private void dealWithFailedPurchase() {

		isPurchasedFlag = "0";
		createInvokeService();
	}

	/**
	 * Opens the full map from a location row, with no coordinates passed and no result expected.
	 */
	private OnClickListener onLocationClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			Intent inte = new Intent(ProfileEditorActivity.this, MapFullView.class);
			startActivity(inte);
		}
	};

	@Override
	public void onMapClick(LatLng point)
	{
		// The current coordinates seed the full map; the picked point comes back under request
		// code 1000.
		Intent i=new Intent(this,MapFullView.class);
		i.putExtra("latitude",latitude);
		i.putExtra("longitude",longitude);
		
		startActivityForResult(i,1000);
		
	}
	/**
	 * Shows one row for a comma-separated location name and clears earlier rows first. The second
	 * part becomes the area and the third the city, so "x,Area,City" shows "Area" and "City". The
	 * name needs at least three parts.
	 */
	private void addLocationDetails(String locationname) {
		listnames.removeAllViews();
		TableLayout.LayoutParams tableRowParams=
				  new TableLayout.LayoutParams
				  (LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

				int leftMargin=0;
				int topMargin=2;
				int rightMargin=0;
				int bottomMargin=2;

				tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
				
		

				for(int i=0;i<1;i++)
				{
					View listitemView = getLayoutInflater().inflate(
							R.layout.location_name_view, null);
					
					TextView area_name=(TextView)listitemView.findViewById(R.id.local_area_name);
					
				
					
					String[] values=locationname.split(",");
					
					String areaname=values[1];
					String citynames=values[2];
					
					area_name.setText(areaname);
					
					TextView cityname=(TextView)listitemView.findViewById(R.id.city_name);
					cityname.setText(citynames);
					
				
					listitemView.setId(i);
					listitemView.setLayoutParams(tableRowParams);
					listitemView.setOnClickListener(onLocationClickListener);
					listnames.setId(i);
				
					listnames.addView(listitemView);
					
					
				}
			}

	
}
