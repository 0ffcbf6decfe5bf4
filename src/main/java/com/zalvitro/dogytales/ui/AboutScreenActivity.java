/*
 * Loads the caller's current text into an edit field and ends with either the edited text or no
 * data. Both header buttons and the back key leave through the two click handlers, so a result is
 * always set before finish.
 */
package com.zalvitro.dogytales.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.util.TypefaceSingleton;

/**
 * Edits the about text of a business. BusinessCreate opens it for result 10 with "abouttext";
 * Save returns RESULT_OK with "about", Cancel returns RESULT_CANCELED.
 */
public class AboutScreenActivity extends BaseActivity {

	private EditText aboutText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_screen);

		ViewGroup root = (ViewGroup) findViewById(R.id.profile_create);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);

		aq().id(R.id.screen_title)
				.text(getResources().getString(R.string.about_title))
				.visible();
		aq().id(R.id.backBtn).text(getResources().getString(R.string.cancel))
				.visible();
		aq().id(R.id.settingsBtn).text(getResources().getString(R.string.save))
				.visible();

		aboutText = (EditText) findViewById(R.id.aboutText);
		aboutText.setText(getExtraString("abouttext"));
	}

	public void headerLeftButtonClick(View view) {
		hideSoftKeyboard(this);
		// Cancel sets no data intent, so no "about" extra reaches the caller.
		setResult(RESULT_CANCELED);
		finish();
	}

	public void headerRightButtonClick(View view) {
		hideSoftKeyboard(this);
		Intent data = new Intent();
		// The text is returned as typed and untrimmed, so an empty field sends back an empty
		// string as a RESULT_OK answer, not a cancel.
		data.putExtra("about", aboutText.getText().toString());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back behaves exactly like Cancel and discards any edits.
		headerLeftButtonClick(null);
	}
}
