/*
 * Offers two account actions, switching between offline and online and logging off; each is sent
 * to the server and finished in onRequestSusscess. The label on the offline button works as state:
 * it shows the offline string while LOGINSTATUS is "1" and the online string while it is "2".
 * rowClick compares that label to decide whether to ask for confirmation first. currentService (1
 * for log off, 2 for the offline toggle) is set before each request, so callService picks the
 * endpoint and onRequestSusscess picks the follow-up. Back and header taps both return to Settings
 * through activateIntent.
 */
package com.zalvitro.dogytales.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.Response;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

public class GoOfflineActivity extends BaseActivity {
	Button goOffline;
	int currentService;
	private SharedPreferences pref;
	private Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.go_offline);
		ViewGroup root = (ViewGroup) findViewById(R.id.goOffline);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);
		// Sets "isshown" to true in the separate "dogy" preference file each time this screen is
		// created.
		pref = getApplicationContext().getSharedPreferences("dogy", MODE_PRIVATE);
		editor = pref.edit();
		editor.putBoolean("isshown",true);
		editor.commit();
		TextView screenHeading = (TextView) findViewById(R.id.screen_title);
		screenHeading.setText(R.string.offline);
		Button backButton = (Button) findViewById(R.id.backBtn);
		backButton.setText(R.string.back);
		backButton.setVisibility(View.VISIBLE);

		goOffline =(Button)findViewById(R.id.offline);
		// The label follows the stored status: "2" shows the online string, "1" the offline
		// string, and any other value keeps the label from the layout.
		if( ((String) GlobalMethods.getValueFromPreference(this, GlobalMethods.STRING_PREFERENCE, "LOGINSTATUS")).equalsIgnoreCase("2")){
			goOffline.setText(getString(R.string.online));
		}
		else if(((String) GlobalMethods.getValueFromPreference(this, GlobalMethods.STRING_PREFERENCE, "LOGINSTATUS")).equalsIgnoreCase("1")){
			goOffline.setText(getString(R.string.offline));
		}
	}

	/**
	 * on button row click
	 * @param v
	 */
	public void rowClick(View v)
	{
		switch (v.getId())
		{
		case R.id.offline:
			currentService = 2;
			// Going offline asks for confirmation first; when the label reads online, the request
			// is sent at once.
			if(goOffline.getText().toString().equalsIgnoreCase(getString(R.string.offline)))
				showOptionDialog();
			else
				callService();
			break;
		case R.id.log_off:
			currentService =1;
			showOptionDialog();
			break;
		default :
			break;
		}
	}

	@Override 
	protected void onDestroy() { 
		if(mDialog!=null && mDialog.isShowing()) mDialog.cancel(); 
		super.onDestroy(); 
	} 

	@Override
	public void onRequestSusscess(Response response) {
		// Success is an error_code of "0"; other codes show the server message, and a null
		// response only reaches the base handler.
		if(response!=null && response.error_code.equalsIgnoreCase("0"))
		{
			SharedPreferences sharedPreference=getSharedPreferences("DogyTalesPreference", MODE_PRIVATE);
			SharedPreferences.Editor edit=sharedPreference.edit();
			if(currentService == 1)
			{
				// go to login screen
				edit.remove("PROFILE_ID");
				// The login keys are reset and committed before LoginActivity starts. CLEAR_TASK
				// together with NEW_TASK clears the existing task, so back cannot return to
				// signed-in screens.
				edit.putBoolean("ISLOGIN", false);
				edit.putString("LOGINSTATUS", "0");
				edit.putBoolean("ISREGISTERED", false);
				edit.putBoolean("ISDEVICEIDCHANGED",false);
				edit.putString("subscription_status", "0");
				edit.commit();
				Intent intent = new Intent(this, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				finish();
			}
			else
			{
				// The label still shows the state from before the request, so reading offline
				// means the user just went offline. The status then becomes "2" and the label
				// flips to online; otherwise the status becomes "1".
				if(goOffline.getText().toString().equalsIgnoreCase(getString(R.string.offline)))
				{
					edit.putString("LOGINSTATUS", "2");
					goOffline.setText(getString(R.string.online));
				}
				else
				{
					edit.putString("LOGINSTATUS", "1");
					goOffline.setText(getString(R.string.offline));
				}
				edit.commit();
				// Leaves for Settings once the new status is committed.
				activateIntent();
			}
		}
		else if(response!=null)
		{
			mDialog= DialogManager.showDialog(this,response.message, getString(R.string.ok), null, 0, 0);
		}
		super.onRequestSusscess(response);
	}


	public void headerLeftButtonClick(View view)
	{
		activateIntent();
	}
	@Override
	public void onBackPressed() {
		activateIntent();
	}
	/**
	 * CLEAR_TOP reuses an existing Settings instance and removes the activities above it, and
	 * finish closes this screen.
	 */
	public void activateIntent() {
		Intent intent=new Intent(this,Settings.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		finish();
	}
	/**
	 * show option dialog
	 */
	private void showOptionDialog()
	{
		View view = getLayoutInflater().inflate(R.layout.offline_view, null);
		mDialog = new Dialog(this,R.style.full_screen_dialog);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.setContentView(view);
		TextView message=(TextView) mDialog.findViewById(R.id.message);
		TextView alert=(TextView) mDialog.findViewById(R.id.alert);
		// 2 uses the offline wording; any other value uses the log-off wording.
		if(currentService == 2)
		{
			message.setText(getString(R.string.offline_text));
			alert.setText(getString(R.string.offline_confirm));
		}
		else
		{
			message.setText(getString(R.string.logoff_text));
			alert.setText(getString(R.string.logoff_confirm));
		}

		Button yes = (Button)mDialog.findViewById(R.id.yes);
		yes.setOnClickListener(new OnClickListener() {	
			public void onClick(View v) {
				mDialog.cancel();
				callService();
			}
		});

		Button cancel = (Button)mDialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});

		mDialog.show();
	}

	/**
	 * call Service
	 */

	private void callService()
	{
		SharedPreferences sharedPreference=getSharedPreferences("DogyTalesPreference", MODE_PRIVATE);
		// The id falls back to "0" when it is missing. Value 1 calls the logout endpoint; anything
		// else calls the offline endpoint, which serves both going offline and coming back online.
		String userId=sharedPreference.getString("PROFILE_ID", "0");
		String url="";
		if(currentService==1)
		{
			url="http://backend.example/webservices/logout.php?userId="+userId;

		}
		else
		{
			url="http://backend.example/webservices/offline.php?userId="+userId;
		}
		ServieRequestHandler.getInstance().userLogin(url,aq(),this,null);
	}
}
