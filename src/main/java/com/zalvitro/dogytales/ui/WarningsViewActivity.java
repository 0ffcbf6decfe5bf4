/*
 * Shows the details of one warning, passed in the intent as a serialized "profile" extra: an icon
 * chosen by type, suburb, phone, description and distance in km or miles. The header's right
 * button is shown as an edit button only when the stored profile id matches the warning's user id
 * on a personal account, and it opens WarningEditor. The menu option opens a dialog whose flag and
 * block buttons send a request through ServieRequestHandler. Before each request the button stores
 * 1 or 2 in currentService, and onRequestSusscess reads that value to choose its success message.
 */
package com.zalvitro.dogytales.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.WarningCreationEntity;
import com.zalvitro.dogytales.ui.adapters.WarningAdapter;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.MemoryClearManager;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.Response;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

import java.util.ArrayList;

public class WarningsViewActivity extends BaseActivity {
	public static Bitmap[] bitmap;

	/**
	 * Translucent dialog holding the flag, block and cancel buttons; onDestroy dismisses it if it
	 * is still showing.
	 */
	private Dialog spamAlert;
	/**
	 * Set to 1 before a flag request and to 2 before a block request, so the shared response
	 * callback knows which message to show.
	 */
	private int currentService;
	int warningTypeId;
	private ImageView warningImage;
	String userid;
	String userId;
	int warnId;
	WarningCreationEntity profile;
	ArrayList<String> imageUrls = null;
	private Button block;
	private Button flag;
	private Button cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warningprofileview);
		ViewGroup root = (ViewGroup) findViewById(R.id.main_activity_view);

		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(this);
		setFont(root, mFont);
		showTip();
		GlobalMethods.deleteCache(this);
		// The intent must carry a "profile" extra, because the lines after this block read its
		// fields outside the null check.
		Bundle bundle = this.getIntent().getExtras();

		if (bundle != null) {

			profile = (WarningCreationEntity) bundle.getSerializable("profile");

		}

		SharedPreferences sharedPreference = getSharedPreferences("DogyTalesPreference", MODE_PRIVATE);

		// The signed-in profile id, or "0" when none is stored; it is compared with the warning's
		// owner id and sent with flag and block requests.
		userId = sharedPreference.getString("PROFILE_ID", "0");
		// The warning id is parsed as an int, so a non-numeric id throws here, outside the try
		// block further down.
		warnId = Integer.parseInt(profile.getWarningId());
		userid = profile.getUserId().toString();
		
		
				aq().id(R.id.screen_title).text("Warnings").visible();
		aq().id(R.id.backBtn).text(
				this.getResources().getString(R.string.browse)).visible();
		
		// Editing is offered only when the viewer owns the warning and the account type is
		// "personal". Any other combination keeps the header button invisible.
		if(userId.equals(profile.getUserId())){
			if ("personal".equalsIgnoreCase((String) GlobalMethods
					.getValueFromPreference(WarningsViewActivity.this,
							GlobalMethods.STRING_PREFERENCE, "accountType"))) {
				
				aq().id(R.id.settingsBtn).text(
						this.getResources().getString(R.string.edt))
						.visible();
			} else {

			
				aq().id(R.id.settingsBtn).text(
						this.getResources().getString(R.string.more)).invisible();
			}
				
		}else{
			aq().id(R.id.settingsBtn).text(
					this.getResources().getString(R.string.more)).invisible();
		}

		warningTypeId = Integer.parseInt(profile.getWarningTypeId());

		int warningIcon = 0;

		// Type ids 1 to 8 each map to their own icon. Id 9 and any unknown id both fall back to
		// the "other" icon.
		switch (warningTypeId) {
		case 1:
			warningIcon = R.drawable.war_attack_by_dog;
			break;

		case 2:

			warningIcon = R.drawable.war_attack_by_people;
			break;

		case 3:
			warningIcon = R.drawable.war_poison;
			break;
		case 4:
			warningIcon = R.drawable.war_dog_knappers;
			break;
		case 5:
			warningIcon = R.drawable.war_dog_unfriend;
			break;
		case 6:
			warningIcon = R.drawable.war_local_council;
			break;
		case 7:
			warningIcon = R.drawable.war_dog_pound_issue;
			break;
		case 8:
			warningIcon = R.drawable.war_snake;
			break;
		case 9:
			warningIcon = R.drawable.war_other;
			break;
		default:
			warningIcon = R.drawable.war_other;
			break;
		}
		// The image is decoded to fit a square whose side is the screen width less 50dp. For
		// example, on a 1080 px wide screen at density 3, 150 px is removed, giving a 930 px
		// bound.
		int difference = GlobalMethods.dpToPx(this, 50);
		int widthPixels = getResources().getDisplayMetrics().widthPixels
				- difference;

		try {

			warningImage = (ImageView) findViewById(R.id.newpager);

			// Sets the image height to three fifths of the screen height using integer math. For
			// example, 1920 - 1920*2/5 = 1920 - 768 = 1152 px.
			warningImage.getLayoutParams().height = dm.heightPixels - dm.heightPixels
					* 2 / 5;

			warningImage.setImageBitmap(WarningAdapter.decodeSampledBitmapFromResource(
					this.getResources(), warningIcon, widthPixels, widthPixels));

			this.resetViews(R.id.healthBtn);
			TextView warningtype = (TextView) this.findViewById(R.id.warning_type);
			TextView suburb = (TextView) this.findViewById(R.id.warni_sub);
			TextView phone = (TextView) this.findViewById(R.id.warni_phone);
			TextView desc = (TextView) this.findViewById(R.id.warni_desc);
			TextView distance = (TextView) this.findViewById(R.id.distanceText);

			if (profile != null) {

				warningtype.setText(profile.getWarningType());
				if (profile.getSubUrb() != null
						&& !profile.getSubUrb().equalsIgnoreCase("")) {
					suburb.setText(GlobalMethods.decodeChar(profile.getSubUrb()));
					
				}
				phone.setText(profile.getPhone());
				
				phone.setClickable(true);
				phone.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					
						// Blank phone values are ignored. Spaces are stripped before the number is
						// handed to the dialer.
						if (profile.getPhone() != null && !profile.getPhone().trim().equalsIgnoreCase("")) {
							ParksViewActivity.showDialPhone(WarningsViewActivity.this, profile.getPhone().replaceAll(" ",""));
							
						}
						
					}
				});

				
		     	try {
		     		
		     		// A missing unit preference or an unparseable distance ends in the catch
		     		// below, and the distance text is left as the layout set it.
		     		String unite=(String)GlobalMethods.getValueFromPreference(this, GlobalMethods.STRING_PREFERENCE, "type");
		     		String distanceSuffix="";
		     		
		     		if (unite.equalsIgnoreCase("imperial")) {
		     			distanceSuffix=" miles"+" away";
						distance.setText(GlobalMethods.kmToMiles(Float.parseFloat(profile.getDistance()))+distanceSuffix);
					} else {
						
						distanceSuffix=" km"+" away";
						// Rounds the km value to two decimals, for example 3.14159 * 100 =
						// 314.159, which rounds to 314 and becomes 3.14.
						float round = (float) (Math.round(Float.parseFloat(profile.getDistance()) * 100.0) / 100.0);
						distance.setText(round+distanceSuffix);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}	
				
				if (profile.getDescription() != null
						&& !profile.getDescription().equalsIgnoreCase("")) {
					desc.setText(GlobalMethods.decodeChar(profile.getDescription()));
					
				}

			}
			
			dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

		} catch (Exception e) {
			e.printStackTrace();
		}

	
	}

	

	public void showMap(View view) {

		Intent mapLocation = new Intent(WarningsViewActivity.this, EventMapLocationView.class);
		mapLocation.putExtra("latitude", profile.getLatitude());
		mapLocation.putExtra("longitude", profile.getLongitude());
		startActivity(mapLocation);
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
	}
	
	@Override
	public void onRequestSusscess(Response response) {
		
		// An error_code of "0" counts as success, and currentService picks between the flag and
		// block messages. Any other code shows the server's own message. A null response shows
		// nothing.
		if (response != null && response.error_code.equalsIgnoreCase("0")) {
		
			String message;
			if(currentService == 1){
				message = getString(R.string.flag_alert);
			}else
				  message = getString(R.string.block_success_message);
			
			mDialog = DialogManager.showDialog(this,
					message,
					getString(R.string.ok), WarningProfile.class,
					android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}else{
			if(response!=null)
		mDialog = DialogManager.showDialog(this, response.message,
				getString(R.string.ok),null,0,0);
		
	}
	}

	public void profileMenuOptionClick(View v) {
		// Business accounts get a limit message instead of the flag and block menu.
		if ("business".equalsIgnoreCase((String) GlobalMethods
				.getValueFromPreference(WarningsViewActivity.this,
						GlobalMethods.STRING_PREFERENCE, "accountType"))) {
			mDialog = DialogManager.showMessageDialog(WarningsViewActivity.this,
					getString(R.string.business_user_interact_limit),
					getString(R.string.ok));

		} else {
			showspamView();
		}

	}
	

	private void showspamView() {
		spamAlert = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		spamAlert.setContentView(R.layout.spamview);
		spamAlert.show();
		TextView options = (TextView) spamAlert.findViewById(R.id.options);
		options.setTypeface(TypefaceSingleton.getInstance().getHelvetica(this));

		flag = (Button) spamAlert.findViewById(R.id.flag_spam);
		flag.setTypeface(TypefaceSingleton.getInstance().getHelvetica(this));
		flag = (Button) spamAlert.findViewById(R.id.flag_spam);

		flag.setOnClickListener(new View.OnClickListener() {

		
		public void onClick(View v) {

			flagprofile(userId, warnId);
			
			
		}

		
		// Records currentService = 1 before the request so the response callback shows the flag
		// message.
		private void flagprofile(String userId, int warningId) {
			currentService = 1;
			String url = "http://api.example/webservices/warningspam.php?userId="
					+ (userId) + "&warningId=" + warningId;
			ServieRequestHandler.getInstance().getResult(url, aq(),
					WarningsViewActivity.this, null, WarningProfile.class);


		}});
		block = (Button) spamAlert.findViewById(R.id.block_spam);
		block.setTypeface(TypefaceSingleton.getInstance().getHelvetica(this));
		block.setOnClickListener(new View.OnClickListener() {

			
			
			
			// Blocking asks for confirmation first, and the request is only sent from the positive
			// button.
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						WarningsViewActivity.this);
				builder.setTitle(getString(R.string.app_name));
				builder.setMessage(getString(R.string.warning_block_alert));
				builder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							
							public void onClick(DialogInterface dialog, int which) {
								spamprofile(userId, warnId);
								
							}
						});
				builder.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							
							public void onClick(DialogInterface dialog, int which) {

								dialog.cancel();
							}
						});
				
				mDialog=builder.show();
			}

			// Records currentService = 2 before the request so the response callback shows the
			// block success message.
			private void spamprofile(String userId, int warnId) {
				currentService = 2;
				String url = "http://api.example/webservices/warningblock.php?userId="
						+ (userId) + "&warningId=" + warnId;

					
				
				ServieRequestHandler.getInstance().getResult(url, aq(),
						WarningsViewActivity.this, null, WarningProfile.class);

			}
		});
		cancel = (Button) spamAlert.findViewById(R.id.cancel_spam);
		cancel.setTypeface(TypefaceSingleton.getInstance().getHelvetica(this));
		cancel.setOnClickListener(new View.OnClickListener() {

		
		public void onClick(View v) {

			spamAlert.cancel();
		}
	});

		}

	
	protected void onStop() {

		super.onStop();
	}

	
	public void headerLeftButtonClick(View v) {

		finish();
		
	}

	
	public void headerRightButtonClick(View v) {
		Intent intent = new Intent(this, WarningEditor.class);

		// Passes the owner id and the whole warning entity to the editor, then closes this screen
		// so going back skips the stale view.
		intent.putExtra("userid", (userid));

		intent.putExtra("profile", profile);
		startActivity(intent);
		finish();
	}
	
	public void onBackPressed() {
		
		// finish() is called through the header handler before the default back handling runs.
		headerLeftButtonClick(null);
		super.onBackPressed();
	}
	
	protected void onDestroy() {

		
		// Dismisses any dialog still showing so its window does not outlive the activity, then
		// frees the drawables in the layout tree.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (spamAlert != null && spamAlert.isShowing()) {
			spamAlert.dismiss();
		}

		MemoryClearManager.unbindDrawables(findViewById(R.id.main_activity_view));
		System.gc();
		super.onDestroy();
	}

	private void showTip(){
		// The tip is shown once. It appears only if it has not been shown before and tips are
		// enabled, and the flag stored afterwards suppresses it from then on.
		if(! (Boolean) GlobalMethods.getValueFromPreference(WarningsViewActivity.this, GlobalMethods.BOOLEAN_PREFERENCE,"Warning_view_tip")){
        	if (((Boolean) GlobalMethods.getValueFromPreference(WarningsViewActivity.this, GlobalMethods.BOOLEAN_PREFERENCE,"TIPENABLE"))) {
        	
        	mDialog = DialogManager.showTipDialog(WarningsViewActivity.this,getString(R.string.Warning_details_tip));
        	GlobalMethods.storeValuetoPreference(WarningsViewActivity.this, GlobalMethods.BOOLEAN_PREFERENCE, "Warning_view_tip",true);
        	}
		}
	}
}
