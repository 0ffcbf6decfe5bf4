/*
 * Lets the user write a new question or edit an existing one, attach up to five pictures or one
 * video, and send it to the web service. onCreate picks the mode from the "fromedit" extra. Edit
 * mode fetches the stored question to fill in the form. New mode fetches only the poster's name
 * and picture. Picked media arrives in onActivityResult, which keeps full bitmaps in five fields
 * or a video in file. postQuestion packs text, PNG bytes and video bytes into one parameter map.
 * Every server reply comes back through onRequestSusscess, which branches on the message text to
 * fill the form or return to QaActivity.
 */
package com.zalvitro.dogytales.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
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

import com.zalvitro.dogytales.R;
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

public class PostQuestion extends BaseActivity{

	private EditText question, videolink;
	private String questionid;
	private FrameLayout frame;
	private ImageView mainImageView, video1;
	private ImageView currentProfileImage;
	/**
	 * View id of the image slot now being filled, mirrored in the "imageid" preference so
	 * onActivityResult can find the slot again.
	 */
	private int selectedImageId;
	/**
	 * Full-size picked bitmaps for mainImageView and subImageView1 to subImageView4; a null field
	 * means that slot is left out of the upload.
	 */
	private Bitmap mainImage, secondImage, thirdImage, fourImage,fiveImage;
	private TextView frametext;
	private String user_name;
	private Button save, delete_post, headersave;
	private TextView username;
	private String userId;
	Dialog alertOptionDialog;
	FileInputStream fileInputStream = null;
	/**
	 * Video to upload; set by getFilename for a recorded clip or from a picked URI, and cleared
	 * when a main picture replaces it or the user cancels the video alert.
	 */
	File file;
	byte[] bFile;
	/**
	 * Static, so it keeps its value between launches and is only overwritten when the intent
	 * carries extras; getBoolean gives false when the key is absent.
	 */
	static boolean isedit;
	static boolean videos1 = false;
	Bitmap thumbAsBitmap = null;
	BitmapDrawable thumbAsDrawable = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_question_activity);
		ViewGroup v = (ViewGroup) findViewById(R.id.main_activity_view);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(v, mFont);
		setupUI(findViewById(R.id.main_activity_view));
		aq().id(R.id.backBtn)
				.text(getResources().getString(R.string.cancel)).visible();
		aq().id(R.id.settingsBtn)
				.text(getResources().getString(R.string.save)).visible();
		delete_post=(Button)findViewById(R.id.post_quest_delete);
		userId = getSharedPreferences("DogyTalesPreference",
				Context.MODE_PRIVATE).getString("PROFILE_ID", "0");
		frametext = (TextView) findViewById(R.id.frametext);
		headersave = (Button) findViewById(R.id.settingsBtn);
		save = (Button) findViewById(R.id.post_quest_save);
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			isedit = extra.getBoolean("fromedit");
		}
		if (isedit) {
			aq().id(R.id.screen_title).text(
					getResources().getString(R.string.ediques)).visible();
			// questionid is reused by deleteQuestion and sent as questionID when the edited
			// question is saved.
			questionid = extra.getString("questionid");
			String url = "http://service-host.example/webservices/"
					+ "get_answer.php?" + "q_id=" + questionid + "&userID="
					+ userId + "&currentLatlong=" + location.lastLat + ","
					+ location.lastLong;
			System.out.println("url:" + url);
			ServieRequestHandler.getInstance().AnswerRetreives(url, aq(), this,
					null);
		} else {
			aq().id(R.id.screen_title).text(
					getResources().getString(R.string.postques)).visible();
			postQues();
		}
	    frame=(FrameLayout)findViewById(R.id.mainimageframe);
		username = (TextView) findViewById(R.id.name_user);
		mainImageView = (ImageView) findViewById(R.id.mainImageView);
		video1 = (ImageView) findViewById(R.id.videoPreview1);
		question = (EditText) findViewById(R.id.question_post);
		videolink = (EditText) findViewById(R.id.question_videolink);
		video1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseOptionMethod();
			}
		});
		Selection.setSelection(videolink.getText(), videolink
				.getText().length());

	}

	private void postQues() {
		String url = "http://service-host.example/webservices/"
				+ "user_info.php?" + "userID=" + userId;
		System.out.println("url:" + url);
		ServieRequestHandler.getInstance().QuestionPage(url, aq(), this, null,
				QaActivity.class);
	}

	public void clickAction(View v) {
		switch (v.getId()) {
		case R.id.post_quest_delete:
			 deleteQuestion();
			break;
		case R.id.post_quest_cancel:
			Intent inte = new Intent(this, QaActivity.class);
			startActivity(inte);
			finish();
			break;
		case R.id.post_quest_save:
			// Disabling the header save button stops both save buttons from sending;
			// onRequestSusscess turns both back on.
			headersave.setClickable(false);
			postQuestion();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the delete request for questionid only after the user confirms; a "Data Deleted
	 * Successfully" reply returns to QaActivity.
	 */
	private void deleteQuestion() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// set title
		alertDialogBuilder.setTitle("Delete Answer");
		// set dialog message
		alertDialogBuilder
				.setMessage("Are you sure you want to delete the Answer.")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String url = "http://service-host.example/webservices/"
								+ "post_question_delete.php?"
								+ "questionID="
								+ questionid + "&userID=" + userId;
						System.out.println("url:" + url);
						ServieRequestHandler.getInstance().DeleteQuestion(url,
								aq(), PostQuestion.this, null);
						

					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Stores the tapped view's id under "imageid" before the picker opens, because
	 * onActivityResult reads the target slot back from preferences, not from this field.
	 */
	public void profileImageChange(View v) {
		currentProfileImage = (ImageView) findViewById(v.getId());
		selectedImageId = v.getId();
		prefsEditor = myPrefs.edit();
		prefsEditor.putInt("imageid", selectedImageId);
		prefsEditor.commit();
		mDialog = ProfileImageSelectionUtil.showOption(this);
		mDialog.show();
	}

	/**
	 * Offers picture or video through the same picker helper, passing the source as a string; the
	 * third button only closes the dialog.
	 */
	private void chooseOptionMethod() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.image_selection, null);
		TextView altertitle = (TextView) dialogView
				.findViewById(R.id.alertTitles);
		altertitle.setTypeface(TypefaceSingleton.getInstance().getHelvetica(this));
		builder.setView(dialogView);
		Button dialogOkButton = (Button) dialogView.findViewById(R.id.options1);
		dialogOkButton.setTypeface(TypefaceSingleton.getInstance().getHelvetica(this));
		dialogOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cameraOption("pic");
				alertOptionDialog.cancel();
			}

		});
		Button dialogCancelButton = (Button) dialogView
				.findViewById(R.id.options2);
		dialogCancelButton.setTypeface(TypefaceSingleton.getInstance().getHelvetica(this));
		dialogCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cameraOption("video");
				alertOptionDialog.cancel();
			}
		});
		Button okButton = (Button) dialogView.findViewById(R.id.options3);
		okButton.setTypeface(TypefaceSingleton.getInstance().getHelvetica(this));
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertOptionDialog.cancel();
			}
		});
		// builder.show() already shows the dialog; the reference is kept so the button handlers
		// can close it.
		alertOptionDialog = builder.show();
		alertOptionDialog.show();
	}

	private void cameraOption(String source) {
		mDialog = ProfileImageSelectionUtil.showOptionNew(this, source);
		mDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		try {
			myPrefs = this.getSharedPreferences("DogyTalesPreference",
					Context.MODE_PRIVATE);
			selectedImageId = myPrefs.getInt("imageid", 0);
			currentProfileImage = (ImageView) findViewById(selectedImageId);
			((TextView) findViewById(R.id.frametext)).setVisibility(View.GONE);
			if (resultCode == RESULT_OK) {
				// Codes 100 and 200 deliver a picture as a bitmap; codes 300 and 400 deliver a
				// video.
				if (requestCode == 100 || requestCode == 200) {
					Bitmap bitmap = ProfileImageSelectionUtil.getImage(imageReturnedIntent, this);
					if (bitmap != null) {
						// For 100 the orientation is corrected from the returned URI only when the
						// helper's isUriTrue flag is set, otherwise from the bitmap alone.
						if (requestCode == 100) {
							if (ProfileImageSelectionUtil.isUriTrue) {
								Uri selectedImage = imageReturnedIntent.getData();
								bitmap = ProfileImageSelectionUtil
										.getCorrectOrientationImage(this,
												selectedImage, bitmap);
							} else {
								bitmap = ProfileImageSelectionUtil
										.getCorrectOrientationImage(this, bitmap);
							}
						} else {
							Uri selectedImage = imageReturnedIntent.getData();
							bitmap = ProfileImageSelectionUtil
									.getCorrectOrientationImage(this,
											selectedImage, bitmap);
						}
						// pixel stays at 70 raw pixels if the id matches no slot. The main slot
						// previews at 70dp and the others at 45dp, while the fields keep the
						// unscaled bitmaps for upload.
						int pixel = 70;
						if (selectedImageId == R.id.mainImageView) {
							mainImage = bitmap;
							pixel = GlobalMethods.dpToPx(this, 70);
							frame.setVisibility(View.VISIBLE);
							video1.setVisibility(View.GONE);
							// A main picture replaces any chosen video, so file is cleared and
							// postQuestion sends setfile 2 instead of 1.
							file=null;
						} else if (selectedImageId == R.id.subImageView1) {
							secondImage = bitmap;
							pixel = GlobalMethods.dpToPx(this, 45);
						} else if (selectedImageId == R.id.subImageView2) {
							thirdImage = bitmap;
							pixel = GlobalMethods.dpToPx(this, 45);
						} else if (selectedImageId == R.id.subImageView3) {
							fourImage = bitmap;
							pixel = GlobalMethods.dpToPx(this, 45);
						} else if (selectedImageId == R.id.subImageView4) {
							fiveImage = bitmap;
							pixel = GlobalMethods.dpToPx(this, 45);
						}

						// Only the preview is scaled to a square; the upload uses the full bitmap
						// stored above.
						bitmap = Bitmap.createScaledBitmap(bitmap, pixel,
								pixel, true);
						currentProfileImage.setImageBitmap(bitmap);
					} else {
						mDialog = DialogManager.showDialog(this,
								getString(R.string.image_issue),
								getString(R.string.ok), null, 0, 0);
					}
				} else if(requestCode == 300 || requestCode == 400){

				if(requestCode == 300)
				{
					video1.setVisibility(ImageView.VISIBLE);
					mainImageView.setVisibility(ImageView.GONE);
				
					// getFilename also sets file to the fixed DCIM clip, so that recorded clip
					// becomes the video postQuestion uploads.
					Bitmap thumb = ThumbnailUtils.createVideoThumbnail(getFilename().getAbsolutePath(), 70);
					 video1.setImageBitmap(thumb);
					
					if (file != null && !file.equals("")) {
						showAlert();
					} 
				}
				
				else {
					Uri selectedVideo = imageReturnedIntent.getData();
					// Resolves the picked video's content URI to a file path through the media
					// store, used both for upload and for the thumbnail.
					file = new File(convertMediaUriToPath(selectedVideo));
					Bitmap thumb = ThumbnailUtils.createVideoThumbnail(convertMediaUriToPath(selectedVideo), 70);
					 video1.setImageBitmap(thumb);
					video1.setVisibility(ImageView.VISIBLE);
					mainImageView.setVisibility(ImageView.GONE);
					if (file != null && !file.equals("")) {
						showAlert();
					}
				}
			}	}
		} catch (Exception e) {
			// Any failure here is printed and swallowed, so the screen keeps whatever state it
			// reached before the exception.
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
	}

	/**
	 * Reads the DATA column from the first row returned for the URI and closes the cursor before
	 * returning the path.
	 */
	protected String convertMediaUriToPath(Uri uri){
        String [] proj={MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj,  null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }
	public void headerRightButtonClick(View view) {
		// Mirrors the body save button: this one is disabled while the other sends, and
		// onRequestSusscess turns it back on.
		save.setClickable(false);
		postQuestion();

	}

	/**
	 * Ok keeps the chosen video; Cancel drops it and brings back the picture frame.
	 */
	private void showAlert() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// set dialog message
		alertDialogBuilder
				.setMessage("You have selected video, it will take several minutes to upload, do you want to continue?")
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// drop the selected video and show the image frame again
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

	private void postQuestion() {
		Map<String, Object> params;
		int length1 = 0;
		// img becomes the setfile flag. It is 0 with no media, 2 when a main picture is set, and 1
		// once a video is read. The video check runs last, so a video wins over a picture.
		String img = "0";
		String url;
		if (!isedit) {
			url = "http://service-host.example/webservices/"
					+ "post_question.php?" + "userID=" + userId;
		} else {
			url = "http://service-host.example/webservices/"
					+ "update_post_question.php?" + "userID=" + userId;
		}
		String question_text = question.getText().toString().trim();
		String videolink_url = videolink.getText().toString().trim();
		// An empty question shows the mandatory-fields dialog and sends nothing.
		if (question_text.isEmpty()) {
			mDialog = DialogManager.showDialog(this,
					getString(R.string.mandatory_fields),
					getString(R.string.ok), null, 0, 0);
		} else {

			params = new HashMap<String, Object>();
			params.put("text", GlobalMethods.encodeChar(question_text));
			params.put("video_link", videolink_url);
			if (isedit) {
				params.put("questionID", questionid);
			}
			ByteArrayOutputStream oututStream = new ByteArrayOutputStream();
			if (mainImage != null) {
				img = "2";
				// For PNG the quality argument is ignored, since PNG is lossless.
				mainImage.compress(Bitmap.CompressFormat.PNG, 100, oututStream);
				byte[] mainImageData = oututStream.toByteArray();
				params.put("file1", mainImageData);
			}
			if (secondImage != null) {
				ByteArrayOutputStream oututStream1 = new ByteArrayOutputStream();
				secondImage.compress(Bitmap.CompressFormat.PNG, 100,
						oututStream1);
				byte[] secondmageData = oututStream1.toByteArray();
				params.put("file2", secondmageData);
			}
			if (thirdImage != null) {
				ByteArrayOutputStream oututStream1 = new ByteArrayOutputStream();
				thirdImage.compress(Bitmap.CompressFormat.PNG, 100,
						oututStream1);
				byte[] thirdImageData = oututStream1.toByteArray();
				params.put("file3", thirdImageData);
			}

			if (fourImage != null) {
				ByteArrayOutputStream oututStream1 = new ByteArrayOutputStream();
				fourImage
						.compress(Bitmap.CompressFormat.PNG, 100, oututStream1);
				byte[] fourthImageData = oututStream1.toByteArray();
				params.put("file4", fourthImageData);
			}

			if (fiveImage != null) {
				ByteArrayOutputStream oututStream1 = new ByteArrayOutputStream();
				fiveImage.compress(Bitmap.CompressFormat.PNG, 100, oututStream1);
				byte[] fiveImageData = oututStream1.toByteArray();
				params.put("file5", fiveImageData);
			}
			if (file != null && !file.equals("")) {
					try {
						  
						// Reads the whole video into memory; the array size is the file length
						// cast to int.
						bFile = new byte[(int) file.length()];
						fileInputStream = new FileInputStream(file);
						fileInputStream.read(bFile);
						fileInputStream.close();
						// Example: a 30,000,000-byte clip gives 29296 KB, above 25360, so the
						// file-size dialog shows and nothing is sent.
						long length = file.length();
								// size in kilobytes
								length = length / 1024;
								length1=(int) length;
								img = "1";
								params.put("video_file", bFile);
							  
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			 // length1 stays 0 without a video, so posts with only pictures always pass this
			 // check.
			 if( length1<=25360){
				params.put("setfile", img);
				System.out.println("url:" + url);
				// A reply of "Data inserted Successfully" or "Data updated Successfully" returns
				// to QaActivity.
				ServieRequestHandler.getInstance().QuestionPage(url, aq(), this,
						params, QaActivity.class);
			}
			
			else 
			{ 
			 mDialog = DialogManager.showDialog(this,
			 getString(R.string.filesize),
			 getString(R.string.ok),
			 null, 0, 0);	
			}
		}
	}

	public void headerLeftButtonClick(View view) {
		// Goes back to the question list and finishes this screen, dropping any unsent input.
		Intent inten = new Intent(this, QaActivity.class);
		startActivity(inten);
		finish();
	}

	@Override
	public void onRequestSusscess(Response response) {
		// Runs for every reply of this screen; both save buttons are turned back on first so the
		// user can retry.
		save.setClickable(true);
		headersave.setClickable(true);
		if (response != null) {
			if (response.message.equalsIgnoreCase("succeded")) {
				// Fills the edit form. The poster's picture and the five slots load through the
				// server's timthumb script at 150 by 150.
				username.setText(GlobalMethods.decodeChar(response.question_information.getUsername()));
				aq().id(R.id.user_image_question)
						.image("http://service-host.example/webservices/"
								+ "timthumb.php?src="
								+ response.question_information
										.getProfile_image()
								+ "&q=75&h=150&w=150&zc=1", true, true, 0,
								R.drawable.app_icon);
				aq().id(R.id.subImageView1).image(
						"http://service-host.example/webservices/"
								+ "timthumb.php?src="
								+ response.question_information.getQ_image2()
								+ "&q=75&h=150&w=150&zc=1", true, true, 0, 0,
						null, 0, 1.0f);
				aq().id(R.id.subImageView2).image(
						"http://service-host.example/webservices/"
								+ "timthumb.php?src="
								+ response.question_information.getQ_image3()
								+ "&q=75&h=150&w=150&zc=1", true, true, 0, 0,
						null, 0, 1.0f);
				aq().id(R.id.subImageView3).image(
						"http://service-host.example/webservices/"
								+ "timthumb.php?src="
								+ response.question_information.getQ_image4()
								+ "&q=75&h=150&w=150&zc=1", true, true, 0, 0,
						null, 0, 1.0f);
				aq().id(R.id.subImageView4).image(
						"http://service-host.example/webservices/"
								+ "timthumb.php?src="
								+ response.question_information.getQ_image5()
								+ "&q=75&h=150&w=150&zc=1", true, true, 0, 0,
						null, 0, 1.0f);

				aq().id(R.id.mainImageView).image(
						"http://service-host.example/webservices/"
								+ "timthumb.php?src="
								+ response.question_information.getQ_image1()
								+ "&q=75&h=150&w=150&zc=1", true, true, 0, 0,
						null, 0, 1.0f);
				frametext.setVisibility(View.GONE);
				question.setText(GlobalMethods.decodeChar(response.question_information.getQuestion().toString()));
				videolink.setText(GlobalMethods.decodeChar(response.question_information.getQ_video_link().toString()));
				String link = response.question_information.getUploaded_video();
				// An empty uploaded-video link hides the video preview; otherwise the picture
				// frame gives way to a black video preview.
				if(link==null||link.equalsIgnoreCase(""))
				{
					video1.setVisibility(View.GONE);
				}
				else{
					frame.setVisibility(View.GONE);
					video1.setVisibility(View.VISIBLE);
					video1.setBackgroundColor(Color.parseColor("#000000"));
				}
				 Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(link,MediaStore.Images.Thumbnails.MINI_KIND);
				 video1.setImageBitmap(thumbnail);
				 String user;
				// Falls back to the reply's profileId if reading the question's owner throws.
				try{
					user=response.question_information.getUser_id();
				 }catch(Exception e){
					 user=response.profileId;
				 }
				// Delete is offered only to the question's owner, and only in edit mode.
				if (user.equalsIgnoreCase(userId)&& isedit) {
					delete_post.setVisibility(View.VISIBLE);
				} else {
					delete_post.setVisibility(View.GONE);
				}
			}
			
			else if(response.message.equalsIgnoreCase("Data Deleted Successfully"))
			{	
				Intent inte = new Intent(this, QaActivity.class);
				startActivity(inte);
				finish();
			}
			
			else if(response.message.equalsIgnoreCase("Data inserted Successfully")||response.message.equalsIgnoreCase("Data updated Successfully"))
			{	
				Intent in = new Intent(this, QaActivity.class);
				startActivity(in);
				finish();
			}
			
			else {
				
				// Reply to postQues: shows the poster's decoded name and picture, with the app
				// icon as fallback.
				username.setText(GlobalMethods.decodeChar(response.UserName));
				aq().id(R.id.user_image_question).image(
						"http://service-host.example/webservices/"
								+ "timthumb.php?src=" + response.Image
								+ "&q=75&h=150&w=150&zc=1", true, true, 0,
						R.drawable.app_icon);
			}
		}
		super.onRequestSusscess(response);

	}
	private File getFilename() {
		// Sets the shared file field as a side effect, not only returning it.
		file = new File(Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DCIM), "cameravideo.mp4");
          System.out.println("audio " + file);
		return file;
	}
	@Override
	public void onBackPressed() {
		// Finishes before the default back handling, so the screen always closes.
		finish();
		super.onBackPressed();
	}
}
