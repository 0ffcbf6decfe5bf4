/*
 * Acts as a menu screen whose healthOptionClick opens one of six screens: business, lost dog,
 * warnings, events, parks or Q&A. onCreate hides the header's back, settings and Q&A buttons, and
 * both back and the header button lead to HomeActivity.
 */
package com.zalvitro.dogytales.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.util.TypefaceSingleton;

public class HealthScreen extends BaseActivity {
	
	String userId ="";
	String latLong ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_screen);
		resetViews(R.id.healthBtn);
		ViewGroup root = (ViewGroup) findViewById(R.id.main_activity_view);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);
		aq().id(R.id.screen_title).text(getResources().getString(R.string.healthlost)).visible();
		// The back text is set even though the button is then hidden; headerLeftButtonClick still
		// handles the header route home.
		aq().id(R.id.backBtn).text(getResources().getString(R.string.back)).gone();
		aq().id(R.id.settingsBtn).text(getResources().getString(R.string.back)).gone();
		aq().id(R.id.qa_button).getButton().setVisibility(View.GONE);
		
	}
	
	public void headerLeftButtonClick(View view)
	{
		Intent intent= new Intent(this,HomeActivity.class);
		startActivity(intent);
		finish();
		
	}
	
	@Override
	public void onBackPressed() {
		// CLEAR_TOP removes activities above an existing HomeActivity, and NO_HISTORY keeps that
		// Home instance out of the history once the user leaves it.
		Intent browse=new Intent(this,HomeActivity.class);
		browse.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		browse.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(browse);
		finish();
	}
	
	
	/**
	 * The business, lost-dog and warning targets finish this screen, so back from them does not
	 * return here. Events, parks and Q&A keep it on the stack, and ids not listed are ignored.
	 */
	public void healthOptionClick(View view)
	{
		int id = view.getId();
		switch(id)
		{
			case R.id.services:
				Intent services=new Intent(this, BusinessProfie.class);
				startActivity(services);
				finish();
				break;
				
			case R.id.lost_button:
				Intent lost=new Intent(this, LostdogProfile.class);
				startActivity(lost);
				finish();
				break;
				
			case R.id.warnings_button:
				Intent intent=new Intent(this, WarningProfile.class);
				startActivity(intent);
				finish();
				break;
				
			case R.id.events_button:
				Intent events=new Intent(this, EventsActivity.class);
				startActivity(events);
				break;
				
			case R.id.parks_button:
				Intent parks=new Intent(this, ParksProfile.class);
				startActivity(parks);
				break;
				
			case R.id.qa_button:
				Intent qa=new Intent(this, QaActivity.class);
				startActivity(qa);
				break;
				
			
		}
	}

}
