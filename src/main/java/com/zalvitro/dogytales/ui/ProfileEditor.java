/*
 * Shows and edits the signed-in user's profile. It loads the profile from a web service, then
 * fills in the name, the email and a table of business locations, and sets the personal, business
 * or both radio state from the type the server reports. Loading, password changes and account-type
 * switches all go through the same request handler with this activity as the callback, so
 * onRequestSusscess handles every one of their replies. The changeSent flag connects these calls:
 * a switch or password request sets it, and a non-success reply then causes a single profile
 * reload. Radio clicks ask for confirmation in dialogs whose buttons either send the switch or
 * restore the radio group and the section visibility.
 */
package com.zalvitro.dogytales.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.BusinessDetailsEntity;
import com.zalvitro.dogytales.entity.UpdateProfileEntity;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.util.TypefaceSingleton;
import com.zalvitro.dogytales.webservice.Response;
import com.zalvitro.dogytales.webservice.ServieRequestHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;

public class ProfileEditor extends BaseActivity
{
	private EditText						profileName;
	private EditText						emailId;
	private String							userId;
	private Button							Add;
	private Button							addloc;
	private String							profileid;
	/**
	 * Type to send to the account switching service; the radio handlers and dialog buttons set it
	 * just before each call to accountSwitchingService.
	 */
	private String							profile_type;
	private RadioGroup						infogroup;
	private RadioButton						personalradio;
	private RadioButton						businessradio;
	private RadioButton						bothradio;
	private RelativeLayout					personal_info;
	SharedPreferences						sp;
	/**
	 * Business entries from the last successful load. Rows look up entries by their position, so
	 * this list must keep the same order as the table built by addLocationDetails.
	 */
	private ArrayList<BusinessDetailsEntity>	businessinfo;
	private String							username;

	private TableLayout						listnames;
	private ArrayList<String>				loc	= new ArrayList<String>();
	private boolean							isPersonalAccount;
	private String							accountType;
	private boolean							isPersonalAccountCreate;
	private boolean							isBusinessAccountCreate;
	Dialog									dialog;
	private String							passwordTxt;
	private String							account;
	/**
	 * Type reported by the server on the last successful load. A radio click compares it with
	 * "both" to choose which confirmation dialog to show.
	 */
	String									profiletype;
	/**
	 * Set when a switch or password request is sent. It is cleared before the reload it triggers,
	 * and getProfileDetails does not set it, so a failing reload cannot start another reload.
	 */
	private boolean							changeSent;
	LinkedList<UpdateProfileEntity>			profile_info;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_profile_editor_new);
		setupUI(findViewById(R.id.profile_create));
		AQUtility.cleanCacheAsync(ProfileEditor.this, 0, 0);
		ViewGroup root = (ViewGroup) findViewById(R.id.profile_create);
		Typeface mFont = TypefaceSingleton.getInstance().getHelvetica(ProfileEditor.this);
		setFont(root, mFont);
		Add = (Button) findViewById(R.id.settingsBtn);
		Add.setText("Add");
		listnames = (TableLayout) findViewById(R.id.list_items_edit);
		profileName = (EditText) findViewById(R.id.nameEditText);
		emailId = (EditText) findViewById(R.id.emailEditText);
		addloc = (Button) findViewById(R.id.Add_location);
		infogroup = (RadioGroup) findViewById(R.id.typeGroup);
		personalradio = (RadioButton) findViewById(R.id.personalradio);
		businessradio = (RadioButton) findViewById(R.id.businessradio);
		bothradio = (RadioButton) findViewById(R.id.bothradio);

		personal_info = (RelativeLayout) findViewById(R.id.personal_profile_info);
		personal_info.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// profileid is only assigned from a successful load, so isEdit is false until that
				// reply has arrived.
				boolean isEdit = profileid != null ? true : false;
				Intent inte = new Intent(ProfileEditor.this, ProfileEditorActivity.class);
				inte.putExtra("isEdit", isEdit);
				inte.putExtra("profileusername", username);
				startActivity(inte);
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

			}
		});
		((TextView) findViewById(R.id.screen_title)).setText(R.string.profile_title);
		Button backButton = (Button) findViewById(R.id.backBtn);
		backButton.setText(R.string.back);
		backButton.setVisibility(View.VISIBLE);

		// Add and addloc open the same screen with identical extras; "Addloc" is "1" here, while
		// table rows send "2" together with a business id.
		Add.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				Intent i = new Intent(ProfileEditor.this, BusinessCreate.class);
				i.putExtra("Addloc", "1");
				i.putExtra("buusername", username);
				startActivity(i);
			}
		});
		addloc.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				Intent i = new Intent(ProfileEditor.this, BusinessCreate.class);
				i.putExtra("Addloc", "1");
				i.putExtra("buusername", username);

				startActivity(i);
			}
		});
		Button changepassword = (Button) findViewById(R.id.businesspassword);
		changepassword.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// A new dialog is built on each click and kept in a field so the inner save and
				// cancel listeners can close it.
				dialog = new Dialog(ProfileEditor.this, android.R.style.Theme_Translucent_NoTitleBar);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.change_password);
				Button save = (Button) dialog.findViewById(R.id.change_save);
				Button cancel = (Button) dialog.findViewById(R.id.change_cancel);
				final EditText passsword = (EditText) dialog.findViewById(R.id.pass_edit);
				final EditText confirPass = (EditText) dialog.findViewById(R.id.confirmEditText);
				save.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						String passwordTxtEdit = passsword.getText().toString().trim();
						String confirmPassTxt = confirPass.getText().toString().trim();
						// Both inputs are trimmed first, so a password made only of spaces counts
						// as empty and shows the enter-password message.
						if (passwordTxtEdit.equalsIgnoreCase(""))
						{
							mDialog = DialogManager.showDialog(ProfileEditor.this, getString(R.string.enter_password), getString(R.string.ok), null, 0, 0);
						}
						else
							if (!passwordTxtEdit.equals(confirmPassTxt))
							{
								mDialog = DialogManager.showDialog(ProfileEditor.this, getString(R.string.pass_miss_match), getString(R.string.ok), null,
										0, 0);
							}
							else
							{
								// The match is checked on the trimmed text, so " abc" and "abc "
								// are accepted as the same password "abc".
								passwordTxt = confirmPassTxt;
								callChangepassword(passwordTxt);
								dialog.cancel();
							}

					}
				});
				cancel.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						dialog.cancel();
					}
				});
				dialog.show();
			}
		});
		// Must run before getProfileDetails, because the load URL is built from userId; click
		// handlers read the field when they are pressed.
		userId = (String) GlobalMethods.getValueFromPreference(ProfileEditor.this, GlobalMethods.STRING_PREFERENCE,
				"PROFILE_ID");
		getProfileDetails();
	}

	private void callChangepassword(String password)
	{
		String encodedPassword;
		try
		{
			// Encodes characters that would break the query, e.g. "a b&c" becomes "a+b%26c". UTF-8
			// support is required by the Java platform, so the fallback to the raw text is not
			// expected to run.
			encodedPassword = URLEncoder.encode(password, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			encodedPassword = password;
		}
		String baseUrl = "https://service.example/webservices/changepassword.php?userId=" + userId;
		String url = baseUrl + "&password=" + encodedPassword;
		// the password is kept out of the log
		System.out.println("url:" + baseUrl);
		// Marks the request so that a non-success reply makes onRequestSusscess reload the
		// profile.
		changeSent = true;
		ServieRequestHandler.getInstance().profileEditInfo(url, aq(), this, null);
	}

	private void getProfileDetails()
	{
		String url = "http://service.example/webservices/GetMyProfileInfo.php?userId=" + userId;
		System.out.println("url:" + url);
		ServieRequestHandler.getInstance().profileEditInfo(url, aq(), this, null);
	}

	public void radioClick(View v)
	{
		switch (v.getId())
		{
		case R.id.personalradio:

			personalradio.setChecked(true);
			Add.setVisibility(View.GONE);
			addloc.setVisibility(View.GONE);
			personal_info.setVisibility(View.VISIBLE);
			// The button was checked just above, so this branch runs on every click; which dialog
			// appears depends on the loaded type.
			if (personalradio.isChecked())
			{
				// A loaded type of "both" gets showAlert, which offers only the single type. Any
				// other loaded type gets showProfileChageAlert, which also offers "Both".
				if ("both".equalsIgnoreCase(profiletype))
					showAlert(getString(R.string.bothtopers), "Personal");
				else
					showProfileChageAlert(getString(R.string.businesstopers), "personal");
			}
			break;

		case R.id.businessradio:
			businessradio.setChecked(true);
			Add.setVisibility(View.VISIBLE);
			addloc.setVisibility(View.VISIBLE);
			personal_info.setVisibility(View.GONE);
			if (businessradio.isChecked())
			{
				if ("both".equalsIgnoreCase(profiletype))
					showAlert(getString(R.string.bothtobusiness), "Business");
				else
					showProfileChageAlert(getString(R.string.perstobusiness), "business");
			}
			break;

		// Choosing both sends the switch at once without a confirmation dialog.
		case R.id.bothradio:
			bothradio.setChecked(true);
			Add.setVisibility(View.VISIBLE);
			addloc.setVisibility(View.VISIBLE);
			personal_info.setVisibility(View.VISIBLE);
			listnames.setVisibility(View.VISIBLE);
			profile_type = "both";
			accountSwitchingService();
		}
	}

	/**
	 * Confirms leaving a "both" account. The positive button's label is the target type, and
	 * Cancel puts the both state back.
	 */
	private void showAlert(String message, final String type)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("DogyTales");

		alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton(type, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				// Compared without case, so the "Personal" label sent by radioClick matches; any
				// other label switches to business.
				if (type.equalsIgnoreCase("personal"))
				{
					profile_type = "personal";
				}
				else
				{
					profile_type = "business";
				}
				accountSwitchingService();
				dialog.cancel();
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				// This dialog is only shown when the loaded type is "both", so cancelling restores
				// the both radio and both sections.
				bothradio.setChecked(true);
				Add.setVisibility(View.VISIBLE);
				addloc.setVisibility(View.VISIBLE);
				personal_info.setVisibility(View.VISIBLE);
				dialog.cancel();
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Confirms a switch between personal and business, with a neutral button that picks both
	 * instead. Every button that confirms a type sends the request right away.
	 */
	private void showProfileChageAlert(String msg, final String proftype)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("DogyTales");
		alertDialog.setCancelable(false);
		alertDialog.setMessage(msg);
		alertDialog.setPositiveButton(proftype, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				if (proftype.equalsIgnoreCase("personal"))
					profile_type = "personal";
				else
					if (proftype.equalsIgnoreCase("business"))
						profile_type = "business";
				accountSwitchingService();
				// Hides the location table only when the radio ended up on personal; business or
				// both shows it.
				if (personalradio.isChecked())
				{
					listnames.setVisibility(View.GONE);
				}
				else
					if (businessradio.isChecked() || bothradio.isChecked())
					{
						listnames.setVisibility(View.VISIBLE);
					}
				dialog.cancel();
			}
		});

		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Example: the loaded type is personal, the user taps Business and then cancels;
				// proftype is "business", so the personal radio and layout come back.
				if (proftype.equalsIgnoreCase("business"))
				{
					personalradio.setChecked(true);
					Add.setVisibility(View.GONE);
					addloc.setVisibility(View.GONE);
					personal_info.setVisibility(View.VISIBLE);
				}
				else
					if (proftype.equalsIgnoreCase("personal"))
					{
						businessradio.setChecked(true);
						Add.setVisibility(View.VISIBLE);
						addloc.setVisibility(View.VISIBLE);
						personal_info.setVisibility(View.GONE);
					}
					else
					{
						bothradio.setChecked(true);
						Add.setVisibility(View.VISIBLE);
						addloc.setVisibility(View.VISIBLE);
						personal_info.setVisibility(View.VISIBLE);
					}
				dialog.cancel();
			}
		});
		// Picks both no matter which radio opened the dialog, and shows every section before
		// sending the switch.
		alertDialog.setNeutralButton("Both", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				bothradio.setChecked(true);
				Add.setVisibility(View.VISIBLE);
				addloc.setVisibility(View.VISIBLE);
				personal_info.setVisibility(View.VISIBLE);
				listnames.setVisibility(View.VISIBLE);
				profile_type = "both";
				accountSwitchingService();
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	private void accountSwitchingService()
	{
		// Both parameters come from fields, so profile_type must be set before this call.
		String url = "http://service.example/webservices/accountSwitching.php?userID=" + userId + "&Type="
				+ profile_type;
		System.out.println("url:" + url);
		changeSent = true;
		ServieRequestHandler.getInstance().profileEditInfo(url, aq(), this, null);
	}

	@Override
	public void onRequestSusscess(Response response)
	{
		if (response != null)
		{
			// Only a "success" reply fills the screen. Because password and switch replies also
			// arrive here, a successful one is read as profile data too.
			if (response.message.equalsIgnoreCase("success"))
			{
				// A non-null id here is what later makes the personal-info screen open with isEdit
				// true.
				profileid = response.personal_details.getPersonal_profile_id();
				username = GlobalMethods.decodeChar(response.profile_info.getUsername());
				profileName.setText(username);
				String emailid = response.profile_info.getEmail();
				emailId.setText(emailid);
				addLocationDetails(response.business_details, username);
				profiletype = response.profile_info.getProfile_type();
				// Saves the loaded type under "accountType" in the string preferences for use
				// outside this screen.
				GlobalMethods.storeValuetoPreference(ProfileEditor.this, GlobalMethods.STRING_PREFERENCE, "accountType", profiletype);
				businessinfo = response.business_details;
				// Any type other than personal or business falls through to the both layout.
				if (profiletype.equalsIgnoreCase("personal"))
				{
					personal_info.setVisibility(View.VISIBLE);
					addloc.setVisibility(View.GONE);
					Add.setVisibility(View.INVISIBLE);
					isPersonalAccount = true;
					isPersonalAccountCreate = false;
					accountType = "personal";
					personalradio.setChecked(true);
					listnames.setVisibility(View.GONE);
				}
				else
					if (profiletype.equalsIgnoreCase("business"))
					{
						personal_info.setVisibility(View.GONE);
						addloc.setVisibility(View.VISIBLE);
						Add.setVisibility(View.VISIBLE);
						isPersonalAccount = false;
						accountType = "business";
						businessradio.setChecked(true);
						isBusinessAccountCreate = false;
						listnames.setVisibility(View.VISIBLE);
					}
					else
					{
						bothradio.setChecked(true);
						personal_info.setVisibility(View.VISIBLE);
						addloc.setVisibility(View.VISIBLE);
						Add.setVisibility(View.VISIBLE);
						listnames.setVisibility(View.VISIBLE);
					}
			}
			else
				if (changeSent)
				{
					changeSent = false;
					getProfileDetails();
				}

		}
		// The base handler is called for every reply, including null and non-success replies.
		super.onRequestSusscess(response);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 2 with returned data is handled; the "locationname" extra is appended
		// to loc.
		if (requestCode == 2 && data != null)
		{
			String locations = data.getStringExtra("locationname");
			loc.add(locations);
		}
	}

	private void addLocationDetails(ArrayList<BusinessDetailsEntity> locationnames, String profilename)
	{
		// Clearing first keeps a reload from adding duplicate rows.
		listnames.removeAllViews();
		TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		int leftMargin = 0;
		int topMargin = 2;
		int rightMargin = 0;
		int bottomMargin = 2;
		tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
		// An empty list leaves the table empty.
		for (int i = 0; i < locationnames.size(); i++)
		{

			final View listitemView = getLayoutInflater().inflate(R.layout.location_name_view, null);
			String businessname = locationnames.get(i).getBusiness_name();
			// A blank business name is shown as the profile's username instead.
			if (businessname != null && businessname.equalsIgnoreCase(""))
				businessname = profilename;
			LinearLayout lis = (LinearLayout) listitemView.findViewById(R.id.list_names);
			// The tag holds the row index, e.g. the third row has tag 2 and opens businessinfo
			// entry 2 in the listener below.
			lis.setTag(i);
			lis.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int pos = Integer.parseInt(v.getTag().toString());
					String busid = businessinfo.get(pos).getBusiness_id();
					Intent i = new Intent(ProfileEditor.this, BusinessCreate.class);
					i.putExtra("Addloc", "2");
					i.putExtra("businessid", busid);
					i.putExtra("buusername", username);
					startActivity(i);
				}
			});
			TextView Profilename = (TextView) listitemView.findViewById(R.id.local_area_name);
			Profilename.setText(GlobalMethods.decodeChar(businessname));
			Profilename.setVisibility(View.VISIBLE);
			String locationname = locationnames.get(i).getSuburb();
			TextView cityname = (TextView) listitemView.findViewById(R.id.city_name);
			cityname.setText(GlobalMethods.decodeChar(locationname));
			// The view id is also the row index, which onLocationClickListener reads; the inner
			// layout's tag listener covers clicks on that layout.
			listitemView.setId(i);
			listitemView.setLayoutParams(tableRowParams);
			listitemView.setOnClickListener(onLocationClickListener);

			listnames.setId(i);
			listnames.addView(listitemView);
		}
	}

	// each row's view id is its index in businessinfo
	private OnClickListener	onLocationClickListener	= new OnClickListener()
													{
														@Override
														public void onClick(View v)
														{
															// Example: tapping the row built at i = 1 gives id 1
															// and opens the second business with "Addloc" set to
															// "2".
															int id = v.getId();
															String busid = businessinfo.get(id).getBusiness_id();
															Intent i = new Intent(ProfileEditor.this, BusinessCreate.class);
															i.putExtra("Addloc", "2");
															i.putExtra("businessid", busid);
															i.putExtra("buusername", username);
															startActivity(i);

														}
													};

	public void headerLeftButtonClick(View view)
	{
		// CLEAR_TOP removes activities that sit above an existing Settings instance in the task.
		Intent cacheIntent = new Intent(ProfileEditor.this, Settings.class);
		cacheIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(cacheIntent);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed()
	{
		// After the default back handling, Settings is started again and this activity is
		// finished.
		super.onBackPressed();
		Intent ite = new Intent(ProfileEditor.this, Settings.class);
		startActivity(ite);
		finish();
	}
}
