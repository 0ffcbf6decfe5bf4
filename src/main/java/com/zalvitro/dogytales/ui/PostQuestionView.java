/*
 * Loads a question and its answers in one request started in onCreate, built from the question id,
 * the stored profile id and the last known position. A reply whose message is "succeded" fills the
 * question fields and rebuilds the answer list, with one inflated row per answer that opens
 * PostAnswerView when tapped. The question's author also gets an Edit button leading to
 * PostQuestion, and the answer button opens PostAnswer for a new answer.
 */
package com.zalvitro.dogytales.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.AnswerInfoEntity;
import com.zalvitro.dogytales.entity.QuestionInformationEntity;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.Response;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

/**
 * Shows a question with its answers. Opened from the Q&A list with "question_id".
 */
public class PostQuestionView extends BaseActivity {

	private String questionid;
	private String userId;
	private static final String IMAGE_URL = "http://service-host.example/webservices/timthumb.php?src=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_question_view);
		ViewGroup root = (ViewGroup) findViewById(R.id.main_activity_view);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);
		aq().id(R.id.screen_title)
				.text(getResources().getString(R.string.question_title))
				.visible();
		aq().id(R.id.backBtn).text(getResources().getString(R.string.back))
				.visible();
		userId = getSharedPreferences("DogyTalesPreference",
				Context.MODE_PRIVATE).getString("PROFILE_ID", "0");
		// PostAnswerView sends the same question_id key when it restarts this screen after a
		// deletion.
		questionid = getExtraString("question_id");

		// currentLatlong reads location's last fields without refreshing them first.
		String url = "http://service-host.example/webservices/"
				+ "get_answer.php?" + "q_id=" + questionid + "&userID="
				+ userId + "&currentLatlong=" + location.lastLat + ","
				+ location.lastLong;
		System.out.println("url:" + url);
		ServieRequestHandler.getInstance().AnswerRetreive(url, aq(), this,
				null, QaActivity.class);
	}

	@Override
	public void onRequestSusscess(Response response) {
		// Any other message, or a null one, leaves the screen unchanged apart from the base
		// handler below.
		if (response != null && response.message != null
				&& response.message.equalsIgnoreCase("succeded")) {
			QuestionInformationEntity question = response.question_information;
			aq().id(R.id.name_user).text(
					GlobalMethods.decodeChar(question.getUsername()));
			aq().id(R.id.user_image_question).image(
					IMAGE_URL + question.getProfile_image()
							+ "&q=75&h=150&w=150&zc=1", true, true, 0,
					R.drawable.app_icon);
			aq().id(R.id.question_text).text(
					GlobalMethods.decodeChar(question.getQuestion()));
			aq().id(R.id.video_link).text(
					GlobalMethods.decodeChar(question.getQ_video_link()));
			showImage(R.id.subImageView1, question.getQ_image1());
			showImage(R.id.subImageView2, question.getQ_image2());
			showImage(R.id.subImageView3, question.getQ_image3());
			showImage(R.id.subImageView4, question.getQ_image4());
			showImage(R.id.subImageView5, question.getQ_image5());

			// Only the question's author, compared ignoring case, gets the Edit button.
			if (userId.equalsIgnoreCase(question.getUser_id())) {
				aq().id(R.id.settingsBtn)
						.text(getResources().getString(R.string.edt)).visible();
			}

			LinearLayout answers = (LinearLayout) findViewById(R.id.answer_list);
			// Clearing first stops rows from doubling if another successful reply arrives.
			answers.removeAllViews();
			LayoutInflater inflater = getLayoutInflater();
			if (response.answer_info != null) {
				// answer is final so each row's listener keeps its own entity. A null answer_info
				// leaves the list empty.
				for (final AnswerInfoEntity answer : response.answer_info) {
					// Inflating with the parent but attachToRoot false applies the row's layout
					// params, and addView below attaches the row.
					View row = inflater.inflate(R.layout.answer_row, answers,
							false);
					AQuery rowAq = new AQuery(row);
					rowAq.id(R.id.answer_user)
							.text(GlobalMethods.decodeChar(answer.getUsername()));
					rowAq.id(R.id.answer_text)
							.text(GlobalMethods.decodeChar(answer.getAnswer()));
					rowAq.id(R.id.answer_user_image).image(
							IMAGE_URL + answer.getProfile_image()
									+ "&q=75&h=150&w=150&zc=1", true, true,
							0, R.drawable.app_icon);
					row.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(PostQuestionView.this,
									PostAnswerView.class);
							// The entity travels with the question id, which PostAnswerView uses
							// for editing and for restarting this screen after a deletion.
							intent.putExtra("answers_info", answer);
							intent.putExtra("question_id", questionid);
							startActivity(intent);
						}
					});
					answers.addView(row);
				}
			}
		}
		super.onRequestSusscess(response);
	}

	private void showImage(int id, String image) {
		if (image != null && !image.equalsIgnoreCase("")) {
			aq().id(id).visible().image(
					IMAGE_URL + image + "&q=75&h=150&w=150&zc=1", true, true,
					0, 0, null, 0, 1.0f);
		}
	}

	/**
	 * called from the xml file on clicking the answer button
	 */
	public void answerQuestion(View view) {
		Intent intent = new Intent(this, PostAnswer.class);
		intent.putExtra("isEdit", false);
		// isEdit false marks a new answer, and the id travels under the key questionid.
		intent.putExtra("questionid", questionid);
		startActivity(intent);
	}

	public void headerLeftButtonClick(View view) {
		finish();
	}

	public void headerRightButtonClick(View view) {
		Intent intent = new Intent(this, PostQuestion.class);
		// fromedit true together with questionid opens the question form for editing.
		intent.putExtra("fromedit", true);
		intent.putExtra("questionid", questionid);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		headerLeftButtonClick(null);
	}
}
