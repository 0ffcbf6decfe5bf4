/*
 * Runs the screen where a user creates or edits a business listing. onCreate binds the form,
 * clears the five stored image slots, picks create or edit mode from the "Addloc" extra and
 * requests the listing from the server; onProfileReceiveSuccess then copies the reply into the
 * fields, the type spinner, the hours, the images and the map. Sub-screens are started for a
 * result: hours (5), accommodation (6), cafe options (7), about text (10), subscription (600), map
 * picking (1000) and image picking (100, 200). onActivityResult writes each answer back into
 * fields that other methods share. createProfile and createsaveProfile check the form, then call
 * createServiceInvoke, which sends the fields, hour flags and times, picked images and delete
 * flags to the create or edit endpoint; onRequestSuccess reports the result. Purchases go through
 * dealWithSuccessfulPurchase or dealWithFailedPurchase, and both submit the listing again with the
 * matching purchase flag.
 */
package com.zalvitro.dogytales.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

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
import com.zalvitro.dogytales.entity.AccommodationEntity;
import com.zalvitro.dogytales.entity.BusinessCreationEntity;
import com.zalvitro.dogytales.entity.CafeEntity;
import com.zalvitro.dogytales.entity.HoursOfOperationEntity;
import com.zalvitro.dogytales.entity.OptionsList;
import com.zalvitro.dogytales.entity.UserDetails;
import com.zalvitro.dogytales.inapp.Log;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.ProfileImageSelectionUtil;
import com.zalvitro.dogytales.util.ProfileMenuOptionReceiveHandler;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.ProfileOptionResponse;
import com.zalvitro.dogytales.webservice.Response;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity used to create
 * new business.
 *
 */

public class BusinessCreate extends BaseActivity implements AdapterView.OnItemSelectedListener,
com.google.android.gms.maps.GoogleMap.OnMapClickListener,ProfileMenuOptionReceiveHandler {

	/**
	 * openDialogOption reassigns upgrade_btn to the popup's own button. After that, visibility
	 * changes made through this field apply to the popup button and not to the one on the screen.
	 */
	private Button delete_button,upgrade_btn;
	private TextView busabout;
	private TextView busterms;
	private ImageView currentProfileImage;
	/**
	 * Id of the image view last tapped in profileImageChange. It is also saved under "imageid" in
	 * preferences, and the image branch of onActivityResult reads it back from there rather than
	 * from this field.
	 */
	private static int selectedImageId;
	private ImageView mainImageView,secondImageView,thirdImageView,fourthImageView,fifthImageView;
	/**
	 * A non-null bitmap means a new image was picked for that slot. createServiceInvoke uploads
	 * the five bitmaps under file1 to file5, and creating a listing requires mainImage.
	 */
	private Bitmap mainImage,secondImage,thirdImage,fourImage,fiveImage;
	private EditText profileName,profileEmail,busname,busphone,bussuburb,
	busstate,buszip,busemail,busweb, videolink,busaddress;
	private RadioButton fixedBusiness,mobileBusiness,bothBusiness;
	private CheckBox termsandCond;
	/**
	 * Set by the change-password dialog once both entries match, and overwritten by the password
	 * carried in the loaded profile.
	 */
	private String passwordTxt;
	/**
	 * False when "Addloc" is "1" or there are no extras, true otherwise. It decides which buttons
	 * start visible, how the link fields are filled, whether tapping an image can offer deletion,
	 * and which message onRequestSuccess shows.
	 */
	static boolean isedit;
	/**
	 * Raised by dealWithSuccessfulPurchase. The next non-null reply to onRequestSusscess stores
	 * the purchase preferences, lowers this flag and submits the listing once more.
	 */
	private boolean isPurchaseUpdate;
	/**
	 * Last dialog opened by this screen. onDestroy dismisses it if it is still showing.
	 */
	public static Dialog mDialog;
	private TableRow  name,email,pass;
	private RadioGroup businessIs;
	private RadioButton business_is_options;
	private Button done_btn;
	private Button save_sub_btn;
	/**
	 * Listing id read from the extras. It is sent as businessId and used to build the delete
	 * request, and createServiceInvoke blanks it when creating a listing.
	 */
	private String businessid;
	/**
	 * Id read from the loaded profile's details record.
	 */
	private String businessId;
	/**
	 * Business type options from the profile reply. The spinner adapter is built from this list in
	 * the same order, so a spinner position indexes it directly.
	 */
	private ArrayList<OptionsList> buList=new ArrayList<OptionsList>();
	/**
	 * Id of the type picked in the spinner. A value of "0" makes both save paths stop with the
	 * type-mandatory dialog.
	 */
	private String businesstype;
	String userId;
	/**
	 * Either "1" or "0", sent as isPurchased. onRequestSuccess also uses it to choose between the
	 * success message and the purchase-failed message.
	 */
	private String isPurchasedFlag="0";
	private TableLayout listnames;
	
	private EditText facebook,twitter;
	private EditText your_subscription;
	private Spinner businessoption;
	private TextView text;
	private Button doneheader;
	private String username;
	private Bundle bundle;
	private String addloc;
	private TextView accomodation;
	private String accommodation_id;
	private Button changepassword;
	private Dialog popupDialog;
	private ArrayList<String> accid;
	private String caf_id;
	private ArrayList<String> caffid;
	private ArrayList<String> locationname = new ArrayList<String>();
	/**
	 * An image link equal to this prefix counts as no image when profileImageChange decides
	 * whether to offer deletion.
	 */
	private String image_default_url = "https://s3-us-west-2.amazonaws.com/";
	String userid;
	private String value;
	private String ca_name;
	ArrayList<AccommodationEntity> acc;
	String acctextvalues;
	String acctextvaluesnames;
	private String acctext;
	private String aboutText_value;
	private String caftxt;
	private EditText other_text;
	private String other_text_value;
	private String acc_id;
	private String acc_name;
	/**
	 * In edit mode this holds five image links in slot order: index 0 for the main view and 1 to 4
	 * for the sub views. chooseOptionMethod sets an entry to null when its image is deleted.
	 */
	private ArrayList<String> imagelink=new ArrayList<String>();
	private String caff_id;
	/**
	 * Balance days from the profile, or 0 when the value is missing or not a number. A value of 0
	 * or below sends createProfile to the subscription screen instead of submitting.
	 */
	int remainingdays;
	/**
	 * Version from the profile, handed to the subscription screen as an extra.
	 */
	private int version;
	private boolean issave;
	BusinessCreationEntity profile;
	/**
	 * Eight entries: index 0 is the all-days row and 1 to 7 are Monday to Sunday. setcomp,
	 * setHourComponents and the hours branch of onActivityResult all rely on this order.
	 */
	private ArrayList<HoursOfOperationEntity> hours_of_op=new ArrayList<HoursOfOperationEntity>();
	private ArrayList<AccommodationEntity> accommodation = new ArrayList<AccommodationEntity>();
	private ArrayList<CafeEntity> cafe_ent = new ArrayList<CafeEntity>();
	/**
	 * del1 to del5 each hold either "" or "fileN" for their slot, and createServiceInvoke always
	 * sends them as delete1 to delete5. chooseOptionMethod sets one when the user deletes that
	 * image; profileImageChange resets it when the slot was already empty.
	 */
	private String del1 = "";
	private String del2 = "";
	private String del3 = "";
	private String del4 = "";
	private String del5 = "";
	/**
	 * Each day field holds that day's open flag; only "1" is sent as open. Each ...Time field
	 * holds "start to end", and an unset pair is the text " to ". additionalHours is the extra
	 * text returned by the hours screen.
	 */
	private String  monday,tuesday,wednesday,thursday,friday,saturday,sunday,allDays,
	allTime, sameTimes,mondayTime,tueTime,wedTime,thuTime,friTime,satTime,sunTime,additionalHours;
	private TextView hoursOfOp;
	private LinearLayout otherLayout,accomodationLayout,cafeLayout;
	Bitmap image;
	String subscriptionPlan;
	private String is_purc;
	/**
	 * The two parts of the last "lat,long" string split by onLocationFound.
	 */
	String latitu=null;
	String Longi=null;
	private TextView cafeOption;
	/**
	 * Expiration date
	 */
	private String expiration_date;
	/**
	 * Maximum purchase flag
	 */
	private String max_purchase;
	
    /**
     * Plan taken from the profile reply or from the subscription screen's "plan" result. It is
     * sent as subscription and stored by dealWithSuccessfulPurchase.
     */
    private static String selectedPlan;
    int businessopid;
	
	/**
	 * Request code handed to the Play services error dialog in onResume.
	 */
	final int RQS_GooglePlayServices = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_profile);
		ViewGroup root = (ViewGroup)findViewById(R.id.profile_create);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		// Applies the shared typeface from TypefaceSingleton to every view under the root layout.
		setFont(root,mFont);
		
		// Keeps the soft keyboard closed when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		setupUI(findViewById(R.id.profile_create));

		// Maps are initialised before onProfileReceiveSuccess uses the map fragment. If Play
		// services is unavailable, the exception is only printed.
		try {
            MapsInitializer.initialize(this);
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
		
		aq().id(R.id.settingsBtn).text(getResources().getString(R.string.save)).visible();
		// The username comes from the "buusername" extra and is kept only when present. It is sent
		// as userName, and createProfile requires it to be non-empty.
		String user = getIntent().getExtras().getString("buusername");
		if (user != null) {
			username = user;
		}
		// Kept so that onMapClick, onProfileReceiveSuccess and createServiceInvoke can read
		// "Addloc" again later.
		bundle = getIntent().getExtras();
		profileName = (EditText) findViewById(R.id.businessname);
		profileEmail = (EditText) findViewById(R.id.businessemail);
		name = (TableRow) findViewById(R.id.name_row);
		email = (TableRow) findViewById(R.id.email_row);
		pass = (TableRow) findViewById(R.id.password_row);
		businessIs = (RadioGroup) findViewById(R.id.business_is_group);
		//busname
		busname = (EditText) findViewById(R.id.business_name);
		//phone number
		busphone = (EditText) findViewById(R.id.business_phone);
		//suburb option
		bussuburb=(EditText) findViewById(R.id.business_suburb);
		//state option
		busstate = (EditText) findViewById(R.id.stateField);
		//zip code
		buszip = (EditText) findViewById(R.id.zipField);
		busemail = (EditText) findViewById(R.id.business_email);
		busweb = (EditText) findViewById(R.id.business_web);

		hoursOfOp = (TextView) findViewById(R.id.hoursOfOperation);
		//listname table
		listnames = (TableLayout) findViewById(R.id.list_items);
		otherLayout = (LinearLayout) findViewById(R.id.other_layout);
		
		accomodationLayout = (LinearLayout) findViewById(R.id.accomodation_layout);
		cafeLayout = (LinearLayout) findViewById(R.id.cafe_layout);
		//accomodation text
		accomodation = (TextView) findViewById(R.id.dogAccomodation);
		//cafeoption text
		cafeOption=(TextView) findViewById(R.id.dogcafe);
		//business name
		busname.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		//fixed business
		fixedBusiness = (RadioButton) findViewById(R.id.fixed_bussiness);
		//mobile business
		mobileBusiness = (RadioButton) findViewById(R.id.mobile_bussiness);
		//both
		bothBusiness=(RadioButton) findViewById(R.id.both_bussiness);
		//expiration date
		your_subscription=(EditText) findViewById(R.id.subscriptionExpires);
		//website
		busweb.setText("http://");
		//vedio link
		videolink = (EditText) findViewById(R.id.videoField);
		videolink.setText("https://www.youtube.com/watch?v=");
		//others
		other_text=(EditText) findViewById(R.id.other);
		//facebook link
		facebook = (EditText) findViewById(R.id.facebookField);
		//twitter link
		twitter = (EditText) findViewById(R.id.twitterField);
		//aboutus text
		busabout = (TextView) findViewById(R.id.businessabout);
		//busterms text
		busterms = (TextView) findViewById(R.id.businessterms);
		//business address
		busaddress = (EditText)findViewById(R.id.business_address);
		//changepassword button
		changepassword = (Button)findViewById(R.id.businesspassword);
		facebook.setText("https://www.facebook.com/");
		twitter.setText("https://www.twitter.com/");
		/** main image view **/
		mainImageView=(ImageView) findViewById(R.id.mainImageViewnew);
		secondImageView=(ImageView) findViewById(R.id.subImageViewnew1);
		thirdImageView=(ImageView) findViewById(R.id.subImageViewnew2);
		fourthImageView=(ImageView) findViewById(R.id.subImageViewnew3);
		fifthImageView=(ImageView) findViewById(R.id.subImageViewnew4);
		// Reset the stored image selections.
		GlobalMethods.storeValuetoPreference(this, GlobalMethods.STRING_PREFERENCE,
				GlobalMethods.image1,
				"0");
		GlobalMethods.storeValuetoPreference(this, GlobalMethods.STRING_PREFERENCE,
				GlobalMethods.image2,
				"0");
		GlobalMethods.storeValuetoPreference(this, GlobalMethods.STRING_PREFERENCE,
				GlobalMethods.image3,
				"0");
		GlobalMethods.storeValuetoPreference(this, GlobalMethods.STRING_PREFERENCE,
				GlobalMethods.image4,
				"0");
		GlobalMethods.storeValuetoPreference(this, GlobalMethods.STRING_PREFERENCE,
				GlobalMethods.image5,
				"0");
		// The password dialog accepts only a non-empty entry that exactly matches its
		// confirmation. Otherwise an error dialog opens over it and the popup stays open; an
		// accepted entry goes into passwordTxt.
		changepassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupDialog = new Dialog(BusinessCreate.this,android.R.style.Theme_Translucent_NoTitleBar);
				popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				popupDialog.setContentView(R.layout.change_password);
				Button save = (Button)popupDialog.findViewById(R.id.change_save);
				Button cancel = (Button)popupDialog.findViewById(R.id.change_cancel);
				final EditText passsword = (EditText)popupDialog.findViewById(R.id.pass_edit);
				final EditText confirPass = (EditText)popupDialog.findViewById(R.id.confirmEditText);
				save.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String password=passsword.getText().toString().trim();
						String confirmPassTxt = confirPass.getText().toString().trim();
						if(password.equalsIgnoreCase("")){
							mDialog = DialogManager.showDialog(BusinessCreate.this, getString(R.string.enter_password),
									getString(R.string.ok),
									null, 0, 0);
						}else{
							if(!password.equals(confirmPassTxt)){
								mDialog = DialogManager.showDialog(BusinessCreate.this,
										getString(R.string.pass_miss_match), getString(R.string.ok), null,0,0);
							}else{
								passwordTxt = password;
								popupDialog.cancel();
							}
						}
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupDialog.cancel();
					}
				});
				popupDialog.show();           
			}
		});
		// Sends the current hours list and additional-hours text to the hours screen. Its answer
		// comes back under request code 5.
		hoursOfOp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hoursOfOp.setFocusableInTouchMode(true);
				hoursOfOp.requestFocus();
				Intent i = new Intent(BusinessCreate.this,OpeningHoursNew.class);
				i.putExtra("hoursop", hours_of_op);
				i.putExtra("addhours", additionalHours);
				startActivityForResult(i, 5);
			}
		});
		// acc_id is the comma-joined list of accommodation ids chosen so far, passed so the screen
		// can show the current choice. The answer comes back under code 6.
		accomodation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				accomodation.setFocusableInTouchMode(true);
				accomodation.requestFocus();
				Intent i = new Intent(BusinessCreate.this,
						AccommodationActivity.class);
				i.putExtra("Type", "Accommodation");
				i.putExtra("ids",acc_id);
				startActivityForResult(i, 6);
			}
		});

		// Same pattern for cafe options, passing caff_id; the answer comes back under code 7.
		cafeOption.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cafeOption.setFocusableInTouchMode(true);
				cafeOption.requestFocus();
				Intent i = new Intent(BusinessCreate.this,
						CafeActivity.class);
				i.putExtra("cafid",caff_id);
				i.putExtra("Type", "Cafe");
				startActivityForResult(i, 7);
			}
		});
		// Passes the current about text for editing; the answer comes back under code 10.
		busabout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				busabout.setFocusableInTouchMode(true);
				busabout.requestFocus();
				Intent i = new Intent(BusinessCreate.this,
						AboutScreenActivity.class);
				i.putExtra("abouttext",aboutText_value);
				startActivityForResult(i, 10);

			}
		});
		// While a finger is down on the terms text, the parent is told not to intercept touches,
		// so a drag scrolls the text and not the page. ACTION_UP releases this, and returning
		// false lets the text view handle the event as well.
		busterms.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionEvent)
			{
				if (view.getId() == R.id.businessterms) 
				{
					view.getParent().requestDisallowInterceptTouchEvent(true);
					switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) 
					{
					case MotionEvent.ACTION_UP:
						view.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				return false;
			}
		});
		// Same touch handling for the multi-line address field.
		busaddress.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionEvent)
			{
				if (view.getId() == R.id.business_address) 
				{
					view.getParent().requestDisallowInterceptTouchEvent(true);
					switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) 
					{
					case MotionEvent.ACTION_UP:
						view.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				return false;
			}
		});
		// The username, email and password rows are hidden on this screen.
		name.setVisibility(View.GONE);
		email.setVisibility(View.GONE);
		pass.setVisibility(View.GONE);
		
		// Mode selection: "Addloc" equal to "1" means create. Any other value, including none,
		// means edit; "2" also reads businessid, and edit mode reads the serialized profile whose
		// image links are preferred later. For example, "Addloc" "2" gives isedit true and a
		// businessid taken from the extras.
		if (bundle != null) {
			addloc = bundle.getString("Addloc");
			if(addloc!=null && addloc.equalsIgnoreCase("1")){
				isedit=false;
			}else{
				if(addloc!=null && addloc.equalsIgnoreCase("2")){
					businessid = bundle.getString("businessid");
				}
				isedit=true;
				profile=(BusinessCreationEntity) bundle.getSerializable("profile");
			}
		} else {
			isedit=false;
		}

		// Together with the touch listener above, this lets the terms text scroll inside its own
		// box.
		busterms.setMovementMethod(new ScrollingMovementMethod());
		
		// gets a handle of the layout widgets in the xml.
		businessoption = (Spinner) findViewById(R.id.business_type_option);

		businessoption.setOnItemSelectedListener(this);

		
		text = (TextView) findViewById(R.id.screen_title);
		text.setText(R.string.business_editor);
		termsandCond = (CheckBox) findViewById(R.id.checkBox1);
		// User id saved in preferences under PROFILE_ID, or "0" when absent.
		userId=getSharedPreferences("DogyTalesPreference", Activity.MODE_PRIVATE).getString("PROFILE_ID", "0");
		// businessid is read again here in every mode, so the fetch below carries it.
		// createServiceInvoke blanks it again for create mode.
		businessid = bundle.getString("businessid");
		// This activity is passed as the receive handler, and onProfileReceiveSuccess is where
		// such a reply fills the form.
		ServieRequestHandler.getInstance().getResultnew(
				"http://api.listings.example/webservices/businesslisting_V1.php?userId="
						+ userId + "&businessId=" + businessid,
						aq(), BusinessCreate.this, null,
						BusinessProfie.class);
		
		
		// The header's left button acts as Cancel; headerLeftButtonClick simply finishes the
		// screen.
		doneheader = (Button) findViewById(R.id.backBtn);
		doneheader.setText(R.string.cancel);
		doneheader.setVisibility(View.VISIBLE);

		delete_button=(Button) findViewById(R.id.delete_btn);
		upgrade_btn=(Button) findViewById(R.id.upgrade_subBtn);		
		save_sub_btn=(Button) findViewById(R.id.saveandSub);
		done_btn=(Button) findViewById(R.id.doneBtnnew);		
		
		// Sets the initial buttons by mode. onProfileReceiveSuccess later switches upgrade and
		// save-and-subscribe according to the purchase state.
		if(isedit){
			delete_button.setVisibility(View.VISIBLE);
			upgrade_btn.setVisibility(View.VISIBLE);
			done_btn.setVisibility(View.VISIBLE);	
			save_sub_btn.setVisibility(View.GONE);
		}else{
			delete_button.setVisibility(View.GONE);
			upgrade_btn.setVisibility(View.GONE);
			save_sub_btn.setVisibility(View.VISIBLE);	
			done_btn.setVisibility(View.VISIBLE);
		}
		
		// Opens the subscription screen in upgrade mode with the raw expiry date. A RESULT_OK
		// answer to code 600 is treated as a successful purchase.
		upgrade_btn.setOnClickListener(new View.OnClickListener() {
			
		  @Override
		  public void onClick(View arg0) {
			  Intent inte=new Intent(BusinessCreate.this, SubscriptionPlan.class);
			  inte.putExtra("upgrade", "1");
			  inte.putExtra("exp_date", expiration_date);
			  startActivityForResult(inte,600);
		  }
		});
		
		delete_button.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  callDeleteService();
			  }
			});
		// Builds an empty hours list so the hours screen has one before the profile reply replaces
		// it.
		setcomp();
	}
	/**
	 * Method to set hours of operation structure
	 */
	private void setcomp() {
		// Each of the eight entries starts disabled with empty times. The day field holds the
		// lower-case day name here, whereas setHourComponents stores "1" or "0" in it.
		HoursOfOperationEntity hop=new HoursOfOperationEntity();
		hours_of_op = new ArrayList<HoursOfOperationEntity>();
		hop.setDay("alldays");
		hop.setEndtime("");
		hop.setStarttime("");
		hop.setIsenabled("false");
		hours_of_op.add(hop);
		hop=new HoursOfOperationEntity();
		hop.setDay("monday");
		hop.setEndtime("");
		hop.setStarttime("");
		hop.setIsenabled("false");
		hours_of_op.add(hop);
		hop=new HoursOfOperationEntity();
		hop.setDay("tuesday");
		hop.setEndtime("");
		hop.setStarttime("");
		hop.setIsenabled("false");
		hours_of_op.add(hop);
		hop=new HoursOfOperationEntity();
		hop.setDay("wednesday");
		hop.setEndtime("");
		hop.setStarttime("");
		hop.setIsenabled("false");
		hours_of_op.add(hop);
		hop=new HoursOfOperationEntity();
		hop.setDay("thursday");
		hop.setEndtime("");
		hop.setStarttime("");
		hop.setIsenabled("false");
		hours_of_op.add(hop);
		hop=new HoursOfOperationEntity();
		hop.setDay("friday");
		hop.setEndtime("");
		hop.setStarttime("");
		hop.setIsenabled("false");
		hours_of_op.add(hop);
		hop=new HoursOfOperationEntity();
		hop.setDay("saturday");
		hop.setEndtime("");
		hop.setStarttime("");
		hop.setIsenabled("false");
		hours_of_op.add(hop);
		hop=new HoursOfOperationEntity();
		hop.setDay("sunday");
		hop.setEndtime("");
		hop.setStarttime("");
		hop.setIsenabled("false");
		hours_of_op.add(hop);
	}

	/**
	 * Rebuilds the hours list from the first profile record. For an enabled day, the start time is
	 * the text before " to" and the end time is the last five characters, so "09:00 to 17:30"
	 * gives "09:00" and "17:30". Enabled entries store "1" as the day and disabled ones store "0"
	 * with empty times. A time string without " to" makes substring throw, and the caller's catch
	 * absorbs it.
	 */
	private void setHourComponents(List<UserDetails> hours_of_operation) {
		HoursOfOperationEntity hop=new HoursOfOperationEntity();
		HoursOfOperationEntity hop1=new HoursOfOperationEntity();
		HoursOfOperationEntity hop2=new HoursOfOperationEntity();
		HoursOfOperationEntity hop3=new HoursOfOperationEntity();
		HoursOfOperationEntity hop4=new HoursOfOperationEntity();
		HoursOfOperationEntity hop5=new HoursOfOperationEntity();
		HoursOfOperationEntity hop6=new HoursOfOperationEntity();
		HoursOfOperationEntity hop7=new HoursOfOperationEntity();
		// Replaces the list outright, so the eight entries are rebuilt in fixed order whatever was
		// there before.
		hours_of_op = new ArrayList<HoursOfOperationEntity>();

		allDays = hours_of_operation.get(0).getAll_days();
		allTime = hours_of_operation.get(0).getAll_time();


		monday = hours_of_operation.get(0).getMonday();
		tuesday = hours_of_operation.get(0).getTuesday();
		wednesday = hours_of_operation.get(0).getWednesday();
		thursday = hours_of_operation.get(0).getThursday();
		friday = hours_of_operation.get(0).getFriday();
		saturday = hours_of_operation.get(0).getSaturday();
		sunday = hours_of_operation.get(0).getSunday();



		mondayTime = hours_of_operation.get(0).getMonday_time();
		tueTime = hours_of_operation.get(0).getTuesday_time();
		wedTime = hours_of_operation.get(0).getWednesday_time();
		thuTime = hours_of_operation.get(0).getThursday_time();
		friTime = hours_of_operation.get(0).getFriday_time();
		satTime = hours_of_operation.get(0).getSaturday_time();
		sunTime = hours_of_operation.get(0).getSunday_time();

		// All-days counts as enabled only when its flag is "1" and its time is not the empty pair
		// " to ".
		if((allDays!=null) && (allDays.equalsIgnoreCase("1")) && !(allTime).equalsIgnoreCase(" to ")){
			String starttime=allTime.substring(0, allTime.indexOf(" to"));
			String endtime=allTime.substring(allTime.length() - 5);
			hop.setDay(allDays);
			hop.setStarttime(starttime);
			hop.setEndtime(endtime);
			hop.setIsenabled("true");
		}else{
			hop.setDay("0");
			hop.setEndtime("");
			hop.setStarttime("");
			hop.setIsenabled("false");
		}
	hours_of_op.add(hop);
	if((monday!=null) && (monday.equalsIgnoreCase("1"))){
			String starttime=mondayTime.substring(0, mondayTime.indexOf(" to"));
			String endtime=mondayTime.substring(mondayTime.length() - 5);
			hop1.setDay(monday);
			hop1.setStarttime(starttime);
			hop1.setEndtime(endtime);
			hop1.setIsenabled("true");
		}else{
			hop1.setDay("0");
			hop1.setEndtime("");
			hop1.setStarttime("");
			hop1.setIsenabled("false");
		}
	hours_of_op.add(hop1);
	if((tuesday!=null) && (tuesday.equalsIgnoreCase("1"))){
			String starttime=tueTime.substring(0, tueTime.indexOf(" to"));
			String endtime=tueTime.substring(tueTime.length() - 5);
			hop2.setDay(tuesday);
			hop2.setStarttime(starttime);
			hop2.setEndtime(endtime);
			hop2.setIsenabled("true");
		}else{
			hop2.setDay("0");
			hop2.setEndtime("");
			hop2.setStarttime("");
			hop2.setIsenabled("false");
		}
	hours_of_op.add(hop2);
	if((wednesday!=null) && (wednesday.equalsIgnoreCase("1"))){
			String starttime=wedTime.substring(0, wedTime.indexOf(" to"));
			String endtime=wedTime.substring(wedTime.length() - 5);
			hop3.setDay(wednesday);
			hop3.setStarttime(starttime);
			hop3.setEndtime(endtime);
			hop3.setIsenabled("true");
		}else{
			hop3.setDay("0");
			hop3.setEndtime("");
			hop3.setStarttime("");
			hop3.setIsenabled("false");
		}
	hours_of_op.add(hop3);
	if((thursday!=null) && (thursday.equalsIgnoreCase("1"))){
			String starttime=thuTime.substring(0, thuTime.indexOf(" to"));
			String endtime=thuTime.substring(thuTime.length() - 5);
			hop4.setDay(thursday);
			hop4.setStarttime(starttime);
			hop4.setEndtime(endtime);
			hop4.setIsenabled("true");
		}else{
			hop4.setDay("0");
			hop4.setEndtime("");
			hop4.setStarttime("");
			hop4.setIsenabled("false");
		}
	hours_of_op.add(hop4);
	if((friday!=null) && (friday.equalsIgnoreCase("1"))){
			String starttime=friTime.substring(0, friTime.indexOf(" to"));
			String endtime=friTime.substring(friTime.length() - 5);
			hop5.setDay(friday);
			hop5.setStarttime(starttime);
			hop5.setEndtime(endtime);
			hop5.setIsenabled("true");
		}else{
			hop5.setDay("0");
			hop5.setEndtime("");
			hop5.setStarttime("");
			hop5.setIsenabled("false");
		}
	hours_of_op.add(hop5);
	if((saturday!=null) && (saturday.equalsIgnoreCase("1"))){
			String starttime=satTime.substring(0, satTime.indexOf(" to"));
			String endtime=satTime.substring(satTime.length() - 5);
			hop6.setDay(saturday);
			hop6.setStarttime(starttime);
			hop6.setEndtime(endtime);
			hop6.setIsenabled("true");
		}else{
			hop6.setDay("0");
			hop6.setEndtime("");
			hop6.setStarttime("");
			hop6.setIsenabled("false");
		}
	hours_of_op.add(hop6);
	if((sunday!=null) && (sunday.equalsIgnoreCase("1"))){
			String starttime=sunTime.substring(0, sunTime.indexOf(" to"));
			String endtime=sunTime.substring(sunTime.length() - 5);
			hop7.setDay(sunday);
			hop7.setStarttime(starttime);
			hop7.setEndtime(endtime);
			hop7.setIsenabled("true");
		}else{
			hop7.setDay("0");
			hop7.setEndtime("");
			hop7.setStarttime("");
			hop7.setIsenabled("false");
		}
	hours_of_op.add(hop7);
		
	}
	
	/**
	 * A map tap either lets the user pick a spot or looks up the typed address. If suburb, state,
	 * address and zip are all empty, the full map opens for a pick under code 1000, seeded with
	 * the current position only when there is no "Addloc" extra. Otherwise the parts are joined
	 * with commas and geocoded by getPositionInfo.
	 */
	@Override
	public void onMapClick(LatLng point) {
		String suburb = bussuburb.getText().toString();
		String state = busstate.getText().toString();
		String address = busaddress.getText().toString();
		String zip = buszip.getText().toString();
		String location_address;
		if((suburb!=null) && (state!=null) && (address!=null) && (zip!=null)){
			if (suburb
					.equalsIgnoreCase("")
					&& state
					.equalsIgnoreCase("")
					&& address
					.equalsIgnoreCase("")
					&& zip
					.equalsIgnoreCase("")) {
				//If all address fields are empty, open the map to select the location.
				Intent i = new Intent(this, MapFullView.class);
				addloc = bundle.getString("Addloc");
				if (addloc == null) {
					i.putExtra("latitude", latitude);
					i.putExtra("longitude", longitude);
				}
				startActivityForResult(i, 1000);			

			} else {
				// When address and state are equal, the state is left out. Address "A", state "A",
				// suburb "S" and zip "Z" give "A,S,Z"; different values give
				// "address,state,suburb,zip".
				if(address.equalsIgnoreCase(state)){
					location_address = address + "," + suburb + "," + zip;
				}else{
					location_address = address + "," + state + "," + suburb
							+ "," + zip;	
				}
				new getPositionInfo().execute(location_address);
			}
		}	
	}
	/**
	 * Current map position. It is loaded from the profile or the location object's last
	 * coordinates, replaced by a map pick, and sent as latLong.
	 */
	double latitude;
	double longitude;

	@Override
	protected void onResume() {
		super.onResume();
		
        // Checks Play services each time the screen resumes and asks for the error dialog when the
        // result is not SUCCESS.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if (resultCode != ConnectionResult.SUCCESS)
        {
            GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                    RQS_GooglePlayServices);
        }
	}

	/**
	 * Method for handle item selection event of spinner
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long arg3) {

		// Only the business type spinner is handled. Its option code picks the extra section: "2"
		// shows accommodation, "1" shows cafe and "3" shows the other text. The remaining sections
		// are hidden and their labels cleared; any other code only hides the other text.
		final int id = parent.getId();

		switch (id) {

		case R.id.business_type_option:
			// The position indexes buList because the adapter was built from it in the same order.
			businesstype = buList.get(pos).getBusinessId();
			String business_opt=buList.get(pos).getBusiness_option();
			if(business_opt.equalsIgnoreCase("2")){
				accomodationLayout.setVisibility(View.VISIBLE);
				cafeLayout.setVisibility(View.GONE);
				cafeOption.setText("");
				otherLayout.setVisibility(View.GONE);
			}else if(business_opt.equalsIgnoreCase("1")){
				accomodationLayout.setVisibility(View.GONE);
				accomodation.setText("");
				cafeLayout.setVisibility(View.VISIBLE);
				otherLayout.setVisibility(View.GONE);
			}else if(business_opt.equalsIgnoreCase("3")){
				accomodationLayout.setVisibility(View.GONE);
				cafeLayout.setVisibility(View.GONE);
				cafeOption.setText("");
				accomodation.setText("");
				otherLayout.setVisibility(View.VISIBLE);
			}else{
				otherLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void onProfileReceiveSuccess(ProfileOptionResponse response) {
		// Fills the form only when error_code is "0" and message is "success"; every value comes
		// from the first userDetails record. An exception anywhere in the block is printed and
		// stops the rest, leaving the fields set so far filled.
		if (response != null && response.error_code.equalsIgnoreCase("0") && response.message.equalsIgnoreCase("success")) {
			try {	
				max_purchase=response.userDetails.get(0).getMax_purchase();
				selectedPlan=response.userDetails.get(0).getSubscription();
				is_purc=response.userDetails.get(0).getIsPurchased();
				acc_id=response.userDetails.get(0).getAccommodation();
				caff_id=response.userDetails.get(0).getCafeoption();
				additionalHours = GlobalMethods.decodeChar(response.userDetails.get(0).getAdditional_hours());
				aboutText_value = GlobalMethods.decodeChar(response.userDetails.get(0)
						.getAbout());
				// Appends the type options; the spinner adapter below is built from this list.
				buList.addAll(response.businessDetails);

				addloc = bundle.getString("Addloc");

				other_text.setText(GlobalMethods.decodeChar(response.userDetails.get(0).getOther()));
				other_text_value= GlobalMethods.decodeChar(response.userDetails.get(0).getOther());

				busname.setText(GlobalMethods.decodeChar(response.userDetails.get(0).getBusinessName()));
				busphone.setText(response.userDetails.get(0).getPhone());
				// Decodes and trims the address and strips CR LF pairs, so it shows without line
				// breaks.
				String address=GlobalMethods.decodeChar(response.userDetails.get(0).getAddress().trim()).replaceAll("\r\n", "");
				System.out.println(address);
				busaddress.setText(address);
				bussuburb.setText(GlobalMethods.decodeChar(response.userDetails.get(0).getSubUrb()));
				busemail.setText(response.userDetails.get(0).getBusinessEmail());

				busabout.setText(GlobalMethods.decodeChar(response.userDetails.get(0).getAbout()));
				// In edit mode, stored links are shown as they are, falling back to the bare
				// prefix when the video or website is empty. In create mode the prefixes are
				// prepended, so an empty stored video shows just the prefix, which
				// createServiceInvoke then sends as empty.
				if(isedit){
					if((response.userDetails.get(0).getVedio_link()!=null) && (response.userDetails.get(0).getVedio_link().toString().trim().length()>0) && !response.userDetails.get(0).getVedio_link().equalsIgnoreCase("")){
						videolink.setText(response.userDetails.get(0).getVedio_link());
					}else{
						videolink.setText("https://www.youtube.com/watch?v=");
					}
					facebook.setText(GlobalMethods.decodeChar(response.userDetails.get(0).getFacebook()));
					twitter.setText(GlobalMethods.decodeChar(response.userDetails.get(0).getTwitter()));
					if(response.userDetails.get(0).getWebsite().equalsIgnoreCase("")){
						busweb.setText("http://");
					}else{
						busweb.setText(response.userDetails.get(0).getWebsite());
					}
					
				}else{
					videolink.setText("https://www.youtube.com/watch?v=" + response.userDetails.get(0).getVedio_link());
					facebook.setText(GlobalMethods.decodeChar("https://www.facebook.com/" + response.userDetails.get(0).getFacebook()));
					twitter.setText(GlobalMethods.decodeChar("https://www.twitter.com/" + response.userDetails.get(0).getTwitter()));
					busweb.setText("http://" +response.userDetails.get(0).getWebsite());
				}
				busstate.setText(GlobalMethods.decodeChar(response.userDetails.get(0).getState()));
				buszip.setText(GlobalMethods.decodeChar(response.userDetails.get(0).getZipcode()));
				// "0000-00-00" means there is no subscription yet, so a hint is shown in place of
				// a date. Otherwise the "yyyy-MM-dd" value is redrawn as day, full month name and
				// year. A value that fails to parse leaves myDate null, and format then throws
				// into the outer catch.
				if(response.userDetails.get(0).getValidTo().equalsIgnoreCase("0000-00-00")){
					your_subscription.setHint("Please subscribe to make your profile visible on the Services Grid");
				}else{
					String dateconversion = response.userDetails.get(0).getValidTo();
					if(dateconversion!=null && !dateconversion.equalsIgnoreCase("")){
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyy-MM-dd");
						Date myDate = null;
						try {
							myDate = dateFormat.parse(dateconversion);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MMMM-yyyy");
						String finalDate = timeFormat.format(myDate);
						your_subscription.setText(finalDate);					
					}
				}
				// Raw date kept for the upgrade screen's exp_date extra.
				expiration_date = response.userDetails.get(0).getValidTo();
				allDays = response.userDetails.get(0).getAll_days();
				allTime = response.userDetails.get(0).getAll_time();
				// hours_time receives the all-days time and then Monday to Sunday, eight entries
				// per reply. arrangeSummerizeText reads it from index 1.
				hours_time.add(allTime);
				monday = response.userDetails.get(0).getMonday();
				tuesday = response.userDetails.get(0).getTuesday();
				wednesday = response.userDetails.get(0).getWednesday();
				thursday = response.userDetails.get(0).getThursday();
				friday = response.userDetails.get(0).getFriday();
				saturday = response.userDetails.get(0).getSaturday();
				sunday = response.userDetails.get(0).getSunday();
				mondayTime = response.userDetails.get(0).getMonday_time();
				hours_time.add(mondayTime);
				tueTime = response.userDetails.get(0).getTuesday_time();
				hours_time.add(tueTime);
				wedTime = response.userDetails.get(0).getWednesday_time();
				hours_time.add(wedTime);
				thuTime = response.userDetails.get(0).getThursday_time();
				hours_time.add(thuTime);
				friTime = response.userDetails.get(0).getFriday_time();
				hours_time.add(friTime);
				satTime = response.userDetails.get(0).getSaturday_time();
				hours_time.add(satTime);
				sunTime = response.userDetails.get(0).getSunday_time();
				hours_time.add(sunTime);

				// A purchased listing offers upgrade in place of save-and-subscribe.
				if(is_purc.equalsIgnoreCase("1")){
					upgrade_btn.setVisibility(View.VISIBLE);
					save_sub_btn.setVisibility(View.GONE);
				}else{
					upgrade_btn.setVisibility(View.GONE);
					save_sub_btn.setVisibility(View.VISIBLE);
				}
				// The stored text "fixed", "mobile" or "both" checks the matching radio button;
				// any other value leaves all three unchecked.
				final String bis = response.userDetails.get(0).getBusiness_is().toString();
				if(bis.equalsIgnoreCase("fixed")){
					fixedBusiness.setChecked(true);
				}else if(bis.equalsIgnoreCase("mobile")){
					mobileBusiness.setChecked(true);
				}else if(bis.equalsIgnoreCase("both")){
					bothBusiness.setChecked(true);
				}
				
				// A stored summary is shown as it is; an empty one is rebuilt from hours_time.
				if(!response.userDetails.get(0).getSummerize_text().equals("")){
					hoursOfOp.setText(GlobalMethods.decodeChar(response.userDetails.get(0).getSummerize_text()));
				}else{
					arrangeSummerizeText();
				}
				
				accomodation.setText(GlobalMethods.decodeChar(response.userDetails.get(0).getAccommodation_name()));
				// Kept so that an unchanged accommodation name is sent back as accommodation_name.
				acctextvaluesnames = GlobalMethods.decodeChar(response.userDetails.get(0).getAccommodation_name());
				cafeOption.setText(GlobalMethods.decodeChar(response.userDetails.get(0).getAccommodation_name()));
				// An existing listing has already accepted the terms, so the box starts ticked.
				if(isedit){
					termsandCond.setChecked(true);
				}
				
				businessId = response.userDetails.get(0).getId();
				// A missing or non-numeric balance becomes 0, which sends a later createProfile to
				// the subscription screen.
				try{
					remainingdays = Integer.parseInt(response.userDetails.get(0).getBalanceDays());
				}catch(Exception e){
					remainingdays = 0;
				}
				
				try{
					version = Integer.parseInt(response.userDetails.get(0).getVersion());
				}catch(Exception e){
					version = 0;
				}
				
				// Spinner entries are the type names in buList order. The loop then selects the
				// entry whose id matches the stored type id; with no match, the default selection
				// stays.
				ArrayList<String> list = new ArrayList<String>();
				if(buList!=null){
					for(int i=0;i<buList.size();i++){
						list.add(buList.get(i).getBusinesstype());
					}
				}
				ArrayAdapter<String> adp = new ArrayAdapter<String>(BusinessCreate.this,
						android.R.layout.simple_list_item_1, list);
				adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				businessoption.setAdapter(adp);
				for(int position =0;position<buList.size();position++){
					if((buList.get(position).getBusinessId()).equalsIgnoreCase((response.userDetails.get(0).getBusinessTypeId()))){
						businessoption.setSelection(position);
						break;
					}
				}

				// Section visibility here goes by the displayed type name. "Other" shows only when
				// the stored other text is non-empty, "Accommodation" must match exactly, and any
				// name containing "Cafe" shows the cafe section.
				if(businessoption.getSelectedItem().toString().equals("Other") && !(response.userDetails.get(0).getOther().equalsIgnoreCase(""))){
					otherLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					otherLayout.setVisibility(View.GONE);
				}
				if(businessoption.getSelectedItem().toString().equals("Accommodation")){
					accomodationLayout.setVisibility(View.VISIBLE);
				}else{
					accomodationLayout.setVisibility(View.GONE);
				}
				if(businessoption.getSelectedItem().toString().trim().contains("Cafe")){
					cafeLayout.setVisibility(View.VISIBLE);
				}else{
					cafeLayout.setVisibility(View.GONE);
				}
				profileName.setText(GlobalMethods.decodeChar(response.userDetails.get(0).getUsername()));
				profileEmail.setText(response.userDetails.get(0).getEmailId());
				passwordTxt = response.userDetails.get(0).getPassword();
				busterms.setText(GlobalMethods.decodeChar(response.terms));
				// A missing purchase flag counts as "0".
				isPurchasedFlag = response.userDetails.get(0).getIsPurchased();

				if (isPurchasedFlag == null || isPurchasedFlag.equalsIgnoreCase("")) {
					isPurchasedFlag = "0";
				} 

				businessId = response.userDetails.get(0).getId();

				// If the stored coordinates are missing or not numbers, the location object's last
				// known coordinates are used.
				try{
					latitude = Double.parseDouble(response.userDetails.get(0).getLatitude());
					longitude = Double.parseDouble(response.userDetails.get(0).getLongitude());
				}catch(Exception e){
					e.printStackTrace();
					latitude = location.lastLat;
					longitude = location.lastLong;
				}

				// Edit mode loads the five images, the main one at 70 dp and the rest at 45 dp.
				// Image URLs come from the passed profile when there is one, but imagelink is
				// always filled from the reply in slot order, which profileImageChange relies on.
				if(isedit){
					TextView tim=(TextView) findViewById(R.id.mainimage);
					tim.setVisibility(View.INVISIBLE);
					int size= GlobalMethods.dpToPx(BusinessCreate.this, 70);

					if(profile!=null){
						aq().id(R.id.mainImageViewnew).image(profile.getImageUrl1(),true,
								true,size,0,null,0,1.0f);
						imagelink.add(response.userDetails.get(0).getImageUrl1());
						size= GlobalMethods.dpToPx(BusinessCreate.this, 45);
						aq().id(R.id.subImageViewnew1).image(profile.getImageUrl2(),true,
								true,size,0,null,0,1.0f);
						imagelink.add(response.userDetails.get(0).getImageUrl2());
		
						aq().id(R.id.subImageViewnew2).image(profile.getImageUrl3(),true,
								true,size,0,null,0,1.0f);
						imagelink.add(response.userDetails.get(0).getImageUrl3());

						aq().id(R.id.subImageViewnew3).image(profile.getImageUrl4(),true,
								true,size,0,null,0,1.0f);
						imagelink.add(response.userDetails.get(0).getImageUrl4());

						aq().id(R.id.subImageViewnew4).image(profile.getImageUrl5(),true,
								true,size,0,null,0,1.0f);
						imagelink.add(response.userDetails.get(0).getImageUrl5());

					}else{
						aq().id(R.id.mainImageViewnew).image(response.userDetails.get(0).getImageUrl1(),true,
								true,size,0,null,0,1.0f);
						imagelink.add(response.userDetails.get(0).getImageUrl1());
						size= GlobalMethods.dpToPx(BusinessCreate.this, 45);
						aq().id(R.id.subImageViewnew1).image(response.userDetails.get(0).getImageUrl2(),true,
								true,size,0,null,0,1.0f);
						imagelink.add(response.userDetails.get(0).getImageUrl2());
		
						aq().id(R.id.subImageViewnew2).image(response.userDetails.get(0).getImageUrl3(),true,
								true,size,0,null,0,1.0f);
						imagelink.add(response.userDetails.get(0).getImageUrl3());

						aq().id(R.id.subImageViewnew3).image(response.userDetails.get(0).getImageUrl4(),true,
								true,size,0,null,0,1.0f);
						imagelink.add(response.userDetails.get(0).getImageUrl4());

						aq().id(R.id.subImageViewnew4).image(response.userDetails.get(0).getImageUrl5(),true,
								true,size,0,null,0,1.0f);
						imagelink.add(response.userDetails.get(0).getImageUrl5());
						
					}
				}else{
					// Create mode selects the first type entry.
					TextView tim=(TextView) findViewById(R.id.mainimage);
					tim.setVisibility(View.INVISIBLE);
					businessoption.setSelection(0);
				}
				
				// Centres the map at zoom 15 with a marker and routes taps to onMapClick. Any
				// failure here, such as a missing fragment, is ignored and leaves the map unset.
				position = new LatLng(latitude, longitude);
				try{
					map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment1)).getMap();
					map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
					marker = map.addMarker(new MarkerOptions().position(position).title("Current Location"));
					map.setMyLocationEnabled(true);         
					map.setOnMapClickListener(this);
				}catch(Exception e){
				}					
				
				// Runs last, so a malformed time string skips only the hours list after everything
				// else has been filled.
				this.setHourComponents(response.userDetails);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		
		
		// Final upgrade visibility: max_purchase "1" hides the button. Otherwise any non-empty
		// is_purc other than "0" shows it, and "0", empty or null hide it; for example,
		// max_purchase "0" with is_purc "1" shows it. This runs even when the reply failed, so it
		// expects max_purchase to be set already.
		if(max_purchase.equalsIgnoreCase("1")){
			upgrade_btn.setVisibility(View.GONE);
		}
		else if(is_purc!=null && !is_purc.equalsIgnoreCase("")){
			if(is_purc.equalsIgnoreCase("0")){
				upgrade_btn.setVisibility(View.GONE);
			}else{
				upgrade_btn.setVisibility(View.VISIBLE);
			}
		}
		else{
			upgrade_btn.setVisibility(View.GONE);
		}
	
	}
	
	
	
	
	/**
	 * This method arrange the hours of operation text
	 */
	private void arrangeSummerizeText() {
		// day1 to day7 hold up to seven summary lines and start empty; the fallback below uses
		// this to tell how many were filled.
		String day1 = "";
		String day2 = "";
		String day3 = "";
		String day4 = "";
		String day5 = "";
		String day6 = "";
		String day7 = "";

		String key = "";
		// days follows the same indexes as hours_time: 0 is the all-days label and 1 to 7 are
		// Monday to Sunday.
		ArrayList<String> days = new ArrayList<String>();
		days.add("Open 7 Days");
		days.add("Monday");
		days.add("Tuesday");
		days.add("Wednesday");
		days.add("Thursday");
		days.add("Friday");
		days.add("Saturday");
		days.add("Sunday");

		// Groups days that share the same hours. Starting at index 1 skips the all-days time, and
		// entries equal to " to " are skipped as closed. Each time string keys a comma-joined list
		// of day names in weekday order, so Monday to Friday at "09:00 to 17:00" and Saturday at
		// "10:00 to 14:00" give two entries.
		HashMap<String, String> map_values = new HashMap<String, String>();
		for (int i = 1; i < hours_time.size(); i++) {
			key = hours_time.get(i);
			String value = days.get(i);
			if (key.equalsIgnoreCase(" to ")) {

			} else {
				if (!map_values.containsKey(key)) {
					map_values.put(key, value);
				} else {
					String days_value = map_values.get(key) + "," + value;
					map_values.put(key, days_value);

				}
			}

		}
		ArrayList<String> hours = new ArrayList<String>();
		// Each entry becomes a line "days : hours". Line order follows HashMap iteration, not the
		// week.
		Set set = map_values.entrySet();

		Iterator iter = set.iterator();
		while(iter.hasNext()){
			Map.Entry mEntry = (Map.Entry)iter.next();
			hours.add(mEntry.getValue()+" : "+ mEntry.getKey());
		}
		// Reading seven lines throws IndexOutOfBounds as soon as fewer exist, and the catch then
		// joins only the filled ones. With two groups, get(2) throws after day1 and day2 are set,
		// so the text is those two lines; with no groups, the text is empty.
		try{
			day1 = hours.get(0);
			day2 = hours.get(1);
			day3 = hours.get(2);
			day4 = hours.get(3);
			day5 = hours.get(4);
			day6 = hours.get(5);
			day7 = hours.get(6);
			hoursOfOp.setText(day1 + "\n" + day2 + "\n" +day3 + "\n"+day4+ "\n" +day5 + "\n"
					+day6+ "\n" +day7);
		}catch(Exception e){
			if(day2!=null && !day2.equalsIgnoreCase("")){
				if(day3!=null && !day3.equalsIgnoreCase("")){
					if(day4!=null && !day4.equalsIgnoreCase("")){
						if(day5!=null && !day5.equalsIgnoreCase("")){
							if(day6!=null && !day6.equalsIgnoreCase("")){
								if(day7!=null && !day7.equalsIgnoreCase("")){

								}else{
									hoursOfOp.setText(day1 + "\n" + day2 + "\n" +day3 + "\n"+day4+ "\n" +day5 + "\n"
											+day6);
								}
							}else{
								hoursOfOp.setText(day1 + "\n" + day2 + "\n" +day3 + "\n"+day4+ "\n" +day5);
							}	
						}else{
							
							hoursOfOp.setText(day1 + "\n" + day2 + "\n" +day3 + "\n"+day4);
						}

					}else{
						hoursOfOp.setText(day1 + "\n" + day2 + "\n" +day3);
					}
				}else{
					hoursOfOp.setText(day1 + "\n" + day2);
				}
			}else{
				hoursOfOp.setText(day1);
			}

		}
		
	}

	@Override
	public void onRequestSuccess(ProfileOptionResponse response) {
		// On error_code "0" the message is chosen by mode. In edit mode it is the server message
		// if purchased, otherwise the purchase-failed text; in create mode it is the success text
		// if purchased, otherwise the purchase-failed text.
		if (response != null&& response.error_code.equalsIgnoreCase("0")) {
			String message;
			if (isedit) {
				if (isPurchasedFlag.equals("1"))
					message = response.message;
				else
					message = getString(R.string.business_create_failed_purchase);
			} else {
				if (isPurchasedFlag.equals("1")) 
					message = getString(R.string.business_create_success);
				else
					message	= getString(R.string.business_create_failed_purchase);
			}			

			// With an "Addloc" extra, the message is chosen again, edit mode always taking the
			// server message, and the dialog is given ProfileEditor. Without the extra, the dialog
			// is given BusinessProfie. For example, "Addloc" "2" with flag "0" ends with the
			// server message and not the purchase-failed text.
			if (addloc != null) {
				if (isedit) {
					message = response.message;
				} else {
					if (isPurchasedFlag.equals("1"))
						message = getString(R.string.business_create_success);
					else
						message = getString(R.string.business_create_failed_purchase);
				}
				mDialog = DialogManager.showDialog(this,
						message,
						getString(R.string.ok), ProfileEditor.class,
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			} else {
				mDialog = DialogManager.showDialog(this, message,
						getString(R.string.ok), BusinessProfie.class,
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}

			//Reset the image selection preference
			GlobalMethods.storeValuetoPreference(this, GlobalMethods.STRING_PREFERENCE,
					GlobalMethods.image1,
					"0");
			GlobalMethods.storeValuetoPreference(this, GlobalMethods.STRING_PREFERENCE,
					GlobalMethods.image2,
					"0");
			GlobalMethods.storeValuetoPreference(this, GlobalMethods.STRING_PREFERENCE,
					GlobalMethods.image3,
					"0");
			GlobalMethods.storeValuetoPreference(this, GlobalMethods.STRING_PREFERENCE,
					GlobalMethods.image4,
					"0");
			GlobalMethods.storeValuetoPreference(this, GlobalMethods.STRING_PREFERENCE,
					GlobalMethods.image5,
					"0");
			// Marks that a business was created and sets the account type to business.
			GlobalMethods.storeValuetoPreference(this, GlobalMethods.BOOLEAN_PREFERENCE,
					"business_created",
					true);	
			GlobalMethods.storeValuetoPreference(this, GlobalMethods.STRING_PREFERENCE,
					"accountType",
					"business");
		} else {
			
			// A failed reply shows its own message; no reply at all shows the connection error,
			// with the dialog given BusinessProfie.
			if (response != null){
				mDialog = DialogManager.showDialog(this, response.message,
						getString(R.string.ok), null, 0, 0);
			}else{
				mDialog = DialogManager.showDialog(this,
						getString(R.string.error_in_connection),
						getString(R.string.ok), BusinessProfie.class,
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);

			}
		}
	}

	@Override
	public void onRequestSusscess(Response response) {
		// Handles plain Response replies. The exact message "Business profile deleted
		// successfully" opens showDeleteAlert. When isPurchaseUpdate is set, a non-null reply
		// stores that the purchase reached the server, along with its balanceDays, and lowers the
		// flag before submitting again, so a further reply does not repeat this.
		super.onRequestSusscess(response);
		if(response!=null){
			if(response.message.equalsIgnoreCase("Business profile deleted successfully")){
				showDeleteAlert();
			}
		}
		if (isPurchaseUpdate) {
			if(response != null){
				GlobalMethods.storeValuetoPreference(this,
						GlobalMethods.BOOLEAN_PREFERENCE, "product_purchase_updated_server", true);
				GlobalMethods.storeValuetoPreference(this,
						GlobalMethods.STRING_PREFERENCE, "subscription_status", response.balanceDays);
				isPurchaseUpdate = false;

				createServiceInvoke();
			}
		}
	}

	/**
	 * Change the profile image
	 * 
	 * @param view
	 */
	public void profileImageChange(View view) {
		// Decides what tapping an image slot does. The slot id is committed to preferences so that
		// the image result can find it. In create mode the picker opens directly. In edit mode, a
		// slot whose link is present, non-blank and not the default prefix offers replace or
		// delete through chooseOptionMethod; an empty slot resets its delete flag and opens the
		// picker. Edit mode expects imagelink to hold five entries already.
		currentProfileImage = (ImageView) findViewById(view.getId());
		selectedImageId = view.getId();
		prefsEditor = myPrefs.edit();
		prefsEditor.putInt("imageid", selectedImageId);
		prefsEditor.commit();
		if(isedit){
			if (selectedImageId == R.id.mainImageViewnew) {
				if (imagelink.get(0)!=null && !imagelink.get(0).trim().equals("") && !imagelink.get(0).trim().equals(image_default_url)) {
					try {
						chooseOptionMethod();
					} catch (Exception e) {
					}
					
				} else {
					
					del1 ="";
					mDialog = ProfileImageSelectionUtil.showOption(this);
					mDialog.show();
				}
			} else if(selectedImageId == R.id.subImageViewnew1){
				if (imagelink.get(1)!=null &&!imagelink.get(1).trim().equals("") && !imagelink.get(1).trim().equals(image_default_url)) {
					try {
						chooseOptionMethod();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					del2 ="";
					mDialog = ProfileImageSelectionUtil.showOption(this);
					mDialog.show();
				}
			} else if(selectedImageId == R.id.subImageViewnew2){
				if (imagelink.get(2)!=null && !imagelink.get(2).trim().equals("") && !imagelink.get(2).trim().equals(image_default_url)) {
					try {
						chooseOptionMethod();
					} catch (Exception e) {
					}
				} else {
					del3 ="";
					mDialog = ProfileImageSelectionUtil.showOption(this);
					mDialog.show();
				}
			}else if(selectedImageId == R.id.subImageViewnew3){
				if (imagelink.get(3)!=null && !imagelink.get(3).equals("") && !imagelink.get(3).trim().equals(image_default_url)) {
					try {
						chooseOptionMethod();
					} catch (Exception e) {
					}
				} else {
					del4 ="";
					mDialog = ProfileImageSelectionUtil.showOption(this);
					mDialog.show();
				}
			}else if(selectedImageId == R.id.subImageViewnew4){
				if (imagelink.get(4)!=null&&!imagelink.get(4).trim().equals("") && !imagelink.get(4).trim().equals(image_default_url)) {
					try {
						chooseOptionMethod();
					} catch (Exception e) {
					}
				} else {
					del5 ="";
					mDialog = ProfileImageSelectionUtil.showOption(this);
					mDialog.show();
				}
			}
		}else{
			mDialog = ProfileImageSelectionUtil.showOption(this);
			mDialog.show();
		}

	}
	/**
	 * Alert dialog box to delete the image or replace the image 
	 * with new one.
	 */
	Dialog alertOptionDialog;
	private void chooseOptionMethod() {
		// The dialog has three buttons: the first opens the picker to replace the image, the
		// second deletes it and the third just closes. alertOptionDialog is assigned once the
		// dialog is shown, before any click can happen, so every listener can cancel it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE); 
		View view1 = inflater.inflate(R.layout.image_replace_deletion, null); 
		builder.setView(view1);

		Button dialogOkButton = (Button) view1.findViewById(R.id.options1);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);			
		dialogOkButton.setTypeface(mFont);
		dialogOkButton
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog = ProfileImageSelectionUtil.showOption(BusinessCreate.this);
				mDialog.show();
				alertOptionDialog.cancel();
			}
		});
		Button dialogCancelButton = (Button) view1
				.findViewById(R.id.options2);
		dialogCancelButton.setTypeface(mFont);
		dialogCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting clears the view, sets the slot's link to null and sets its flag. For
				// example, the third slot, subImageViewnew2, gets del3 "file3", which is sent as
				// delete3.
				if (selectedImageId == R.id.mainImageViewnew) {
					aq().id(R.id.mainImageViewnew).image(0);
					imagelink.set(0,null);
					del1 ="file1";
				} else if(selectedImageId == R.id.subImageViewnew1){
					aq().id(R.id.subImageViewnew1).image(0);
					imagelink.set(1,null);
					del2 ="file2";
				} else if(selectedImageId == R.id.subImageViewnew2){
					aq().id(R.id.subImageViewnew2).image(0);
					imagelink.set(2,null);
					del3 ="file3";
				}else if(selectedImageId == R.id.subImageViewnew3){
					aq().id(R.id.subImageViewnew3).image(0);
					imagelink.set(3,null);
					del4 ="file4";
				}else if(selectedImageId == R.id.subImageViewnew4){
					aq().id(R.id.subImageViewnew4).image(0);
					imagelink.set(4,null);
					del5 ="file5";
				}
				alertOptionDialog.cancel();
			}
		});
		Button okButton = (Button) view1
				.findViewById(R.id.options3);
		okButton.setTypeface(mFont);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertOptionDialog.cancel();
			}
		});
		alertOptionDialog = builder.show();
		alertOptionDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Handle result of product purchase
		if (2012 == requestCode) {

			// Code 2012: RESULT_OK counts as a purchase; any other result still submits, with flag
			// "0".
			if (Activity.RESULT_OK == resultCode) {
				dealWithSuccessfulPurchase();
			} else {
				dealWithFailedPurchase();
			}
		}else if(requestCode==1000)
		{
			
			// Map pick under code 1000, returning a LatLng under "result". The camera animates and
			// the old marker is removed only when a marker exists. The new marker and position are
			// then stored, and Locationlist reverse-geocodes them to fill the address fields.
			Bundle extras = data != null ? data.getExtras() : null;
			LatLng  result = null;
			if (extras != null){
				result = extras.getParcelable("result");

			}

			if(resultCode == RESULT_OK && result!=null)
			{
				if ( marker!= null)  {
					map.animateCamera(CameraUpdateFactory.newLatLng(result));
					marker.remove(); 
				}

				marker = map.addMarker(new MarkerOptions().position(result).title("Current Location"));
				latitude = result.latitude;
				longitude = result.longitude;
				new Locationlist().execute(new Double[]{latitude,longitude});
			}

		}else if(requestCode==5){
			// Hours under code 5: reads the entry list and the additional hours. A missing intent
			// or extra, as on cancel, is swallowed here.
			ArrayList<HoursOfOperationEntity> timeDetails=new ArrayList<HoursOfOperationEntity>();
			try{
				timeDetails=(ArrayList<HoursOfOperationEntity>) data.getSerializableExtra("timeData");
				additionalHours = data.getStringExtra("add_hours");
			}catch(Exception e){
				/**
				 * This exception is intentionally left blank.
				 */
			}
			if(resultCode==RESULT_OK){
				String day1 = "";
				String day2 = "";
				String day3 = "";
				String day4 = "";
				String day5 = "";
				String day6 = "";
				String day7 = "";

				String key = "";
				ArrayList<String> days = new ArrayList<String>();
				days.add("Open 7 Days");
				days.add("Monday");
				days.add("Tuesday");
				days.add("Wednesday");
				days.add("Thursday");
				days.add("Friday");
				days.add("Saturday");
				days.add("Sunday");

				HashMap<String, String> map_values = new HashMap<String, String>();
				if(timeDetails!=null || !timeDetails.isEmpty()){
					// Day flags come from each entry's day field, and only "1" is sent as open.
					// Times become "start to end", so two empty times give " to ". Indexes 0 to 7
					// must all exist.
					allDays=timeDetails.get(0).getDay();
					monday=timeDetails.get(1).getDay();
					tuesday=timeDetails.get(2).getDay();
					wednesday=timeDetails.get(3).getDay();
					thursday=timeDetails.get(4).getDay();
					friday=timeDetails.get(5).getDay();
					saturday=timeDetails.get(6).getDay();
					sunday=timeDetails.get(7).getDay();

					allTime=timeDetails.get(0).getStarttime() + " to "+timeDetails.get(0).getEndtime();
					mondayTime=timeDetails.get(1).getStarttime() + " to "+timeDetails.get(1).getEndtime();
					tueTime=timeDetails.get(2).getStarttime() + " to "+timeDetails.get(2).getEndtime();
					wedTime=timeDetails.get(3).getStarttime() + " to "+timeDetails.get(3).getEndtime();
					thuTime=timeDetails.get(4).getStarttime() + " to "+timeDetails.get(4).getEndtime();
					friTime=timeDetails.get(5).getStarttime() + " to "+timeDetails.get(5).getEndtime();
					satTime=timeDetails.get(6).getStarttime() + " to "+timeDetails.get(6).getEndtime();
					sunTime=timeDetails.get(7).getStarttime() + " to "+timeDetails.get(7).getEndtime();

					// If any day's time differs from the all-days time, the days are grouped as in
					// arrangeSummerizeText. If all match, the summary is a single line, such as
					// "Open 7 Days : 08:00 to 18:00", or empty when the time is " to ".
					if(!allTime.equalsIgnoreCase(mondayTime)  ||
					   !allTime.equalsIgnoreCase(tueTime)  ||
					   !allTime.equalsIgnoreCase(wedTime)  ||
					   !allTime.equalsIgnoreCase(thuTime)  ||
					   !allTime.equalsIgnoreCase(friTime)  ||
					   !allTime.equalsIgnoreCase(satTime)  ||
					   !allTime.equalsIgnoreCase(sunTime)
							) {
						
					
						// The loop starts at 1 to skip the all-days entry. The try below fills up
						// to seven lines, and the catch keeps those that were filled.
						for (int i = 1; i < timeDetails.size(); i++) {
							key = timeDetails.get(i).getStarttime() + " to "+timeDetails.get(i).getEndtime();
							String value = days.get(i);
							if (key.equalsIgnoreCase(" to ")) {

							} else {
								if (!map_values.containsKey(key)) {
									map_values.put(key, value);
								} else {
									String days_value = map_values.get(key) + "," + value;
									map_values.put(key, days_value);
								}
							}

						}
						ArrayList<String> hours = new ArrayList<String>();

						Set set = map_values.entrySet();
						Iterator iter = set.iterator();
						while(iter.hasNext()){
							Map.Entry mEntry = (Map.Entry)iter.next();
							hours.add(mEntry.getValue()+" : "+ mEntry.getKey());
						}
						try{
							day1 = hours.get(0);
							day2 = hours.get(1);
							day3 = hours.get(2);
							day4 = hours.get(3);
							day5 = hours.get(4);
							day6 = hours.get(5);
							day7 = hours.get(6);
							hoursOfOp.setText(day1 + "\n" + day2 + "\n" +day3 + "\n"+day4+ "\n" +day5+"\n"+day6+"\n"+day7);
						}catch(Exception e){
							if(day2!=null && !day2.equalsIgnoreCase("")){
								if(day3!=null && !day3.equalsIgnoreCase("")){
									if(day4!=null && !day4.equalsIgnoreCase("")){
										if(day5!=null && !day5.equalsIgnoreCase("")){
											if(day6!=null && !day6.equalsIgnoreCase("")){
												if(day7!=null && !day7.equalsIgnoreCase("")){

												}else{
													
													hoursOfOp.setText(day1 + "\n" + day2 + "\n" +day3 + "\n"+day4+ "\n" +day5+"\n"+day6);
												}
											}else{
												
												hoursOfOp.setText(day1 + "\n" + day2 + "\n" +day3 + "\n"+day4+ "\n" +day5);
											}	
										}else{
											
											hoursOfOp.setText(day1 + "\n" + day2 + "\n" +day3 + "\n"+day4);
										}

									}else{
										hoursOfOp.setText(day1 + "\n" + day2 + "\n" +day3);
									}
								}else{
									hoursOfOp.setText(day1 + "\n" + day2);
								}
							}else{
								hoursOfOp.setText(day1);
							}

						}
					}else{
						if(allTime.equalsIgnoreCase(" to ")){
							hoursOfOp.setText("");
						}else{
							hoursOfOp.setText(("Open 7 Days"+" : "+allTime));
						}
					}
				}		
			}
		}else if(requestCode==10){
			if(resultCode==RESULT_OK){
				// About text under code 10: stores and shows the returned "about" text, but only
				// when the activity's own start extras exist.
				Bundle extras = getIntent().getExtras(); 
				if (extras != null){
					aboutText_value=data.getStringExtra("about");

					busabout.setText(aboutText_value.toString());
				}
			}
		}else if(requestCode == 600){
			// Subscription under code 600, where -1 is RESULT_OK. The chosen plan is read when the
			// start extras exist, then the success path submits with flag "1"; a cancel does
			// nothing.
			if(resultCode==-1){
				Bundle extras = getIntent().getExtras(); 
				if (extras != null){
					selectedPlan=data.getStringExtra("plan");
				}
				dealWithSuccessfulPurchase();
			}
		}else if(requestCode == 6){
			// Accommodation under code 6: enabled entries supply ids and names. The list's
			// toString with brackets stripped and ", " turned into "," joins them, so ids 3 and 7
			// give acc_id "3,7". The label shows at most the first two names joined by ", ", and
			// an empty choice clears it.
			accid = new ArrayList<String>();
			ArrayList<String> name = new ArrayList<String>();
			Bundle bundle = getIntent().getExtras();
			if (bundle != null && resultCode == RESULT_OK) {
				accommodation = (ArrayList<AccommodationEntity>) data
						.getSerializableExtra("accommodation");
				if(accommodation!=null){
					for(int i=0;i<accommodation.size();i++){
						if(accommodation.get(i).getIsenabled().equalsIgnoreCase("true")){
							accommodation_id = accommodation.get(i).getId();
							acc_name = accommodation.get(i).getAccommodation();
							accid.add(accommodation.get(i).getId());
							name.add(acc_name);
						}
					}
					acctextvaluesnames=name.toString().replace("[","").replace("]","").replace(", ", ",");
					acc_id=accid.toString().replace("[","").replace("]","").replace(", ", ",");
					System.out.println(acc_id);
				}

				if(name.size()==0){
					accomodation.setText("");
					acctextvalues="";
				}else if(name.size()==1){
					accomodation.setText(name.get(0).toString());
					acctextvalues=name.get(0).toString();
				}else if(name.size()>=2){
					accomodation.setText(name.get(0).toString() + ", "
							+ name.get(1).toString());
					acctextvalues=name.get(0).toString() + ", "
					+ name.get(1).toString();
				}

			}
		}else if(requestCode == 7){
			// Cafe options under code 7 work like accommodation and fill caff_id. They write the
			// same acctextvaluesnames and acctextvalues, so whichever picker answered last decides
			// the accommodation_name that is sent.
			caffid = new ArrayList<String>();
			ArrayList<String> name = new ArrayList<String>();
			Bundle bundle = getIntent().getExtras();
			if (bundle != null && resultCode == RESULT_OK) {

				cafe_ent = (ArrayList<CafeEntity>) data
						.getSerializableExtra("cafe");
				if(cafe_ent!=null){
					for(int i=0;i<cafe_ent.size();i++){
						if(cafe_ent.get(i).getIsenabled().equalsIgnoreCase("true")){
							caf_id = cafe_ent.get(i).getId();
							ca_name = cafe_ent.get(i).getCafe();
							caffid.add(cafe_ent.get(i).getId());
							name.add(ca_name);
						}
					}
					acctextvaluesnames=name.toString().replace("[","").replace("]","").replace(", ", ",");
					caff_id=caffid.toString().replace("[","").replace("]","").replace(", ", ",");
					System.out.println(caff_id);
				}

				if(name.size()==0){
					cafeOption.setText("");
					acctextvalues="";
				}else if(name.size()==1){
					cafeOption.setText(name.get(0).toString());
					acctextvalues=name.get(0).toString();
				}else if(name.size()>=2){
					cafeOption.setText(name.get(0).toString() + ", "
							+ name.get(1).toString());
					acctextvalues=name.get(0).toString() + ", "
					+ name.get(1).toString();
				}
			}
		}else {

			try {
				// Image pick, 100 for camera and 200 for gallery: the slot id is read back from
				// preferences, where profileImageChange saved it.
				myPrefs = getSharedPreferences("DogyTalesPreference",
						Activity.MODE_PRIVATE);
				selectedImageId = myPrefs.getInt("imageid", 0);
				currentProfileImage = (ImageView) findViewById(selectedImageId);
				TextView tim=(TextView) findViewById(R.id.mainimage);
				tim.setVisibility(View.GONE);

				if (resultCode == Activity.RESULT_OK) {
					// 100: camera, 200: gallery
					if (requestCode == 100 || requestCode == 200) {
						Bitmap bitmap = ProfileImageSelectionUtil.getImage(data,this);

						// If image selection returned a null image, treat as
						// failure and show alert
						if (bitmap != null) {
							// Camera images are turned upright using the returned URI when
							// ProfileImageSelectionUtil.isUriTrue is set, otherwise from the
							// bitmap alone. Gallery images always use the URI.
							if (requestCode == 100) {
								if(ProfileImageSelectionUtil.isUriTrue){
									bitmap = ProfileImageSelectionUtil.getCorrectOrientationImage(this, data.getData(), bitmap);
								}else{
									bitmap = ProfileImageSelectionUtil.getCorrectOrientationImage(this, bitmap);
								}
							} else {
								Uri selectedImage = data.getData();
								bitmap = ProfileImageSelectionUtil.getCorrectOrientationImage(this, selectedImage, bitmap);
							}
							// size is set by the slot just picked, 70 dp for the main image and 45
							// dp for the others, and is used for every redraw below.
							int size=70;
							
							// The picked bitmap is kept for upload and also stored in the slot's
							// preference as a JPEG at quality 100.
							ByteArrayOutputStream oututStream = new ByteArrayOutputStream();
							if (selectedImageId == R.id.mainImageViewnew) {
								mainImage = bitmap;
								size= GlobalMethods.dpToPx(BusinessCreate.this, 70);								
								mainImage.compress(CompressFormat.JPEG, 100, oututStream);
								byte[] mainImageData = oututStream.toByteArray();
								// Store the selected image in preferences.
								GlobalMethods.encodeImageAndStorePref(this,
										GlobalMethods.image1,
										mainImageData);
								currentProfileImage.setBackgroundResource(0);
								
								

							} else if(selectedImageId == R.id.subImageViewnew1) {
								size= GlobalMethods.dpToPx(BusinessCreate.this, 45);
								secondImage = bitmap;
								secondImage.compress(CompressFormat.JPEG, 100, oututStream);
								byte[] mainImageData = oututStream.toByteArray();
								GlobalMethods.encodeImageAndStorePref(this,
										GlobalMethods.image2,
										mainImageData);
								currentProfileImage.setBackgroundResource(0);
							} else if(selectedImageId == R.id.subImageViewnew2) {
								size= GlobalMethods.dpToPx(BusinessCreate.this, 45);
								thirdImage = bitmap;
								thirdImage.compress(CompressFormat.JPEG, 100, oututStream);
								byte[] mainImageData = oututStream.toByteArray();
								GlobalMethods.encodeImageAndStorePref(this,
										GlobalMethods.image3,
										mainImageData);
								currentProfileImage.setBackgroundResource(0);
							}else if(selectedImageId == R.id.subImageViewnew3) {
								size= GlobalMethods.dpToPx(BusinessCreate.this, 45);
								fourImage = bitmap;
								fourImage.compress(CompressFormat.JPEG, 100, oututStream);
								byte[] mainImageData = oututStream.toByteArray();
								GlobalMethods.encodeImageAndStorePref(this,
										GlobalMethods.image4,
										mainImageData);
								currentProfileImage.setBackgroundResource(0);
							}else if(selectedImageId == R.id.subImageViewnew4) {
								size= GlobalMethods.dpToPx(BusinessCreate.this, 45);
								fiveImage = bitmap;
								fiveImage.compress(CompressFormat.JPEG, 100, oututStream);
								byte[] mainImageData = oututStream.toByteArray();
								GlobalMethods.encodeImageAndStorePref(this,
										GlobalMethods.image5,
										mainImageData);
								currentProfileImage.setBackgroundResource(0);
							}
							// Redraws all five views from preferences, scaling each stored image
							// to size by size. Slots whose decode gives null are left unchanged.
							Bitmap bitmap2=GlobalMethods.decodeImageFromPref(GlobalMethods.image1,this);
							if(bitmap2!=null){
								bitmap2 = Bitmap.createScaledBitmap(bitmap2,size,size, true);
								mainImageView.setImageBitmap(bitmap2);
							}
							bitmap2=GlobalMethods.decodeImageFromPref(GlobalMethods.image2,this);
							if(bitmap2!=null){
								bitmap2 = Bitmap.createScaledBitmap(bitmap2,size,size, true);
								secondImageView.setImageBitmap(bitmap2);
							}
							bitmap2=GlobalMethods.decodeImageFromPref(GlobalMethods.image3,this);
							if(bitmap2!=null){
								bitmap2 = Bitmap.createScaledBitmap(bitmap2,size,size, true);
								thirdImageView.setImageBitmap(bitmap2);
							}
							bitmap2=GlobalMethods.decodeImageFromPref(GlobalMethods.image4,this);
							if(bitmap2!=null){
								bitmap2 = Bitmap.createScaledBitmap(bitmap2,size,size, true);
								fourthImageView.setImageBitmap(bitmap2);
							}
							bitmap2=GlobalMethods.decodeImageFromPref(GlobalMethods.image5,this);
							if(bitmap2!=null){
								bitmap2 = Bitmap.createScaledBitmap(bitmap2,size,size, true);
								fifthImageView.setImageBitmap(bitmap2);
							}
						}else{
							// If image selection returned a null image, treat as
							// failure and show alert
							mDialog = DialogManager.showDialog(this,
									getString(R.string.image_issue),
									getString(R.string.ok), null, 0, 0);
						}
					} 
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Passes the result on to the base class after it has been handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fills the suburb, state, zip and address fields from a formatted address.
	 * @param locationname
	 */
	
	private void getLocation(String locationname)
	{

		// Splits a formatted address on commas. When the last part is the country checked below,
		// with its leading space, the second-last part is split on spaces: " Town ST 1234" gives
		// "", "Town", "ST", "1234", so the suburb is "Town", the state "ST" and the zip "1234". A
		// suburb of several words keeps only its first word.
		String[] values = locationname.split(",");
		String zip;
		String state;
		String suburb;

		if (values[values.length - 1]
				.equalsIgnoreCase(" Australia")) {
			String[] arr=values[values.length - 2].replaceAll(" ", ",").split(",");
			zip=arr[arr.length-1];
			state=arr[arr.length-2];
			suburb=arr[1];

		} else {
			// For other countries, the zip is the last seven characters of the second-last part,
			// the state is what precedes them, and the suburb is the third-last part.
			String pplValues=values[values.length - 2];
			suburb=values[values.length - 3];
			zip=pplValues.substring(pplValues.length() - 7);
			state=pplValues.substring(0,pplValues.length()-7);
		}
		bussuburb.setText(suburb);
		busstate.setText(state);
		buszip.setText(zip);
		// For the street, two trailing parts are dropped, then a third. If no comma is left to cut
		// at, substring throws and the twice-trimmed text is used, so "1 Main St, Town ST 1234,
		// Country" gives "1 Main St".
		String address = locationname.substring(0,locationname.lastIndexOf(","));
		String address1 = address.substring(0,address.lastIndexOf(","));
		try{
			String mainaddress = address1.substring(0,address1.lastIndexOf(","));
			busaddress.setText(mainaddress);
		}catch(Exception e){
			busaddress.setText(address1);
		}
	}

	private void addLocationDetails(ArrayList<String> locationname)
	{
		// Rebuilds one row for every collected address. Each row shows the second and third comma
		// parts, so every entry needs at least three parts; row ids are list indexes, and a tap
		// opens the full map.
		listnames.removeAllViews();
		
		TableLayout.LayoutParams tableRowParams=
				  new TableLayout.LayoutParams
				  (TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);

				tableRowParams.setMargins(0, 2, 0, 2);
				
				for (int i = 0; i < locationname.size(); i++) {
					View listitemView = getLayoutInflater().inflate(
							R.layout.location_name_view, null);

					TextView area_name = (TextView) listitemView.findViewById(R.id.local_area_name);
					String[] values = locationname.get(i).toString().split(",");
					String areaname=values[1];
					String citynames=values[2];
					area_name.setText(areaname);
					TextView cityname = (TextView) listitemView.findViewById(R.id.city_name);
					cityname.setText(citynames);
					listitemView.setId(i);
					listitemView.setLayoutParams(tableRowParams);
					listitemView.setOnClickListener(onLocationClickListener);
					listnames.setId(i);
					listnames.addView(listitemView);
				}	
	}
	public JSONObject getLocationInfo(double lat, double lng) {

		// Blocking reverse-geocode request; here it is called only from Locationlist's background
		// step. Bytes are read one at a time as chars. Network or parse failures give an empty
		// JSONObject, never null, so the caller's lookup of "results" lands in its JSONException
		// branch.
		HttpGet httpGet = new HttpGet("http://maps.google.com/maps/api/geocode/json?latlng="+lat+","+lng+"&sensor=true");
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		StringBuilder stringBuilder = new StringBuilder();

		try {
			response = client.execute(httpGet);

			HttpEntity entity = response.getEntity();
			InputStream stream = entity.getContent();
			int b;
			while ((b = stream.read()) != -1) {
				stringBuilder.append((char) b);
			}
		} catch (ClientProtocolException e) {
			/**
			 * This exception is left blank intentionally.
			 */
		} catch (IOException e) {
			/**
			 * This exception is left blank intentionally.
			 */
		}

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject(stringBuilder.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}
	
	/**
	 * Opens the full map view at the given "lat,long" position.
	 * @param latLong
	 */
	public void onLocationFound(String latLong)
	{
		// Parses "lat,long" and opens the full map there under code 1000. The input needs at least
		// two parts, and the loop parses the same two parts on each pass. A null input does
		// nothing.
		double latitude= 0.0;
		double longitude= 0.0;
		
		if(latLong != null){
			value = "";
			String[] s=latLong.split(",");
			for(int i=0;i<s.length;i++)
			{
				latitu=s[0];
				Longi=s[1];
				latitude=Double.parseDouble(latitu);

				longitude=Double.parseDouble(Longi);

			}
			
			Intent i = new Intent(this, MapFullView.class);
			i.putExtra("latitude", latitude);
			i.putExtra("longitude", longitude);
			startActivityForResult(i, 1000);
		}
	}

	/**
	 * Create update or edit profile
	 * @param view
	 */
	public void createProfile(View view) {
		// Checks run in order: username, business name, suburb and address present; a type other
		// than "0"; a website that is either the bare prefix or matches WEB_URL after lowercasing;
		// terms ticked; and in create mode a main image. It then submits if remainingdays is above
		// 0, otherwise it opens the subscription screen. For example, edit mode with 0 days goes
		// to purchaseAlert.
		String useremail = profileEmail.getText().toString().trim();
		
		String businessname = busname.getText().toString().trim();
		String subUrb = bussuburb.getText().toString().trim();
		
		String businessEmail = busemail.getText().toString().trim();
		String website = busweb.getText().toString().trim().toLowerCase();
		
		String address = busaddress.getText().toString().trim().toLowerCase();


			if (!username.equals("") && !businessname.equals("") 
					&& !subUrb.equals("") && !address.equals("")) {
				if (businesstype.equalsIgnoreCase("0")) {
					mDialog = DialogManager.showDialog(this, getString(R.string.business_type_mandatory),
							getString(R.string.ok), null, 0, 0);
				} 
				else if (!website.equalsIgnoreCase("http://") && 
						!android.util.Patterns.WEB_URL.matcher(website).matches()) {
					mDialog = DialogManager.showDialog(this, getString(R.string.valid_website),
							getString(R.string.ok), null, 0, 0);
				} else if (termsandCond.isChecked()) {

					if (!isedit) {
						if (mainImage != null) {
							if(!(remainingdays == 0 || remainingdays<0)){
								createServiceInvoke();
							}
							else{
								purchaseAlert();
							}
						} else {
							showAlert();
						}
					} else { 
						if(!(remainingdays == 0 || remainingdays<0)){
							createServiceInvoke();
						}
						else{
							purchaseAlert();
						}
					}
				} else {
					mDialog = DialogManager.showDialog(this,
							getString(R.string.accept_terms),
							getString(R.string.ok), null, 0, 0);
				}
			} else {
				mDialog = DialogManager.showDialog(this,
						getString(R.string.business_mandatory_field),
						getString(R.string.ok), null, 0, 0);
			}
	}
	/**
	 * Create update or save profile
	 * @param view
	 */
	public void createsaveProfile(View view) {
		// Saves without subscribing. It skips the username check, the website check and the day
		// balance, and always submits with flag "0".
		String useremail = profileEmail.getText().toString().trim();
		
		String businessname = busname.getText().toString().trim();
		String Phone = busphone.getText().toString().trim();
		String subUrb = bussuburb.getText().toString().trim();
		String businessEmail = busemail.getText().toString().trim();
		String website = busweb.getText().toString().trim().toLowerCase();
		String address = busaddress.getText().toString().trim().toLowerCase();


		if (!businessname.equals("") 
				&& !address.equals("") && !subUrb.equals("")) {
			if (businesstype.equalsIgnoreCase("0")) {
				mDialog = DialogManager.showDialog(this, getString(R.string.business_type_mandatory),
						getString(R.string.ok), null, 0, 0);
			}else if (termsandCond.isChecked()) {

				if (!isedit) {
					if (mainImage != null) {
						isPurchasedFlag="0";
						createServiceInvoke();
					} else {
						showAlert();
					}
				} else { 
					isPurchasedFlag="0";
					createServiceInvoke();
				}
			} else {
				mDialog = DialogManager.showDialog(this,
						getString(R.string.accept_terms),
						getString(R.string.ok), null, 0, 0);
			}
		} else {
			mDialog = DialogManager.showDialog(this,
					getString(R.string.business_mandatory_field),
					getString(R.string.ok), null, 0, 0);
		}
	}
	private void createServiceInvoke() {
		// Endpoint choice: "Addloc" "1" selects creation and clears businessid; anything else
		// edits the listing named by businessid.
		String url = "";
		addloc = bundle.getString("Addloc");
		if (addloc != null && addloc.equalsIgnoreCase("1")) {

			url = "http://api.listings.example/webservices/businessaccount_v1.php";
			businessid = "";
		} else {
			url = "http://api.listings.example/webservices/editbusiness_v1.php";
		}

		// The checked "business is" radio supplies the business_is text in lower case, so one
		// radio must be checked.
		int selectedId = businessIs.getCheckedRadioButtonId();
		business_is_options = (RadioButton) findViewById(selectedId);

		String businessname = busname.getText().toString().trim();
		String Phone = busphone.getText().toString().trim();
		String subUrb = bussuburb.getText().toString().trim();
		
		String businessEmail = busemail.getText().toString().trim();
		String website = busweb.getText().toString().trim();
		String about = busabout.getText().toString().trim();
		String address = busaddress.getText().toString().trim();
		String videolinks = videolink.getText().toString().trim();
		String facebooklink = facebook.getText().toString().trim().toLowerCase();
		String twitterlink = twitter.getText().toString().trim().toLowerCase();
		String zipcodes = buszip.getText().toString().trim().toLowerCase();
		String states = busstate.getText().toString().trim();
		String othertext=other_text.getText().toString().trim().toLowerCase();
		String business_is=business_is_options.getText().toString().trim().toLowerCase();
		String hop = hoursOfOp.getText().toString();

		/**
		 * Encoding string operation
		 */
		hop = GlobalMethods.encodeChar(hop);
		// Keys that are always sent come first. Each hour flag is "1" only when the day field
		// equals "1" ignoring case, otherwise "0".
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userName", GlobalMethods.encodeChar(username));
		params.put("userId", userId);
		params.put("businessId", businessid);
		params.put("isPurchased", isPurchasedFlag);
		params.put("subscription", selectedPlan);
		params.put("business_is", business_is);
		params.put("facebook", facebooklink);
		params.put("twitter", twitterlink);

		// A video field left at its prefix is sent empty.
		if((videolinks.toString()).equalsIgnoreCase("https://www.youtube.com/watch?v=")){
			params.put("vedio_link", "");
		}else{
			params.put("vedio_link", videolinks);
		}

		params.put("summerize_text", hop);
		if (allDays != null && !allDays.equalsIgnoreCase("")
				&& allDays.equalsIgnoreCase("1")) {
			params.put("all_days", "1");
		} else {

			params.put("all_days", "0");
		}
		if (monday != null && !monday.equalsIgnoreCase("")
				&& monday.equalsIgnoreCase("1")) {

			params.put("monday", "1");
		} else {

			params.put("monday", "0");
		}
		if (tuesday != null && !tuesday.equalsIgnoreCase("")
				&& tuesday.equalsIgnoreCase("1")) {
			params.put("tuesday", "1");
		} else {
			params.put("tuesday", "0");
		}
		if (wednesday != null && !wednesday.equalsIgnoreCase("")
				&& wednesday.equalsIgnoreCase("1")) {
			params.put("wednesday", "1");
		} else {
			params.put("wednesday", "0");
		}
		if (thursday != null && !thursday.equalsIgnoreCase("")
				&& thursday.equalsIgnoreCase("1")) {
			params.put("thursday", "1");
		} else {
			params.put("thursday", "0");
		}
		if (friday != null && !friday.equalsIgnoreCase("")
				&& friday.equalsIgnoreCase("1")) {
			params.put("friday", "1");
		} else {
			params.put("friday", "0");
		}
		if (saturday != null && !saturday.equalsIgnoreCase("")
				&& saturday.equalsIgnoreCase("1")) {
			params.put("saturday", "1");
		} else {
			params.put("saturday", "0");
		}
		if (sunday != null && !sunday.equalsIgnoreCase("")
				&& sunday.equalsIgnoreCase("1")) {
			params.put("sunday", "1");
		} else {
			params.put("sunday", "0");
		}

		// Time strings are sent as they are held, with " to " for unset days.
		params.put("all_time", allTime);

		params.put("monday_time", mondayTime);
		params.put("tuesday_time", tueTime);
		params.put("wednesday_time", wedTime);
		params.put("thursday_time", thuTime);
		params.put("friday_time", friTime);
		params.put("saturday_time", satTime);
		params.put("sunday_time", sunTime);
		params.put("additional_hours", GlobalMethods.encodeChar(additionalHours));

		params.put("accommodation", acc_id);
		params.put("cafeoption",caff_id);

		// Optional text keys are added only when non-empty. The website is left out while it is
		// the bare prefix.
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
		if (!othertext.equals("")) {
			params.put("other", GlobalMethods.encodeChar(othertext));
		}
		if (!states.equals("")) {
			params.put("state", GlobalMethods.encodeChar(states));
		}
		if (!zipcodes.equals("")) {
			params.put("zipcode", GlobalMethods.encodeChar(zipcodes));
		}
		if (!businesstype.equals("")) {
			params.put("businesstype", businesstype);
		}


		// latLong is "latitude,longitude" built from the current fields.
		params.put("latLong", latitude+","+longitude);

		//store textview value of  accommodation and cafe option
		try{
			// Both checks write the same key with acctextvaluesnames, which either picker may have
			// set last.
			if(accommodation!=null){
				params.put("accommodation_name", acctextvaluesnames);
			}
		}catch(Exception e){

		}

		try{

			if(cafe_ent!=null && !cafe_ent.isEmpty()){
				params.put("accommodation_name", acctextvaluesnames);
			}
		}catch(Exception e){

		}

		// Each picked image is compressed to JPEG at quality 100 and sent as raw bytes under file1
		// to file5.
		if (mainImage != null) {
			ByteArrayOutputStream oututStream = new ByteArrayOutputStream();
			mainImage.compress(CompressFormat.JPEG, 100, oututStream);
			byte[] mainImageData = oututStream.toByteArray();
			params.put("file1", mainImageData);
		}
		if (secondImage != null) {
			ByteArrayOutputStream oututStream = new ByteArrayOutputStream();
			secondImage.compress(CompressFormat.JPEG, 100, oututStream);
			byte[] secondmageData = oututStream.toByteArray();
			params.put("file2", secondmageData);
		}
		if (thirdImage != null) {
			ByteArrayOutputStream oututStream = new ByteArrayOutputStream();
			thirdImage.compress(CompressFormat.JPEG, 100, oututStream);
			byte[] thirdImageData = oututStream.toByteArray();
			params.put("file3", thirdImageData);
		}
		if (fourImage != null) {
			ByteArrayOutputStream oututStream = new ByteArrayOutputStream();
			fourImage.compress(CompressFormat.JPEG, 100, oututStream);
			byte[] fourthImageData = oututStream.toByteArray();
			params.put("file4", fourthImageData);

		}
		if (fiveImage != null) {
			ByteArrayOutputStream oututStream = new ByteArrayOutputStream();
			fiveImage.compress(CompressFormat.JPEG, 100, oututStream);
			byte[] fifthImageData = oututStream.toByteArray();
			params.put("file5", fifthImageData);
		}

		// Delete flags are sent every time, as "" when the slot was not deleted.
		params.put("delete1",del1);
		params.put("delete2",del2);
		params.put("delete3",del3);
		params.put("delete4",del4);
		params.put("delete5",del5);

		// The reply type is the one onRequestSuccess receives.
		ServieRequestHandler.getInstance().getProfileOptionRequest(
				url, aq(), this, params, ProfileEditorActivity.class);
		
	}

	@Override
	protected void onDestroy() {
		// Open dialogs are dismissed before the activity is destroyed, so their windows are not
		// leaked.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if(progress!=null && progress.isShowing()){
			progress.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Back header event
	 *
	 * @param view the view
	 */
	public void headerLeftButtonClick(View view) {
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back behaves like the Cancel header button.
		headerLeftButtonClick(null);
	}

	/**
	 * Opens the subscription plan screen.
	 */
	public void purchaseAlert () {
		// The answer comes back under code 600 in onActivityResult.
		Intent intent = new Intent(this, SubscriptionPlan.class);
		intent.putExtra("version", version);
		startActivityForResult(intent,
				600);
	}

	private void dealWithSuccessfulPurchase() {
		// Records the purchase and plan locally and marks the server as not yet updated. It then
		// submits with flag "1" and raises isPurchaseUpdate so that onRequestSusscess can finish
		// the update.
		Log.d("Product purchased");
		GlobalMethods
		.storeValuetoPreference(this, GlobalMethods.BOOLEAN_PREFERENCE,
				"product_purchased", true);			
		GlobalMethods
		.storeValuetoPreference(this, GlobalMethods.BOOLEAN_PREFERENCE,
				"product_purchase_updated_server", false);
		GlobalMethods
		.storeValuetoPreference(this, GlobalMethods.STRING_PREFERENCE,
				"subscription_plan", selectedPlan);
		GlobalMethods.storeValuetoPreference(this,
				GlobalMethods.STRING_PREFERENCE, "accountType", "business");
		isPurchasedFlag = "1";
		isPurchaseUpdate = true;
		createServiceInvoke();
	}

	private void dealWithFailedPurchase() {
		// A failed purchase still submits the listing, flagged "0".
		isPurchasedFlag = "0";
		createServiceInvoke();
	}
	
	public void headerRightButtonClick(View view) {
		openDialogOption();
	}
		private void openDialogOption() {
			 // Builds the save-options popup. Save submits through createsaveProfile with flag
			 // "0". Save-and-subscribe and upgrade open the subscription screen under code 600,
			 // upgrade also passing the expiry date, and delete calls the delete service.
			 popupDialog = new Dialog(BusinessCreate.this,android.R.style.Theme_Translucent_NoTitleBar);
			 popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			 popupDialog.setContentView(R.layout.save_option_dialog);
			 Button save = (Button)popupDialog.findViewById(R.id.save_btn_dial);
			 Button saveandsub=(Button) popupDialog.findViewById(R.id.save_submit_dial);
			 upgrade_btn=(Button) popupDialog.findViewById(R.id.upgrade_sub_dial);
			 Button delete=(Button) popupDialog.findViewById(R.id.delete_dial);
			 Button cancel = (Button)popupDialog.findViewById(R.id.cancel_dial);
			 
			 save.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isPurchasedFlag="0";
						createsaveProfile(v);
						popupDialog.cancel(); 
					}
				});
			 
			 saveandsub.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(BusinessCreate.this, SubscriptionPlan.class);
						intent.putExtra("version", version);
				    	startActivityForResult(intent, 600);
				    	popupDialog.cancel();
					}
				});
			 
			 upgrade_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(BusinessCreate.this, SubscriptionPlan.class);
						intent.putExtra("upgrade", "1");
						intent.putExtra("exp_date", expiration_date);
				    	startActivityForResult(intent, 600);
				    	popupDialog.cancel();
					}
				});
			 
			 delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callDeleteService();
						popupDialog.cancel();
					}
				});
			 
			 cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupDialog.cancel();
					}
				});
			 // In edit mode, a purchased listing shows delete and upgrade, and an unpurchased one
			 // shows delete and save-and-subscribe. Create mode only makes sure save-and-subscribe
			 // is shown. This relies on is_purc and max_purchase having been loaded.
			 if(isedit){
				 if(is_purc.equalsIgnoreCase("1")){
					 delete.setVisibility(View.VISIBLE);
					 upgrade_btn.setVisibility(View.VISIBLE);
					 saveandsub.setVisibility(View.GONE);
					}else{
						delete.setVisibility(View.VISIBLE);
						saveandsub.setVisibility(View.VISIBLE);
						upgrade_btn.setVisibility(View.GONE);
					}
				}else{
					saveandsub.setVisibility(View.VISIBLE);
				}
			// Applies the same max_purchase and is_purc rules as the end of
			// onProfileReceiveSuccess.
			if(max_purchase.equalsIgnoreCase("1")){
				upgrade_btn.setVisibility(View.GONE);
			}
			else if(is_purc!=null && !is_purc.equalsIgnoreCase("")){
				if(is_purc.equalsIgnoreCase("0")){
					upgrade_btn.setVisibility(View.GONE);
				}else{
					upgrade_btn.setVisibility(View.VISIBLE);
				}
			}
			else{
				upgrade_btn.setVisibility(View.GONE);
			}
			 popupDialog.show();
		}
	
	/**
	 * delete the business 
	 */
	private void callDeleteService(){
		// Requests deletion of the listing named by businessid. A Response reply lands in
		// onRequestSusscess, which shows showDeleteAlert on the exact success message.
		String url = "http://api.listings.example/webservices/businessprofiledelete.php?"+"id="+businessid;
		System.out.println("url:" + url);
		ServieRequestHandler.getInstance().deleteBusiness(
				url, aq(), this, null);
	}
	
	/**
	 * The single map marker, replaced on each map pick.
	 */
	Marker marker;
	private GoogleMap map;
	 LatLng position;

	 private String location_string;
	/**
	 * Shared by both background tasks and dismissed in onDestroy.
	 */
	ProgressDialog progress;
/**
 * Displays an alert when the main image has not been added.
 */	
	private void showAlert(){
		// Non-cancelable alert; only its OK button closes it.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("DogyTales");
		alertDialogBuilder.setMessage(getString(R.string.profile_main_image_mandatory))
		.setCancelable(false)
		.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.cancel();
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	/**
	 * Grows by eight entries with each profile reply.
	 */
	private ArrayList<String> hours_time = new ArrayList<String>();
	
	
	class Locationlist extends AsyncTask<Double, Void, JSONObject>
	{
			
		@Override
		protected void onPreExecute() {
			// Shows a non-cancelable wait dialog while the lookup runs.
			progress = new ProgressDialog(
					BusinessCreate.this);
			progress.setMessage("Please Wait");
			progress.setCancelable(false);
			progress.show();
			super.onPreExecute();
		}
		
		@Override
		protected JSONObject doInBackground(Double... params) {
			double lat = params[0];
			double lng = params[1];
			// Runs the geocode off the main thread, with latitude and longitude passed as two
			// doubles.
			return getLocationInfo(lat, lng);
		}
		
		@Override
		protected void onPostExecute(JSONObject result)
		{
			if(result!=null)
			 {
				try {
					JSONObject location;
					// The first result's formatted address is added to locationname, split into
					// form fields by getLocation, and the list is redrawn. A reply without results
					// triggers the "un identified" toast.
					location = result.getJSONArray("results").getJSONObject(0);
					location_string = location.getString("formatted_address");
					locationname.add(location_string);
					getLocation(location_string);
					addLocationDetails(locationname);
					
				} catch (JSONException e1) {
					e1.printStackTrace();
					Toast.makeText(BusinessCreate.this, "Location is un identified",Toast.LENGTH_SHORT).show();
				}
			 }
			 else{
				 Toast.makeText(BusinessCreate.this, "No Network Connection",Toast.LENGTH_SHORT).show();

			 }
			// The wait dialog is closed in every outcome.
			if(progress!=null && progress.isShowing()){
				progress.dismiss();
	        }
			super.onPostExecute(result);
		}
	}
	/**
	 * Shows an alert that the business profile has been deleted.
	 */
	private void showDeleteAlert(){
		// Non-cancelable alert whose OK button opens ProfileEditor and finishes this screen.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("DogyTales");
		alertDialogBuilder.setMessage("Your Business profile has been successfully deleted.")
		.setCancelable(false)
		.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				Intent inte = new Intent(BusinessCreate.this,ProfileEditor.class);
				startActivity(inte);
				finish();
				dialog.cancel();
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	/**
	 * This class looks up the position of an address
	 * and opens the map at that position.
	 *
	 */
	class getPositionInfo extends AsyncTask<String, Void, ArrayList<String>>
	{
							
		@Override
		protected void onPreExecute() 
		{
			// Shows a non-cancelable wait dialog while the address lookup runs.
			progress = new ProgressDialog(
					BusinessCreate.this);
			progress.setMessage("Please Wait");
			progress.setCancelable(false);
			progress.show();
			super.onPreExecute();
		}
		
		@Override
		protected ArrayList<String> doInBackground(String... params) 
		{
			String address=params[0];
			// Resolves the typed address through GlobalMethods.getLatlong on the background
			// thread.
			return GlobalMethods.getLatlong(address, BusinessCreate.this);
		}
		
		@Override
		protected void onPostExecute(ArrayList<String> result)
		{
			
			if(result!=null)
			{
				// Index 1 of the lookup result is the "lat,long" string handed to onLocationFound.
				// A null result opens the map at the last known position instead.
				onLocationFound(result.get(1));
				System.out.println("found result " + result);
			}
			else
			{
				Intent i = new Intent(BusinessCreate.this, MapFullView.class);
				i.putExtra("latitude", location.lastLat);
				i.putExtra("longitude", location.lastLong);
				startActivityForResult(i, 1000);
			}
			// Closes the wait dialog after either branch.
			if(progress!=null){
				progress.dismiss();
		    }
			super.onPostExecute(result);
		}
		
	
	}
	
	/**
	 * On Location name click event
	 * This method is for setting full view of map
	 */
	private View.OnClickListener onLocationClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens the full map without coordinates and without a request code, so nothing comes
			// back to onActivityResult.
			Intent inte = new Intent(BusinessCreate.this,MapFullView.class);
			startActivity(inte);
			
		}
	};

}
