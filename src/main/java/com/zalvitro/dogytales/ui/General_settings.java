/*
 * Shows a settings screen with a unit-system picker, an on/off switch for tip balloons, a tip
 * reset, and two confirmed server actions (unblock and clear chat). Taps on rows arrive in
 * rowClick, which either flips a preference at once or opens one of three dialogs, each stored in
 * the inherited mDialog field. The unit choice is saved in the "DogyTalesPreference" file under
 * "type" and "select", while tip flags go through GlobalMethods preferences. For the server
 * actions, currentService records which action was confirmed; callService builds the request from
 * it and onRequestSusscess reads it again to choose the success toast, so it must not change while
 * a request is pending.
 */
package com.zalvitro.dogytales.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.Response;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

public class General_settings extends BaseActivity  {
	/**
	 * Mirrors the stored "TIPENABLE" flag so the switch image and the preference can be flipped
	 * together without rereading the preference on every tap.
	 */
	private boolean isTipEnable;
	ImageView tip_button;

	private RadioGroup radioGroup;
	private Button submitBtn,cancelBtn;
	private SharedPreferences sharedPreference;
	/**
	 * Unit_Type and selected hold the pending unit choice as a pair: "metric" goes with index 0
	 * and "imperial" with 1, and the index doubles as the position of the radio button to check.
	 */
	private String Unit_Type; 
	private int selected=0;
	/**
	 * 1 means unblock and 2 means clear chat; rowClick sets it, and showOptionDialog, callService
	 * and onRequestSusscess read it.
	 */
	int currentService;
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.general_settings); 
		aq().id(R.id.screen_title).text(getResources().getString(R.string.gen)).visible();
		aq().id(R.id.backBtn).text(getResources().getString(R.string.back)).visible();
		ViewGroup root = (ViewGroup) findViewById(R.id.profile_create);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);
		tip_button=(ImageView) findViewById(R.id.tip_button);
		sharedPreference=getSharedPreferences("DogyTalesPreference", MODE_PRIVATE);
		// Falls back to metric at index 0 when nothing has been saved yet.
		Unit_Type = sharedPreference.getString("type", "metric"); 
		selected = sharedPreference.getInt("select", 0);
		
		// The cast unboxes whatever GlobalMethods returns for "TIPENABLE", so on every start the
		// switch image and isTipEnable match the stored value.
		if ((Boolean)GlobalMethods.getValueFromPreference(this, GlobalMethods.BOOLEAN_PREFERENCE,"TIPENABLE")) {
			isTipEnable = true;
			tip_button.setBackgroundResource(R.drawable.switch_on);
		}
		else
		{
			isTipEnable = false; 
			tip_button.setBackgroundResource(R.drawable.switch_off);					
		}	
	} 
	/**
	 * Dispatches a tapped settings row by view id; any other id reaches the default and does
	 * nothing.
	 */
	public void rowClick(View v)
	{
		int id=v.getId();
		switch (id)
		{
		case R.id.unitsys:
			
			alert();
			
			break;
		case R.id.unblock:

			// Set before the dialog opens because showOptionDialog picks its confirmation text
			// from this value.
			currentService = 1;
			showOptionDialog();
			break;
		case R.id.clearChat:
			
			currentService = 2;
			showOptionDialog();
			break;
		case R.id.tipBalloones:	
			// Flips the preference, the field and the switch image together, with no confirmation
			// step, so all three stay consistent.
			if (this.isTipEnable) {
				
				GlobalMethods.storeValuetoPreference(this, GlobalMethods.BOOLEAN_PREFERENCE, "TIPENABLE", false);
				this.isTipEnable=false;
				tip_button.setBackgroundResource(R.drawable.switch_off);	
			}
			else
			{
				GlobalMethods.storeValuetoPreference(this, GlobalMethods.BOOLEAN_PREFERENCE, "TIPENABLE", true);
				tip_button.setBackgroundResource(R.drawable.switch_on);	
				isTipEnable =true;
			}
			
			break;
		case R.id.resetTip:
			// Option 1 tells showConfirmMessageDialog to run resetTipView once the user confirms.
			showConfirmMessageDialog(getString(R.string.reset_tip_alert), 1);
			break;
		default :
			break;
		}
	}
	/**
	 * Returns to Settings; FLAG_ACTIVITY_CLEAR_TOP reuses an existing Settings instance and
	 * removes the activities above it, and finish closes this screen. onBackPressed calls this
	 * with a null view, so hardware back behaves the same way.
	 */
	public void headerLeftButtonClick(View view)
	{
		Intent intent=new Intent(this,Settings.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		finish();
	}
	public void onBackPressed() {

		headerLeftButtonClick(null);
	}
	/**
	 * Opens the unit-system dialog. The radio listener changes only the in-memory Unit_Type and
	 * selected. Nothing is saved until Submit; Cancel just closes the dialog and leaves the stored
	 * values untouched.
	 */
	public void alert()
	{
		LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = mInflater.inflate(R.layout.settings_unit, null);

		mDialog = new Dialog(this,R.style.full_screen_dialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        mDialog.setContentView(layout);
        mDialog.show();
        radioGroup=(RadioGroup) layout.findViewById(R.id.eventTypeRadio);
        // Rereads both stored values so a choice changed and then cancelled in an earlier dialog
        // is not carried over. The stored index then picks the child to check, for example 1
        // checks the second radio button.
        Unit_Type = sharedPreference.getString("type", "metric");
        selected = sharedPreference.getInt("select", 0);
        ((RadioButton)radioGroup.getChildAt(selected)).setChecked(true);
        radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Only the two known radio ids update state; any other id leaves the previous
                    // choice in place.
                    switch (checkedId) {
                    case R.id.metric_radio:
                    	Unit_Type = "metric"; 
                    	selected=0;
                            break;
                    case R.id.imperial_radio:
                    	selected=1;
                    	Unit_Type = "imperial";
                            break;
                    	}
            }
    });
        submitBtn  = (Button) layout.findViewById(R.id.submit);
        submitBtn.setOnClickListener(new OnClickListener(){
 	       public void onClick(View arg0) {
 	    	   // Type and index are committed one after the other from the same pair, so a later
 	    	   // read gets a matching pair such as "imperial" with 1.
 	    	   sharedPreference.edit().putString("type", Unit_Type).commit();
 	    	  sharedPreference.edit().putInt("select", selected).commit();
 		     mDialog.dismiss();
 	    	   
 	       }
         });
        cancelBtn  = (Button) layout.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new OnClickListener(){
  	       public void onClick(View arg0) {
  		     // No preference has been written at this point, so cancelling throws away any radio
  		     // change made in the dialog.
  		     mDialog.cancel();
  	       }
          });

	}
	@Override 
	protected void onDestroy() { 

		// Closes whichever dialog mDialog last referred to, so it is not left attached to the
		// window of a destroyed activity.
		if(mDialog!=null && mDialog.isShowing()) mDialog.cancel();
		super.onDestroy(); 
	} 
	@Override
	public void onRequestSusscess(Response response) {

		// An error_code of "0" marks success. Any other code shows the server message in a dialog
		// with an OK button, and a null response shows nothing here.
		if(response!=null && response.error_code.equalsIgnoreCase("0"))
		{
			// Any value other than 1 gets the chat-clear toast.
			if(currentService == 1){
			
				DialogManager.showToast(this, getString(R.string.unblock_sucess_clear));
			
			}
			else{
				
				DialogManager.showToast(this, getString(R.string.chat_sucess_clear));
			}
		}
		else if(response!=null)
		{
			mDialog= DialogManager.showDialog(this,response.message, getString(R.string.ok), null, 0, 0);
		}
		// Forwards to the base handler after either branch.
		super.onRequestSusscess(response);
	}
	/**
	 * method to make arrangements on dialog for confirm message
	 * @param messageTxt- message to show as alert
	 */
	private void showConfirmMessageDialog(String messageTxt,final int option) {
		// Reuses the offline_view layout as a yes/cancel prompt; the secondary message view is
		// hidden, so only the alert text shows.
		View view = getLayoutInflater().inflate(R.layout.offline_view, null);
		 mDialog = new Dialog(this,R.style.full_screen_dialog);
         mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         mDialog.setContentView(view);
         TextView message=(TextView) mDialog.findViewById(R.id.message);
         message.setVisibility(View.GONE);
         TextView alert=(TextView) mDialog.findViewById(R.id.alert);
         Button yes = (Button)mDialog.findViewById(R.id.yes);
         alert.setText(messageTxt);
		 yes.setOnClickListener(new OnClickListener() {	
			public void onClick(View v) {
				// The dialog closes before the chosen action runs. Option 1 resets the tips;
				// option 2 stores the opposite of isTipEnable and swaps the switch image to match.
				mDialog.cancel();
				if(option==1){
					resetTipView();
				}
				else if(option==2){
					if(isTipEnable){
						GlobalMethods.storeValuetoPreference(General_settings.this, GlobalMethods.BOOLEAN_PREFERENCE,"TIPENABLE", false);
						tip_button.setBackgroundResource(R.drawable.switch_off);
					}
					else
					{
						GlobalMethods.storeValuetoPreference(General_settings.this, GlobalMethods.BOOLEAN_PREFERENCE,"TIPENABLE", true);
						tip_button.setBackgroundResource(R.drawable.switch_on);	
					}
				}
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
	 * show option dialog
	 */
	private void showOptionDialog()
	{
		// Builds the yes/cancel prompt for unblocking or clearing chat, with the wording chosen
		// from currentService.
		View view = getLayoutInflater().inflate(R.layout.offline_view, null);
		 mDialog = new Dialog(this,R.style.full_screen_dialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(view);
        TextView message=(TextView) mDialog.findViewById(R.id.message);
        message.setVisibility(View.GONE);
        TextView alert=(TextView) mDialog.findViewById(R.id.alert);
        if(currentService == 1)
        	alert.setText(getString(R.string.unblock_confirm));
        else
        	alert.setText(getString(R.string.chat_clear_confirm));
        Button yes = (Button)mDialog.findViewById(R.id.yes);
		 yes.setOnClickListener(new OnClickListener() {	
			public void onClick(View v) {
				// Only the Yes button reaches callService, so no request is sent when the user
				// cancels.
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
	    // The profile id is read from "PROFILE_ID", with "0" when it is absent, and is sent as the
	    // profileId query parameter.
	    SharedPreferences sharedPreference=getSharedPreferences("DogyTalesPreference", MODE_PRIVATE);
	    String userId=sharedPreference.getString("PROFILE_ID", "0");
	    String url="";
		// 1 selects the unblock endpoint; any other value selects the chat-clear endpoint.
		if(currentService==1)
		{
			url="http://backend.example/webservices/unblock.php?profileId="+userId;
			
		}
		else
		{
			url="http://backend.example/webservices/clearchatservice.php?profileId="+userId;
		}
		// This activity is passed along with the URL so the response can be delivered back to it.
		ServieRequestHandler.getInstance().userLogin(url,aq(),this,null);
	}
	/**
	 * reset all tips
	 */
	private void resetTipView() {
		// Writes false to each of the 21 per-screen tip flags listed here; the TIPENABLE switch
		// itself is left unchanged.
		GlobalMethods.storeValuetoPreference(General_settings.this, GlobalMethods.BOOLEAN_PREFERENCE, "Local_tip", false); 
		GlobalMethods.storeValuetoPreference(General_settings.this, GlobalMethods.BOOLEAN_PREFERENCE, "Global_tip", false); 
		GlobalMethods.storeValuetoPreference(General_settings.this, GlobalMethods.BOOLEAN_PREFERENCE, "Friends_tip", false); 
		GlobalMethods.storeValuetoPreference(General_settings.this, GlobalMethods.BOOLEAN_PREFERENCE, "Message_tip", false); 
		GlobalMethods.storeValuetoPreference(General_settings.this, GlobalMethods.BOOLEAN_PREFERENCE, "Full_map_view_tip", false); 
		GlobalMethods.storeValuetoPreference(General_settings.this, GlobalMethods.BOOLEAN_PREFERENCE, "LostDog_tip", false); 
		GlobalMethods.storeValuetoPreference(General_settings.this, GlobalMethods.BOOLEAN_PREFERENCE, "LostDog_profile_tip", false); 
		GlobalMethods.storeValuetoPreference(General_settings.this, GlobalMethods.BOOLEAN_PREFERENCE, "Events_tip", false); 
		GlobalMethods.storeValuetoPreference(General_settings.this, GlobalMethods.BOOLEAN_PREFERENCE, "EventsView_tip", false); 
		GlobalMethods.storeValuetoPreference(General_settings.this, GlobalMethods.BOOLEAN_PREFERENCE, "Warning_tip", false); 
		GlobalMethods.storeValuetoPreference(General_settings.this, GlobalMethods.BOOLEAN_PREFERENCE, "Warning_view_tip", false); 
		GlobalMethods.storeValuetoPreference(General_settings.this, GlobalMethods.BOOLEAN_PREFERENCE, "business_tip", false); 
		GlobalMethods.storeValuetoPreference(General_settings.this, GlobalMethods.BOOLEAN_PREFERENCE, "Business_view_tip", false); 
		GlobalMethods.storeValuetoPreference(General_settings.this, GlobalMethods.BOOLEAN_PREFERENCE, "chat_tip", false); 
		GlobalMethods.storeValuetoPreference(General_settings.this, GlobalMethods.BOOLEAN_PREFERENCE, "Barks_list_tip", false); 
		GlobalMethods.storeValuetoPreference(General_settings.this, GlobalMethods.BOOLEAN_PREFERENCE, "Barked_list_tip", false); 
		GlobalMethods.storeValuetoPreference(General_settings.this, GlobalMethods.BOOLEAN_PREFERENCE, "Views_tip", false); 
		GlobalMethods.storeValuetoPreference(General_settings.this, GlobalMethods.BOOLEAN_PREFERENCE, "viewed_tip", false); 
		GlobalMethods.storeValuetoPreference(General_settings.this, GlobalMethods.BOOLEAN_PREFERENCE, "Profile_tip", false); 
		GlobalMethods.storeValuetoPreference(General_settings.this, GlobalMethods.BOOLEAN_PREFERENCE, "park_tip", false);
		GlobalMethods.storeValuetoPreference(General_settings.this, GlobalMethods.BOOLEAN_PREFERENCE, "park_profile_tip", false);
	}
	
}
