/*
 * Screen for writing a new answer to a question or editing an existing one: it gathers text, a
 * video link, up to five images or one video file, and sends them in a single request. onCreate
 * reads the intent extras to pick the mode; edit mode fills the fields from the serialized
 * AnswerInfoEntity, and new mode asks the server for the user's name and picture. To pick an
 * image, the tapped view's id is saved to shared preferences, and onActivityResult reads it back
 * to know which bitmap field and view to fill. postAnswer builds the parameter map from those
 * fields, and onRequestSusscess tells server replies apart by their message text.
 */
package com.zalvitro.dogytales.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.AnswerInfoEntity;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.ProfileImageSelectionUtil;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.Response;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * myPrefs, prefsEditor and mDialog are not declared here, so they come from BaseActivity along
 * with setFont and setupUI.
 */
public class PostAnswer extends BaseActivity {
	private Button headersave;
	private String questionid;
	private EditText videolink;
	private String userId;
	private EditText answertext;
	private ImageView mainImageView;
	private FrameLayout frame;
	private ImageView currentProfileImage;
	/**
	 * View id of the image slot last tapped; it is also stored under "imageid" so the value can be
	 * read back when the picker returns.
	 */
	private int selectedImageId;
	/**
	 * Full-size, orientation-corrected bitmaps for the five slots; null means the user picked
	 * nothing for that slot. postAnswer sends only the non-null ones, as file1 to file5. In edit
	 * mode the views show the server images but these fields stay null, so those images are not
	 * sent again.
	 */
	private Bitmap mainImage;
	private Bitmap secondImage;
	private Bitmap thirdImage;
	private Bitmap fourImage;
	private Bitmap fiveImage;
	private AnswerInfoEntity answerinfo;
	/**
	 * Static, so every instance shares it; it is assigned only when the intent has extras, and
	 * otherwise keeps its last value.
	 */
	static boolean isedit;
	static boolean videos1 = false;
	private Button delet;
	private TextView username;
	private Button save;
	private ImageView video1;
	private TextView frametext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_answer_activity);
		ViewGroup root = (ViewGroup) findViewById(R.id.main_activity_view);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);
		setupUI(findViewById(R.id.main_activity_view));
		aq().id(R.id.screen_title)
				.text(getResources().getString(R.string.postans)).visible();
		aq().id(R.id.backBtn)
				.text(getResources().getString(R.string.cancel)).visible();
		aq().id(R.id.settingsBtn)
		.text(getResources().getString(R.string.save)).visible();
		SharedPreferences prefs = this.getSharedPreferences("DogyTalesPreference", Context.MODE_PRIVATE);
		// Falls back to "0" when no profile id has been saved.
		userId = prefs.getString("PROFILE_ID", "0");
		frametext = (TextView) findViewById(R.id.frametext);
		delet = (Button) findViewById(R.id.post_quest_delete);
		videolink = (EditText) this.findViewById(R.id.question_videolink);
		// Prefills the link prefix and moves the cursor to its end so the user only types the
		// rest; postAnswer treats a link equal to the bare prefix as empty.
		videolink.setText("http://www.youtube.com/watch?v=");

		Selection.setSelection(videolink.getText(), videolink.getText()
				.length());
		save = (Button) findViewById(R.id.post_quest_save);
		headersave = (Button) this.findViewById(R.id.settingsBtn);
		frame = (FrameLayout) findViewById(R.id.mainimageframe);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			isedit = extras.getBoolean("isEdit");
			if (isedit) {
				aq().id(R.id.screen_title)
						.text(getResources().getString(R.string.edians))
						.visible();
				// Edit mode reads the key "question_id" while new mode reads "questionid". The
				// answers_info extra must be present, because its user id is used on the next
				// line.
				questionid = extras.getString("question_id");
				answerinfo = (AnswerInfoEntity) getIntent().getSerializableExtra("answers_info");
				// The delete button shows only when the stored profile id matches the answer's
				// owner, ignoring case.
				if (userId
						.equalsIgnoreCase(answerinfo.getUser_id())) {
					delet.setVisibility(View.VISIBLE);
				} else {
					delet.setVisibility(View.GONE);
				}
			} else {
				aq().id(R.id.screen_title)
						.text(getResources().getString(R.string.postans))
						.visible();
				questionid = extras.getString("questionid");

				// The reply fills the name and picture through the last branch of
				// onRequestSusscess.
				postAnsw();
			}
		}
		username = (TextView) findViewById(R.id.name_user);
		mainImageView = (ImageView) findViewById(R.id.mainImageView);
		video1 = (ImageView) this.findViewById(R.id.videoPreview1);
		answertext = (EditText) this.findViewById(R.id.question_post);

		// Runs after the view lookups above, because it writes into those views; it relies on
		// answerinfo having been set in the edit branch.
		if (isedit) {
			videolink.setText(GlobalMethods.decodeChar(answerinfo
					.getP_video_link().toString()));
			answertext.setText(GlobalMethods.decodeChar(answerinfo.getAnswer()
					.toString()));
			aq().id(R.id.user_image_question)
					.image("http://api.petapp.example/webservices/timthumb.php?src="	+ answerinfo.getProfile_image()	+ "&q=75&h=150&w=150&zc=1", true, true, 0, R.drawable.app_icon);
			// Each slot loads the server thumbnail of the matching stored image name: image2 to
			// image5 go to the sub views, image1 to the main view.
			aq().id(R.id.subImageView1)
			.image("http://api.petapp.example/webservices/timthumb.php?src="	+ answerinfo.getP_image2()	+ "&q=75&h=150&w=150&zc=1", true, true, 0, 0, null, 0, 1.0F);
			aq().id(R.id.subImageView2)
			.image("http://api.petapp.example/webservices/timthumb.php?src="	+ answerinfo.getP_image3()	+ "&q=75&h=150&w=150&zc=1", true, true, 0, 0, null, 0, 1.0F);
			aq().id(R.id.subImageView3).image("http://api.petapp.example/webservices/timthumb.php?src=" + answerinfo.getP_image4()		+ "&q=75&h=150&w=150&zc=1", true, true, 0, 0, null, 0, 1.0F);
			aq().id(R.id.subImageView4).image("http://api.petapp.example/webservices/timthumb.php?src="	+ answerinfo.getP_image5()		+ "&q=75&h=150&w=150&zc=1", true, true, 0, 0, null, 0, 1.0F);
			aq().id(R.id.mainImageView).image("http://api.petapp.example/webservices/timthumb.php?src="	+ answerinfo.getP_image1()	+ "&q=75&h=150&w=150&zc=1", true, true, 0, 0, null, 0, 1.0F);
			username.setText(GlobalMethods.decodeChar(answerinfo.getUsername().toString()));

			// An answer with an uploaded video shows the black video preview in place of the main
			// image area.
			if (answerinfo.getUploaded_video() != null
					&& !answerinfo.getUploaded_video().equalsIgnoreCase("")) {
				video1.setVisibility(View.VISIBLE);
				mainImageView.setVisibility(View.GONE);
				frame.setVisibility(View.GONE);
				video1.setBackgroundColor(Color.parseColor("#000000"));
			}
			// The placeholder text is hidden only when a main image exists.
			if (answerinfo.getP_image1() != null
					&& !answerinfo.getP_image1().equalsIgnoreCase("")) {
				frametext.setVisibility(View.GONE);
			}
		}
		// Tapping the video preview reopens the picture or video chooser.
		video1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseOptionMethod();
			}
		});
	}

	private void postAnsw() {
		String url = "http://api.petapp.example/webservices/user_info.php" + "?userID=" + userId;
		System.out.println("url:" + url);
		ServieRequestHandler.getInstance().AnswerPage(url, aq(), this, null);
	}

	/**
	 * Click handler for the layout buttons. The bottom save disables the header save before
	 * posting, and onRequestSusscess enables both again.
	 */
	public void clickAction(View v) {
		switch (v.getId()) {
		case R.id.post_quest_delete:
			confirmDeleteAnswer();
			break;
		case R.id.post_quest_cancel:
			Intent inte = new Intent(PostAnswer.this, QaActivity.class);
			startActivity(inte);
			finish();
			break;
		case R.id.post_quest_save:
			headersave.setClickable(false);
			postAnswer();
			break;
		default:
			break;
		}
	}

	/**
	 * Asked after a video is chosen. Ok keeps file as it is; Cancel sets file to null and restores
	 * the image area, so postAnswer will not send a video.
	 */
	private void showAlert() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set dialog message
		alertDialogBuilder
				.setMessage(
						"You have selected video, it will take several minutes to upload, do you want to continue?")
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();

					}
				})

				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								file = null;
								video1.setVisibility(View.GONE);
								frame.setVisibility(View.VISIBLE);
								frametext.setVisibility(View.VISIBLE);
								mainImageView.setVisibility(View.VISIBLE);
								dialog.cancel();
							}
						});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Yes runs deleteAnswer, whose reply is handled in onRequestSusscess; No only closes the
	 * dialog.
	 */
	private void confirmDeleteAnswer() {
		// Show Alert
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Delete Answer");

		// set dialog message
		alertDialogBuilder
				.setMessage("Are you sure you want to delete the Answer.")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						deleteAnswer();
					}
				})

				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	// profile picture selection method
	public void profileImageChange(View view) {
		// commit writes the id synchronously, so it is stored before the option dialog can start a
		// picker; onActivityResult reads it back from preferences rather than from the field.
		currentProfileImage = (ImageView) findViewById(view.getId());
		selectedImageId = view.getId();
		prefsEditor = myPrefs.edit();
		prefsEditor.putInt("imageid", selectedImageId);
		prefsEditor.commit();
		mDialog = ProfileImageSelectionUtil.showOption(this);
		mDialog.show();
	}

	/**
	 * Sends the answer id and user id in the query; a "Data Deleted Successfully" reply returns to
	 * QaActivity.
	 */
	private void deleteAnswer() {
		String url = "http://api.petapp.example/webservices/post_answer_delete.php" + "?answerID="
				+ answerinfo.getAnswer_id() + "&userID=" + userId;
		System.out.println("url:" + url);
		ServieRequestHandler.getInstance().AnswerPage(url, aq(),
				this, null);

	}

	/**
	 * Kept as a field so the button listeners built in chooseOptionMethod can close the dialog.
	 */
	Dialog alertOptionDialog;

	/**
	 * Builds a dialog from the image_selection layout: options1 asks for a picture, options2 for a
	 * video, and options3 only closes it.
	 */
	private void chooseOptionMethod() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.image_selection, null);
		TextView alertTitle = (TextView) view.findViewById(R.id.alertTitles);
		alertTitle.setTypeface(TypefaceSingleton.getInstance().getHelvetica(
				this));
		builder.setView(view);
		Button dialogOkButton = (Button) view.findViewById(R.id.options1);
		dialogOkButton.setTypeface(TypefaceSingleton.getInstance()
				.getHelvetica(this));
		dialogOkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cameraOption("pic");
				alertOptionDialog.cancel();
			}
		});
		Button dialogCancelButton = (Button) view.findViewById(R.id.options2);
		dialogCancelButton.setTypeface(TypefaceSingleton.getInstance()
				.getHelvetica(this));
		dialogCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cameraOption("video");
				alertOptionDialog.cancel();
			}
		});
		Button okButton = (Button) view.findViewById(R.id.options3);
		okButton.setTypeface(TypefaceSingleton.getInstance().getHelvetica(this));
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertOptionDialog.cancel();
			}
		});
		// builder.show creates and shows the dialog and returns it, so alertOptionDialog is set
		// before any button can be tapped.
		alertOptionDialog = builder.show();
		alertOptionDialog.show();

	}

	private void cameraOption(String option) {
		// Passes "pic" or "video" to the helper, which shows the dialog for that kind of media.
		mDialog = ProfileImageSelectionUtil.showOptionNew(this, option);
		mDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {

			// Reloads the preferences and the stored slot id so the result is routed to the slot
			// the user tapped.
			myPrefs = getSharedPreferences("DogyTalesPreference", Context.MODE_PRIVATE);
			selectedImageId = myPrefs.getInt("imageid", 0);
			// for getting default profile image for updation
			currentProfileImage = (ImageView) this.findViewById(selectedImageId);
			// The placeholder is hidden for every result, cancelled ones included.
			frametext.setVisibility(View.GONE);
			if (resultCode == Activity.RESULT_OK) {
				// Codes 100 and 200 return an image. For 100 the orientation is corrected through
				// the returned URI when isUriTrue is set, and from the bitmap alone otherwise; for
				// 200 it always goes through the URI.
				if (requestCode == 100 || requestCode == 200) {
					Bitmap profileImageBitmap = ProfileImageSelectionUtil.getImage(data, this);
					if (profileImageBitmap != null) {
						// correct the image orientation
						if (requestCode == 100) {
							if (ProfileImageSelectionUtil.isUriTrue) {
								profileImageBitmap = ProfileImageSelectionUtil
										.getCorrectOrientationImage(this,
												data.getData(),
												profileImageBitmap);
							} else {
								profileImageBitmap = ProfileImageSelectionUtil
										.getCorrectOrientationImage(this,
												profileImageBitmap);
							}
						} else {
							Uri selectedImageUri = data.getData();
							profileImageBitmap = ProfileImageSelectionUtil
									.getCorrectOrientationImage(this,
											selectedImageUri,
											profileImageBitmap);
						}
						// Preview side length: 70 dp for the main slot and 45 dp for the sub
						// slots. An id that matches no slot keeps the raw value of 70 pixels.
						int pixel = 70;
						if (selectedImageId == R.id.mainImageView) {
							mainImage = profileImageBitmap;
							pixel = GlobalMethods.dpToPx(this, 70);
							video1.setVisibility(View.GONE);
							mainImageView.setVisibility(View.VISIBLE);
							frame.setVisibility(View.VISIBLE);
							// Picking a main image sets file to null, so an earlier video is not
							// uploaded with it.
							file = null;
						} else if (selectedImageId == R.id.subImageView1) {
							secondImage = profileImageBitmap;
							pixel = GlobalMethods.dpToPx(this, 45);

						} else if (selectedImageId == R.id.subImageView2) {
							thirdImage = profileImageBitmap;
							pixel = GlobalMethods.dpToPx(this, 45);

						} else if (selectedImageId == R.id.subImageView3) {
							fourImage = profileImageBitmap;
							pixel = GlobalMethods.dpToPx(this, 45);

						} else if (selectedImageId == R.id.subImageView4) {
							fiveImage = profileImageBitmap;
							pixel = GlobalMethods.dpToPx(this, 45);
						}
						// The preview is scaled to a square, ignoring aspect ratio; only the view
						// gets this copy, and the field keeps the full bitmap.
						profileImageBitmap = Bitmap.createScaledBitmap(
								profileImageBitmap, pixel, pixel, true);
						currentProfileImage.setImageBitmap(profileImageBitmap);

					} else {
						mDialog = DialogManager.showDialog(this,
								getString(R.string.image_issue),
								getString(R.string.ok), null, 0, 0);
					}
				} else if (requestCode == 300 || requestCode == 400) {
					// Code 300 builds its thumbnail from the fixed path in getFilename, which also
					// sets file. Code 400 resolves the returned URI to a path and sets file from
					// it.
					if (requestCode == 300) {
						video1.setVisibility(View.VISIBLE);
						mainImageView.setVisibility(View.GONE);
						Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
								getFilename().getAbsolutePath(),
								70);
						video1.setImageBitmap(bitmap);
						if (file != null) {
							if (!file.equals("")) {
								showAlert();
							}
						}
					} else {
						
						Uri selectedVideo = data.getData();
						file = new File(convertMediaUriToPath(selectedVideo));
						Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
								convertMediaUriToPath(selectedVideo),
								70);
						video1.setImageBitmap(bitmap);
						video1.setVisibility(View.VISIBLE);
						mainImageView.setVisibility(View.GONE);
						if (file != null) {
							if (!file.equals("")) {
								showAlert();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as a null cursor or a missing URI, is printed and swallowed; super
			// is still called afterwards.
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reads the DATA column of the first row for the URI. A null cursor or an empty result throws,
	 * and onActivityResult catches it.
	 */
	protected String convertMediaUriToPath(Uri uri) {
		String[] proj = { MediaStore.Video.VideoColumns.DATA };
		Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		return path;
	}

	/**
	 * The header save disables the bottom save button before posting, the mirror of clickAction.
	 */
	public void headerRightButtonClick(View view) {
		// clicking on Settings Button
		save.setClickable(false);
		postAnswer();
	}

	byte[] bFile;
	/**
	 * The video to upload; postAnswer sends it only when this is non-null.
	 */
	File file;
	FileInputStream fileInputStream = null;

	private void postAnswer() {
		long size = 0;
		String url;
		// A new answer and an edit go to different endpoints but carry the same parameters, plus
		// postanswer_id when editing.
		if (!isedit) {
			url = "http://api.petapp.example/webservices/post_answer.php" + "?userID=" + userId;
		} else {
			url = "http://api.petapp.example/webservices/update_post_answer.php" + "?userID=" + userId;
		}
		String answer_text = answertext.getText().toString().trim();
		String videolink_url = videolink.getText().toString().trim();
		// The post is refused only when everything is empty. The link counts as empty when it
		// equals the prefix, is blank or is shorter than 30 characters.
		if ((answer_text.isEmpty())
				&& ((videolink_url.equalsIgnoreCase("http://www.youtube.com/watch?v=") || videolink_url.isEmpty() || videolink_url
						.length() < 30))
				&& mainImage == null && secondImage == null
				&& thirdImage == null && fourImage == null && fiveImage == null
				&& file == null) {
			mDialog = DialogManager.showDialog(this,
					getString(R.string.mandatory_fields),
					getString(R.string.ok), null, 0, 0);
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("text", GlobalMethods.encodeChar(answer_text));
			params.put("video_link", videolink_url);
			params.put("postquestion_id", questionid);
			params.put("userID", userId);

			if (isedit) {
				params.put("postanswer_id", answerinfo.getAnswer_id());
			}
			byte[] mainImageData = null;
			ByteArrayOutputStream oututStream = new ByteArrayOutputStream();
			if (mainImage != null) {
				mainImage.compress(Bitmap.CompressFormat.PNG, 100, oututStream);
				mainImageData = oututStream.toByteArray();
				// setfile is "2" when a main image is sent; the video branch below overwrites it
				// with "1".
				params.put("setfile", "2");
				params.put("file1", mainImageData);
			}
			byte[] secondmageData = null;
			if (secondImage != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				secondImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
				secondmageData = baos.toByteArray();
				params.put("file2", secondmageData);
			}
			byte[] thirdImageData = null;
			if (thirdImage != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				thirdImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
				thirdImageData = baos.toByteArray();
				params.put("file3", thirdImageData);
			}
			byte[] fourthImageData = null;
			if (fourImage != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				fourImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
				fourthImageData = baos.toByteArray();
				params.put("file4", fourthImageData);
			}
			byte[] fiveImageData = null;
			if (fiveImage != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				fiveImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
				fiveImageData = baos.toByteArray();
				params.put("file5", fiveImageData);
			}
			if (file != null) {
				if (!file.equals("")) {
					try {
						// Reads the whole video into memory with one read call; the length is cast
						// to int.
						bFile = new byte[(int) file.length()];
						fileInputStream = new FileInputStream(file);
						fileInputStream.read(bFile);
						fileInputStream.close();
						// size is kept in KB. For example, a 30,000,000-byte file gives 29296 KB,
						// which is over the 25360 limit, so the dialog shows and nothing is sent.
						size = file.length();
						size = size / 1024;
						params.put("setfile", "1");
						params.put("video_file", bFile);

					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
			// If reading fails, size stays 0 and the request goes out without video_file.
			if (size > 25360) {
				mDialog = DialogManager.showDialog(this,
						getString(R.string.filesize), getString(R.string.ok),
						null, 0, 0);
			} else {
				System.out.println("url:" + url);
				ServieRequestHandler.getInstance().AnswerPage(url, aq(),
						this, params);
			}
		}
	}

	public void headerLeftButtonClick(View view) {
		// clicking on back Button
		finish();
	}

	@Override
	public void onRequestSusscess(Response response) {
		// Both save buttons are enabled again for any reply, a null one included.
		headersave.setClickable(true);
		save.setClickable(true);

		if (response != null) {
			// Replies are matched by message text, ignoring case. Any other message is treated as
			// profile data and fills the name and picture.
			if (response.message.equalsIgnoreCase("Data Updated successfully")) {
				Intent in = new Intent(this, QaActivity.class);
				startActivity(in);
				finish();
			} else if (response.message
					.equalsIgnoreCase("Data Deleted Successfully")) {
				Intent inte = new Intent(PostAnswer.this, QaActivity.class);
				startActivity(inte);
				finish();
			} else {
				username.setText(GlobalMethods.decodeChar(response.UserName));
				aq().id(R.id.user_image_question)
						.image("http://api.petapp.example/webservices/timthumb.php?src=" + response.Image + "&q=75&h=150&w=150&zc=1", true,
								true, 0, R.drawable.app_icon);
			}
		}

		super.onRequestSusscess(response);
	}

	/**
	 * Fixed file name in the public DCIM folder. As a side effect it assigns file, which marks a
	 * video for upload.
	 */
	private File getFilename() {
		file = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"cameravideo.mp4");
		System.out.println("audio " + file);

		return file;
	}

	@Override
	public void onBackPressed() {
		// Finishes the screen without opening QaActivity, unlike the cancel button.
		finish();
		super.onBackPressed();
	}
}
