/*
 * Shows a conversation from a LinkedList of ChatMessage as text bubbles or image thumbnails. A
 * message shows a date header only when its local time, formatted to the minute, differs from the
 * previous message's time. Messages sent by the current profile are aligned right in green, others
 * left in orange, and status messages plain on the left. Tapping an image opens it full screen. A
 * nested AsyncTask can download an image to external storage while a progress dialog is shown.
 */
package com.zalvitro.dogytales.ui.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.ChatMessage;
import com.zalvitro.dogytales.ui.ChatImageViewFullScreen;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.TypefaceSingleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.TimeZone;

public class ChatAdapter extends BaseAdapter {

	private Activity mContext;
	private LinkedList<ChatMessage> mMessages;
	private String currentProfileId;
	Dialog imageDialog;
	private AQuery aq;
	private String convertedtime;

	/**
	 * chatItems is accepted but never stored.
	 */
	public ChatAdapter(Context context, LinkedList<ChatMessage> messages, String senderID, AQuery aq, ArrayList<ChatItem> chatItems) {
		super();
		// The context must be an Activity, because setMetrics reads its window manager and
		// saveImagetoSdcard posts to its UI thread.
		this.mContext = (Activity) context;
		this.mMessages = messages;
		this.currentProfileId = senderID;
		this.aq = aq;
	}

	/**
	 * override set image height
	 * 
	 * @param imageView
	 * @param height
	 */
	public void setImageHeight(View imageView, int height) {
		// An ImageView gets height as both its width and height. A TextView gets height as its
		// width and wraps its content vertically.
		if (imageView instanceof ImageView)
			setMetrics((ImageView) imageView, height, height);
		else if (imageView instanceof TextView)
			setMetrics((TextView) imageView, height, LinearLayout.LayoutParams.WRAP_CONTENT);

	}

	public void setMetrics(View imageView, int width, int height) {

		DisplayMetrics metrics = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// All six listed densities apply the same LinearLayout parameters. A density value not
		// among them leaves the view's layout parameters unchanged.
		switch (metrics.densityDpi) {

		case DisplayMetrics.DENSITY_LOW:
			imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			break;
		case DisplayMetrics.DENSITY_HIGH:
			imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			break;
		case DisplayMetrics.DENSITY_TV:
			imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			break;

		case DisplayMetrics.DENSITY_XHIGH:
			imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			break;
		}

	}

	@Override
	public int getCount() {
		return mMessages.size();
	}

	@Override
	public Object getItem(int index) {
		return mMessages.get(index);
	}

	@Override
	public long getItemId(int position) {
		// Every message reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		final ChatMessage current_message = (ChatMessage) getItem(position);
		ChatMessage previous_message = null;
		// At position 0 this asks for index -1, which a LinkedList rejects with an exception.
		// previous_message then stays null.
		try {

			previous_message = (ChatMessage) getItem(position - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ViewHolder holder;

		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.sms_row, parent, false);

			holder.message = (TextView) view.findViewById(R.id.message_text);
			holder.chatImage = (ImageView) view.findViewById(R.id.chatimage);
			holder.datetime = (TextView) view.findViewById(R.id.chat_group_Date);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.message.setTypeface(TypefaceSingleton.getInstance().getHelvetica(mContext));
		holder.datetime.setTypeface(TypefaceSingleton.getInstance().getHelvetica(mContext));
		// With a null previous message, reading its time throws. The catch below then shows the
		// header, so the first message always has one.
		try {
			String curr = getLocatlTime(current_message.getMessageTime());
			String pretime = getLocatlTime(previous_message.getMessageTime());

			System.out.println(curr + ":" + pretime);

			// The times are compared as formatted strings, so messages within the same minute
			// share one header. Two unparseable times both format to "", which also hides the
			// header.
			if (curr.equalsIgnoreCase(pretime)) {
				holder.datetime.setVisibility(View.GONE);
				System.out.println(curr + ":" + pretime);
			} else {
				holder.datetime.setVisibility(View.VISIBLE);
				holder.datetime.setText(curr);
			}
		} catch (Exception e) {
			e.printStackTrace();
			holder.datetime.setVisibility(View.VISIBLE);
			holder.datetime.setText(getLocatlTime(current_message.getMessageTime()));
		}

		/** Decode to Display character */
		AQuery aq1 = aq.recycle(view);
		// Chat type "0" is text; any other value is treated as an image whose message field holds
		// the image path.
		if (current_message.getChatType().equals("0")) {
			holder.message.setVisibility(View.VISIBLE);
			// Messages flagged as downloaded are shown as stored; others are first run through
			// decodeChar.
			if (current_message.isDownloaded()) {
				holder.message.setText(current_message.getMessage());
			} else {
				holder.message.setText(GlobalMethods.decodeChar(current_message.getMessage()));
			}
			holder.chatImage.setVisibility(View.GONE);
		} else {
			holder.message.setVisibility(View.GONE);
			holder.chatImage.setVisibility(View.VISIBLE);
			holder.chatImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The boolean under the R.string.app_name key is set in both branches further
					// down. It is true for locally held images, so tapping those only shows the
					// toast.
					if ((Boolean) v.getTag(R.string.app_name)) {
						Toast.makeText(mContext, "Please wait image uploading to server.", Toast.LENGTH_LONG).show();
					} else {
						String url = String.valueOf(v.getTag());
						SharedPreferences shared = mContext.getSharedPreferences("DogyTalesPreference", Context.MODE_PRIVATE);
						// Falls back to "0" when no profile id is stored.
						String userId = shared.getString("PROFILE_ID", "0");
						String recid = current_message.getReceiverId();

						// FLAG_ACTIVITY_NEW_TASK is set on the intent even though it is started
						// from an Activity context.
						Intent iChatImage = new Intent(mContext, ChatImageViewFullScreen.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						iChatImage.putExtra("imageurl", url);
						// The friend is the other party: if the current user received the message,
						// the friend is its sender, and otherwise its receiver.
						if (userId.equalsIgnoreCase(recid)) {
							iChatImage.putExtra("friendid", current_message.getSenderId());
						} else {
							iChatImage.putExtra("friendid", current_message.getReceiverId());
						}
						mContext.startActivity(iChatImage);
					}
				}
			});
			// Passing WRAP_CONTENT as the height makes the image wrap its content in both
			// directions.
			setImageHeight(holder.chatImage, LinearLayout.LayoutParams.WRAP_CONTENT);

			holder.chatImage.getLayoutParams();

			// A 200×200 placeholder is decoded and scaled on every bind and shown while the remote
			// thumbnail loads.
			Bitmap placeHolder = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_large);
			placeHolder = Bitmap.createScaledBitmap(placeHolder, 200, 200, true);
			// The local file is used only when the message is downloaded and its message text is
			// non-null and empty. Every other image message loads a remote 200×200 thumbnail built
			// from the message text.
			if (current_message.isDownloaded() && current_message.message != null && current_message.message.equals("")) {
				aq1.id(R.id.chatimage).image(current_message.getLocalChatImagePath(), 1.0f);
				System.out.println("Inside downlaos");
				holder.chatImage.setTag(R.string.app_name, true);
				// The untagged slot holds the path or URL that the click listener passes to the
				// full-screen view.
				holder.chatImage.setTag(current_message.getLocalChatImagePath());
			} else {

				aq1.id(R.id.chatimage).image("http://media.sample-host.example/webservices/timthumb.php?src=" + current_message.getMessage() + "&q=75&h=200&w=200&zc=1", true, true, 0, 0, placeHolder,
						0, 1.0f);
				holder.chatImage.setTag(R.string.app_name, false);
				holder.chatImage.setTag(current_message.getMessage());
			}

		}
		// Both casts require the views' parents in sms_row to be LinearLayouts.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.message.getLayoutParams();
		LinearLayout.LayoutParams imagelp = (LinearLayout.LayoutParams) holder.chatImage.getLayoutParams();
		// Check whether message is mine to show green background and align to
		// right
		if (current_message.isStatusMessage()) {
			// Status messages lose their bubble and only have their gravity object changed. Unlike
			// other messages, they do not call setLayoutParams below.
			holder.message.setBackgroundDrawable(null);
			lp.gravity = Gravity.LEFT;
			holder.message.setTextColor(Color.WHITE);
		} else {
			// Sender ids are compared with the current profile id without regard to case.
			if (current_message.getSenderId().equalsIgnoreCase(currentProfileId)) {
				if (current_message.getChatType().equals("0")) {
					holder.message.setBackgroundResource(R.drawable.speech_bubble_green);
					lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
					holder.message.setTextColor(Color.WHITE);
				} else {
					holder.chatImage.setBackgroundResource(R.drawable.speech_bubble_green);
					imagelp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				}
			} else {
				// If not mine then it is from sender to show orange background
				// and align to left
				if (current_message.getChatType().equals("0")) {
					holder.message.setBackgroundResource(R.drawable.speech_bubble_orange);
					lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
					holder.message.setTextColor(Color.BLACK);
				} else {
					holder.chatImage.setBackgroundResource(R.drawable.speech_bubble_orange);
					imagelp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
				}
			}
			// The changed parameters are reapplied to both views, because a recycled row may have
			// held the other kind of message before.
			holder.message.setLayoutParams(lp);
			holder.chatImage.setLayoutParams(imagelp);
		}
		return view;
	}

	/**
	 * Only swaps the list reference; the caller has to call notifyDataSetChanged for the rows to
	 * refresh.
	 */
	public void setMessage(LinkedList<ChatMessage> reverseList) {
		this.mMessages = reverseList;
	}

	/**
	 * Takes the image URL as its first parameter. It shows a dialog that cannot be cancelled,
	 * downloads the file on a background thread and then dismisses the dialog. The result passed
	 * on is always null.
	 */
	class saveImage extends AsyncTask<String, Void, String> {
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			progress = new ProgressDialog(mContext);
			progress.setMessage("Please Wait");
			progress.setCancelable(false);
			progress.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			String url = params[0];
			return saveImagetoSdcard(url);
		}

		@Override
		protected void onPostExecute(String result) {
			if (progress != null)
				progress.dismiss();
			super.onPostExecute(result);
		}

	}

	private String saveImagetoSdcard(String urls) {
		// The file name is the text after the last slash, e.g. ".../uploads/photo.jpg" gives
		// "photo.jpg".
		String filepat = urls.substring(urls.lastIndexOf('/') + 1);
		System.out.println(filepat);

		try {
			URL url = new URL(urls);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();

			File SDCardRoot = new File(Environment.getExternalStorageDirectory(), "/DogyTales/Chatimages");
			if (!SDCardRoot.exists()) {
				SDCardRoot.mkdirs();
			}
			File file = new File(SDCardRoot, filepat);

			// An existing file with that name is kept. The toast is posted to the UI thread
			// because this method runs on the task's background thread.
			if (!file.exists()) {
				FileOutputStream fileOutput = new FileOutputStream(file);
				InputStream inputStream = urlConnection.getInputStream();
				int downloadedSize = 0;
				byte[] buffer = new byte[1024];
				int bufferLength = 0;
				// Copies the response body in 1024-byte chunks until read returns -1 at end of
				// stream.
				while ((bufferLength = inputStream.read(buffer)) > 0) {
					fileOutput.write(buffer, 0, bufferLength);
					downloadedSize += bufferLength;

				}
				fileOutput.close();
				return null;
			} else {
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, "Image is Already Saved", Toast.LENGTH_SHORT).show();
					}
				});
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The method returns null on success, when the file already exists and on failure;
		// failures are only printed.
		return null;
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" as GMT and formats it in the device's default zone. For
	 * example, 14:05:00 GMT on a device at GMT+2 becomes "04:05 PM" with weekday, day and month in
	 * front. Any parse failure, including a null input, returns "".
	 */
	private String getLocatlTime(String time) {
		String result = "";
		try {

			SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sourceFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date parsedDate = sourceFormat.parse(time);
			TimeZone tz = TimeZone.getDefault();
			SimpleDateFormat destFormat = new SimpleDateFormat("EEE, dd MMM hh:mm a");
			destFormat.setTimeZone(tz);
			result = destFormat.format(parsedDate);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	private static class ViewHolder {

		TextView message, datetime;
		ImageView chatImage;

	}

}
