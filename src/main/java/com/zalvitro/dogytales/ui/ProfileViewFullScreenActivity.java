/*
 * Displays a single bitmap full screen with a back button. The bitmap is not passed in the Intent;
 * it is read from the static DogyTalesConstants.selectedImage. Whatever is in that field when
 * onCreate runs is what is shown.
 */
package com.zalvitro.dogytales.ui;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.util.DogyTalesConstants;
import com.zalvitro.dogytales.util.TypefaceSingleton;

public class ProfileViewFullScreenActivity extends BaseActivity {

	
	Bitmap bmp;
	String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageview);
		
		ViewGroup root=(ViewGroup) findViewById(R.id.main_activity_view);
		
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);


		// Any failure while binding the image or the button is printed, and the screen stays open.
		try {
			
			bmp=DogyTalesConstants.selectedImage;
			aq().id(R.id.imageView1).image(bmp);
			
			aq().id(R.id.backBtn)
			.text(getResources().getString(R.string.back))
			.visible();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	
	public void headerLeftButtonClick(View v) {

		// Requests the slide-left/slide-right animation pair for leaving this screen before
		// finishing.
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		finish();
	}

	
	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

}
