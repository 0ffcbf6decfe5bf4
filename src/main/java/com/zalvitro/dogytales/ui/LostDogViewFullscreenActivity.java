/*
 * Shows one photo full screen, using the bitmap left in DogyTalesConstants.selectedImage and the
 * "title" extra for the header. Any failure, such as missing extras, is printed and leaves the
 * screen partly filled.
 */
package com.zalvitro.dogytales.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.util.DogyTalesConstants;

public class LostDogViewFullscreenActivity extends BaseActivity {

	Bitmap bmp;
	String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageview);
		try {
			// Reads the image from a static field, so it only shows what the previous screen
			// stored there.
			bmp = DogyTalesConstants.selectedImage;
			title = getIntent().getExtras().getString("title");
			
			aq().id(R.id.imageView1).image(bmp);
			
			aq().id(R.id.screen_title).text(title).visible();
			aq().id(R.id.backBtn).text(getResources().getString(R.string.back))
					.visible();
		}
		
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void headerLeftButtonClick(View view) {
		finish();
	}

	public void onBackPressed() {
		super.onBackPressed();
	}
}
