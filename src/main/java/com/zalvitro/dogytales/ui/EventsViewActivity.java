/*
 * Shows one event passed in through the Intent: the title, an image pager, date, time, distance,
 * contact fields, description and an attend/RSVP control whose icon depends on whether the viewer
 * owns the event. User actions (attend, share with friends, flag, block) send web-service requests
 * through ServieRequestHandler. Each action sets currentService before its request so that the two
 * success callbacks can tell which request finished and show the matching message. The owner gets
 * the edit button and the RSVP list instead. Sharing builds text from the event fields and hands
 * it to the Facebook or Twitter screen through a stored preference, to a mail app, or to a
 * server-side email request.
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
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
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
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.Events;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.ProfileMenuOptionReceiveHandler;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.ProfileOptionResponse;
import com.zalvitro.dogytales.webservice.Response;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

import java.util.ArrayList;

public class EventsViewActivity extends BaseActivity implements
		ProfileMenuOptionReceiveHandler {

	/**
	 * Image options built in onCreate and reused for every pager page: cached in memory and on
	 * disc, and ic_launcher is shown when the URL is empty.
	 */
	private DisplayImageOptions options;

	private ImageLoader imageLoader;

	/**
	 * Id of the signed-in user, read from the PROFILE_ID preference with "0" as default; comparing
	 * it to the event's user id decides owner behaviour throughout.
	 */
	String userId;

	private ViewPager pager;

	private TextView attendEventTextView;

	private DetailOnPageChangeListener listener;

	/**
	 * Holds at most one URL here, the event image, so the pager has zero or one page.
	 */
	ArrayList<String> imageUrls = null;

	/**
	 * Static and sized 3 in onCreate; onLoadingComplete stores each loaded page's bitmap at its
	 * pager position.
	 */
	public static Bitmap[] bitmap;

	private Dialog spamAlert;

	Events profile;

	/**
	 * Request code read by the callbacks: 1 attend, 2 share with friends, 3 flag, 4 block. It is
	 * overwritten by each new request, so only the latest request is matched.
	 */
	private int currentService;

	private String loginStatus;

	/**
	 * An image URL equal to this bare prefix carries no file name and is treated as no image.
	 */
	private String image_default_url = "https://s3-us-west-2.amazonaws.com/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_view);

		ViewGroup root = (ViewGroup) findViewById(R.id.main_activity_view);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);

		/* for displaying tip */
		showTip();

		SharedPreferences sharedPreference = this.getSharedPreferences(
				"DogyTalesPreference", MODE_PRIVATE);
		userId = sharedPreference.getString("PROFILE_ID", "0");

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher).cacheOnDisc()
				.cacheInMemory()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		// The event arrives as a serializable extra under the key "event"; the rest of onCreate
		// reads its fields from profile.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
			profile = (Events) bundle.getSerializable("event");

		loginStatus = (String) GlobalMethods.getValueFromPreference(this,
				GlobalMethods.STRING_PREFERENCE,
				"LOGINSTATUS");

		aq().id(R.id.screen_title).text(
				GlobalMethods.decodeChar(profile.getEventName())).visible();
		aq().id(R.id.backBtn).text(
				getResources().getString(R.string.browse)).visible();
		// Only the owner gets the edit button and the promote row; other viewers have the right
		// header button hidden.
		if (userId.equals(profile.getUserId())) {
			aq().id(R.id.settingsBtn).text(
					getResources().getString(R.string.edt)).visible();

			TableRow promoteView = (TableRow) findViewById(R.id.promote_view);
			promoteView.setVisibility(View.VISIBLE);

		} else {
			aq().id(R.id.settingsBtn).text(
					getResources().getString(R.string.more)).invisible();
		}

		attendEventTextView = (TextView) findViewById(R.id.rvspText);

		imageUrls = new ArrayList<String>();
		bitmap = new Bitmap[3];
		// The image is skipped when it is null, blank, or only the default prefix, which leaves
		// the pager with no pages.
		if (profile != null && profile.getImageUrl() != null
				&& !profile.getImageUrl().trim().equals("")
				&& !profile.getImageUrl().trim().equals(image_default_url)) {
			imageUrls.add(profile.getImageUrl());
		}
		// The owner sees an RSVP-list icon; other viewers see yes or no from getIsAttending, where
		// "0" means not attending.
		if (userId.equalsIgnoreCase(profile.getUserId())) {
			attendEventTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.rsvp_view, 0);
		} else {
			if (profile.getIsAttending().equalsIgnoreCase("0"))
				attendEventTextView.setCompoundDrawablesWithIntrinsicBounds(0,
						0, R.drawable.event_attend_no, 0);
			else
				attendEventTextView.setCompoundDrawablesWithIntrinsicBounds(0,
						0, R.drawable.event_attend_yes, 0);

		}

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(imageUrls));
		pager.setCurrentItem(0);

		/* setting image pager height to 3/5 of screen height */
		listener = new DetailOnPageChangeListener();
		pager.setOnPageChangeListener(listener);
		// Pager height is the screen height minus two fifths, so it takes three fifths; with
		// integer division 1920 gives 1920 - 768 = 1152.
		pager.getLayoutParams().height = dm.heightPixels
				- (2 * dm.heightPixels / 5);
		pager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the parent from intercepting the gesture so horizontal swipes reach the
				// pager; returning false lets the pager still handle the event itself.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		/* Reset all Profile Option menu icons */
		resetViews(R.id.healthBtn);

		TextView eventName = ((TextView) findViewById(R.id.profileUserText));
		TextView eventData = ((TextView) findViewById(R.id.ageText));
		TextView eventTime = ((TextView) findViewById(R.id.colorText));
		TextView eventDescription = ((TextView) findViewById(R.id.description));
		TextView suburb = ((TextView) findViewById(R.id.suburb));
		TextView organizer = ((TextView) findViewById(R.id.organizer));
		TextView phone = ((TextView) findViewById(R.id.phone));
		TextView email = ((TextView) findViewById(R.id.email));
		TextView web = ((TextView) findViewById(R.id.web));
		TextView distance = ((TextView) findViewById(R.id.distanceText));
		try {
			
			// Distance is stored in km; the "imperial" preference converts it to miles. Parse
			// errors, or a null preference, are caught and leave the distance text unset.
			String type = (String) GlobalMethods.getValueFromPreference(
					EventsViewActivity.this, GlobalMethods.STRING_PREFERENCE,
					"type");
			if (type.equalsIgnoreCase("imperial")) {
				distance.setText(new StringBuilder().append(
						GlobalMethods.kmToMiles(Float.parseFloat(profile
								.getDistance()))).append(" miles")
						.append(" away").toString());
			} else {
				// Rounds to two decimals: 3.14159 becomes 314.159, rounds to 314, and divides back
				// to 3.14.
				distance.setText(new StringBuilder().append(
						(float) (Math.round(Float.parseFloat(profile.getDistance()) * 100.0) / 100.0))
						.append(" km").append(" away").toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!profile.getEventName().equalsIgnoreCase(""))
			eventName.setText(GlobalMethods.decodeChar(profile.getEventName()));

		// The online or offline dot is chosen by login status "0"; with a null status no icon is
		// set.
		if (profile.getLoginStatus() != null) {
			eventName
					.setCompoundDrawablesWithIntrinsicBounds(
							profile.getLoginStatus().equals("0") ? R.drawable.home_bottom_image_offline
									: R.drawable.home_bottom_image_online, 0,
							0, 0);
		}
		eventData.setText(profile.getDate());
		eventTime.setText(new StringBuilder().append(profile.getFromTime())
				.append("-").append(profile.getToTime()).toString());

		if (!profile.getDescription().equalsIgnoreCase(""))
			eventDescription.setText(GlobalMethods.decodeChar(profile
					.getDescription()));

		if (!profile.getSuburb().equalsIgnoreCase(""))
			suburb.setText(GlobalMethods.decodeChar(profile.getSuburb()));

		phone.setText(profile.getPhone());
		phone.setClickable(true);
		phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Null or blank numbers are ignored; spaces are stripped before the number is
				// passed on to be dialled.
				if (profile.getPhone() != null
						&& !profile.getPhone().trim().equalsIgnoreCase("")) {
					ParksViewActivity
							.showDialPhone(EventsViewActivity.this, profile
									.getPhone().replaceAll(" ", ""));

				}

			}

		});

		if (!profile.getWebsite().equalsIgnoreCase(""))
			web.setText(profile.getWebsite());

		email.setText(profile.getEmail());

		if (!profile.getOrganizer().equalsIgnoreCase(""))
			organizer.setText(GlobalMethods.decodeChar(profile.getOrganizer()));

		setOptionMenuStatus();

		// Refreshes dm with the current display metrics; the image resize in ImagePagerAdapter
		// reads dm.widthPixels.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	private void setOptionMenuStatus() {
	}

	/**
	 * Non-owners toggle attendance on the server (service 1) and the icon is updated in
	 * onRequestSuccess; the owner instead opens the RSVP list for this event.
	 */
	public void showConfirmEvent(View view) {
		if (!userId.equalsIgnoreCase(profile.getUserId())) {
			currentService = 1;

			String url = "http://webservice.example/webservices/attendevent.php?userId=" + userId
					+ "&eventId=" + profile.getEventId();
			ServieRequestHandler.getInstance().getProfileOptionRequest(url,
					aq(), this, null, null);
			System.out.println("Url:" + url);

		} else {
			Intent intent = new Intent(EventsViewActivity.this,
					ShowRSVPActivity.class);
			intent.putExtra("eventId", profile.getEventId());
			intent.putExtra("userId", userId);
			startActivity(intent);

			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);

		}
	}

	/* Stopping imageloader on onStop() */
	@Override
	protected void onStop() {
		imageLoader.stop();
		super.onStop();
	}

	public void headerLeftButtonClick(View view) {
		finish();
	}

	@Override
	public void onBackPressed() {
		// finish() is called first, then the default back handling runs on the already finishing
		// activity.
		headerLeftButtonClick(null);
		super.onBackPressed();
	}

	public void headerRightButtonClick(View view) {
		/* open the event editor for the current event */
		Intent intent = new Intent(EventsViewActivity.this,
				EventCreateActivity.class);
		intent.putExtra("profile", profile);
		startActivity(intent);
	}

	// moving to next activity
	public void profileMenuOptionClick(View view) {
		String accountType = (String) GlobalMethods.getValueFromPreference(
				EventsViewActivity.this, GlobalMethods.STRING_PREFERENCE,
				"accountType");
		if ("business".equalsIgnoreCase(accountType)) {
			mDialog = DialogManager.showMessageDialog(EventsViewActivity.this,
					getString(R.string.business_user_interact_limit),
					getString(R.string.ok));
			return;
		}

		int ResourseId = view.getId();
		switch (ResourseId) {

		case R.id.chatImage:
			if (!userId.equalsIgnoreCase(profile.getUserId())) {
				// Login status "2" is treated as offline mode and blocks chat with a message.
				if (loginStatus.equals("2")) {
					mDialog = DialogManager.showMessageDialog(
							EventsViewActivity.this,
							getString(R.string.offline_mode),
							getString(R.string.ok));
					return;
				}

				Intent intent = new Intent(EventsViewActivity.this,
						ChatScreen.class);
				intent.putExtra("viewProfileId", profile.getUserId());
				intent.putExtra("viewProfileName", profile.getOrganizer());
				startActivity(intent);

				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);

			} else {

				// Owners cannot chat with themselves about their own event.
				mDialog = DialogManager
						.showMessageDialog(EventsViewActivity.this,
								getString(R.string.you_are_owner),
								getString(R.string.ok));

			}

			break;
		case R.id.event_spam:
			showSpamMenu();
			break;

		default:
			break;
		}

	}

	/* Showing custom spam menu view */
	private void showSpamMenu() {
		// A translucent, title-less dialog holds three buttons: flag sends its request at once,
		// block asks for confirmation first, and cancel closes the dialog.
		spamAlert = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		spamAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		spamAlert.setContentView(R.layout.spamview);
		spamAlert.show();

		TextView options = (TextView) spamAlert.findViewById(R.id.options);
		options.setTypeface(TypefaceSingleton.getInstance().getHelvetica(this));

		Button flag = (Button) spamAlert.findViewById(R.id.flag_spam);
		flag.setTypeface(TypefaceSingleton.getInstance().getHelvetica(this));
		flag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flagprofile(userId, profile.getEventId());

			}

			/* Flag the event or Profile */
			private void flagprofile(String selectedUserId, String eventId) {
				// The menu is closed before the request; service 3 makes onRequestSusscess show
				// the flag message.
				spamAlert.cancel();
				String url = "http://webservice.example/webservices/eventspam.php?currentProfileId="
						+ selectedUserId + "&eventId=" + eventId;
				currentService = 3;
				ServieRequestHandler.getInstance().getResult(url, aq(),
						EventsViewActivity.this, null, EventsActivity.class);

			}
		});

		/* Block profile or event */
		Button block = (Button) spamAlert.findViewById(R.id.block_spam);
		block.setTypeface(TypefaceSingleton.getInstance().getHelvetica(this));
		block.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/* Block profile or event */
				AlertDialog.Builder builder = new AlertDialog.Builder(
						EventsViewActivity.this);
				builder.setTitle(getString(R.string.app_name));
				builder.setMessage(getString(R.string.lost_dog_block_alert));
				builder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								spamprofile(userId, profile.getEventId());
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
				builder.show();

			}

			// Runs only after the confirmation's OK; service 4 makes onRequestSusscess show the
			// block message.
			private void spamprofile(String selectedUserId, String eventID) {
				String url = "http://webservice.example/webservices/eventblock.php?currentProfileId="
						+ selectedUserId + "&eventId=" + eventID;
				spamAlert.cancel();
				currentService = 4;
				ServieRequestHandler.getInstance().getResult(url, aq(),
						EventsViewActivity.this, null, EventsActivity.class);
			}

		});

		Button cancel = (Button) spamAlert.findViewById(R.id.cancel_spam);
		cancel.setTypeface(TypefaceSingleton.getInstance().getHelvetica(this));
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				spamAlert.cancel();
			}

		});
	}

	/* Callback for the flag and block requests */
	@Override
	public void onRequestSusscess(Response response) {
		// Handles flag and block results. On error_code "0" for service 3 or 4 the dialog is given
		// EventsActivity and slide animations; any other non-null response shows its server
		// message. super runs in every case.
		if (response != null && response.error_code.equalsIgnoreCase("0")) {
			if (currentService == 3 || currentService == 4) {
				String message = null;
				if (currentService == 3)
					message = getString(R.string.flag_alert);
				else
					message = getString(R.string.block_success_message);
				mDialog = DialogManager.showDialog(EventsViewActivity.this,
						message, getString(R.string.ok), EventsActivity.class,
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);

			}
		} else {
			if (response != null)
				mDialog = DialogManager.showDialog(EventsViewActivity.this,
						response.message, getString(R.string.ok), null, 0, 0);
		}

		super.onRequestSusscess(response);
	}

	/* Show the map location for the current Event */
	public void showMap(View view) {
		// Passes the event coordinates on to the map screen.
		Intent map = new Intent(EventsViewActivity.this,
				EventMapLocationView.class);
		map.putExtra("latitude", profile.getLatitude());
		map.putExtra("longitude", profile.getLongitude());
		startActivity(map);

		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public void onRequestSuccess(ProfileOptionResponse response) {
		
		// Handles attend and share-with-friends results. For attend, success "0" means now not
		// attending and shows the no icon; any other value shows the yes icon. The server message
		// is shown in both cases.
		if (response != null && response.error_code.equalsIgnoreCase("0")) {

			if (currentService == 1) {
				if (attendEventTextView != null) {
					if (response.success != null
							&& response.success.equalsIgnoreCase("0")) {
						attendEventTextView
								.setCompoundDrawablesWithIntrinsicBounds(0, 0,
										R.drawable.event_attend_no, 0);
					} else {
						attendEventTextView
								.setCompoundDrawablesWithIntrinsicBounds(0, 0,
										R.drawable.event_attend_yes, 0);
					}
				}

				mDialog = DialogManager.showMessageDialog(
						EventsViewActivity.this, response.message,
						getString(R.string.ok));
			} else if (currentService == 2) {
				mDialog = DialogManager.showMessageDialog(
						EventsViewActivity.this, response.message,
						getString(R.string.ok));
			}

		} else {
			if (response != null)
				mDialog = DialogManager.showDialog(EventsViewActivity.this,
						response.message, getString(R.string.ok), null, 0, 0);
		}
	}

	/* Profile receiver methods */
	@Override
	public void onProfileReceiveSuccess(ProfileOptionResponse obj) {
	
	}

	/**
	 * Records the selected page. While a scroll is under way it keeps telling the pager's parent
	 * not to intercept touches, which matches the touch listener set in onCreate.
	 */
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
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			  pager.getParent().requestDisallowInterceptTouchEvent(true);
		}

	}

	/**
	 * Builds one page per URL, each with a spinner shown while the image loads. The inflated
	 * layout itself is the page key, which is why isViewFromObject compares by identity.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		private ArrayList<String> images;
		private LayoutInflater inflater;

		ImagePagerAdapter(ArrayList<String> imageUrls) {
			images = imageUrls;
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
			final View imageLayout = inflater.inflate(
					R.layout.item_pager_image_profile_view, null);
			final ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			// Failure shows ic_launcher. Success fades the image in and resizes it to the screen
			// width while keeping its aspect ratio.
			imageLoader.displayImage(images.get(position), imageView, options,
					new ImageLoadingListener() {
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
							Animation anim = AnimationUtils.loadAnimation(
									EventsViewActivity.this, R.anim.fade_in);
							imageView.setAnimation(anim);
							anim.start();
							// Resize the image displayed
							EventsViewActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Height scales with width: an 800x600 image on a
									// 1080-pixel-wide screen gets 600 * 1080 / 800 = 810.
									int displayWidth = dm.widthPixels;
									int displayHeight = loadedImage
											.getHeight()
											* displayWidth
											/ loadedImage.getWidth();

									imageView.getLayoutParams().width = displayWidth;
									imageView.getLayoutParams().height = displayHeight;

									// Stored by pager position; the array made in onCreate has
									// room for positions 0 to 2.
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
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter keeps no page state across restores.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	public void eventShare(View view) {
       int id=view.getId();
		// The shared text is built once from the event fields, with decodeChar applied to the text
		// fields, and is used by the Facebook and mail branches; Html.fromHtml turns it into
		// styled or plain text.
		String share = getString(R.string.event_name) + "  "
				+ GlobalMethods.decodeChar(profile.getEventName()) + "\n"
				+ getString(R.string.event_organizer) + " "
				+ GlobalMethods.decodeChar(profile.getOrganizer()) + "\n"
				+ getString(R.string.event_date) + " " + profile.getDate()
				+ "\n" + getString(R.string.event_time) + " "
				+ profile.getFromTime() + "-" + profile.getToTime() + "\n"
				+ getString(R.string.suburb) + " "
				+ GlobalMethods.decodeChar(profile.getSuburb()) + "\n"
				+ getString(R.string.businessemail) + " " + profile.getEmail()
				+ "\n" + getString(R.string.businessphone) + " "
				+ profile.getPhone() + "\n" + getString(R.string.desc) + " "
				+ GlobalMethods.decodeChar(profile.getDescription());
		
		switch (id) {
		case R.id.fbShare:
		    Intent facebook=new Intent(this,FacebookActivity.class);
			// The Facebook screen receives the text through the "message" string preference, not
			// an Intent extra.
			GlobalMethods.storeValuetoPreference(EventsViewActivity.this,GlobalMethods.STRING_PREFERENCE,"message",
					Html.fromHtml(share).toString());
			startActivity(facebook);
			break;
			
       case R.id.twiiterShare:
    	   // A shorter message is built for Twitter and cut to its first 117 characters when
    	   // longer.
    	   String message = "Event Name: "+GlobalMethods.decodeChar(profile.getEventName()) + "\nDate: "
				+ profile.getDate() + "\nTime: " + profile.getFromTime()
				+ "-" + profile.getToTime() + " - see DogyTales for more detail";
		 if (message.length() > 117) {
			message = message.substring(0, 117);
			}
	     Intent twitter=new Intent(this,TwitterActivity.class);
		 GlobalMethods.storeValuetoPreference(EventsViewActivity.this,GlobalMethods.STRING_PREFERENCE,"message",
					message);
		 startActivity(twitter);
			break;
			
			case R.id.mailShare:
				// ACTION_SENDTO with a "mailto:" URI sends the share to email apps with the
				// subject and body filled in.
				Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
				intent.setType("text/plain");
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						getString(R.string.app_name) + "-" + "Event Invite");
				intent.setData(Uri.parse("mailto:"));
				intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(share));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			case R.id.friendShare:
				showShareAlert();
				break;
			default:
				break;
			}
	}

	/* For showing alert before share by the user */
	private void showShareAlert() {
		// After confirmation, asks the server to email the event to friends (service 2); the reply
		// message is shown by onRequestSuccess.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				EventsViewActivity.this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage(getString(R.string.share_friends));
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						currentService = 2;
						String url = "http://webservice.example/webservices/rsvpemail.php?"
								+ "userId=" + userId + "&eventId="
								+ profile.getEventId();
						ServieRequestHandler.getInstance()
								.getProfileOptionRequest(url, aq(),
										EventsViewActivity.this, null, null);

						dialog.cancel();
					}

				});
		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		mDialog = builder.show();
	}
	
	private void showTip() {
		// Shows the tip only while the EventsView_tip flag is unset and tips are enabled; the flag
		// is stored only when shown, so a disabled tip can still appear later.
		if (!(Boolean) GlobalMethods.getValueFromPreference(EventsViewActivity.this,
				GlobalMethods.BOOLEAN_PREFERENCE,
				"EventsView_tip")) {

			if ((Boolean) GlobalMethods.getValueFromPreference(EventsViewActivity.this,
					GlobalMethods.BOOLEAN_PREFERENCE,
					"TIPENABLE")) {
				mDialog = DialogManager.showTipDialog(
						EventsViewActivity.this,
						getString(R.string.Event_details_tip));
				GlobalMethods.storeValuetoPreference(
						EventsViewActivity.this,
						GlobalMethods.BOOLEAN_PREFERENCE, "EventsView_tip", true);
			}
		}
	}
	
	
}
