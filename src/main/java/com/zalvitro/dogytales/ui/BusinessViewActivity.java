/*
 * Shows one business received as the serialized "profile" extra: its text fields, a swipeable
 * pager of up to five photos, its distance in the unit chosen in preferences, a tappable phone
 * number, and map and like actions. The pager adapter loads each photo through the shared image
 * loader and stores each loaded bitmap in the static bitmap array by page position. Tapping a page
 * hands that bitmap to the full-screen viewer through DogyTalesConstants.selectedImage. The like
 * request's answer arrives in onRequestSusscess, which updates the count. A first-visit tip may
 * show on open, and any dialog still open is cancelled in onDestroy.
 */
package com.zalvitro.dogytales.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.BusinessCreationEntity;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.DogyTalesConstants;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.Response;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

import java.util.ArrayList;

/**
 * Shows the details of a business from the Services Grid
 *
 */
public class BusinessViewActivity extends BaseActivity {

	BusinessCreationEntity profile;
	private ViewPager pager;
	ArrayList<String> imageUrls = null;
	/**
	 * Static, and replaced by five empty slots in each onCreate. A slot is filled only when its
	 * page's image finishes loading, and it is indexed by pager position, not by the number in
	 * getImageUrlN.
	 */
	public static Bitmap[] bitmap;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * A URL equal to this bare prefix counts as no photo, and addImage skips it.
	 */
	private String image_default_url = "https://s3-us-west-2.amazonaws.com/";
	private String userId;
	private TextView likes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_view);
		ViewGroup root = (ViewGroup) findViewById(R.id.main_activity_view);

		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);
		showTip();
		imageLoader = ImageLoader.getInstance();
		// Empty URIs show the launcher icon; images are cached on disc and subsampled by an
		// integer factor to fit.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher).cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			// profile must arrive as the "profile" extra, because everything below reads from it.
			profile = (BusinessCreationEntity) bundle.getSerializable("profile");
		}

		userId = getSharedPreferences("DogyTalesPreference", Context.MODE_PRIVATE).getString("PROFILE_ID", "0");
		aq().id(R.id.screen_title).text(getString(R.string.business_details)).visible();
		aq().id(R.id.backBtn).text(getResources().getString(R.string.back)).visible();

		imageUrls = new ArrayList<String>();

		bitmap = new Bitmap[5];

		// Only non-blank URLs that differ from image_default_url enter imageUrls. With only photos
		// 1 and 3 set, page 0 shows photo 1 and page 1 shows photo 3.
		addImage(profile.getImageUrl1());
		addImage(profile.getImageUrl2());
		addImage(profile.getImageUrl3());
		addImage(profile.getImageUrl4());
		addImage(profile.getImageUrl5());

		if (imageUrls.size() == 0) {
			TextView no_photo = (TextView) findViewById(R.id.no_photo);
			no_photo.setVisibility(View.VISIBLE);
		}

		pager = (ViewPager) findViewById(R.id.pagernew1);
		pager.setAdapter(new ImagePagerAdapter(imageUrls));
		pager.setCurrentItem(0);

		// The pager gets three fifths of the screen height; a 1920-pixel screen gives 1920 - 3840
		// / 5 = 1152.
		pager.getLayoutParams().height = dm.heightPixels - ((dm.heightPixels * 2) / 5);
		resetViews(R.id.businessBtn);

		TextView name = (TextView) findViewById(R.id.business_view_name);
		TextView address = (TextView) findViewById(R.id.business_view_address);
		TextView suburb = (TextView) findViewById(R.id.business_view_suburb);
		TextView phone = (TextView) findViewById(R.id.business_view_phone);
		TextView web = (TextView) findViewById(R.id.business_view_web);
		TextView about = (TextView) findViewById(R.id.business_view_about);
		likes = (TextView) findViewById(R.id.business_view_likes);

		name.setText(GlobalMethods.decodeChar(profile.getBusinessName()));
		address.setText(GlobalMethods.decodeChar(profile.getAddress()));
		suburb.setText(GlobalMethods.decodeChar(profile.getSubUrb()));
		web.setText(profile.getWebsite());
		about.setText(GlobalMethods.decodeChar(profile.getAbout()));
		likes.setText(profile.getLike());
		phone.setText(profile.getPhone());
		phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a non-blank number is dialled, and its spaces are removed first, so "12 34"
				// is dialled as "1234".
				if (profile.getPhone() != null && !profile.getPhone().trim().equalsIgnoreCase("")) {
					ParksViewActivity.showDialPhone(BusinessViewActivity.this, profile.getPhone().replaceAll(" ", ""));
				}
			}
		});

		TextView distance = (TextView) findViewById(R.id.distanceText);
		// A missing "type" preference or a distance that is not a number throws here; the
		// exception is printed, and the distance text stays as the layout set it.
		try {
			String userLocationType = (String) GlobalMethods.getValueFromPreference(BusinessViewActivity.this,
					GlobalMethods.STRING_PREFERENCE, "type");
			if (userLocationType.equalsIgnoreCase("imperial")) {
				float distanceKm = Float.parseFloat(profile.getDistance());
				distanceKm = GlobalMethods.kmToMiles(distanceKm);
				// The converted miles value is shown unrounded, unlike the kilometre branch.
				distance.setText(distanceKm + " miles" + " away");
			} else {
				// Kilometres are rounded to two decimals: 3.14159 times 100 is 314.159, which
				// rounds to 314 and divides back to 3.14.
				float d = (float) (Math.round(Float.parseFloat(profile.getDistance()) * 100.0) / 100.0);
				distance.setText(d + " km" + " away");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addImage(String url) {
		if (url != null && !url.trim().equals("") && !url.trim().equals(image_default_url))
			imageUrls.add(url);
	}

	/**
	 * call when click on image
	 * 
	 * @param currentPos
	 */
	private void showFullView(int currentPos) {
		// Nothing happens while the tapped page's slot is still null, which is the case before its
		// image loads or after a failed load.
		if (bitmap[currentPos] != null) {
			Intent intent = new Intent(BusinessViewActivity.this, ProfileViewFullScreenActivity.class);
			intent.putExtra("title", profile.getBusinessName());
			// The bitmap travels through the static DogyTalesConstants.selectedImage, not through
			// the intent.
			DogyTalesConstants.selectedImage = bitmap[currentPos];
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	/**
	 * called from the xml file on clicking map button for showing the business location on map
	 * 
	 * @param view
	 */
	public void showMap(View view) {
		Intent map = new Intent(BusinessViewActivity.this, EventMapLocationView.class);

		map.putExtra("latitude", profile.getLatitude());
		map.putExtra("longitude", profile.getLongitude());

		startActivity(map);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * called from the xml file on clicking the like button; the service toggles the like
	 * 
	 * @param view
	 */
	public void likeBusiness(View view) {
		// The same request is sent on every tap, and the updated count comes back in
		// onRequestSusscess.
		String url = "http://api.listings.example/webservices/businesslike.php?userId=" + userId + "&businessId="
				+ profile.getId();
		System.out.println("url:" + url);
		ServieRequestHandler.getInstance().businessLike(url, aq(), this, null);
	}

	@Override
	public void onRequestSusscess(Response response) {
		if (response != null) {
			// The count changes only when error_code is "0", but the service message is shown for
			// any non-null answer.
			if (response.error_code.equalsIgnoreCase("0"))
				likes.setText(response.like);
			mDialog = DialogManager.showMessageDialog(this, response.message, getString(R.string.ok));
		}
		super.onRequestSusscess(response);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the shared image loader when the screen leaves view, cancelling its pending
		// display tasks.
		imageLoader.stop();
	}

	public void headerLeftButtonClick(View view) {
		finish();
	}

	@Override
	public void onBackPressed() {
		headerLeftButtonClick(null);
	}

	@Override
	protected void onDestroy() {
		// Cancels a tip or like dialog still showing, so it is not left attached to a destroyed
		// activity.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.cancel();
		}

		super.onDestroy();
	}

	private void showTip() {
		// Once-only tip under its own key "Business_view_tip", and only while "TIPENABLE" is true.
		boolean isTipShown = (Boolean) GlobalMethods.getValueFromPreference(this, GlobalMethods.BOOLEAN_PREFERENCE,
				"Business_view_tip");

		if (!isTipShown && (Boolean) GlobalMethods.getValueFromPreference(this, GlobalMethods.BOOLEAN_PREFERENCE,
				"TIPENABLE")) {
			mDialog = DialogManager.showTipDialog(this, getString(R.string.business_view_tip));

			GlobalMethods.storeValuetoPreference(this, GlobalMethods.BOOLEAN_PREFERENCE, "Business_view_tip", true);
		}
	}

	/**
	 * Pager adapter class
	 * 
	 */
	class ImagePagerAdapter extends PagerAdapter {

		/**
		 * The same list object as imageUrls, so its size sets the page count.
		 */
		private ArrayList<String> images;
		private LayoutInflater inflater;

		ImagePagerAdapter(ArrayList<String> imageUrls) {
			this.images = imageUrls;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view the pager no longer keeps; the page's bitmap slot stays
			// filled.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {

			// Inflated without a parent, then added to the container at index 0 below.
			View imageLayout = inflater.inflate(R.layout.item_pager_image_profile_view, null);
			final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
			// Each page's listener captures its own position, so a tap reads that page's bitmap
			// slot.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showFullView(position);
				}
			});

			imageLoader.displayImage(images.get(position), imageView, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View v) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View v) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
					// Fills the slot that showFullView reads; a cancelled or failed load leaves it
					// null.
					bitmap[position] = loadedImage;
				}

				@Override
				public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
					spinner.setVisibility(View.GONE);
					// A failed page shows the app icon in place of the photo.
					imageView.setImageResource(R.drawable.app_icon);
				}
			});

			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page matches its key because instantiateItem returns the page view itself.
			return view == ((View) object);
		}
	}
}
