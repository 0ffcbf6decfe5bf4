/*
 * Shows a chat between the signed-in profile (read from preferences) and the profile passed in the
 * intent, and keeps it current by polling a web service. Messages are fetched in pages of 20
 * through getChatMessage: limitFrom 0 loads the newest page and replaces the list, and each
 * pull-down raises limitFrom by 20 to add older messages. A runnable asks for a new-message count
 * every 5 seconds while the screen is resumed, and a positive count triggers a reload. Text and
 * image messages are added to the list at once and then posted; a successful send reloads the
 * first page. requestSucceeded routes each reply by the service code it was requested with.
 */
package com.zalvitro.dogytales.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.ChatMessage;
import com.zalvitro.dogytales.ui.adapters.ChatAdapter;
import com.zalvitro.dogytales.ui.adapters.ChatItem;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.ProfileImageSelectionUtil;
import com.zalvitro.dogytales.util.RequestResults;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.ChatResponse;
import com.zalvitro.dogytales.webservice.Response;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.TimeZone;

/*
 * 
 * This activity used for Chat between users
 * 
 */
public class ChatScreen extends BaseActivity implements RequestResults {
	ChatAdapter adapter;
	ListView chatList;
	/**
	 * List shown by the adapter; reverseList reorders this same instance in place and returns it.
	 */
	LinkedList<ChatMessage> messages;
	private String userId, viewProfileId;
	EditText text;
	String time;
	Bitmap image;
	/**
	 * Service codes passed to chatService and handed back to requestSucceeded to choose how the
	 * reply is handled.
	 */
	public static final int chatCountService = 1;
	public static final int chatSendService = 2;
	public static final int chatGetService = 3;
	/**
	 * Values sent as chatType; the image type is also stored on local messages as the string "1",
	 * which reverseList tests.
	 */
	private final int chatMessageType = 0;
	private final int chatImageType = 1;
	/**
	 * Offset sent as fromLimit; 0 means the newest page, and each pull-down adds 20.
	 */
	protected int limitFrom;
	protected int limitTo = 20;
	ArrayList<ChatItem> chatitem = new ArrayList<ChatItem>();
	boolean isshown=false;
	 
	private int selectedImageId;
	private PullToRefreshListView mPullRefreshListView;
	ProgressBar progressBar;
	/**
	 * Delay in milliseconds between new-message count requests.
	 */
	long timeInterval = 5 * 1000; // 5 seconds
	private Handler chatHandler = new Handler();
	/**
	 * Set to true whenever this screen is left through the back button or the header back button.
	 */
	public static boolean isChat = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_screen_layout);
		// Change layout font
		ViewGroup root = (ViewGroup) findViewById(R.id.main_activity_view);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);
		showTip();
		TextView screenHeading = (TextView) findViewById(R.id.screen_title);
		aq().id(R.id.backBtn).text(getResources().getString(R.string.back)).visible();
		aq().id(R.id.settingsBtn).text(getResources().getString(R.string.delete)).visible();
		text = (EditText) findViewById(R.id.message);
		messages = new LinkedList<ChatMessage>();
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Falls back to "0" when no profile id is stored.
		userId = getSharedPreferences("DogyTalesPreference", MODE_PRIVATE).getString("PROFILE_ID", "0");
		viewProfileId = getExtraString("viewProfileId");
		String viewProfileName = getExtraString("viewProfileName");
		screenHeading.setText(GlobalMethods.decodeChar(viewProfileName));

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.gridView1);
		chatList = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With an empty list the first page is loaded; otherwise the offset moves to the
				// next older page, e.g. 0 to 20, then 20 to 40.
				if (messages.size() == 0) {
					limitFrom = 0;
					limitTo = 20;
				} else {
					limitFrom = limitFrom + 20;
					limitTo = 20;
				}
				getChatMessage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		//Removing over scroll footer
		if (Build.VERSION.SDK_INT > 8){
			// Over-scroll methods exist only from API level 9, which the version check guards.
			chatList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
			chatList.setOverscrollFooter(null);
		}
		// reverseList returns the list it is given, so the adapter starts with the messages list
		// itself, empty at this point.
		adapter = new ChatAdapter(this, reverseList(messages), userId, aq(), chatitem);
		chatList.setAdapter(adapter);
		chatList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		chatList.setStackFromBottom(true);
		// Initial load uses the default limitFrom of 0, so the newest page is fetched.
		getChatMessage();
	}

	private void showTip() {
		// The chat_tip flag is stored only when the tip is actually shown, so while TIPENABLE is
		// false the tip stays pending for a later visit.
		boolean tipShown = (Boolean) GlobalMethods.getValueFromPreference(this,
				GlobalMethods.BOOLEAN_PREFERENCE, "chat_tip");
		// Check the tip already shown or not
		if (!tipShown) {
			boolean enable = (Boolean) GlobalMethods.getValueFromPreference(this,
					GlobalMethods.BOOLEAN_PREFERENCE, "TIPENABLE");
			if (enable) {
				mDialog = DialogManager.showTipDialog(this, getString(R.string.chat_tip));
				// Store in tip shown value to preference
				GlobalMethods.storeValuetoPreference(this, GlobalMethods.BOOLEAN_PREFERENCE,
						"chat_tip", true);
			}

		}
	}

	// Reverse the list
	public LinkedList<ChatMessage> reverseList(LinkedList<ChatMessage> linkedList) {
		// Reverses by swapping from both ends toward the middle, e.g. size 5 gives mid 2, swapping
		// 0 with 4 and 1 with 3 while index 2 stays put.
		int i = 0;
		int mid = linkedList.size() / 2;
		int j = linkedList.size() - 1;
		while (i < mid) {
			// set(j, ...) returns the element it replaced, so one statement moves the element at i
			// to j and the old element at j to i.
			linkedList.set(i, linkedList.set(j, linkedList.get(i)));
			// Only the element just placed at index i is checked, so only positions in the first
			// half are marked as downloaded when they are of chat type "1".
			if (!linkedList.get(i).isDownloaded()) {
				if (linkedList.get(i).getChatType().equals("1")) {
					linkedList.get(i).setDownloaded(true);
				}
			}
			i++;
			j--;
		}
		return linkedList;
	}

	// Profile image change
	public void profileImageChange(View view) {
		// The clicked view id is saved to preferences so onActivityResult can read it back after
		// the picker returns.
		selectedImageId = view.getId();
		prefsEditor = myPrefs.edit();
		prefsEditor.putInt("chatimageid", selectedImageId);
		prefsEditor.commit();
		mDialog = ProfileImageSelectionUtil.showOption(this);
		mDialog.show();
	}

	// After image selected from gallery or camera
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			myPrefs = getSharedPreferences("DogyTalesPreference", MODE_PRIVATE);
			selectedImageId = myPrefs.getInt("chatimageid", 0);
			if (resultCode == RESULT_OK) {
				// Only request codes 100 and 200 are handled; code 100 corrects orientation from
				// the URI or from the bitmap alone depending on
				// ProfileImageSelectionUtil.isUriTrue, and code 200 always uses the returned URI.
				if (requestCode == 100 || requestCode == 200) {
					image = ProfileImageSelectionUtil.getImage(data, this);
					if (image != null) {
						// Orienting image
						if (requestCode == 100) {
							if (ProfileImageSelectionUtil.isUriTrue) {
								image = ProfileImageSelectionUtil.getCorrectOrientationImage(this, data.getData(), image);
							} else {
								image = ProfileImageSelectionUtil.getCorrectOrientationImage(this, image);
							}

						} else {
							Uri selectedImage = data.getData();
							image = ProfileImageSelectionUtil.getCorrectOrientationImage(this, selectedImage, image);
						}
						// Custom Dialog Box
						final View dialogView = getLayoutInflater().inflate(R.layout.chat_image_confirm, null);
						// A confirmation dialog shows the picked image; nothing is sent until its
						// send button is tapped.
						final Dialog dialog = new Dialog(this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(dialogView);
						ImageView thumb = (ImageView) dialog.findViewById(R.id.thumb_image);
						thumb.setImageBitmap(image);
						Button dialogButton = (Button) dialog.findViewById(R.id.cancel);

						// Close Dialog Box
						dialogButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						Button dialogButtonSend = (Button) dialog.findViewById(R.id.send);
						// Image sent
						dialogButtonSend.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (GlobalMethods.isConnectingToInternet(ChatScreen.this)) {
									// The dialog closes before the upload; when there is no
									// connection it stays open and an error dialog is shown.
									dialog.cancel();
									Map<String, Object> params = new HashMap<String, Object>();
									params.put("currentProfileId", userId);
									params.put("viewProfileId", viewProfileId);
									params.put("message", "");
									params.put("chatType", chatImageType);
									ByteArrayOutputStream oututStream = new ByteArrayOutputStream();
									if (image != null) {
										// PNG is lossless, so Bitmap.compress ignores the quality
										// value of 50.
										image.compress(Bitmap.CompressFormat.PNG, 50, oututStream);
										byte[] mainImageData = oututStream.toByteArray();
										params.put("chatImage", mainImageData);
									}
									ServieRequestHandler.getInstance().chatService("http://chat-api.example/webservices/chat.php?", aq(),
											ChatScreen.this, params, chatSendService);
									// A local copy carrying the bitmap is shown right away; the
									// reload after a successful send replaces it with the server's
									// list.
									ChatMessage chat = new ChatMessage();
									chat.setSenderId(userId);
									chat.setReceiverId(viewProfileId);
									chat.setMessage("");
									chat.setChatType(String.valueOf(chatImageType));
									chat.setParams(params);
									chat.setDownloaded(true);
									Calendar c = Calendar.getInstance();
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									// Timestamps for local messages are formatted in GMT, e.g.
									// "2020-01-01 12:00:00".
									sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
									String currenttime = sdf.format(c.getTime());
									chat.setMessageTime(currenttime);
									chat.setLocalChatImagePath(image);
									messages.add(chat);
									adapter.notifyDataSetChanged();

								} else {
									DialogManager.showMessageDialog(ChatScreen.this,
											getString(R.string.error_in_connection), getString(R.string.ok));
								}
							}
						});
						dialog.show();
					} else {
						mDialog = DialogManager.showDialog(this, getString(R.string.image_issue),
								getString(R.string.ok), null, 0, 0);
					}
				}
			}
		} catch (Exception e) {
			// Any failure while handling the picked image is only printed, and
			// super.onActivityResult still runs.
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Send Message
	public void sendMessage(View v) {
		if (GlobalMethods.isConnectingToInternet(ChatScreen.this)) {
			String newMessage = text.getText().toString().trim();
			// Input that is empty after trimming is ignored without a message.
			if (newMessage.length() > 0) {
				text.setText("");
				// Encode spaces for the web service
				String result = newMessage.replace(" ", "SsSMmMAaATtT");
				System.out.println("result"+result);
				Calendar c = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
				String currenttime = sdf.format(c.getTime());
				ChatMessage chat = new ChatMessage();
				chat.setSenderId(userId);
				chat.setReceiverId(viewProfileId);
				// The local message keeps the original spaces; only the request parameter carries
				// the replacement marker.
				chat.setMessage(newMessage);
				chat.setMessageTime(currenttime);
				chat.setChatType(String.valueOf(chatMessageType));
				chat.setDownloaded(true);
				messages.add(chat);
				// The message appears before the request completes; on success the first page is
				// reloaded and replaces the list.
				adapter.notifyDataSetChanged();
				String url = "http://chat-api.example/webservices/chat.php?";
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("currentProfileId", userId);
				params.put("viewProfileId", viewProfileId);
				params.put("chatType", chatMessageType);
				params.put("message", result);
				ServieRequestHandler.getInstance().chatService(url, aq(), this, params, chatSendService);
			}
		} else {
			DialogManager.showMessageDialog(this, getString(R.string.error_in_connection), getString(R.string.ok));
		}
	}

	@Override
	protected void onResume() {
		// start handler as activity become visible
		chatHandler.removeCallbacks(chatCheckingService);
		// Removing pending callbacks first stops a second polling chain from starting, and a delay
		// of 0 polls at once.
		chatHandler.postDelayed(chatCheckingService, 0);
		super.onResume();
	}

	/**
	 * Requests the new-message count and then schedules itself again, so polling continues until
	 * onPause removes it.
	 */
	private Runnable chatCheckingService = new Runnable() {
		@Override
		public void run() {
			String url = "http://chat-api.example/webservices/getchatcount.php?currentProfileId=" + userId
					+ "&viewProfileId=" + viewProfileId;
			ServieRequestHandler.getInstance().chatService(url, aq(), ChatScreen.this, null, chatCountService);
			chatHandler.postDelayed(this, timeInterval);
		}
	};

	public void headerLeftButtonClick(View view) {
		isChat=true;
		hideSoftKeyboard(this);
		Intent inte = new Intent(ChatScreen.this, HomeActivity.class);
		startActivity(inte);
		finish();
	}

	public void headerRightButtonClick(View view) {
		deleteChatservice();
	}

	@Override
	public void onBackPressed() {
		hideSoftKeyboard(this);
		isChat=true;
		Intent inte = new Intent(ChatScreen.this, HomeActivity.class);
		startActivity(inte);
		finish();
		// super.onBackPressed runs after HomeActivity has been started and finish has been called.
		super.onBackPressed();
	}

	private void deleteChatservice() {
		String url = "http://chat-api.example/webservices/deletechat.php?userID=" + userId + "&friendID="
				+ viewProfileId;
		System.out.println("url:" + url);
		// The reply arrives in onRequestSusscess, which empties the list on a successful delete.
		ServieRequestHandler.getInstance().chatdeleteService(url, aq(), this, null);

	}

	@Override
	protected void onDestroy() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.cancel();
		}
		super.onDestroy();
	}

	// check the response from web service
	@Override
	public void requestSucceeded(ChatResponse response, int serviceType) {
		// The progress bar is hidden on every successful reply, whatever its service type.
		progressBar.setVisibility(View.GONE);
		switch (serviceType) {
		case chatCountService:
			// The message is parsed as an integer before error_code is checked, so a non-numeric
			// message throws here.
			int messageCount = Integer.parseInt(response.message);
			if (response.error_code.equalsIgnoreCase("0") && messageCount > 0) {
				// New messages reload the newest page, which replaces any older pages loaded by
				// pulling down.
				limitFrom = 0;
				getChatMessage();
			}
			break;

		case chatSendService:
			limitFrom = 0;
			getChatMessage();
			break;
		case chatGetService:
			// An offset of 20 or more means an older page: an empty reply only shows a toast and
			// ends the refresh, leaving the list unchanged.
			if (limitFrom >= 20) {
				if (response.messageDetails == null || response.messageDetails.size() == 0) {
					DialogManager.showToast(this, getString(R.string.no_more_result));
					mPullRefreshListView.onRefreshComplete();
					break;
				}
				// Each received message is pushed to the front, so the page ends up ahead of the
				// existing messages in reverse of the received order.
				for(ChatMessage chat:response.messageDetails)
				{
					messages.addFirst(chat);
				}
				// Reversed here and again when passed to the adapter below, so the two reversals
				// cancel out.
				messages=reverseList(messages);
			} else {	

				// First page: the list is replaced by the reply, and it is left empty when
				// messageDetails is null.
				if (response.messageDetails != null && response.messageDetails.size() == 0) {
					DialogManager.showToast(this, getString(R.string.no_more_result));
				}
				messages.clear();
				if (response.messageDetails != null) {
					messages = response.messageDetails;
				}
			}
			// The list is reversed once before display; on the first page this flips the received
			// order.
			adapter.setMessage(reverseList(messages));
			// The adapter is attached again so the transcript and bottom-stacking settings apply
			// to the new data.
			chatList.setAdapter(adapter);
			chatList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			chatList.setStackFromBottom(true);
			mPullRefreshListView.onRefreshComplete();
			break;
		default:
			break;
		}
	}

	/**
	 * The limits are sent as query parameters; limitTo is always 20 here.
	 */
	private void getChatMessage() {
		String url = "http://chat-api.example/webservices/getchatmessages.php?currentProfileId=" + userId
				+ "&viewProfileId=" + viewProfileId + "&fromLimit=" + limitFrom + "&toLimit=" + limitTo;
		System.out.println("Getmessage:" + url);
		ServieRequestHandler.getInstance().chatService(url, aq(), this, null, chatGetService);

	}

	@Override
	public void onRequestSusscess(Response response) {
		if (response != null) {
			// The list is cleared only when the reply message equals "Successfully deleted",
			// compared ignoring case.
			if (response.message.equalsIgnoreCase("Successfully deleted")) {
				messages.clear();
				adapter.notifyDataSetChanged();
			}

			adapter.notifyDataSetChanged();
		}
		super.onRequestSusscess(response);
	}

	@Override
	protected void onPause() {
		// stop handler when activity not visible
		chatHandler.removeCallbacks(chatCheckingService);
		// Only this removal stops the self-reposting polling runnable.
		super.onPause();
	}

}
