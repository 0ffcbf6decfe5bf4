/*
 * Base screen for the app. onCreate sets up a process-wide LocationInfo shared by all screens,
 * removes the title bar, and prepares preferences, display metrics and the Navigator and Toaster
 * helpers. Other screens then use its lazily created AQuery, intent-extra readers, share-intent
 * builder, keyboard hiding, bottom-bar highlighting and navigation, 12-hour time formatting,
 * recursive font setting and an exit dialog. super.onCreate must run before setContentView and
 * before any of these helpers, because it sets _activity and requests the window feature.
 */
package com.zalvitro.dogytales.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo;
import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.inapp.Navigator;
import com.zalvitro.dogytales.inapp.Toaster;
import com.zalvitro.dogytales.util.GlobalMethods;
import com.zalvitro.dogytales.webservice.Response;

import java.util.Calendar;

public class BaseActivity extends FragmentActivity {

	private Navigator navigator;
	private Toaster toaster;
	private Activity _activity;
	private AQuery aq;
	/**
	 * Static, so it is created by the first screen and then shared by every later one; screens
	 * refresh it and read lastLat and lastLong.
	 */
	public static LocationInfo location;
	/**
	 * Static slot holding the most recent tip dialog opened by any screen.
	 */
	public static Dialog mDialog;
	Calendar calendar;
	SharedPreferences myPrefs;
	SharedPreferences.Editor prefsEditor;
	DisplayMetrics dm;
	Button browse, health, settings, business;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, because aq(), launchActivity, newIntent and the extra readers all go through
		// _activity.
		_activity = this;
		if (null == location) {
			location = new LocationInfo(BaseActivity.this);
		}
		// Window features must be requested before content is set, which subclasses do after
		// super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		calendar = Calendar.getInstance();
		myPrefs = getSharedPreferences("DogyTalesPreference",
				Context.MODE_PRIVATE);
		prefsEditor = myPrefs.edit();
		dm = new DisplayMetrics();
		// Fills dm with the size and density of the default display.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		navigator = new Navigator(this);
		toaster = new Toaster(this);
		
	}

	protected Navigator navigate() {
		return navigator;
	}

	protected void popBurntToast(String msg) {
		toaster.popBurntToast(msg);
	}

	protected void popToast(String msg) {
		toaster.popToast(msg);
	}
	
	/**
	 * @param clazz
	 * This method is used to launch the instance activity
	 */
	public void launchActivity(Class<?> clazz) {
		Intent intent = new Intent(_activity, clazz);
		_activity.startActivity(intent);
	}
	
	/**
	 * @param ResId 
	 * @param clazz
	 * This method is used to launch the button on click activity
	 */
	public void lauchActivityOnClick(int ResId, final Class<?> clazz)
	{
		// Every click on view ResId starts a new instance of clazz.
		aq().id(ResId).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchActivity(clazz);
			}
		});
	}
	
	/**
	 * Created from _activity on first call and reused afterwards, so it is only valid after
	 * onCreate has run.
	 */
	public AQuery aq() {
		if (aq == null)
			aq = new AQuery(_activity);
		return aq;
	}
	
	@Override
	protected void onDestroy() {
		// Releases the helper objects created in onCreate.
		navigator = null;
		toaster = null;
		super.onDestroy();
	}
	
	/**
	 * @param key
	 * @return String value
	 * This used to hold the all the key values passed between the activites.
	 */
	public String getExtraString(String key) {

		Intent i = _activity.getIntent();

		Bundle extras = i.getExtras();
		// Returns "" when the intent has no extras at all, and null when extras exist but lack the
		// key.
		return (extras != null) ? extras.getString(key) : "";
	}
	
	/**
	 * @param key
	 * @return boolean value
	 * This used to hold the all the key values passed between the activites.
	 */
	public boolean getExtraBoolean(String key, boolean defult) {

		Intent i = _activity.getIntent();

		Bundle extras = i.getExtras();
		// The supplied default is used only when extras exist but lack the key. With no extras at
		// all the result is false.
		return (extras != null) ? extras.getBoolean(key, defult) : false;
	}
	
	public Intent newIntent(Class<?> clazz)
	{
		return new Intent(_activity, clazz);
	}
	
	public int getExtraInt(String key, int defaultValue) {
		Intent i = _activity.getIntent();
		Bundle extras = i.getExtras();
		// As with the boolean reader, a missing bundle gives 0 and not defaultValue.
		return (extras != null) ? extras.getInt(key, defaultValue) : 0;
	}

	public Intent createShareIntent(String subject, String text) {
		Intent sharingIntent = null;
		// Returns null when both arguments are null. Otherwise a missing one becomes "", and the
		// title repeats the subject.
		if ((null != subject) || null != text) {
			sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			subject = null == subject ? "" : subject;
			text = null == text ? "" : text;
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					subject);
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
			sharingIntent.putExtra(android.content.Intent.EXTRA_TITLE, null == subject ? "" : subject);
		}
		return sharingIntent;
	}

	/**
	 * @param result
	 * This method to handle the browse the success response
	 */
	public void onRequestSusscess(Response result) {

	}

	/**
	 * @param e
	 * This method is to handle response error
	 */
	public void onResponseError(Exception e) {

	}

	/**
	 * Walks the whole view tree, giving every non-EditText view a listener that hides the keyboard
	 * on touch. Because the listener returns false, the touch still reaches the view's normal
	 * handling. Any touch listener already set on those views is replaced.
	 */
	public void setupUI(View view) {

		// Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(BaseActivity.this);
					return false;
				}

			});
		}
		//If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}
	

	public void hideSoftKeyboard(Activity activity) {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// With nothing focused, getCurrentFocus() returns null; the resulting exception is
			// caught and printed and goes no further.
			inputMethodManager.hideSoftInputFromWindow( activity.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Id of the last bottom button pressed; it starts as browse.
	 */
	int defaultBottomID = R.id.browseBtn;

	/**
	 * Highlights the bottom button matching id and resets the other three to normal. The current
	 * layout must contain all four button ids.
	 */
	public void resetViews(int id) {
		browse = (Button) findViewById(R.id.browseBtn);
		if (id == R.id.browseBtn) {
			browse.setBackgroundResource(R.drawable.bottom_bar_over);
			browse.setTextColor(getResources().getColor(
					R.color.btn_highlight_color));
			browse.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.browse_over, 0, 0);
		} else {
			browse.setBackgroundResource(R.drawable.bottom_bar_normal);
			browse.setTextColor(getResources().getColor(R.color.white_color));
			browse.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.browse_normal, 0, 0);
		}
		health = (Button) findViewById(R.id.healthBtn);
		if (id == R.id.healthBtn) {
			health.setBackgroundResource(R.drawable.bottom_bar_over);
			health.setTextColor(getResources()
					.getColor(R.color.btn_highlight_color));
			health.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.health_over, 0, 0);
		} else {
			health.setBackgroundResource(R.drawable.bottom_bar_normal);
			health.setTextColor(getResources().getColor(R.color.white_color));
			health.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.health_normal, 0, 0);
		}

		settings = (Button) findViewById(R.id.settingsBottomBtn);
		if (id == R.id.settingsBottomBtn) {
			settings.setBackgroundResource(R.drawable.bottom_bar_over);
			settings.setTextColor(getResources().getColor(
					R.color.btn_highlight_color));
			settings.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.settings_over, 0, 0);
		} else {
			settings.setBackgroundResource(R.drawable.bottom_bar_normal);
			settings.setTextColor(getResources().getColor(R.color.white_color));
			settings.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.settings_normal, 0, 0);
		}

		business = (Button) findViewById(R.id.businessBtn);
		if (id == R.id.businessBtn) {
			business.setBackgroundResource(R.drawable.bottom_bar_over);
			business.setTextColor(getResources().getColor(
					R.color.btn_highlight_color));
			business.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.business_over, 0, 0);
		} else {
			business.setBackgroundResource(R.drawable.bottom_bar_normal);
			business.setTextColor(getResources().getColor(
					R.color.white_color));
			business.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.business_normal, 0, 0);
		}
	}
	
	/**
	 * Does nothing in this class.
	 */
	public void updateDateTimeValue(String DateType, Calendar cal, int timePickerId) {
	}
	
	/**
	 * If this screen is not already the target, starts the target and finishes itself. The browse,
	 * health and settings buttons add CLEAR_TOP, so an existing instance lower in the stack is
	 * brought forward and the screens above it are removed. The business button does not add it.
	 */
	public void bottombuttonHandler(View v) {

		resetViews(v.getId());
		defaultBottomID = v.getId();
		switch (v.getId()) {

		case R.id.businessBtn:
			if (!(_activity instanceof BusinessProfie)) {
				Intent intent = new Intent(_activity,
						BusinessProfie.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.browseBtn:
			if (!(_activity instanceof HomeActivity)) {
				Intent intent = new Intent(_activity, HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}

			break;
		case R.id.healthBtn:
			if (!(_activity instanceof HealthScreen)) {
				Intent intent = new Intent(_activity, HealthScreen.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.settingsBottomBtn:
			if (!(_activity instanceof Settings)) {
				Intent intent = new Intent(_activity, Settings.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			break;
		}
	}
	
	/**
	 * @param hour
	 * @param minute
	 * @return
	 * 
	 * This method is to get the time format from the integer
	 */
	public String getTime(int hour, int minute) {
		// Examples: (0,5) gives "12:05 AM", (9,45) gives "9:45 AM", (12,30) gives "12:30 PM", and
		// (15,7) gives "3:07 PM".
		return hour > 12 ? (String.valueOf(hour - 12) + ":"
				+ pad(minute) + " PM")
				: hour == 12 ? ( "12:" + pad(minute) + " PM")
						: hour == 0 ? ( "12:" + pad(minute) + " AM")
						: hour < 12 ? (String.valueOf(hour) + ":"
								+ pad(minute) + " AM") : "";
	}
	
	public String pad(int c) {
		// 7 becomes "07" and 42 stays "42".
		return c < 10 ? ("0" + c) : String.valueOf(c);
	}
	
	/**
	 * @param viewGrp
	 * @param font
	 * 
	 * This method set top the typeface to the screens.
	 */
	public void setFont(ViewGroup viewGrp, Typeface font) {
		int childcount = viewGrp.getChildCount();
		for (int i = 0; i < childcount; i++) {
			View v = viewGrp.getChildAt(i);
			// Button extends TextView, so any TextView gets the font. Nested groups are searched
			// recursively, and other views are left alone.
			if (v instanceof TextView || v instanceof Button) {
				((TextView) v).setTypeface(font);
			} else if (v instanceof ViewGroup)
				setFont((ViewGroup) v, font);
		}
	}
	
	/**
	 * Yes clears the cache and in-memory images and then finishes the screen; No only closes the
	 * dialog.
	 */
	public void displayFrameworkBugMessageAndExit(String errorMessage) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getString(R.string.app_name));
		dialog.setMessage(errorMessage);
		dialog.setPositiveButton(getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						GlobalMethods.deleteCache(BaseActivity.this);
						GlobalMethods.image_clear_mem();
						BaseActivity.this.finish();
					}
				});
		dialog.setNegativeButton(getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
}
