/*
 * Shows one lost-dog post passed in as the serialized "profile" extra: up to three photos in a
 * swipeable pager, the name, suburb, phone, email, description and distance, and actions for map,
 * voice note, edit and report. onCreate fills everything once. The pager adapter loads each photo
 * asynchronously and stores the decoded bitmap in the static bitmap array, so a tap can hand it to
 * LostDogViewFullscreenActivity. Flag and block requests go out through ServieRequestHandler, and
 * currentService records which one was sent so onRequestSusscess can choose the success message. A
 * voice note plays from a local file when one exists; otherwise StreamAudio downloads it first
 * behind the shared progress dialog.
 */
package com.zalvitro.dogytales.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import com.zalvitro.dogytales.entity.LostDogCreationEntity;
import com.zalvitro.dogytales.util.AudioPlayer;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.DogyTalesConstants;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.Response;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

import java.util.ArrayList;

public class LostDogViewActivity extends BaseActivity  {

	private Dialog spamAlert;
	private Button flag, block, cancel;
	/**
	 * Numeric id of the post, parsed from the profile in onCreate and sent with both flag and
	 * block requests.
	 */
	private int lostId;
	ImageView playVoice;
	String userId;
	/**
	 * Shared by StreamAudio for the download wait; cancelling it stops playback and re-enables the
	 * play button.
	 */
	ProgressDialog progress;
	
	private ViewPager pager;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DetailOnPageChangeListener listener;
	/**
	 * Static slots indexed by pager position, filled as each photo finishes loading. Three slots
	 * match the three possible image URLs, and the image tap handler reads its slot to pass the
	 * picture on.
	 */
	public static Bitmap[] bitmap;
	ArrayList<String> imageUrls = null;
	
	
	/**
	 * An image URL equal to this bare prefix after trimming is treated as having no image.
	 */
	private String image_default_url = "https://s3-us-west-2.amazonaws.com/";
	/**
	 * An audio URL equal to this prefix, ignoring case but not trimmed, is treated as having no
	 * voice note.
	 */
	private String audio_defaultUrl = "https://s3-us-west-2.amazonaws.com/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.lostdog_fullview);
		
		ViewGroup root = (ViewGroup) findViewById(R.id.main_activity_view);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(
				LostDogViewActivity.this);
		setFont(root, mFont);// Sets font for all View

		showTip();
		
		imageLoader = ImageLoader.getInstance();
		
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		
		// profile is read here but dereferenced unconditionally further down, so callers must
		// always supply the "profile" extra.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			profile = (LostDogCreationEntity) bundle
					.getSerializable("profile");
		}
		progress = new ProgressDialog(this);
		SharedPreferences sharedPrefs = getSharedPreferences(
				"DogyTalesPreference", Context.MODE_PRIVATE);
		userId = sharedPrefs.getString("PROFILE_ID", "0");

		aq().id(R.id.screen_title).text(
				GlobalMethods.decodeChar("Lost Dogs")).visible();

		aq().id(R.id.backBtn).text(
				getResources().getString(R.string.browse)).visible();

		
		
		// Edit is offered only when the stored PROFILE_ID (default "0") matches the post's owner
		// and the account type is "personal"; everyone else gets a hidden button.
		if (userId.equals(profile.getUserId()) && "personal".equalsIgnoreCase((String) GlobalMethods.getValueFromPreference(this, GlobalMethods.STRING_PREFERENCE, "accountType"))) {
			aq().id(R.id.settingsBtn).text(
					getResources().getString(R.string.edt)).visible();
		} else {
			aq().id(R.id.settingsBtn).text(
					getResources().getString(R.string.more)).invisible();
		}
		
		imageUrls = new ArrayList<String>();
		bitmap = new Bitmap[3];
		
		if (profile != null) {
			// Each of the three URL fields is kept only if it is non-null, not blank and not the
			// bare prefix, in order. imageUrls therefore holds 0 to 3 entries, and pager positions
			// index this list, not the original field numbers.
			if (profile.getImageUrl() != null
					&& !profile.getImageUrl().trim().equals("")
					&& !profile.getImageUrl().trim()
							.equals(image_default_url)) {
				imageUrls.add(profile.getImageUrl());
			}
			
			if (profile.getImageUrl1() != null
					&& !profile.getImageUrl1().trim().equals("")
					&& !profile.getImageUrl1().trim()
					.equals(image_default_url)) {
				imageUrls.add(profile.getImageUrl1());
			}

			if (profile.getImageUrl2() != null
					&& !profile.getImageUrl2().trim().equals("")
					&& !profile.getImageUrl2().trim()
							.equals(image_default_url)) {
				imageUrls.add(profile.getImageUrl2());
			}
		}
		
		pager = (ViewPager) findViewById(R.id.pagernew1);
		pager.setAdapter(new ImagePagerAdapter(imageUrls));
		pager.setCurrentItem(0);
		listener = new DetailOnPageChangeListener();
		pager.setOnPageChangeListener(listener);
		
		// Stops parent views from intercepting the gesture so horizontal swipes reach the pager.
		// Returning false still lets the pager handle the event itself.
		pager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		// Gives the pager three fifths of the screen height using integer math, e.g. 1920 px gives
		// 1920 - 768 = 1152 px.
		pager.getLayoutParams().height = dm.heightPixels - ((2 * dm.heightPixels) / 5);
		
		
		playVoice = (ImageView) findViewById(R.id.playAudio);
		resetViews(R.id.healthBtn);

		TextView name = (TextView) findViewById(R.id.lostname);
		TextView desc = (TextView) findViewById(R.id.lost_de);
		TextView suburb = (TextView) findViewById(R.id.lost_subn);
		TextView phone = (TextView) findViewById(R.id.lostphon);
		TextView email = (TextView) findViewById(R.id.lost_em);

		name.setText(GlobalMethods.decodeChar(profile.getName()));
		suburb.setText(GlobalMethods.decodeChar(profile.getSubUrb()));

		phone.setText(profile.getPhone());

		phone.setClickable(true);

		// Dials only when a non-blank number exists, after removing spaces, e.g. "0412 345 678"
		// becomes "0412345678".
		phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			if(profile.getPhone() != null && !profile.getPhone().trim().equalsIgnoreCase("")){
					ParksViewActivity.showDialPhone(LostDogViewActivity.this,
					profile.getPhone().replaceAll(" ", ""));
			  }
			}
		});
		email.setText(profile.getEmailId());
		desc.setText(GlobalMethods.decodeChar(profile.getDescription()));
		
		TextView distance = (TextView) findViewById(R.id.distanceText);
		// The distance is taken as kilometres; the imperial branch converts it with kmToMiles. The
		// metric branch rounds to two decimals, e.g. "3.14159" gives 314.159, rounded to 314,
		// shown as "3.14 km away". A null or non-numeric distance throws, is caught, and leaves
		// the text as laid out.
		try {
			if (((String) GlobalMethods.getValueFromPreference(this,
					GlobalMethods.STRING_PREFERENCE, "type")).equalsIgnoreCase("imperial")) {
				distance.setText(GlobalMethods.kmToMiles(Float
						.parseFloat(profile.getDistance()))
						+ " miles"+" away");
			} else {
				double dis = (double) Math.round(Float
						.parseFloat(profile.getDistance()) * 100.0) / 100.0;
				distance.setText((float) dis + " km"+" away");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Refreshes dm with the current display metrics; the photo-loaded callback reads
		// dm.widthPixels later when sizing images.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// getLostdogId must hold a decimal integer, or parseInt throws here.
		lostId = Integer.parseInt(profile.getLostdogId());
		
		progress.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				AudioPlayer.getInstance().killMediaPlayer();
				playVoice.setClickable(true);
			}
		});
		
		
	}

	
	/**
	 * Supplies one page per URL in imageUrls; an empty list gives a pager with no pages. Each
	 * page's root view is also its key object.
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
			return images.size();
		}

		@Override
		public Object instantiateItem(View view, final int position) {
			View imageLayout = inflater.inflate(
					R.layout.item_pager_image_profile_view, null);

			final ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);

			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hands over whatever the slot holds; if this photo has not finished loading,
					// the slot is still null.
					DogyTalesConstants.selectedImage = bitmap[position];
					startActivity(new Intent(LostDogViewActivity.this, LostDogViewFullscreenActivity.class).putExtra("title", GlobalMethods.decodeChar(profile.getName())));
				}
			});

			// The spinner shows while loading. On failure the app icon replaces the photo; on
			// success the photo fades in and is resized.
			imageLoader.displayImage(images.get(position), imageView, options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							spinner.setVisibility(View.GONE);
							imageView.setImageResource(R.drawable.app_icon);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);

							Animation anim = AnimationUtils.loadAnimation(
									LostDogViewActivity.this, R.anim.fade_in);
							imageView.setAnimation(anim);
							anim.start();

							// Scales the page to full screen width while keeping the aspect ratio,
							// e.g. an 800x600 image on a 1080 px screen gets a height of 600 *
							// 1080 / 800 = 810. It also caches the bitmap for the fullscreen view.
							runOnUiThread(new Runnable() {
								public void run() {
									int screenWidth = dm.widthPixels; 
									int scaledHeight = (loadedImage.getHeight() * screenWidth) / loadedImage.getWidth(); 
									imageView.getLayoutParams().width  =screenWidth; 
									imageView.getLayoutParams().height  =scaledHeight;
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
			// Pages are matched by identity, because instantiateItem returns the inflated view
			// itself as the key.
			return view == ((View) object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * Tracks the selected page and keeps parents from stealing touch while a page is scrolling.
	 */
	class DetailOnPageChangeListener extends
			ViewPager.SimpleOnPageChangeListener {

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
			pager.getParent().requestDisallowInterceptTouchEvent(true);
		}

	}

	/**
	 * Opens the map at the post's stored coordinates with a slide-in transition.
	 */
	public void showMap(View view) {
		Intent map = new Intent(LostDogViewActivity.this,
				EventMapLocationView.class);
		map.putExtra("latitude",
				profile.getLatitude());
		map.putExtra("longitude",
				profile.getLongitude());
		startActivity(map);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	public void profileMenuOptionClick(View view) {
		// Business accounts only get a limit message; other accounts get the report dialog.
		if("business".equalsIgnoreCase((String) GlobalMethods.getValueFromPreference(this, GlobalMethods.STRING_PREFERENCE, "accountType"))){
			mDialog = DialogManager.showMessageDialog(this,
					getString(R.string.business_user_interact_limit),
					getString(R.string.ok));
		}else {
		showspamView();
	}
	}

	/**
	 * Builds a new translucent report dialog on each call with flag, block and cancel buttons. The
	 * dialog is shown before its views are looked up, so findViewById runs against a content view
	 * that is already set.
	 */
	private void showspamView() {
		
		spamAlert = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		spamAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		spamAlert.setContentView(R.layout.spamview);
		spamAlert.show();

		TextView options = (TextView) spamAlert.findViewById(R.id.options);
		options.setTypeface(TypefaceSingleton.getInstance().getHelvetica(
				LostDogViewActivity.this));
		flag = (Button) spamAlert.findViewById(R.id.flag_spam);
		flag.setTypeface(TypefaceSingleton.getInstance().getHelvetica(
				LostDogViewActivity.this));

		flag.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				flagprofile(userId, lostId);
			}

			// Flag is sent immediately with no confirmation. Setting currentService to 1 before
			// the request makes the reply show the flag message.
			private void flagprofile(String userid, int lostDogId) {
				String url = "http://api.example/webservices/lostdogspam.php?" + "userId="
						+ userid + "&lostDogId=" + lostDogId;
				currentService = 1;
				ServieRequestHandler.getInstance().getResult(url, aq(), LostDogViewActivity.this, null, LostdogProfile.class);
			}
		});

		block = (Button) spamAlert.findViewById(R.id.block_spam);
		block.setTypeface(TypefaceSingleton.getInstance().getHelvetica(
				LostDogViewActivity.this));
		block.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				/** Alert */
				AlertDialog.Builder builder = new AlertDialog.Builder(
						LostDogViewActivity.this);
				builder.setTitle(getString(R.string.app_name));
				builder.setMessage(getString(R.string.lost_dog_block_alert));
				// Blocking needs a confirming OK before the request is sent; Cancel only closes
				// this alert, not the report dialog.
				builder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								spamprofile(userId, lostId);
							}
						});
				builder.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				mDialog = builder.show();
			}

			private void spamprofile(String userid, int lostDogId) {
				String url = "http://api.example/webservices/lostdogblock.php?" + "userId="
						+ userid + "&lostDogId=" + lostDogId;
				// currentService 2 selects the block success message in onRequestSusscess.
				currentService = 2;
				ServieRequestHandler.getInstance().getResult(url, aq(), LostDogViewActivity.this, null, LostdogProfile.class);
			}
		});

		cancel = (Button) spamAlert.findViewById(R.id.cancel_spam);
		cancel.setTypeface(TypefaceSingleton.getInstance().getHelvetica(
				LostDogViewActivity.this));
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				spamAlert.cancel();
			}
		});

	}

	/**
	 * Request kind last sent from the report dialog: 1 for flag, 2 for block. It stays 0 until one
	 * is sent.
	 */
	private int currentService;

	@Override
	public void onRequestSusscess(Response response) {

		// An error_code of "0" counts as success and shows a message that navigates to
		// LostdogProfile. Any other code shows the server's own message, and a null response shows
		// nothing.
		if (response != null && response.error_code.equalsIgnoreCase("0")) {
			String message;
			if(currentService == 1){
				message = getString(R.string.flag_alert);
			}else message = getString(R.string.block_success_message);
			mDialog = DialogManager.showDialog(this,
					message, getString(R.string.ok),
					LostdogProfile.class,
					android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		} else if (response != null) {
			mDialog = DialogManager.showDialog(this,
					response.message, getString(R.string.ok), null, 0, 0);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Halts pending photo loads while the screen is not visible.
		imageLoader.stop();
	}
	
	public void headerLeftButtonClick(View view) {
		finish();
	}

	/**
	 * Calls finish before the default back handling.
	 */
	public void onBackPressed() {
		headerLeftButtonClick(null);
		super.onBackPressed();
	}

	/**
	 * Opens the creation screen with the current profile, for editing the post.
	 */
	public void headerRightButtonClick(View view) {
		Intent intent = new Intent(this, LostdogCreate.class);
		intent.putExtra("profile", profile);
		startActivity(intent);
	}

	LostDogCreationEntity profile;

	public void playVoice(View view) {
	if (profile.getAudioUrl() != null
			&& !profile.getAudioUrl().equalsIgnoreCase("")
			&& !profile.getAudioUrl().equalsIgnoreCase(audio_defaultUrl)) {
		// The local file name is the URL's last path segment, e.g. ".../audio/bark.mp3" gives
		// "bark.mp3", placed under /DogyTales/Audio in AudioPlayer.FILE_ROOT_DIR.
		String Fname = profile.getAudioUrl().substring(
				profile.getAudioUrl().lastIndexOf('/')+1, profile.getAudioUrl().length());

		AudioPlayer.audioFileLocalPath = AudioPlayer.FILE_ROOT_DIR + "/DogyTales/Audio" + "/"
				+ Fname;
		// A file already on disk plays at once; otherwise it is downloaded first.
		if (AudioPlayer.isFileExist()) {
			mDialog = AudioPlayer.getInstance().playVoice(LostDogViewActivity.this);
		} else {
			new StreamAudio().execute();
		}
	} else {
		mDialog = DialogManager.showMessageDialog(
				this, getString(R.string.no_voice_msg),
				getString(R.string.ok));
		}
	}

	/**
	 * Downloads the voice note off the UI thread. The play button stays disabled and the progress
	 * dialog stays up until the result arrives.
	 */
	class StreamAudio extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
				playVoice.setClickable(false);
				progress.setTitle(R.string.txt_streaming);
				progress.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return AudioPlayer.getInstance().downloadFile(profile.getAudioUrl());
		}

		@Override
		protected void onPostExecute(String result) {
            playVoice.setClickable(true);
			progress.dismiss();
			// A null or empty result means the download gave no local path, so an error message is
			// shown instead of playback.
			if (result != null && !result.equals("")) {
				AudioPlayer.audioFileLocalPath = result;
					mDialog = AudioPlayer.getInstance().playVoice(LostDogViewActivity.this);
			} else {
					mDialog = DialogManager.showMessageDialog(
							LostDogViewActivity.this,
							getString(R.string.audio_not_play),
							getString(R.string.ok));
			}
			super.onPostExecute(result);
		}

	}
	@Override
	protected void onDestroy() {
		// Closes any dialog still showing and stops audio before the activity goes away.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.cancel();
		}
		
		if (spamAlert != null && spamAlert.isShowing()) {
			spamAlert.dismiss();
		}
		
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		
		AudioPlayer.getInstance().killMediaPlayer();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	private void showTip() {
		// Shows the lost-dog tip once, only while tips are enabled, and records that it was shown
		// so it never appears again.
		boolean isItShown = (Boolean) GlobalMethods.getValueFromPreference(
				this, GlobalMethods.BOOLEAN_PREFERENCE,
				"LostDog_profile_tip");
		boolean isTipEnable = (Boolean) GlobalMethods.getValueFromPreference(
				this, GlobalMethods.BOOLEAN_PREFERENCE,
				"TIPENABLE");
		if (!isItShown && isTipEnable) {

			mDialog = DialogManager.showTipDialog(this,
					getString(R.string.Lost_dog_view_tip));
			GlobalMethods.storeValuetoPreference(this,
					GlobalMethods.BOOLEAN_PREFERENCE,
					"LostDog_profile_tip", true);
		}
	}
}
