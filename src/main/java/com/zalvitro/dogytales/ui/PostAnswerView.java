/*
 * Displays one answer received as an AnswerInfoEntity: its author, text, video link and up to five
 * images, with each image URL built from IMAGE_URL, the file name and fixed size parameters. When
 * the stored profile id matches the answer's author, the Edit and delete controls become visible.
 * Edit opens PostAnswer with the same entity, and delete asks for confirmation before sending its
 * request. A deletion reply restarts PostQuestionView for the same question, and any other reply
 * is shown in a message dialog.
 */
package com.zalvitro.dogytales.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.AnswerInfoEntity;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.Response;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

/**
 * Shows one answer of a question. Opened from PostQuestionView with "answers_info" and
 * "question_id". Favourite and DeleteAnswer replies both arrive in onRequestSusscess and are told
 * apart by their message.
 */
public class PostAnswerView extends BaseActivity {

	private AnswerInfoEntity answerinfo;
	private String questionid;
	private String userId;
	/**
	 * Thumbnail URLs are this prefix plus the file name and the query parameters appended at each
	 * use.
	 */
	private static final String IMAGE_URL = "http://api.petapp.example/webservices/timthumb.php?src=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_answer_view);
		ViewGroup root = (ViewGroup) findViewById(R.id.main_activity_view);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);
		aq().id(R.id.screen_title)
				.text(getResources().getString(R.string.answer_title))
				.visible();
		aq().id(R.id.backBtn).text(getResources().getString(R.string.back))
				.visible();
		// PROFILE_ID defaults to "0" when no profile is stored. It identifies the user in the
		// favourite and delete requests and decides ownership below.
		userId = getSharedPreferences("DogyTalesPreference",
				Context.MODE_PRIVATE).getString("PROFILE_ID", "0");

		// answers_info must be present, since every field shown below is read from it.
		answerinfo = (AnswerInfoEntity) getIntent().getSerializableExtra(
				"answers_info");
		questionid = getExtraString("question_id");

		aq().id(R.id.name_user).text(
				GlobalMethods.decodeChar(answerinfo.getUsername()));
		aq().id(R.id.user_image_question).image(
				IMAGE_URL + answerinfo.getProfile_image()
						+ "&q=75&h=150&w=150&zc=1", true, true, 0,
				R.drawable.app_icon);
		aq().id(R.id.answer_text).text(
				GlobalMethods.decodeChar(answerinfo.getAnswer()));
		aq().id(R.id.video_link).text(
				GlobalMethods.decodeChar(answerinfo.getP_video_link()));
		showImage(R.id.subImageView1, answerinfo.getP_image1());
		showImage(R.id.subImageView2, answerinfo.getP_image2());
		showImage(R.id.subImageView3, answerinfo.getP_image3());
		showImage(R.id.subImageView4, answerinfo.getP_image4());
		showImage(R.id.subImageView5, answerinfo.getP_image5());

		// The comparison ignores case; only the author sees Edit and the delete button.
		if (userId.equalsIgnoreCase(answerinfo.getUser_id())) {
			aq().id(R.id.settingsBtn)
					.text(getResources().getString(R.string.edt)).visible();
			aq().id(R.id.answer_delete).visible();
		}
	}

	private void showImage(int id, String image) {
		// Only non-empty names are loaded and made visible, so an answer with two images fills two
		// slots and leaves the other three as the layout sets them.
		if (image != null && !image.equalsIgnoreCase("")) {
			aq().id(id).visible().image(
					IMAGE_URL + image + "&q=75&h=150&w=150&zc=1", true, true,
					0, 0, null, 0, 1.0f);
		}
	}

	/**
	 * called from the xml file on clicking the favourite button
	 */
	public void favouriteAnswer(View view) {
		// The reply message is not the deletion text, so it ends up in the message dialog.
		String url = "http://api.petapp.example/webservices/post_answer_favourite.php"
				+ "?answerID=" + answerinfo.getAnswer_id() + "&userID=" + userId;
		System.out.println("url:" + url);
		ServieRequestHandler.getInstance().Favourite(url, aq(), this, null);
	}

	/**
	 * called from the xml file on clicking the delete button
	 */
	public void deleteAnswer(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage(getString(R.string.answer_delete_confirm));
		builder.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The request is sent only on Yes; No just closes the dialog.
						String url = "http://api.petapp.example/webservices/post_answer_delete.php"
								+ "?answerID=" + answerinfo.getAnswer_id()
								+ "&userID=" + userId;
						System.out.println("url:" + url);
						ServieRequestHandler.getInstance().DeleteAnswer(url,
								aq(), PostAnswerView.this, null);
					}
				});
		builder.setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		// Kept in mDialog so onDestroy can cancel it if it is still showing.
		mDialog = builder.show();
	}

	@Override
	public void onRequestSusscess(Response response) {
		if (response != null) {
			// The match ignores case but must cover the whole message.
			if (response.message.equalsIgnoreCase("Data Deleted Successfully")) {
				// The question view is recreated so its answer list no longer has this answer.
				Intent intent = new Intent(this, PostQuestionView.class);
				intent.putExtra("question_id", questionid);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				mDialog = DialogManager.showMessageDialog(this,
						response.message, getString(R.string.ok));
			}
		}
		// The base handler runs after this screen's own handling, including after finish() on
		// deletion.
		super.onRequestSusscess(response);
	}

	public void headerLeftButtonClick(View view) {
		finish();
	}

	public void headerRightButtonClick(View view) {
		// Passes isEdit true with the question id and the whole answer entity.
		Intent intent = new Intent(this, PostAnswer.class);
		intent.putExtra("isEdit", true);
		intent.putExtra("question_id", questionid);
		intent.putExtra("answers_info", answerinfo);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		headerLeftButtonClick(null);
	}
}
