/*
 * Displays one park's details, received as a serialized entity in the launch intent: up to three
 * photos in a swipeable pager, text attributes, the distance in km or miles, a tappable phone
 * number that offers to dial, and a map button. Each loaded photo's bitmap is kept in a static
 * array by page position, and tapping a loaded photo passes that bitmap to the full-screen viewer.
 * A menu dialog lets the user flag or block the park through a web request. currentService records
 * which request was sent so that onRequestSusscess can pick its message. The header buttons close
 * the screen or open the park editor, and a one-time tip appears on the first visit when tips are
 * enabled.
 */
package com.zalvitro.dogytales.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.ParksEntity;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.DogyTalesConstants;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.Response;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

import java.util.ArrayList;

/**
 * Shows the details of a park
 *
 */
public class ParksViewActivity extends BaseActivity {

	ParksEntity profile;
	private ViewPager pager;
	private int parkId;
	String userId;
	ArrayList<String> imageUrls = null;
	private Dialog spamAlert;
	/**
	 * Holds one slot per possible park photo, indexed by pager position and filled as each image
	 * finishes loading; showFullView reads it.
	 */
	public static Bitmap[] bitmap;
	private Button cancel, flag, block;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Set to 1 before the flag request and to 2 before the block request; onRequestSusscess treats
	 * any value other than 1 as a block.
	 */
	private int currentService;
	/**
	 * A photo URL equal to this bare prefix counts as having no image and is left out of the
	 * pager.
	 */
	private String image_default_url = "https://s3-us-west-2.amazonaws.com/";
	private DetailOnPageChangeListener listener;

	/**
	 *  called when activity created first time
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.park_details_view);
		ViewGroup root = (ViewGroup) findViewById(R.id.main_activity_view);

		// get the font from singleton and pass to set the font
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);
		// The tip is shown before the views are filled, and its dialog is kept in mDialog so
		// onDestroy can dismiss it.
		showTip();
		imageLoader = ImageLoader.getInstance();
		// Empty URIs show the launcher icon, images are cached on disc, and decoding uses
		// power-of-two subsampling to limit memory.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher).cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// get bundle from the intent
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			// get data from bundle
			profile = (ParksEntity) bundle.getSerializable("profile");
		}

		SharedPreferences sharedPreference = getSharedPreferences("DogyTalesPreference", Context.MODE_PRIVATE);
		// Falls back to "0" when no profile id is stored; this value goes into the flag and block
		// URLs.
		userId = sharedPreference.getString("PROFILE_ID", "0");
		aq().id(R.id.screen_title).text(getString(R.string.park_title)).visible();
		aq().id(R.id.backBtn).text(getResources().getString(R.string.browse)).visible();

		aq().id(R.id.settingsBtn).text(getResources().getString(R.string.edt)).visible();

		imageUrls = new ArrayList<String>();

		bitmap = new Bitmap[3];
		if (profile != null) {

			// A photo is added only if it is non-blank, is not the bare storage prefix and is not
			// the default placeholder. Because slots are skipped, page 0 may hold image2 when
			// image1 is empty.
			if (profile.getImage1() != null && !profile.getImage1().trim().equals("")
					&& !profile.getImage1().trim().equals(image_default_url)
					&& !profile.getImage1().contains("defaultpark.png"))
				imageUrls.add(profile.getImage1());

			if (profile.getImage2() != null && !profile.getImage2().trim().equals("")
					&& !profile.getImage2().trim().equals(image_default_url)
					&& !profile.getImage2().contains("defaultpark.png"))
				imageUrls.add(profile.getImage2());

			if (profile.getImage3() != null && !profile.getImage3().trim().equals("")
					&& !profile.getImage3().trim().equals(image_default_url)
					&& !profile.getImage3().contains("defaultpark.png"))
				imageUrls.add(profile.getImage3());

		}

		// With no usable photos the pager has zero pages, so a "no photo" label is shown in its
		// place.
		if (imageUrls.size() == 0) {
			TextView no_photo = (TextView) findViewById(R.id.no_photo);
			no_photo.setVisibility(View.VISIBLE);
		}

		pager = (ViewPager) findViewById(R.id.pagernew1);
		pager.setAdapter(new ImagePagerAdapter(imageUrls));
		pager.setCurrentItem(0);
		listener = new DetailOnPageChangeListener();
		pager.setOnPageChangeListener(listener);

		pager.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Stops the parent view from taking over horizontal swipes; returning false still
				// lets the pager handle the event itself.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}

		});

		// The pager gets three fifths of the screen height, using integer maths; for a height of
		// 1920 that is 1920 - 768 = 1152 pixels.
		pager.getLayoutParams().height = dm.heightPixels - ((dm.heightPixels * 2) / 5);
		resetViews(R.id.healthBtn);

		TextView name = (TextView) findViewById(R.id.parkName);
		TextView desc = (TextView) findViewById(R.id.park_desc);
		TextView suburb = (TextView) findViewById(R.id.park_suburb);
		TextView fenched = (TextView) findViewById(R.id.park_fenched);
		TextView water = (TextView) findViewById(R.id.park_water);
		TextView shade = (TextView) findViewById(R.id.park_shade);
		TextView web = (TextView) findViewById(R.id.park_web);
		TextView phone = (TextView) findViewById(R.id.park_phone);
		TextView leash = (TextView) findViewById(R.id.park_leas);

		// profile is read here without a null check, so these lines rely on the intent having
		// carried the entity.
		name.setText(GlobalMethods.decodeChar(profile.getName()));
		desc.setText(GlobalMethods.decodeChar(profile.getDescription()));
		suburb.setText(GlobalMethods.decodeChar(profile.getSuburb()));
		fenched.setText(profile.getFenced());
		water.setText(profile.getWater());
		shade.setText(profile.getShade());
		web.setText(profile.getWeb());
		leash.setText(GlobalMethods.decodeChar(profile.getOff_lead()));
		phone.setText(profile.getPhone());
		phone.setClickable(true);
		phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (profile.getPhone() != null && !profile.getPhone().trim().equalsIgnoreCase("")) {
					// Spaces are removed before dialing, so "02 1234 5678" becomes "0212345678".
					showDialPhone(ParksViewActivity.this, profile.getPhone().replaceAll(" ", ""));
				}
			}
		});

		TextView distance = (TextView) findViewById(R.id.distanceText);
		// Any exception, such as a missing preference or a distance that does not parse, is
		// printed and leaves the distance label as the layout set it.
		try {
			String userLocationType = (String) GlobalMethods.getValueFromPreference(ParksViewActivity.this,
					GlobalMethods.STRING_PREFERENCE, "type");
			// check user location type is km or miles
			if (userLocationType.equalsIgnoreCase("imperial")) {
				float distanceKm = Float.parseFloat(profile.getDistance());
				// convert distance into miles
				distanceKm = GlobalMethods.kmToMiles(distanceKm);
				distance.setText(distanceKm + " miles" + " away");
			} else {
				// Rounds to two decimals: a distance of 3.14159 becomes 314.159, rounds to 314 and
				// ends up as 3.14.
				float d = (float) (Math.round(Float.parseFloat(profile.getDistance()) * 100.0) / 100.0);
				distance.setText(d + " km" + " away");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// dm is refilled with the default display's metrics; the image loader callbacks later read
		// its widthPixels to size each photo.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		try {
			// If the id is missing or not numeric, parkId keeps its default of 0, and the flag and
			// block requests send that value.
			parkId = Integer.parseInt(profile.getParkId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * call when click on image
	 * 
	 * @param currentPos
	 */
	private void showFullView(int currentPos) {
		// Opens the full view only after the photo at this page has finished loading. The bitmap
		// goes through DogyTalesConstants.selectedImage rather than the intent.
		if (ParksViewActivity.bitmap[currentPos] != null) {
			try {
				Intent intent = new Intent(ParksViewActivity.this, ProfileViewFullScreenActivity.class);
				intent.putExtra("title", profile.getName());
				DogyTalesConstants.selectedImage = ParksViewActivity.bitmap[currentPos];
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * called from the xml file on clicking map button for showing the park
	 * location on map
	 * 
	 * @param view
	 */
	public void showMap(View view) {
		// create intent to start EventMapLocation activity
		Intent map = new Intent(ParksViewActivity.this, EventMapLocationView.class);

		// passing parks latitiude and longitude by intent
		map.putExtra("latitude", profile.getLatitude());
		// Only the coordinates are passed; the map screen gets neither the park name nor its id.
		map.putExtra("longitude", profile.getLongitude());

		startActivity(map);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * called from xml file when click on menu option
	 * 
	 * @param view
	 */

	public void profileMenuOptionClick(View view) {
		showspamView();
	}

	/**
	 * methode for showing the dialogue
	 */

	private void showspamView() {
		// A translucent theme without a title bar lets the spamview layout draw its own option
		// panel over the park screen.
		spamAlert = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		spamAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		spamAlert.setContentView(R.layout.spamview);
		spamAlert.show();

		TextView options = (TextView) spamAlert.findViewById(R.id.options);
		options.setTypeface(TypefaceSingleton.getInstance().getHelvetica(this));

		flag = (Button) spamAlert.findViewById(R.id.flag_spam);
		flag.setTypeface(TypefaceSingleton.getInstance().getHelvetica(this));
		flag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flagprofile(userId, parkId);
			}

			private void flagprofile(String userId, int parkId) {
				// currentService is set before sending, so the shared success handler knows this
				// was a flag request.
				String url = "http://service.example/webservices/spampark.php?" + "userId=" + userId + "&parkId=" + parkId;
				currentService = 1;
				ServieRequestHandler.getInstance().getResult(url, aq(), ParksViewActivity.this, null,
						ParksProfile.class);

			}

		});

		block = (Button) spamAlert.findViewById(R.id.block_spam);
		block.setTypeface(TypefaceSingleton.getInstance().getHelvetica(this));
		block.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ParksViewActivity.this);
				builder.setTitle(getString(R.string.app_name));
				builder.setMessage(getString(R.string.park_block_alert));
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					// do something when the Ok button is clicked
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// call the block park service when ok button click
						spamprofile(userId, parkId);

					}

					private void spamprofile(String userId, int parkId) {
						String url = "http://service.example/webservices/blockpark.php?" + "userId=" + userId + "&parkId="
								+ parkId;
						// Reached only after the user confirms the block alert; the 2 makes
						// onRequestSusscess show the block success message.
						currentService = 2;
						ServieRequestHandler.getInstance().getResult(url, aq(), ParksViewActivity.this, null,
								ParksProfile.class);

					}

				});
				builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				// Kept in mDialog so onDestroy can cancel the confirmation if the screen closes
				// while it is open.
				mDialog = builder.show();

			}
		});

		cancel = (Button) spamAlert.findViewById(R.id.cancel_spam);
		cancel.setTypeface(TypefaceSingleton.getInstance().getHelvetica(this));

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				spamAlert.cancel();
			}
		});

	}

	/***
	 * called on spam op on success
	 */
	public void onRequestSusscess(Response response) {

		// An error_code of "0" counts as success, and the message follows currentService. On
		// success the dialog is given ParksProfile.class and slide animations, while on failure it
		// shows the server's message with no target. A null response shows nothing.
		if (response != null && response.error_code.equalsIgnoreCase("0")) {

			String message;
			if (currentService == 1) {

				message = getString(R.string.flag_alert);
			}

			else {
				message = getString(R.string.block_success_message);

			}

			mDialog = DialogManager.showDialog(this, message, getString(R.string.ok), ParksProfile.class,
					android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		} else {
			if (response != null) {
				mDialog = DialogManager.showDialog(this, response.message, getString(R.string.ok), null, 0, 0);
			}

		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the shared image loader's work once this screen is no longer visible.
		imageLoader.stop();
	}

	/**
	 * Called when header left button click
	 * 
	 * @param view
	 */
	public void headerLeftButtonClick(View view) {
		finish();
	}

	@Override
	public void onBackPressed() {
		// Runs the same finish() as the header back button before the default back handling.
		headerLeftButtonClick(null);
		super.onBackPressed();

	}

	/**
	 * Called when header right button click
	 * 
	 * @param view
	 */
	public void headerRightButtonClick(View view) {
		Intent intent = new Intent(this, ParksCreate.class);
		intent.putExtra("profile", profile);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Cancels whichever dialog was shown last (tip, block confirmation or result) so it does
		// not stay open after the window is destroyed.
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.cancel();
			}
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * method to show tip
	 */
	private void showTip() {
		// The tip appears only while "park_profile_tip" is still false and "TIPENABLE" is true.
		// The flag is then stored as true, so the tip appears only once.
		boolean isTipShown = (Boolean) GlobalMethods.getValueFromPreference(this, GlobalMethods.BOOLEAN_PREFERENCE,
				"park_profile_tip");

		if (!isTipShown && (Boolean) GlobalMethods.getValueFromPreference(this, GlobalMethods.BOOLEAN_PREFERENCE,
				"TIPENABLE")) {
			mDialog = DialogManager.showTipDialog(this, getString(R.string.park_beaches_view_tip));

			GlobalMethods.storeValuetoPreference(this, GlobalMethods.BOOLEAN_PREFERENCE, "park_profile_tip", true);
		}
	}

	/**
	 * method used to dial any given phone number with the prompt
	 */
	public static void showDialPhone(final Context context, final String phoneNumber) {
		// TELEPHONY Adapter is installed or not
		boolean hasTelephony = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
		// Devices without telephony get a "no phone" notice instead of the call prompt.
		if (hasTelephony) {
			String rowtext = String.format(context.getString(R.string.phone_call), phoneNumber);
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.app_name));
			builder.setMessage(rowtext);
			builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				// do something when the Ok button is clicked
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					// ACTION_CALL with a tel: URI starts the call as soon as the user confirms
					// with Yes.
					callIntent.setData(Uri.parse("tel:" + phoneNumber));
					context.startActivity(callIntent);

				}
			});
			builder.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.show();
		} else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.app_name));
			builder.setMessage(context.getString(R.string.no_phone));
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.show();
		}
	}

	/**
	 * Page change listener class
	 * 
	 * 
	 */
	class DetailOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

		/**
		 * Updated on each page selection; getCurrentPage exposes it to callers.
		 */
		private int currentPage;

		@Override
		public void onPageSelected(int position) {
			currentPage = position;

		}

		public int getCurrentPage() {
			return currentPage;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Keeps the parent from intercepting while a page is being dragged, in addition to the
			// pager's touch listener.
			pager.getParent().requestDisallowInterceptTouchEvent(true);

		}

	}

	/**
	 * Pager adapter class
	 * 
	 * 
	 */
	class ImagePagerAdapter extends PagerAdapter {

		private ArrayList<String> images;
		private LayoutInflater inflater;

		ImagePagerAdapter(ArrayList<String> imageUrls) {
			// The adapter uses the activity's list directly, so getCount follows the size of
			// imageUrls.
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
			// Ranges from 0 to 3, one page per photo URL that passed the filter in onCreate.
			return images.size();
		}

		@Override
		public Object instantiateItem(View view, final int position) {

			View imageLayout = inflater.inflate(R.layout.item_pager_image_profile_view, null);
			final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
			// The position is copied into a final local so that the click listener opens the photo
			// for this page.
			final int currentPos = position;
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showFullView(currentPos);

				}
			});

			// Loads the URL asynchronously; the listener shows the spinner while loading and then
			// either sizes the image or falls back to the app icon.
			imageLoader.displayImage(images.get(position), imageView, options, new ImageLoadingListener() {
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
					Animation anim = AnimationUtils.loadAnimation(ParksViewActivity.this, R.anim.fade_in);
					imageView.setAnimation(anim);
					anim.start();
					runOnUiThread(new Runnable() {

						public void run() {

							// Each photo is given the full screen width and a height that keeps
							// its aspect ratio.
							int loadedImgWid = dm.widthPixels;

							// For a 1080 px wide screen and an 800 by 600 image, the height
							// becomes 600 * 1080 / 800 = 810.
							int loadedImgHeigh = (loadedImage.getHeight() * loadedImgWid) / loadedImage.getWidth();
							imageView.getLayoutParams().width = loadedImgWid;
							imageView.getLayoutParams().height = loadedImgHeigh;
							// The bitmap is stored only when loading succeeds, so showFullView
							// does nothing for pages that failed or are still loading.
							bitmap[position] = loadedImage;
						}
					});

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					spinner.setVisibility(View.GONE);
					// A failed load leaves no bitmap for this position, so tapping the app icon
					// shown here does not open the full view.
					imageView.setImageResource(R.drawable.app_icon);
				}
			});

			((ViewPager) view).addView(imageLayout, 0);
			// The inflated layout itself is the page key, which is why isViewFromObject compares
			// by identity.
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter saves no state; the pages are rebuilt from
			// imageUrls.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
}
