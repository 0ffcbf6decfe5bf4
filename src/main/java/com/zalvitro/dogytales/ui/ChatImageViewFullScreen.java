/*
 * Shows the chat images shared between the current user and a friend in a swipeable full-screen
 * pager, starting at the image whose URL was passed in, with previous, next and save buttons.
 * onCreate reads the image URL and friend id from the intent, reads the user id from shared
 * preferences, and then requests the image list. onRequestSusscess fills imagesUrl from the
 * response, finds the starting index and installs TouchImageAdapter. The buttons, position, AQuery
 * instance and pager are static, so the static adapter can reach them, and each onCreate
 * overwrites them. Saving runs on an AsyncTask that downloads the current page's URL into a folder
 * on external storage.
 */
package com.zalvitro.dogytales.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.webservice.Response;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class ChatImageViewFullScreen extends BaseActivity {

	/**
	 * Filled only in onRequestSusscess; index i here is page i in the pager.
	 */
	private ArrayList<String> imagesUrl = new ArrayList<String>();
	private static Button previous, next, save, back;
	/**
	 * Shared by the click handlers, onRequestSusscess and the save task, which reads it on its
	 * background thread.
	 */
	private static int pos;
	private static AQuery aq;
	private String userId, friendId;
	static ExtendedViewPager mViewPager;
	static int currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_imageview);

		previous = (Button) findViewById(R.id.previous_image);
		next = (Button) findViewById(R.id.next_image);
		save = (Button) findViewById(R.id.save_chat_image);
		back = (Button) findViewById(R.id.backBtn);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			chaturl = bundle.getString("imageurl");
			friendId = bundle.getString("friendid");
		}

		SharedPreferences settings = getSharedPreferences(
				"DogyTalesPreference", Context.MODE_PRIVATE);

		// Falls back to "0" when no profile id has been stored.
		userId = settings.getString("PROFILE_ID", "0");

		mViewPager = (ExtendedViewPager) findViewById(R.id.view_pager);

		// Cached in a static field before any adapter exists, because the static TouchImageAdapter
		// loads its images through it.
		aq = aq();
		previous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// ViewPager clamps out-of-range items, so on page 0 the pager stays at 0; the
				// button visibility is then recomputed from the pager's actual page, not the
				// requested index.
				mViewPager.setCurrentItem(getItem(-1), true);

				pos = mViewPager.getCurrentItem();
				if (pos == 0) {

					previous.setVisibility(View.INVISIBLE);
					next.setVisibility(View.VISIBLE);

				} else if (pos == imagesUrl.size()) {

					previous.setVisibility(View.VISIBLE);
					next.setVisibility(View.INVISIBLE);
				} else {

					previous.setVisibility(View.VISIBLE);
					next.setVisibility(View.VISIBLE);
				}
			}
		});

		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(getItem(+1), true);

				pos = mViewPager.getCurrentItem();
				if (pos == 0) {

					previous.setVisibility(View.INVISIBLE);
					next.setVisibility(View.VISIBLE);

				} else if (pos == (imagesUrl.size() - 1)) {

					previous.setVisibility(View.VISIBLE);
					next.setVisibility(View.INVISIBLE);
				} else {

					previous.setVisibility(View.VISIBLE);
					next.setVisibility(View.VISIBLE);
				}

			}
		});

		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Refreshed right before the task starts so that doInBackground saves the page
				// currently on screen.
				pos = mViewPager.getCurrentItem();
				new savetoSdcard().execute();
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		// Issued after every listener and aq are set; the image list arrives later through
		// onRequestSusscess.
		retreievchatImages(friendId);
	}

	private void retreievchatImages(String friendId) {

		String url = "http://images.service.example/webservices/chatimage.php?userID=" + userId
				+ "&friendID=" + friendId;
		System.out.println("url:" + url);
		ServieRequestHandler.getInstance().chatimageservice(url, aq(), this,
				null);

	}

	/**
	 * Offset from the current page, e.g. page 3 with i = -1 gives 2.
	 */
	private int getItem(int i) {

		return mViewPager.getCurrentItem() + i;
	}

	/**
	 * Being static, the adapter cannot reach the activity's instance fields, which is why the
	 * views, aq and the pager it touches are static.
	 */
	static class TouchImageAdapter extends PagerAdapter {

		ArrayList<String> images;

		public TouchImageAdapter(ArrayList<String> imagesUrl) {

			this.images = imagesUrl;

		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			TouchImageView img = new TouchImageView(container.getContext());
			Bitmap bitmap_orignal = BitmapFactory.decodeResource(
					container.getResources(), R.drawable.icon_large);
			int size = 200;
			Bitmap.createScaledBitmap(bitmap_orignal, size, size, true);
			// Each page loads through a thumbnail service that receives the stored image URL as
			// src and asks for a 500 by 500 image.
			aq.progress(this).id(img)
					.image("http://images.service.example/webservices/timthumb.php?src=" + images.get(position) + "&q=100&h=500&w=500&zc=1");

			// Uses the page count, not the position being built, to decide which navigation
			// buttons to show.
			int poss = CalcPostion(getCount());
			if (poss == 0) {

				previous.setVisibility(View.INVISIBLE);
				next.setVisibility(View.VISIBLE);

			} else if (poss == images.size()) {

				previous.setVisibility(View.VISIBLE);
				next.setVisibility(View.INVISIBLE);
			} else {

				previous.setVisibility(View.VISIBLE);
				next.setVisibility(View.VISIBLE);
			}

			container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return img;
		}

		// Reads the pager's current page, moving one page on when it equals the page count.
		private int CalcPostion(int last) {

			currentPage = mViewPager.getCurrentItem();

			// With 4 pages and current item 2, neither branch applies and 2 is returned unchanged.
			if (last == currentPage && currentPage != 1 && currentPage != 0) {

				currentPage = currentPage + 1;

				mViewPager.setCurrentItem(currentPage);

			}

			if (last == 1 && currentPage == 1) {

				currentPage = 0;
			}

			return currentPage;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// Removes the view that instantiateItem returned; isViewFromObject compares by
			// identity because that view is also the page's key object.
			container.removeView((View) object);

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

	}

	class savetoSdcard extends AsyncTask<String, Void, String> {

		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			progress = new ProgressDialog(ChatImageViewFullScreen.this);
			progress.setMessage("wait");
			// Not cancelable, so it stays up until onPostExecute dismisses it after the download
			// ends.
			progress.setCancelable(false);
			progress.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {

			// Ignores the execute arguments and reads the page index from pos when the task runs.
			return saveImagetoSdcard(imagesUrl.get(pos));
		}

		@Override
		protected void onPostExecute(String result) {

			if (progress != null) {
				progress.dismiss();
			}
			super.onPostExecute(result);
		}

	}

	private String saveImagetoSdcard(String urls) {

		// Keeps the last path segment, e.g. a URL ending in /chat/dog.jpg gives dog.jpg.
		String fileName = urls.substring(urls.lastIndexOf('/') + 1);
		System.out.println(fileName);

		URL url;
		try {
			url = new URL(urls);
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			c.setRequestMethod("GET");
			c.connect();
			File SDCardRoot = new File(Environment.getExternalStorageDirectory(), "/DogyTales/Chatimages");
			// Creates any missing parent folders; its result is ignored, so an already existing
			// folder is fine.
			SDCardRoot.mkdirs();

			File file = new File(SDCardRoot, fileName);
			// A file with the same name is not downloaded again; the toast is posted to the UI
			// thread because this code runs in doInBackground.
			if (!file.exists()) {
				FileOutputStream fos = new FileOutputStream(file);
				InputStream is = c.getInputStream();
				int len1 = 0;
				byte[] buffer = new byte[1024];
				// Copies in 1 KB chunks and stops when read returns -1 at end of stream.
				while ((len1 = is.read(buffer)) > 0) {
					fos.write(buffer, 0, len1);

				}
				fos.close();

			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(ChatImageViewFullScreen.this,
								"Image is Already saved to Gallery",
								Toast.LENGTH_SHORT).show();

					}
				});

			}

		} catch (MalformedURLException e) {
			// Errors are only printed, and the method returns null in every case, so onPostExecute
			// always gets null.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;

	}

	static boolean isshown = false;
	static String chaturl;

	@Override
	public void onRequestSusscess(Response response) {

		if (response != null) {
			for (int i = 0; i < response.image_data.size(); i++) {

				imagesUrl.add(response.image_data.get(i).getChat_image());
			}

			for (int i = 0; i < imagesUrl.size(); i++) {

				String images = imagesUrl.get(i);
				// The first case-insensitive match sets pos; if nothing matches, pos keeps the
				// value it already held.
				if (chaturl.equalsIgnoreCase(images)) {

					pos = i;
					if (pos == 0) {

						previous.setVisibility(View.INVISIBLE);
						next.setVisibility(View.VISIBLE);

					} else if (pos == imagesUrl.size()) {

						previous.setVisibility(View.VISIBLE);
						next.setVisibility(View.INVISIBLE);
					} else {

						previous.setVisibility(View.VISIBLE);
						next.setVisibility(View.VISIBLE);
					}

					break;
				}

			}
			// Installed only after the list is filled, then the pager jumps straight to the
			// starting image.
			mViewPager.setAdapter(new TouchImageAdapter(imagesUrl));

			mViewPager.setCurrentItem(pos);

		}
		// Reached whether or not the response was null.
		super.onRequestSusscess(response);
	}

}
