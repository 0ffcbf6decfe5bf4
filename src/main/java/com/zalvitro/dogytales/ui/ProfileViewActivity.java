/*
 * Shows one dog profile passed in the launching intent: a swipeable gallery of up to three photos,
 * the profile's text fields with unit conversions, and a supporter badge that opens membership
 * dialogs. On creation it also sends a view record to the web service when the profile is not the
 * viewer's own, ignoring the reply. Taps on the action icons go through profileMenuOptionClick,
 * which checks account type, own profile and login status, in that order, before barking,
 * reporting, chatting or toggling the favourite flag. Loaded photos are kept in the static bitmap
 * array so showFullView can hand the tapped one to the full-screen screen through a shared
 * constant instead of an intent extra.
 */
package com.zalvitro.dogytales.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.ProfileCreationEntity;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.DogyTalesConstants;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.ProfileMenuOptionReceiveHandler;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.ProfileOptionResponse;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 *         Profile details screen
 * 
 */
public class ProfileViewActivity extends BaseActivity implements ProfileMenuOptionReceiveHandler {
	private ViewPager pager;
	ArrayList<String> imageUrls = null;
	/**
	 * Slots for loaded gallery photos, indexed by pager position; a fresh three-slot array is made
	 * in each onCreate, and a slot stays null until its image finishes loading. Being static, it
	 * is shared by every instance of this screen.
	 */
	public static Bitmap[] bitmap;
	/**
	 * Remembers the selected page; it also stops parent views from intercepting touches while a
	 * page scrolls.
	 */
	private DetailOnPageChangeListener listener;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageView pawIcon, reportIcon, favoritesIcon;
	private ImageView dogIcon;
	/**
	 * Set to 1 before a bark request and to 0 before a favourite toggle, so onRequestSuccess can
	 * tell which request answered.
	 */
	private int currentService;
	/**
	 * userId and loginStatus come from preferences in onCreate; latLong is "lat,long" from the
	 * last location fix and is sent with view and bark requests.
	 */
	String userId, latLong, loginStatus;
	ProfileCreationEntity profile;
	/**
	 * Search context from the extras, forwarded unchanged to ReportActivity.
	 */
	private boolean isSearchView;
	String searchProfileName, searchLocation;
	private ImageView dog_animated_image;
	/**
	 * The viewer's own supporter tier, re-read from the "support_type_id" preference on each badge
	 * tap before amountSelections reads it.
	 */
	private String profile_supporter_id;

	/**
	 * A photo URL that equals this bare prefix after trimming counts as no photo and is left out
	 * of the gallery.
	 */
	private String image_default_url="https://s3-us-west-2.amazonaws.com/";
	/**
	 * Builds the whole screen from the "profile" extra, which is read before any null check, so
	 * callers must supply it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_view);
		ViewGroup root = (ViewGroup) findViewById(R.id.main_activity_view);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);
		imageLoader = ImageLoader.getInstance();
		// Empty URIs show the launcher icon; images are cached in memory and on disc, and
		// in-sample scaling lowers memory use at some cost in quality.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher) // drawable shown when the image URI is empty
				.cacheOnDisc().cacheInMemory()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT) //INSAMPLE_INT requires less memory, but not good for quality
				.build();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			profile = (ProfileCreationEntity) bundle.getSerializable("profile");
			isSearchView = bundle.getBoolean("isSearch");
			// The search name and location are read only in search mode; otherwise they stay null.
			if (isSearchView) {
				searchProfileName = bundle.getString("profileName");
				searchLocation = bundle.getString("latLong");
			}
		}

		aq().id(R.id.screen_title).text(GlobalMethods.decodeChar(profile.getName())).visible();
		aq().id(R.id.backBtn).text(getResources().getString(R.string.browse)).visible();
		aq().id(R.id.settingsBtn).text(getResources().getString(R.string.more)).invisible();
        // Everything after this runs in one try block: any exception prints its stack trace and
        // skips the rest of setup, so later fields keep their layout defaults and the badge gets
        // no click listener.
        try{
        	dog_animated_image=(ImageView)findViewById(R.id.gif_img);
        	dogIcon = (ImageView) findViewById(R.id.purchase_dog_image);
        	
        	// One fixed supporter image URL switches to the animated image; every other value
        	// loads a resized thumbnail into the badge view.
        	if("https://s3.amazonaws.com/dogysupport/6-1407945908support.png".equalsIgnoreCase(profile.getSupporter_image())){
        		dog_animated_image.setVisibility(View.VISIBLE);
        		dogIcon.setVisibility(View.INVISIBLE);
        		
        	}else{
        		dog_animated_image.setVisibility(View.INVISIBLE);
        		dogIcon.setVisibility(View.VISIBLE);
        		// The thumbnail request asks the resizing script for 150x150 at quality 75, with
        		// both AQuery cache flags enabled.
        		aq().id(R.id.purchase_dog_image).image("http://api.dogapp.example/webservices/timthumb.php?src=" + profile.getSupporter_image() + "&q=75&h=150&w=150&zc=1", true,
						true, 0, 0, null, 0, 1.0f);
        		
        	}
        	
		userId = (String) GlobalMethods.getValueFromPreference(this, GlobalMethods.STRING_PREFERENCE, "PROFILE_ID");
		loginStatus = (String) GlobalMethods.getValueFromPreference(this, GlobalMethods.STRING_PREFERENCE, "LOGINSTATUS");
        
		imageUrls = new ArrayList<String>();
		// Three slots match the three photo fields checked below, so gallery positions never pass
		// index 2.
		bitmap = new Bitmap[3];
		if (profile != null) {
			// Main photo, then the two sub photos, each added only if non-null, non-blank and not
			// the bare default prefix; order sets pager positions, e.g. a blank main photo with
			// both subs set gives [sub1, sub2] at positions 0 and 1.
			if (profile.getMain_image() != null && !profile.getMain_image().trim().equals("")&& !profile.getMain_image().trim().equals(image_default_url)) {
				imageUrls.add(profile.getMain_image());
			}

			if (profile.getSub_image1() != null && !profile.getSub_image1().trim().equals("")&& !profile.getSub_image1().trim().equals(image_default_url)) {
				imageUrls.add(profile.getSub_image1());
			}

			if (profile.getSub_image2() != null && !profile.getSub_image2().trim().equals("")&& !profile.getSub_image2().trim().equals(image_default_url)) {
				imageUrls.add(profile.getSub_image2());
			}
		}
		
		// The location is refreshed before its last coordinates are read into latLong.
		location.refresh(this);
		
		latLong=location.lastLat+","+location.lastLong;

		// save the viewed profile details
		if (!userId.equalsIgnoreCase(profile.getProfile_id())) {
			// A view is recorded only for someone else's profile; the request goes through
			// updateProfileView, whose callback ignores the reply.
			String url = "http://api.dogapp.example/webservices/saveview.php?currentProfileId=" + userId + "&viewProfileId=" + profile.getProfile_id()+"&latLong="+latLong;
			updateProfileView(url);
		}

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(imageUrls));
		pager.setCurrentItem(0);
		// Asking the parent not to intercept lets horizontal swipes reach the pager inside a
		// scrolling parent; returning false leaves the pager to handle the event itself.
		pager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		listener = new DetailOnPageChangeListener();
		pager.setOnPageChangeListener(listener);
		// The pager takes three fifths of the screen height, e.g. 1920 px gives 1920 - 768 = 1152
		// px.
		pager.getLayoutParams().height = dm.heightPixels - ((dm.heightPixels * 2) / 5);
		resetViews(R.id.browseBtn);
		pawIcon = (ImageView) findViewById(R.id.pawImage);
		reportIcon = (ImageView) findViewById(R.id.reportImage);
		favoritesIcon = (ImageView) findViewById(R.id.favouriteImage);

		TextView userName = (TextView) findViewById(R.id.profileUserText);
		TextView age = (TextView) findViewById(R.id.ageText);
		TextView about = (TextView) findViewById(R.id.aboutText);
		TextView color = (TextView) findViewById(R.id.colorText);
		TextView size = (TextView) findViewById(R.id.sizeText);
		TextView breed = (TextView) findViewById(R.id.breedText);
		TextView sex = (TextView) findViewById(R.id.sexText);
		TextView birthday = (TextView) findViewById(R.id.birthdayText);
		TextView weight = (TextView) findViewById(R.id.weightText);
		TextView nature = (TextView) findViewById(R.id.natureText);
		TextView goodWith = (TextView) findViewById(R.id.goodwithChildrenText);
		TextView playWell = (TextView) findViewById(R.id.playwellText);
		TextView wherei = (TextView) findViewById(R.id.whereiliveText);
		TextView lookFor = (TextView) findViewById(R.id.lookingForText);
		TextView distance = (TextView) findViewById(R.id.distanceText);
		TextView owner = (TextView) findViewById(R.id.ownerName);
		try {
            // Imperial shows kmToMiles of the stored km distance; any other preference shows km
            // rounded to two decimals, e.g. 3.14159 becomes 314.159, rounds to 314, gives "3.14 km
            // away". A missing preference or unparsable distance is caught and leaves the text
            // unchanged.
            if(((String)GlobalMethods.getValueFromPreference(this, GlobalMethods.STRING_PREFERENCE, "type")).equalsIgnoreCase("imperial")){
            	distance.setText(String.valueOf(GlobalMethods.kmToMiles(Float.parseFloat(profile.getDistance())))+" miles"+" away");	
            }else{
            	distance.setText(String.valueOf((float) (Math.round(Float.parseFloat(profile.getDistance())* 100.0) / 100.0))+" km"+" away");
            }
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Blank or null text fields keep whatever the layout shows by default.
		if (profile.getName() != null && !profile.getName().equals("")) {
			userName.setText(GlobalMethods.decodeChar(profile.getName()));
		}
		// The online icon is used only when login_status is exactly "1"; null or any other value
		// shows the offline icon.
		userName.setCompoundDrawablesWithIntrinsicBounds("1".equals(profile.getLogin_status()) ? R.drawable.home_bottom_image_online : R.drawable.home_bottom_image_offline, 0, 0, 0);
		age.setText(profile.getAge());
		if (profile.getColor() != null && !profile.getColor().equals("")) {
			color.setText(GlobalMethods.decodeChar(profile.getColor()));
		}

		if (profile.getAbout() != null && !profile.getAbout().equals("")) {
			about.setText(GlobalMethods.decodeChar(profile.getAbout()));
		}
		if (profile.getBreed() != null && !profile.getBreed().equals("")) {

			breed.setText(GlobalMethods.decodeChar(profile.getBreed()));
		}
		sex.setText(profile.getSex());
		birthday.setText(profile.getBirthday());
		owner.setText(GlobalMethods.decodeChar(profile.getOwner()));
		// Stored weight is "value unit"; metric shows kg as is and converts lbs with lbsToKg, e.g.
		// "20 lbs" becomes lbsToKg(20) + " kg", and other preferences convert the reverse way. A
		// missing or unknown unit leaves the text unchanged.
		if (profile.getWeight() != null && !profile.getWeight().equalsIgnoreCase("")) {

			try {
				String[] weightData = profile.getWeight().split(" ");
			
				// The else branch covers every preference except "metric", including "imperial".
				if (((String) GlobalMethods.getValueFromPreference(ProfileViewActivity.this, GlobalMethods.STRING_PREFERENCE, "type")).equalsIgnoreCase("metric")){
					if (weightData.length > 1 && weightData[1].equalsIgnoreCase("kg")) {
						weight.setText(profile.getWeight());
					
					} else if (weightData.length > 1 && weightData[1].equalsIgnoreCase("lbs")) {
						weight.setText(String.valueOf(GlobalMethods.lbsToKg(Float.parseFloat(weightData[0])))+" "+ "kg");
					}

				} else {
					
					if (weightData.length > 1 && weightData[1].equalsIgnoreCase("kg")) {
							
						weight.setText(String.valueOf(GlobalMethods.kgToLbs(Float.parseFloat(weightData[0])))+" "+ "lbs");
					} else if (weightData.length > 1 && weightData[1].equalsIgnoreCase("lbs"))
						weight.setText(profile.getWeight());
				}

			} catch (Exception e) {

				// On a parse error or missing preference the raw stored weight is shown.
				weight.setText(profile.getWeight());
               e.printStackTrace();
			}
		}
		nature.setText(profile.getNature());
		goodWith.setText(profile.getGood_with_child());
		playWell.setText(profile.getPlays_well());
		if (profile.getWhere_live() != null && !profile.getWhere_live().equals("")) {
			wherei.setText(GlobalMethods.decodeChar(profile.getWhere_live()));
		}
		lookFor.setText(profile.getLooking_for());
		size.setText(profile.getSize());
		// Needs dogIcon and profile set above, since it reads both.
		setOptionMenuStatus();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Sets the icons from the current favourite flag and re-attaches the badge listener; it is
	 * called again after a favourite toggle to refresh the heart.
	 */
	private void setOptionMenuStatus() {
		pawIcon.setBackgroundResource(R.drawable.profile_poke_icon);
		reportIcon.setBackgroundResource(R.drawable.profile_report_icon);
		// "0" means not a favourite; any other value shows the selected icon.
		favoritesIcon.setBackgroundResource(profile.getIsFavorite().equals("0") ? R.drawable.profile_addfriend_icon : R.drawable.profile_addfriend_icon_selected);
		dogIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String pack = null;
				// For another user's profile, the viewer's own tier "0" to "6" picks a label; a
				// value outside that range leaves pack null in the message.
				if (!profile.getProfile_id().equalsIgnoreCase(userId)) {
					String supporter_id = profile.getSupporter_type_id();
					profile_supporter_id = (String) GlobalMethods.getValueFromPreference(ProfileViewActivity.this, GlobalMethods.STRING_PREFERENCE, "support_type_id");
                    if(profile_supporter_id.equalsIgnoreCase("0")){
						
						pack = getString(R.string.pac);
					
					}else if(profile_supporter_id.equalsIgnoreCase("1")){
						
						pack = getString(R.string.sniffer);
					}else if(profile_supporter_id.equalsIgnoreCase("2")){
						
						pack = getString(R.string.paw1);
					}else if(profile_supporter_id.equalsIgnoreCase("3")){
						
						pack = getString(R.string.paw2);
					}else if(profile_supporter_id.equalsIgnoreCase("4")){
						
						pack = getString(R.string.paw3);
					}else if(profile_supporter_id.equalsIgnoreCase("5")){
						
						pack = getString(R.string.paw4);
					}else if(profile_supporter_id.equalsIgnoreCase("6")){
						
						pack = getString(R.string.wag);
					}
                   // The viewed profile's tier picks the dialog in amountSelections, with the
                   // viewer's own tier line as its third text.
                   if (supporter_id.equalsIgnoreCase("0")) {
						amountSelections(supporter_id," You are currently a "+pack+" member");
                   } else {
					amountSelections(supporter_id," You are currently a "+pack+" member");
					}
				}
				else if (profile.getProfile_id().equalsIgnoreCase(userId)){
					String supporter_id = profile.getSupporter_type_id();
					if (supporter_id.equalsIgnoreCase("0")) {
						amountSelection(supporter_id,getString(R.string.pack_text));
						
					} else {
						amountSelection(supporter_id,getString(R.string.badge_text));
				   }
				}
			}
		});
	}
	
	/**
	 * Chooses the dialog for another profile from its tier supporterid and the viewer's tier in
	 * profile_supporter_id, which must already be set. When both are "6", a thank-you dialog
	 * without a purchase button is shown; otherwise each viewed tier gets a dialog with a "More"
	 * button that opens the support page.
	 */
	private void amountSelections(String supporterid,String msg){
		String pack = null;
		String pack1 = null;
		if(profile_supporter_id.equalsIgnoreCase("6") && supporterid.equalsIgnoreCase("6")){
	     	if(supporterid.equalsIgnoreCase("0")){
				
				pack = getString(R.string.packmember);
				pack1 =getString(R.string.pac);
			
			}else if(supporterid.equalsIgnoreCase("1")){
				
				pack = getString(R.string.sniffermember);
				pack1 =getString(R.string.sniffer);
			}else if(supporterid.equalsIgnoreCase("2")){
				
				pack = getString(R.string.pawmember1);
				pack1 =getString(R.string.paw1);
			}else if(supporterid.equalsIgnoreCase("3")){
				
				pack = getString(R.string.pawmember2);
				pack1 =getString(R.string.paw2);
			}else if(supporterid.equalsIgnoreCase("4")){
				
				pack = getString(R.string.pawmember3);
				pack1 =getString(R.string.paw3);
			}else if(supporterid.equalsIgnoreCase("5")){
				
				pack = getString(R.string.pawmember4);
				pack1 =getString(R.string.paw4);
			}else if(supporterid.equalsIgnoreCase("6")){
				
				pack = getString(R.string.wag_member);
				pack1 =getString(R.string.wag);
			}
	     	// With both tiers at "6" this shows the wag member title, "<name> is currently a <wag>
	     	// member", the viewer's wag line, and the thanks text below it.
	     	wagPurchaseAlerts(pack,profile.getName() + " is currently a " + pack1  + " member",	" you are currently a "+getString(R.string.wag)+" member", getString(R.string.thanks_support));
		}else{
			// E.g. viewed tier "3" with viewer tier "1" shows the pawmember2 title, "<name> is
			// currently a <paw2> member", msg, and the badge text appended on a new line.
			if (supporterid.equalsIgnoreCase("1")) {
				purchaseviewAlerts(getString(R.string.sniffermember),profile.getName() + " is currently a "+ getString(R.string.sniffer) + " member",msg,getString(R.string.badge_text));
			}else if (supporterid.equalsIgnoreCase("2")) {
				purchaseviewAlerts(getString(R.string.pawmember1),	profile.getName() + " is currently a "+ getString(R.string.paw1) + " member",msg,getString(R.string.badge_text));
			}else if (supporterid.equalsIgnoreCase("3")) {
				purchaseviewAlerts(getString(R.string.pawmember2),	profile.getName() + " is currently a "+ getString(R.string.paw2) + " member",msg,getString(R.string.badge_text));
			}else if (supporterid.equalsIgnoreCase("4")) {
				purchaseviewAlerts(getString(R.string.pawmember3),	profile.getName() + " is currently a "+ getString(R.string.paw3) + " member",msg,getString(R.string.badge_text));
			}else if (supporterid.equalsIgnoreCase("5")) {
				purchaseviewAlerts(getString(R.string.pawmember4),	profile.getName() + " is currently a "+ getString(R.string.paw4) + " member",msg,getString(R.string.badge_text));
			}else if (supporterid.equalsIgnoreCase("6")) {
				// A viewed "6" tier gives the thank-you dialog only when the viewer is also "6",
				// and the purchase dialog otherwise.
				if(profile_supporter_id.equalsIgnoreCase("6") ){
				wagPurchaseAlerts(getString(R.string.wag_member),profile.getName() + " is currently a "+ getString(R.string.wag) + " member",msg,getString(R.string.thanks_support));
			    }else {
			    	purchaseviewAlerts(getString(R.string.wag_member),profile.getName() + " is currently a "+ getString(R.string.wag) + " member",msg,getString(R.string.badge_text));
				}
			  }else{
		         // Any other tier, including "0", null-free unknown values and empty strings,
		         // falls back to the pack member dialog.
		         purchaseviewAlerts(getString(R.string.packmember),profile.getName() + " is currently a " + getString(R.string.pac)+ " member",msg,getString(R.string.badge_text));
			}
		
		}
	}
	
	/**
	 * For the viewer's own profile: tiers "1" to "5" show a purchase dialog with that tier's
	 * support text, "6" shows a thank-you dialog with only OK, and anything else shows the pack
	 * dialog.
	 */
	private void amountSelection(String supporterid,String msg){
		if (supporterid.equalsIgnoreCase("1")) {
			purchaseviewAlert(getString(R.string.sniffermember),getString(R.string.supporttext7),msg);
		}else if (supporterid.equalsIgnoreCase("2")) {
			purchaseviewAlert(getString(R.string.pawmember1),	getString(R.string.supporttext2),msg);
		}else if (supporterid.equalsIgnoreCase("3")) {
			purchaseviewAlert(getString(R.string.pawmember2),	getString(R.string.supporttext3),msg);
		}else if (supporterid.equalsIgnoreCase("4")) {
			purchaseviewAlert(getString(R.string.pawmember3),	getString(R.string.supporttext4),msg);
		}else if (supporterid.equalsIgnoreCase("5")) {
			purchaseviewAlert(getString(R.string.pawmember4),	getString(R.string.supporttext5),msg);
		}else if (supporterid.equalsIgnoreCase("6")) {
		   wagPurchaseAlert(getString(R.string.wag_member), getString(R.string.supporttext6), getString(R.string.thanks_support));
	     }else{
	         purchaseviewAlert(getString(R.string.packmember),getString(R.string.supporttext1),msg);
		}
	}


	@Override
	protected void onStop() {
		// Stops pending image loads while the screen is hidden.
		imageLoader.stop();
		super.onStop();
	}

	/**
	 * Scaling images
	 */
	public static Bitmap scaleDownBitmap(Bitmap photo, int newHeight, Context context) {

		// Scales to newHeight dp at screen density, keeping aspect ratio: 100 dp at density 2.0
		// gives h 200, and an 800x400 photo gives w 400, so both scale factors are 0.5.
		final float densityMultiplier = context.getResources().getDisplayMetrics().density;
		int h = (int) (newHeight * densityMultiplier);
		int w = (int) (h * photo.getWidth() / ((double) photo.getHeight()));

		int width = photo.getWidth();
		int height = photo.getHeight();
		// calculate the scale
		float scaleWidth = ((float) w) / width;
		float scaleHeight = ((float) h) / height;
		// createa matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);

		// Scaling is done without filtering, so edges may look harsher than a filtered resize.
		Bitmap resizedBitmap = Bitmap.createBitmap(photo, 0, 0, width, height, matrix, false);
		// The input bitmap is recycled here, so callers must not draw or reuse photo after this
		// call.
		if (!photo.isRecycled()) {
			photo.recycle();
		}
		return resizedBitmap;
	}

	/**
	 * One page per photo URL: each page is inflated fresh, loaded through the shared ImageLoader
	 * and options, and removed again when the pager destroys it.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		private ArrayList<String> images;
		private LayoutInflater inflater;

		ImagePagerAdapter(ArrayList<String> imageUrls) {
			this.images = imageUrls;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// An empty URL list gives an empty pager with no pages.
			return images.size();
		}

		@Override
		public Object instantiateItem(View view, int position) {
			// Inflated without a parent and then added to the pager at index 0; the same view is
			// returned as the page key.
			View imageLayout = inflater.inflate(R.layout.item_pager_image_profile_view, null);

			final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);

			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
			// The final copy lets the click listener open the full view for this page's slot.
			final int currentPos = position;
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					showFullView(currentPos);
				}
			});

			// The spinner shows while loading; on failure it hides and the launcher icon replaces
			// the image.
			imageLoader.displayImage(images.get(position), imageView, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					spinner.setVisibility(View.GONE);
					imageView.setImageResource(R.drawable.ic_launcher);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {

					spinner.setVisibility(View.GONE);
					Animation anim = AnimationUtils.loadAnimation(ProfileViewActivity.this, R.anim.fade_in);
					imageView.setAnimation(anim);
					anim.start();
					// Resizing runs on the UI thread because it touches view layout params and the
					// slot read by showFullView.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							int width = dm.widthPixels;
							// Width fills the screen and height keeps aspect, e.g. a 600x400 image
							// on a 1080 px screen gets 400 * 1080 / 600 = 720 px.
							int height = loadedImage.getHeight() * width / loadedImage.getWidth();
							imageView.getLayoutParams().width = width;
							imageView.getLayoutParams().height = height;
							// kept for the full screen view
							bitmap[position] = loadedImage;
						}

					});
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});

			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page view itself is the key returned by instantiateItem, so identity decides the
			// match.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved; pages are rebuilt from the URL list.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	class DetailOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

		private int currentPage;

		@Override
		public void onPageSelected(int position) {
			currentPage = position;
		}

		public int getCurrentPage() {
			return currentPage;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Keeps the parent from stealing the gesture while a swipe is in progress.
			pager.getParent().requestDisallowInterceptTouchEvent(true);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

	/**
	 * Only opens once the tapped page's image has loaded; the bitmap travels in
	 * DogyTalesConstants.selectedImage and only the title goes in the intent.
	 */
	private void showFullView(final int currentPos) {
		if (bitmap[currentPos] != null) {
			try {
				Intent intent = new Intent(ProfileViewActivity.this,ProfileViewFullScreenActivity.class);
				// The title is the raw stored name, not passed through decodeChar as the screen
				// title is.
				intent.putExtra("title", profile.getName());
				DogyTalesConstants.selectedImage = bitmap[currentPos];
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,	R.anim.slide_out_left);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets the slide transition and closes the screen; also the handler for the header back
	 * button.
	 */
	public void headerLeftButtonClick(View view) {
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Runs the same finish and transition before the default back handling.
		headerLeftButtonClick(null);
		super.onBackPressed();
	}
	
	/**
	 * Gate order: business accounts only get a limit message, the viewer's own profile gets a
	 * message, offline login status "2" gets a message, and only then does the tapped icon's id
	 * pick the action.
	 */
	public void profileMenuOptionClick(View view) {
		
		String accountType  = (String)GlobalMethods.getValueFromPreference(ProfileViewActivity.this, GlobalMethods.STRING_PREFERENCE, "accountType");
		if("business".equalsIgnoreCase(accountType)){
			 mDialog = DialogManager.showMessageDialog(this, getString(R.string.business_user_interact_limit), getString(R.string.ok));
		}else {
		if (!userId.equalsIgnoreCase(profile.getProfile_id())) {
			if (loginStatus.equals("2")) {
				mDialog = DialogManager.showMessageDialog(this, getString(R.string.offline_mode), getString(R.string.ok));
			} else {
				int id = view.getId();
				switch (id) {
				case R.id.pawImage:

					// The bark prompt formats the decoded name into the bark text; the request is
					// sent only if the user confirms.
					String rowtext = String.format(getString(R.string.bark_alert),GlobalMethods.decodeChar(profile.getName()));
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.app_name));

					builder.setMessage(rowtext);
					builder.setPositiveButton(R.string.txt_bark, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Marks the pending request as a bark before sending, with this screen
							// as the response handler.
							currentService = 1;
							String pokeUrl = "http://api.dogapp.example/webservices/poak.php?currentProfileId=" + userId + "&barkProfileId=" + profile.getProfile_id() + "&latLong=" + latLong;
							ServieRequestHandler.getInstance().getProfileOptionRequest( pokeUrl, aq(), ProfileViewActivity.this,null,null);
						
						}
					});

					builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					mDialog = builder.show();
					break;

				case R.id.reportImage:

					// Search context is copied into the report intent only when this screen was
					// opened from search.
					Intent reportIntent = new Intent(ProfileViewActivity.this, ReportActivity.class);
					reportIntent.putExtra("isSearch", isSearchView);
					if (isSearchView) {
						reportIntent.putExtra("profileName", searchProfileName);
						reportIntent.putExtra("latLong", searchLocation);
					}
					startActivity(reportIntent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					break;

				case R.id.chatImage:
					// The chat screen gets the raw id and name of the viewed profile.
					Intent intent = new Intent(ProfileViewActivity.this, ChatScreen.class);
					intent.putExtra("viewProfileId", profile.getProfile_id());
					intent.putExtra("viewProfileName", profile.getName());
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					break;

				case R.id.favouriteImage:
					// Connectivity is checked first; with no connection nothing changes and a
					// message is shown.
					if (!GlobalMethods.isConnectingToInternet(this)) {
						showMessageDialog(this, getString(R.string.error_in_connection), getString(R.string.ok));
						return;
					}
					currentService = 0;
					// The flag is flipped locally between "0" and "1" and the icons refreshed
					// before the request is sent; the reply is ignored, so the local flag stays
					// flipped either way.
					if (profile.getIsFavorite().equalsIgnoreCase("0"))
						profile.setIsFavorite("1");
					else
						profile.setIsFavorite("0");

					setOptionMenuStatus();
					String url = "http://api.dogapp.example/webservices/favorite.php?currentProfileId=" + userId + "&favoriteProfileId=" + profile.getProfile_id();
					updateProfileView(url);

					break;
				default:
					break;
				}
			}
		} else {
			mDialog = DialogManager.showMessageDialog(this, getString(R.string.own_profile), getString(R.string.ok));
		}
	}
   }
	/**
	 * Sends a GET through AQuery with a Gson transformer and an empty callback; callers get no
	 * result or error back.
	 */
	private void updateProfileView(String url) {
		ServieRequestHandler.GsonTransformer t = new ServieRequestHandler.GsonTransformer();
		aq().transformer(t).ajax(url, null, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject profile, AjaxStatus status) {

			}
		});

	}

	@Override
	public void onRequestSuccess(ProfileOptionResponse response) {
		if (response!=null && response.error_code.equalsIgnoreCase("0") && currentService==0 || response==null || response.error_code.equalsIgnoreCase("0")) {
		}
	}

	@Override
	public void onProfileReceiveSuccess(ProfileOptionResponse obj) {
		
	}
	/**
	 * Shows a non-cancelable message that only its button closes; unlike DialogManager dialogs, it
	 * is not stored in mDialog.
	 */
	public void showMessageDialog(Activity context, String message, String buttonText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setTitle(R.string.app_name).setMessage(message).setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}

		});
		builder.show();
	}
	
	/**
	 * Fills the three text lines of the shared purchase layout and offers only an OK button.
	 */
	private void wagPurchaseAlert(String purchasetext1,
			String purchasetext2, String purchasetext3){
		View promptsView = LayoutInflater.from(ProfileViewActivity.this).inflate(R.layout.profile_view_purchase_alert, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ProfileViewActivity.this);
		alertDialogBuilder.setView(promptsView);
		TextView purchase_text1 = (TextView) promptsView.findViewById(R.id.prof_text_1);
		TextView purchase_text2 = (TextView) promptsView.findViewById(R.id.prof_text_2);
		TextView purchase_text3 = (TextView) promptsView.findViewById(R.id.prof_text_3);
	    purchase_text1.setText(purchasetext1);
	    
	    purchase_text2.setText(purchasetext2);
        purchase_text3.setText(purchasetext3);
       alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				dialog.cancel();
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	
	}
	
	/**
	 * Same as wagPurchaseAlert, but appends text on a new line under the third line.
	 */
	private void wagPurchaseAlerts(String purchasetext1,
			String purchasetext2, String purchasetext3,String text){
		View promptsView = LayoutInflater.from(ProfileViewActivity.this).inflate(R.layout.profile_view_purchase_alert, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ProfileViewActivity.this);
		alertDialogBuilder.setView(promptsView);
		TextView purchase_text1 = (TextView) promptsView.findViewById(R.id.prof_text_1);
		TextView purchase_text2 = (TextView) promptsView.findViewById(R.id.prof_text_2);
		TextView purchase_text3 = (TextView) promptsView.findViewById(R.id.prof_text_3);
	    purchase_text1.setText(purchasetext1);
	    
	    purchase_text2.setText(purchasetext2);
        purchase_text3.setText(purchasetext3+"\n"+text);
       alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				dialog.cancel();
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	
	}
	
	/**
	 * Fills the three text lines; "More" opens SupportPage with a slide transition and "No Thanks"
	 * just closes.
	 */
	private void purchaseviewAlert(String purchasetext1,
			String purchasetext2, String purchasetext3){
		View promptsView = LayoutInflater.from(ProfileViewActivity.this).inflate(R.layout.profile_view_purchase_alert, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ProfileViewActivity.this);
		alertDialogBuilder.setView(promptsView);
		TextView purchase_text1 = (TextView) promptsView.findViewById(R.id.prof_text_1);
		TextView purchase_text2 = (TextView) promptsView.findViewById(R.id.prof_text_2);
		TextView purchase_text3 = (TextView) promptsView.findViewById(R.id.prof_text_3);
	    purchase_text1.setText(purchasetext1);
	    purchase_text2.setText(purchasetext2);
        purchase_text3.setText(purchasetext3);
	    alertDialogBuilder.setPositiveButton("More",new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			Intent inte = new Intent(ProfileViewActivity.this, SupportPage.class);
			startActivity(inte);
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			dialog.cancel();
		}
        }).setNegativeButton("No Thanks",new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog,int id) {
			dialog.cancel();
		}
        });

	   AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		
	}
	
	/**
	 * Same as purchaseviewAlert, but appends text on a new line under the third line.
	 */
	private void purchaseviewAlerts(String purchasetext1,
			String purchasetext2, String purchasetext3,String text){
		View promptsView = LayoutInflater.from(ProfileViewActivity.this).inflate(R.layout.profile_view_purchase_alert, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ProfileViewActivity.this);
		alertDialogBuilder.setView(promptsView);
		TextView purchase_text1 = (TextView) promptsView.findViewById(R.id.prof_text_1);
		TextView purchase_text2 = (TextView) promptsView.findViewById(R.id.prof_text_2);
		TextView purchase_text3 = (TextView) promptsView.findViewById(R.id.prof_text_3);
	    purchase_text1.setText(purchasetext1);
	    purchase_text2.setText(purchasetext2);
        purchase_text3.setText(purchasetext3+"\n"+text);
	    alertDialogBuilder.setPositiveButton("More",new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			Intent inte = new Intent(ProfileViewActivity.this, SupportPage.class);
			startActivity(inte);
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			dialog.cancel();
		}
        }).setNegativeButton("No Thanks",new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog,int id) {
			dialog.cancel();
		}
        });

	   AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		
	}

}
