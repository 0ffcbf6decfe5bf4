/*
 * Edits a business's weekly opening hours. The screen has an all-days row and one row per weekday,
 * and each row has an on/off switch image and a start and an end time field. The caller passes a
 * list of HoursOfOperationEntity under "hoursop", where index 0 is the all-days entry and indices
 * 1 to 7 are Monday to Sunday. onCreate fills the views from that list, and each switch tap writes
 * its changes straight back into the same entries. A tap on a time field goes through timePicker
 * to TimePickerDialogFragment, and the chosen time comes back in updateDateTimeValue, which
 * spreads all-days times to the open days, rejects equal start and end times and copies the fields
 * back into the list. The Save header button checks the rows and returns the list and the
 * additional-hours text as the result, and the Cancel button returns RESULT_CANCELED.
 */
package com.zalvitro.dogytales.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvitro.dogytales.R;
import com.zalvitro.dogytales.entity.HoursOfOperationEntity;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.TimePickerDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Open Hours class Setting opening hours details.
 */
public class OpeningHoursNew extends BaseActivity {

	/** The time field the picker last filled. */
	private TextView pickedTimeView;

	/** The end time wedday and the end time all. */
	private TextView endTimeWedday, endTimeAll;

	/**
	 * Holds the dialog this screen last opened through DialogManager. It is static, so every
	 * instance of this class shares it.
	 */
	public static Dialog mDialog;

	/** The all days checking. */
	boolean allDaysChecking = false;

	/** The ismonday. */
	private boolean ismonday = false;

	/** The istuesday. */
	private boolean istuesday = false;

	/** The iswednesday. */
	private boolean iswednesday = false;

	/** The isthursday. */
	private boolean isthursday = false;

	/** The isfriday. */
	private boolean isfriday = false;

	/** The issaturday. */
	private boolean issaturday = false;

	/** The issunday. */
	private boolean issunday = false;

	/** The start time all. */
	private TextView startTimeAll;

	/** The start time monday. */
	private TextView startTimeMonday;

	/** The start time tuesday. */
	private TextView startTimeTuesday;

	/** The startTimewednesday. */
	private TextView startTimewednesday, startTimeThuday;

	/** The start time friday. */
	private TextView startTimeFriday;

	/** The start time satday. */
	private TextView startTimeSatday;

	/** The start time sunday. */
	private TextView startTimeSunday;

	/** The end time monday. */
	private TextView endTimeMonday;

	/** The end time tueday. */
	private TextView endTimeTueday;

	/** The end time thurday. */
	private TextView endTimeThurday;

	/** The end time friday. */
	private TextView endTimeFriday;

	/** The end time satday. */
	private TextView endTimeSatday;

	/** The end time sunday. */
	private TextView endTimeSunday;

	/** The cal. */
	private Calendar cal = null;


	/** The all layout. */
	private LinearLayout allLayout;

	/** The monday layout. */
	private LinearLayout mondayLayout;

	/** The tuesday layout. */
	private LinearLayout tuesdayLayout;

	/** The wednesday layout. */
	private LinearLayout wednesdayLayout;

	/** The thursday layout. */
	private LinearLayout thursdayLayout;

	/** The friday layout. */
	private LinearLayout fridayLayout;

	/** The saturday layout. */
	private LinearLayout saturdayLayout;

	/** The sunday layout. */
	private LinearLayout sundayLayout;

	/** The monday checking. */
	boolean mondayChecking;

	/** The tuesday checking. */
	boolean tuesdayChecking;

	/** The wednesday checking. */
	boolean wednesdayChecking;

	/** The thursday checking. */
	boolean thursdayChecking;

	/** The friday checking. */
	boolean fridayChecking;

	/** The saturday checking. */
	boolean saturdayChecking;

	/** The sunday checking. */
	boolean sundayChecking;

	/** The start time all. */
	private String startTimeAllValue;

	/** The end time all. */
	private String endTimeAllValue;
	/**
	 * A new fragment is created on every timePicker call, and this field keeps only the latest
	 * one.
	 */
	private TimePickerDialogFragment timePickerDialog;

	

	/** All days. */
	private ImageView allDays, monday, tuesday, wednesday, thursday, friday,
			saturday, sunday;
	
	/**
	 * Free-text field, filled from the "addhours" extra in onCreate and returned under "add_hours"
	 * on save.
	 */
	private EditText additionalHours;

	/** The isshowed. */
	private boolean isshowed = false;

	/**
	 * This is not read or written anywhere.
	 */
	int count = 0;

	/** The open entity. */
	HoursOfOperationEntity openEntity;
	
	BaseActivity context;

	/** The open list. */
	ArrayList<HoursOfOperationEntity> openList = new ArrayList<HoursOfOperationEntity>();
	/**
	 * Raw "addhours" intent extra, read once in onCreate. It is null when the extra is absent.
	 */
	private String addhours;

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opening_hours);
		// The cast is unchecked. The list needs at least eight entries with non-null enable flags,
		// because setValuesForTime, initialviews and every listener read indices 0 to 7 directly
		// and call equalsIgnoreCase on getIsenabled without a null check.
		openList = (ArrayList<HoursOfOperationEntity>) getIntent()
				.getSerializableExtra("hoursop");
		addhours = getIntent().getStringExtra("addhours");
		additionalHours = (EditText) findViewById(R.id.additional_hours);
		additionalHours.setText(addhours);
		// The views must be looked up here, before listeners, initialviews and setValuesForTime
		// use them.
		initComponents();
		openEntity = new HoursOfOperationEntity();
		listeners();
		// initialviews runs before setValuesForTime. The clickability it sets through enableAll or
		// disableAll is then overwritten row by row wherever setValuesForTime finds non-null
		// stored times.
		initialviews();
		setValuesForTime();
	}

	/**
	 * Shows the stored start and end times on the views.
	 */
	private void setValuesForTime() {
		// Reads every stored time up front. Index 0 is the all-days row and indices 1 to 7 are
		// Monday to Sunday. A null time is kept as null here and checked below.
		String start_Time_All = openList.get(0).getStarttime();
		String end_Time_All = openList.get(0).getEndtime();
		String start_montime = openList.get(1).getStarttime();
		String end_montime = openList.get(1).getEndtime();
		String start_tuetime = openList.get(2).getStarttime();
		String end_tueime = openList.get(2).getEndtime();
		String start_wedtime = openList.get(3).getStarttime();
		String end_wedime = openList.get(3).getEndtime();
		String start_thutime = openList.get(4).getStarttime();
		String end_thuime = openList.get(4).getEndtime();
		String start_fritime = openList.get(5).getStarttime();
		String end_friime = openList.get(5).getEndtime();
		String start_sattime = openList.get(6).getStarttime();
		String end_satime = openList.get(6).getEndtime();
		String start_suntime = openList.get(7).getStarttime();
		String end_suntime = openList.get(7).getEndtime();
		// The all-days row is made clickable whenever both of its values are non-null, even when
		// both are empty. If either value is null, its fields keep their layout text and
		// clickability.
		if (start_Time_All != null && end_Time_All != null) {
			startTimeAll.setText(start_Time_All);
			endTimeAll.setText(end_Time_All);
			setTimePickEnable(startTimeAll, endTimeAll, allLayout);
		}
		// A null time on either side skips the day: its is-flag stays false and its fields keep
		// their layout state.
		if (start_montime != null && end_montime != null) {
			startTimeMonday.setText(start_montime);
			endTimeMonday.setText(end_montime);
			// A day counts as open unless both of its times are empty. For example, start "09:00"
			// with end "" still sets ismonday and enables the row, while "" with "" disables it.
			// The is-flags set here decide which days a later all-days pick is copied into.
			if (start_montime.equalsIgnoreCase("")
					&& end_montime.equalsIgnoreCase("")) {
				setTimePickDisable(startTimeMonday, endTimeMonday, mondayLayout);
				ismonday = false;
			}
			else{
				ismonday = true;
				setTimePickEnable(startTimeMonday, endTimeMonday, mondayLayout);
			}
		}
		// Same rule as Monday, applied to entry 2 and the Tuesday fields. The remaining days
		// follow the same pattern on entries 3 to 7.
		if (start_tuetime != null && end_tueime != null) {
			startTimeTuesday.setText(start_tuetime);
			endTimeTueday.setText(end_tueime);
			if (start_tuetime.equalsIgnoreCase("")
					&& end_tueime.equalsIgnoreCase("")) {
				setTimePickDisable(startTimeTuesday, endTimeTueday,
						tuesdayLayout);
				istuesday = false;
			}
			else{
				istuesday = true;
				setTimePickEnable(startTimeTuesday, endTimeTueday,
						tuesdayLayout);
			}
		}
		if (start_wedtime != null && end_wedime != null) {
			startTimewednesday.setText(start_wedtime);
			endTimeWedday.setText(end_wedime);
			if (start_wedtime.equalsIgnoreCase("")
					&& end_wedime.equalsIgnoreCase("")) {
				setTimePickDisable(startTimewednesday, endTimeWedday,
						wednesdayLayout);
				iswednesday = false;
			}
			else{
				iswednesday = true;
				setTimePickEnable(startTimewednesday, endTimeWedday,
						wednesdayLayout);
			}
		}
		if (start_thutime != null && end_thuime != null) {
			startTimeThuday.setText(start_thutime);
			endTimeThurday.setText(end_thuime);
			if (start_thutime.equalsIgnoreCase("")
					&& end_thuime.equalsIgnoreCase("")) {
				setTimePickDisable(startTimeThuday, endTimeThurday,
						thursdayLayout);
				isthursday = false;
			}
			else{
				isthursday = true;
				setTimePickEnable(startTimeThuday, endTimeThurday,
						thursdayLayout);
			}
		}
		if (start_fritime != null && end_friime != null) {
			startTimeFriday.setText(start_fritime);
			endTimeFriday.setText(end_friime);
			if (start_fritime.equalsIgnoreCase("")
					&& end_friime.equalsIgnoreCase("")) {
				setTimePickDisable(startTimeFriday, endTimeFriday, fridayLayout);
				isfriday = false;
			}
			else{
				isfriday = true;
				setTimePickEnable(startTimeFriday, endTimeFriday, fridayLayout);
			}
		}
		if (start_sattime != null && end_satime != null) {
			startTimeSatday.setText(start_sattime);
			endTimeSatday.setText(end_satime);
			if (start_sattime.equalsIgnoreCase("")
					&& end_satime.equalsIgnoreCase("")) {
				setTimePickDisable(startTimeSatday, endTimeSatday,
						saturdayLayout);
				issaturday = false;
			}
			else{
				issaturday = true;
				setTimePickEnable(startTimeSatday, endTimeSatday,
						saturdayLayout);
			}
		}
		if (start_suntime != null && end_suntime != null) {
			startTimeSunday.setText(start_suntime);
			endTimeSunday.setText(end_suntime);
			if (start_suntime.equalsIgnoreCase("")
					&& end_suntime.equalsIgnoreCase("")) {
				setTimePickDisable(startTimeSunday, endTimeSunday, sundayLayout);
				issunday = false;
			}
			else{
				issunday = true;
				setTimePickEnable(startTimeSunday, endTimeSunday, sundayLayout);
			}
		}
	}

	/**
	 * Initializing XML components.
	 */
	private void initComponents() {

		// Switch images. Their drawable, switch_on or switch_off, is the only visible on/off state
		// of each row, and listeners wires their clicks.
		allDays = (ImageView) findViewById(R.id.Sevendays_imageView);
		monday = (ImageView) findViewById(R.id.monday_image);
		tuesday = (ImageView) findViewById(R.id.tuesday_image);
		wednesday = (ImageView) findViewById(R.id.wednesday_image);
		thursday = (ImageView) findViewById(R.id.thursday_image);
		friday = (ImageView) findViewById(R.id.friday_image);
		saturday = (ImageView) findViewById(R.id.saturday_image);
		sunday = (ImageView) findViewById(R.id.sunday_image);

		// Row containers. setTimePickEnable paints them white, and nothing in this class resets
		// that colour.
		allLayout = (LinearLayout) findViewById(R.id.all_layout);
		mondayLayout = (LinearLayout) findViewById(R.id.monday_layout);
		tuesdayLayout = (LinearLayout) findViewById(R.id.tuesday_layout);
		wednesdayLayout = (LinearLayout) findViewById(R.id.wednesday_layout);
		thursdayLayout = (LinearLayout) findViewById(R.id.thursday_layout);
		fridayLayout = (LinearLayout) findViewById(R.id.friday_layout);
		saturdayLayout = (LinearLayout) findViewById(R.id.saturday_layout);
		sundayLayout = (LinearLayout) findViewById(R.id.sunday_layout);

		startTimeMonday = (TextView) findViewById(R.id.startTimemonday);
		startTimeAll = (TextView) findViewById(R.id.startTimeAll);
		startTimeMonday = (TextView) findViewById(R.id.startTimemonday);
		startTimeTuesday = (TextView) findViewById(R.id.startTimeTueday);
		startTimewednesday = (TextView) findViewById(R.id.startTimewedday);
		startTimeThuday = (TextView) findViewById(R.id.startTimeThuday);
		startTimeFriday = (TextView) findViewById(R.id.startTimefriday);
		startTimeSatday = (TextView) findViewById(R.id.startTimesatday);
		startTimeSunday = (TextView) findViewById(R.id.startTimesunday);
		endTimeAll = (TextView) findViewById(R.id.endTimeAll);
		endTimeMonday = (TextView) findViewById(R.id.endTimeMonday);
		endTimeTueday = (TextView) findViewById(R.id.endTimeTueday);
		endTimeWedday = (TextView) findViewById(R.id.endTimewedday);
		endTimeThurday = (TextView) findViewById(R.id.endTimeThuday);
		endTimeFriday = (TextView) findViewById(R.id.endTimefriday);
		endTimeSatday = (TextView) findViewById(R.id.endTimeSatday);
		endTimeSunday = (TextView) findViewById(R.id.endTimeSunday);
		

		// aq() comes from BaseActivity. These calls set the header title and label the back and
		// settings buttons with the cancel and save strings.
		aq().id(R.id.screen_title).text(
				getResources().getString(R.string.opening_hour)).visible();
		aq().id(R.id.backBtn).text(
				getResources().getString(R.string.cancel)).visible();
		aq().id(R.id.settingsBtn).text(
				getResources().getString(R.string.save)).visible();
	}

	/**
	 * Initializing views.
	 */
	private void initialviews() {
		// When the all-days entry is enabled, every switch is shown on and every row made
		// clickable, whatever the single-day flags say.
		if (openList.get(0).getIsenabled().equalsIgnoreCase("true")) {
			allDays.setImageResource(R.drawable.switch_on);
			monday.setImageResource(R.drawable.switch_on);
			tuesday.setImageResource(R.drawable.switch_on);
			wednesday.setImageResource(R.drawable.switch_on);
			thursday.setImageResource(R.drawable.switch_on);
			friday.setImageResource(R.drawable.switch_on);
			saturday.setImageResource(R.drawable.switch_on);
			sunday.setImageResource(R.drawable.switch_on);
			enableAll();
		} else {
			// Otherwise every row starts unclickable and each day's switch shows only that day's
			// own flag. The else branches set the all-days image off again, which it already is.
			// The is-flags are not set here; setValuesForTime sets them from the stored times.
			allDays.setImageResource(R.drawable.switch_off);
			disableAll();
			if (openList.get(1).getIsenabled().equalsIgnoreCase("true")) {
				monday.setImageResource(R.drawable.switch_on);
			} else
				allDays.setImageResource(R.drawable.switch_off);
			if (openList.get(2).getIsenabled().equalsIgnoreCase("true")) {
				tuesday.setImageResource(R.drawable.switch_on);
			} else
				allDays.setImageResource(R.drawable.switch_off);
			if (openList.get(3).getIsenabled().equalsIgnoreCase("true")) {
				wednesday.setImageResource(R.drawable.switch_on);
			} else
				allDays.setImageResource(R.drawable.switch_off);
			if (openList.get(4).getIsenabled().equalsIgnoreCase("true")) {
				thursday.setImageResource(R.drawable.switch_on);
			} else
				allDays.setImageResource(R.drawable.switch_off);
			if (openList.get(5).getIsenabled().equalsIgnoreCase("true")) {
				friday.setImageResource(R.drawable.switch_on);
			} else
				allDays.setImageResource(R.drawable.switch_off);
			if (openList.get(6).getIsenabled().equalsIgnoreCase("true")) {
				saturday.setImageResource(R.drawable.switch_on);
			} else
				allDays.setImageResource(R.drawable.switch_off);
			if (openList.get(7).getIsenabled().equalsIgnoreCase("true")) {
				sunday.setImageResource(R.drawable.switch_on);
			} else
				allDays.setImageResource(R.drawable.switch_off);
		}
	}

	/**
	 * Initializing listeners.
	 */
	private void listeners() {

		// Toggles every row at once. The choice is made from the all-days entry's enable flag, not
		// from the image shown.
		allDays.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Turning on: all eight entries are enabled with day "1", and all seven is-flags
				// are set, so a later all-days pick reaches every day.
				if (openList.get(0).getIsenabled().equalsIgnoreCase("false")) {

					openList.get(0).setIsenabled("true");
					openList.get(1).setIsenabled("true");
					openList.get(2).setIsenabled("true");
					openList.get(3).setIsenabled("true");
					openList.get(4).setIsenabled("true");
					openList.get(5).setIsenabled("true");
					openList.get(6).setIsenabled("true");
					openList.get(7).setIsenabled("true");

					ismonday = true;
					istuesday = true;
					iswednesday = true;
					isthursday = true;
					isfriday = true;
					issaturday = true;
					issunday = true;

					openList.get(0).setDay("1");
					openList.get(1).setDay("1");
					openList.get(2).setDay("1");
					openList.get(3).setDay("1");
					openList.get(4).setDay("1");
					openList.get(5).setDay("1");
					openList.get(6).setDay("1");
					openList.get(7).setDay("1");
				
					// The all-days field values are stored in startTimeAllValue and
					// endTimeAllValue here. The single-day listeners later copy these stored
					// values into a day they turn on.
					startTimeAllValue = startTimeAll.getText().toString();
					endTimeAllValue = endTimeAll.getText().toString();
					openList.get(0).setStarttime(startTimeAllValue);
					openList.get(0).setEndtime(endTimeAllValue);
					// A Checking flag is true only for a day turned on by its own switch since the
					// screen opened and not turned off since. For example, with all-days 09:00 to
					// 17:00 and only Monday turned on earlier showing 10:00 to 14:00, entry 1 gets
					// 10:00 to 14:00 and entries 2 to 7 get 09:00 to 17:00.
					openList.get(1).setStarttime(mondayChecking ? startTimeMonday.getText().toString() : startTimeAllValue);
					openList.get(1).setEndtime(mondayChecking ? endTimeMonday.getText().toString() : endTimeAllValue);
					openList.get(2).setStarttime(tuesdayChecking ? startTimeTuesday.getText().toString() : startTimeAllValue);
					openList.get(2).setEndtime(tuesdayChecking ? endTimeTueday.getText().toString() : endTimeAllValue);
					openList.get(3).setStarttime(wednesdayChecking ? startTimewednesday.getText().toString() : startTimeAllValue);
					openList.get(3).setEndtime(wednesdayChecking ? endTimeWedday.getText().toString() : endTimeAllValue);
					openList.get(4).setStarttime(thursdayChecking ? startTimeThuday.getText().toString() : startTimeAllValue);
					openList.get(4).setEndtime(thursdayChecking ? endTimeThurday.getText().toString() : endTimeAllValue);
					openList.get(5).setStarttime(fridayChecking ? startTimeFriday.getText().toString() : startTimeAllValue);
					openList.get(5).setEndtime(fridayChecking ? endTimeFriday.getText().toString() : endTimeAllValue);
					openList.get(6).setStarttime(saturdayChecking ? startTimeSatday.getText().toString() : startTimeAllValue);
					openList.get(6).setEndtime(saturdayChecking ? endTimeSatday.getText().toString() : endTimeAllValue);
					openList.get(7).setStarttime(sundayChecking ? startTimeSunday.getText().toString() : startTimeAllValue);
					openList.get(7).setEndtime(sundayChecking ? endTimeSunday.getText().toString() : endTimeAllValue);
				
					// A day whose own switch was turned on in this session keeps its displayed
					// times, and its list entry above keeps them too.
					if (!mondayChecking) {
						startTimeMonday.setText(startTimeAllValue);
						endTimeMonday.setText(endTimeAllValue);
					}
					if (!tuesdayChecking) {
						startTimeTuesday.setText(startTimeAllValue);
						endTimeTueday.setText(endTimeAllValue);
					}
					if (!wednesdayChecking) {
						startTimewednesday.setText(startTimeAllValue);
						endTimeWedday.setText(endTimeAllValue);
					}
					if (!thursdayChecking) {
						startTimeThuday.setText(startTimeAllValue);
						endTimeThurday.setText(endTimeAllValue);
					}
					if (!fridayChecking) {
						startTimeFriday.setText(startTimeAllValue);
						endTimeFriday.setText(endTimeAllValue);
					}
					if (!saturdayChecking) {
						startTimeSatday.setText(startTimeAllValue);
						endTimeSatday.setText(endTimeAllValue);
					}
					if (!sundayChecking) {
						startTimeSunday.setText(startTimeAllValue);
						endTimeSunday.setText(endTimeAllValue);
					}

					// Images and clickability are updated last, after the list entries and the
					// fields are set.
					allDays.setImageResource(R.drawable.switch_on);
					monday.setImageResource(R.drawable.switch_on);
					tuesday.setImageResource(R.drawable.switch_on);
					wednesday.setImageResource(R.drawable.switch_on);
					thursday.setImageResource(R.drawable.switch_on);
					friday.setImageResource(R.drawable.switch_on);
					saturday.setImageResource(R.drawable.switch_on);
					sunday.setImageResource(R.drawable.switch_on);
					enableAll();
				} else {
					// Turning off: every entry is disabled with day "0" and its stored times are
					// emptied. The time fields keep their text, and the Checking flags keep their
					// values.
					openList.get(0).setIsenabled("false");
					openList.get(1).setIsenabled("false");
					openList.get(2).setIsenabled("false");
					openList.get(3).setIsenabled("false");
					openList.get(4).setIsenabled("false");
					openList.get(5).setIsenabled("false");
					openList.get(6).setIsenabled("false");
					openList.get(7).setIsenabled("false");

					openList.get(0).setDay("0");
					openList.get(1).setDay("0");
					openList.get(2).setDay("0");
					openList.get(3).setDay("0");
					openList.get(4).setDay("0");
					openList.get(5).setDay("0");
					openList.get(6).setDay("0");
					openList.get(7).setDay("0");
					openList.get(0).setStarttime("");
					openList.get(0).setEndtime("");
					openList.get(1).setStarttime("");
					openList.get(1).setEndtime("");
					openList.get(2).setStarttime("");
					openList.get(2).setEndtime("");
					openList.get(3).setStarttime("");
					openList.get(3).setEndtime("");
					openList.get(4).setStarttime("");
					openList.get(4).setEndtime("");
					openList.get(5).setStarttime("");
					openList.get(5).setEndtime("");
					openList.get(6).setStarttime("");
					openList.get(6).setEndtime("");
					openList.get(7).setStarttime("");
					openList.get(7).setEndtime("");
					ismonday = false;
					istuesday = false;
					iswednesday = false;
					isthursday = false;
					isfriday = false;
					issaturday = false;
					issunday = false;
					
					allDays.setImageResource(R.drawable.switch_off);
					monday.setImageResource(R.drawable.switch_off);
					tuesday.setImageResource(R.drawable.switch_off);
					wednesday.setImageResource(R.drawable.switch_off);
					thursday.setImageResource(R.drawable.switch_off);
					friday.setImageResource(R.drawable.switch_off);
					saturday.setImageResource(R.drawable.switch_off);
					sunday.setImageResource(R.drawable.switch_off);
					// disableAll only turns clickability off, so the rows keep whatever background
					// they had.
					disableAll();
					
				}
			}
		});
		monday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The previous flag of this day is read before index 0 is forced to "false". Any
				// single-day toggle turns off the all-days state, unless it completes the week, but
				// the all-days row stays clickable.
				String dayEnabled = openList.get(1).getIsenabled();
				openList.get(0).setIsenabled("false");
				setTimePickEnable(startTimeAll, endTimeAll, allLayout);
				if (dayEnabled.equalsIgnoreCase("false")) {
					openList.get(1).setIsenabled("true");
					openList.get(1).setDay("1");
					monday.setImageResource(R.drawable.switch_on);
					setTimePickEnable(startTimeMonday, endTimeMonday,
							mondayLayout);
					// A newly enabled day takes the last all-days values kept in the fields, and its
					// list entry the times the fields then show. The values can be null if no
					// all-days time was read or picked yet in this session; the fields show them empty.
					startTimeMonday.setText(startTimeAllValue);
					endTimeMonday.setText(endTimeAllValue);
					openList.get(1).setStarttime(startTimeMonday.getText().toString());
					openList.get(1).setEndtime(endTimeMonday.getText().toString());
					mondayChecking = true;
					ismonday = true;
					// checkBoolean turns the all-days switch image and the flag at index 0 back on
					// only when all seven is-flags are set.
					checkBoolean();
				} else {
					// Turning the day off empties its fields and its stored times. It also empties
					// the all-days entry's stored times and shows the all-days image off.
					openList.get(1).setIsenabled("false");
					openList.get(1).setDay("0");
					allDays.setImageResource(R.drawable.switch_off);
					monday.setImageResource(R.drawable.switch_off);
					startTimeMonday.setText("");
					endTimeMonday.setText("");
					openList.get(0).setStarttime("");
					openList.get(0).setEndtime("");
					openList.get(1).setStarttime("");
					openList.get(1).setEndtime("");
					ismonday = false;
					setTimePickDisable(startTimeMonday, endTimeMonday,
							mondayLayout);
					mondayChecking = false;
					// With mondayChecking and ismonday now false, checkBoolean keeps the all-days
					// image off and allDaysChecking false.
					checkBoolean();
				}

			}
		});
		// Same sequence as the Monday switch, on entry 2 and the Tuesday fields. In the off branch
		// checkBoolean runs before the row is made unclickable; the two steps touch different
		// state, so the order does not change the result.
		tuesday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String dayEnabled = openList.get(2).getIsenabled();
				openList.get(0).setIsenabled("false");
				setTimePickEnable(startTimeAll, endTimeAll, allLayout);
				if (dayEnabled.equalsIgnoreCase("false")) {
					openList.get(2).setIsenabled("true");
					openList.get(2).setDay("1");
					tuesday.setImageResource(R.drawable.switch_on);
					setTimePickEnable(startTimeTuesday, endTimeTueday,
							tuesdayLayout);
					// Like Monday, Tuesday takes the all-days values last stored in the fields,
					// and entry 2 then takes what the fields show.
					startTimeTuesday.setText(startTimeAllValue);
					endTimeTueday.setText(endTimeAllValue);
					openList.get(2).setStarttime(startTimeTuesday.getText().toString());
					openList.get(2).setEndtime(endTimeTueday.getText().toString());
					tuesdayChecking = true;
					istuesday = true;
					checkBoolean();
				} else {
					openList.get(2).setIsenabled("false");
					openList.get(2).setDay("0");
					allDays.setImageResource(R.drawable.switch_off);
					tuesday.setImageResource(R.drawable.switch_off);
					startTimeTuesday.setText("");
					endTimeTueday.setText("");
					openList.get(0).setStarttime("");
					openList.get(0).setEndtime("");
					openList.get(2).setStarttime("");
					openList.get(2).setEndtime("");
					istuesday = false;
					tuesdayChecking = false;
					checkBoolean();
					setTimePickDisable(startTimeTuesday, endTimeTueday,
							tuesdayLayout);
				}

			}
		});

		// Same sequence as the Monday switch, on entry 3 and the Wednesday fields.
		wednesday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String dayEnabled = openList.get(3).getIsenabled();
				openList.get(0).setIsenabled("false");
				setTimePickEnable(startTimeAll, endTimeAll, allLayout);
				if (dayEnabled.equalsIgnoreCase("false")) {
					openList.get(3).setIsenabled("true");
					openList.get(3).setDay("1");
					wednesday.setImageResource(R.drawable.switch_on);
					setTimePickEnable(startTimewednesday, endTimeWedday,
							wednesdayLayout);
					startTimewednesday.setText(startTimeAllValue);
					endTimeWedday.setText(endTimeAllValue);
					openList.get(3).setStarttime(startTimewednesday.getText().toString());
					openList.get(3).setEndtime(endTimeWedday.getText().toString());
					wednesdayChecking = true;
					iswednesday = true;
					checkBoolean();
				} else {
					openList.get(3).setIsenabled("false");
					openList.get(3).setDay("0");
					allDays.setImageResource(R.drawable.switch_off);
					wednesday.setImageResource(R.drawable.switch_off);
					startTimewednesday.setText("");
					endTimeWedday.setText("");
					openList.get(0).setStarttime("");
					openList.get(0).setEndtime("");
					openList.get(3).setStarttime("");
					openList.get(3).setEndtime("");
					iswednesday = false;
					wednesdayChecking = false;
					setTimePickDisable(startTimewednesday, endTimeWedday,
							wednesdayLayout);
					checkBoolean();
				}

			}
		});

		// Same sequence as the Monday switch, on entry 4 and the Thursday fields.
		thursday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String dayEnabled = openList.get(4).getIsenabled();
				openList.get(0).setIsenabled("false");
				setTimePickEnable(startTimeAll, endTimeAll, allLayout);
				if (dayEnabled.equalsIgnoreCase("false")) {
					openList.get(4).setIsenabled("true");
					openList.get(4).setDay("1");
					thursday.setImageResource(R.drawable.switch_on);
					setTimePickEnable(startTimeThuday, endTimeThurday,
							thursdayLayout);
					startTimeThuday.setText(startTimeAllValue);
					endTimeThurday.setText(endTimeAllValue);
					openList.get(4).setStarttime(startTimeThuday.getText().toString());
					openList.get(4).setEndtime(endTimeThurday.getText().toString());
					thursdayChecking = true;
					isthursday = true;
					checkBoolean();
				} else {
					openList.get(4).setIsenabled("false");
					openList.get(4).setDay("0");
					thursday.setImageResource(R.drawable.switch_off);
					allDays.setImageResource(R.drawable.switch_off);
					startTimeThuday.setText("");
					endTimeThurday.setText("");
					openList.get(0).setStarttime("");
					openList.get(0).setEndtime("");
					openList.get(4).setStarttime("");
					openList.get(4).setEndtime("");
					isthursday = false;
					thursdayChecking = false;
					checkBoolean();
					setTimePickDisable(startTimeThuday, endTimeThurday,
							thursdayLayout);
				}

			}
		});

		// Same sequence as the Monday switch, on entry 5 and the Friday fields.
		friday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String dayEnabled = openList.get(5).getIsenabled();
				openList.get(0).setIsenabled("false");
				setTimePickEnable(startTimeAll, endTimeAll, allLayout);
				if (dayEnabled.equalsIgnoreCase("false")) {
					openList.get(5).setIsenabled("true");
					openList.get(5).setDay("1");
					friday.setImageResource(R.drawable.switch_on);
					setTimePickEnable(startTimeFriday, endTimeFriday,
							fridayLayout);
					startTimeFriday.setText(startTimeAllValue);
					endTimeFriday.setText(endTimeAllValue);
					openList.get(5).setStarttime(startTimeFriday.getText().toString());
					openList.get(5).setEndtime(endTimeFriday.getText().toString());
					isfriday = true;
					fridayChecking = true;
					checkBoolean();
				} else {
					openList.get(5).setIsenabled("false");
					openList.get(5).setDay("0");
					friday.setImageResource(R.drawable.switch_off);
					allDays.setImageResource(R.drawable.switch_off);
					startTimeFriday.setText("");
					endTimeFriday.setText("");
					openList.get(0).setStarttime("");
					openList.get(0).setEndtime("");
					openList.get(5).setStarttime("");
					openList.get(5).setEndtime("");
					isfriday = false;
					fridayChecking = false;
					checkBoolean();
					setTimePickDisable(startTimeFriday, endTimeFriday,
							fridayLayout);
				}

			}
		});

		// Same sequence as the Monday switch, on entry 6 and the Saturday fields.
		saturday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String dayEnabled = openList.get(6).getIsenabled();
				openList.get(0).setIsenabled("false");
				setTimePickEnable(startTimeAll, endTimeAll, allLayout);
				if (dayEnabled.equalsIgnoreCase("false")) {
					openList.get(6).setIsenabled("true");
					openList.get(6).setDay("1");
					saturday.setImageResource(R.drawable.switch_on);
					setTimePickEnable(startTimeSatday, endTimeSatday,
							saturdayLayout);
					startTimeSatday.setText(startTimeAllValue);
					endTimeSatday.setText(endTimeAllValue);
					openList.get(6).setStarttime(startTimeSatday.getText().toString());
					openList.get(6).setEndtime(endTimeSatday.getText().toString());
					saturdayChecking = true;
					issaturday = true;
					checkBoolean();
				} else {
					openList.get(6).setIsenabled("false");
					openList.get(6).setDay("0");
					saturday.setImageResource(R.drawable.switch_off);
					allDays.setImageResource(R.drawable.switch_off);
					startTimeSatday.setText("");
					endTimeSatday.setText("");
					openList.get(0).setStarttime("");
					openList.get(0).setEndtime("");
					openList.get(6).setStarttime("");
					openList.get(6).setEndtime("");
					issaturday = false;
					saturdayChecking = false;
					checkBoolean();
					setTimePickDisable(startTimeSatday, endTimeSatday,
							saturdayLayout);
				}

			}
		});

		// Same shape as the Monday switch on entry 7, with two differences. Turning on first
		// empties the Sunday fields and the stored times of entries 0 and 7 before filling them.
		// Turning off changes no stored times at all.
		sunday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String dayEnabled = openList.get(7).getIsenabled();
				openList.get(0).setIsenabled("false");
				setTimePickEnable(startTimeAll, endTimeAll, allLayout);
				if (dayEnabled.equalsIgnoreCase("false")) {
					openList.get(7).setIsenabled("true");
					openList.get(7).setDay("1");
					// Entry 7's empties are overwritten a few lines later by the all-days values.
					// Entry 0's stored times stay empty after this branch.
					startTimeSunday.setText("");
					endTimeSunday.setText("");
					openList.get(0).setStarttime("");
					openList.get(0).setEndtime("");
					openList.get(7).setStarttime("");
					openList.get(7).setEndtime("");
					sunday.setImageResource(R.drawable.switch_on);
					setTimePickEnable(startTimeSunday, endTimeSunday,
							sundayLayout);
					startTimeSunday.setText(startTimeAllValue);
					endTimeSunday.setText(endTimeAllValue);
					openList.get(7).setStarttime(startTimeSunday.getText().toString());
					openList.get(7).setEndtime(endTimeSunday.getText().toString());
					sundayChecking = true;
					issunday = true;
					checkBoolean();
				} else {
					openList.get(7).setIsenabled("false");
					openList.get(7).setDay("0");
					sunday.setImageResource(R.drawable.switch_off);
					allDays.setImageResource(R.drawable.switch_off);
					startTimeSunday.setText("");
					endTimeSunday.setText("");
					// Only the fields are emptied here. Entry 7 and entry 0 keep the times they
					// held before, until updateDateTimeValue next rewrites the list from the
					// fields.
					sundayChecking = false;
					issunday = false;
					checkBoolean();
					setTimePickDisable(startTimeSunday, endTimeSunday,
							sundayLayout);
				}

			}
		});

	}

	/**
	 * Checking booleans.
	 */
	private void checkBoolean() {
		// All seven day flags must be true. Only then is the switch image shown on, allDaysChecking
		// set and the all-days flag at index 0 set, so the next tap on the switch turns all off.
		if (ismonday && istuesday && iswednesday && isthursday && isfriday
				&& issaturday && issunday) {
			allDays.setImageResource(R.drawable.switch_on);
			setTimePickEnable(startTimeAll, endTimeAll, allLayout);
			openList.get(0).setIsenabled("true");
			allDaysChecking = true;
		} else {
			// The else branch never writes entry 0's flag. Every listener that calls checkBoolean
			// has already set it to "false".
			allDays.setImageResource(R.drawable.switch_off);
			allDaysChecking = false;
		}

	}

	/**
	 * Sets the time.
	 */
	private void setTime() {
		// Copies the all-days fields into the stored values, into the times of all eight entries
		// and into all fourteen day fields, whether or not each day is enabled.
		startTimeAllValue = startTimeAll.getText().toString();
		endTimeAllValue = endTimeAll.getText().toString();
		openList.get(0).setStarttime(startTimeAllValue);
		openList.get(0).setEndtime(endTimeAllValue);
		openList.get(1).setStarttime(startTimeAllValue);
		openList.get(1).setEndtime(endTimeAllValue);
		openList.get(2).setStarttime(startTimeAllValue);
		openList.get(2).setEndtime(endTimeAllValue);
		openList.get(3).setStarttime(startTimeAllValue);
		openList.get(3).setEndtime(endTimeAllValue);
		openList.get(4).setStarttime(startTimeAllValue);
		openList.get(4).setEndtime(endTimeAllValue);
		openList.get(5).setStarttime(startTimeAllValue);
		openList.get(5).setEndtime(endTimeAllValue);
		openList.get(6).setStarttime(startTimeAllValue);
		openList.get(6).setEndtime(endTimeAllValue);
		openList.get(7).setStarttime(startTimeAllValue);
		openList.get(7).setEndtime(endTimeAllValue);
			startTimeMonday.setText(startTimeAllValue);
			startTimeTuesday.setText(startTimeAllValue);
			startTimewednesday.setText(startTimeAllValue);
			startTimeThuday.setText(startTimeAllValue);
			startTimeFriday.setText(startTimeAllValue);
			startTimeSatday.setText(startTimeAllValue);
			startTimeSunday.setText(startTimeAllValue);
			endTimeMonday.setText(endTimeAllValue);
			endTimeTueday.setText(endTimeAllValue);
			endTimeWedday.setText(endTimeAllValue);
			endTimeThurday.setText(endTimeAllValue);
			endTimeFriday.setText(endTimeAllValue);
			endTimeSatday.setText(endTimeAllValue);
			endTimeSunday.setText(endTimeAllValue);

	}

	/**
	 * Sets the all days selected.
	 * 
	 * @param b1
	 *            the b1
	 * @param b2
	 *            the b2
	 * @param b3
	 *            the b3
	 * @param b4
	 *            the b4
	 * @param b5
	 *            the b5
	 * @param b6
	 *            the b6
	 */
	private void setAllDaysSelected(boolean b1, boolean b2, boolean b3,
			boolean b4, boolean b5, boolean b6) {
		// All six arguments must be true for the image to turn on. Unlike checkBoolean, this never
		// writes entry 0's enable flag.
		if (b1 && b2 && b3 && b4 && b5 && b6) {
			allDays.setImageResource(R.drawable.switch_on);
			setTimePickEnable(startTimeAll, endTimeAll, allLayout);
			allDaysChecking = true;
		} else {
			allDays.setImageResource(R.drawable.switch_off);
			allDaysChecking = false;
		}
	}

	/**
	 * Sets the time pick enable.
	 * 
	 * @param startTime
	 *            the start time
	 * @param endTime
	 *            the end time
	 * @param layout
	 *            the layout
	 */
	private void setTimePickEnable(TextView startTime, TextView endTime,
			LinearLayout layout) {
		// Only clickable fields let the user open the picker, and the white background marks the
		// row as active.
		startTime.setClickable(true);
		endTime.setClickable(true);
		layout.setBackgroundColor(this.getResources().getColor(
				android.R.color.white));
	}

	/**
	 * Sets the time pick disable.
	 * 
	 * @param startTime
	 *            the start time
	 * @param endTime
	 *            the end time
	 * @param layout
	 *            the layout
	 */
	private void setTimePickDisable(TextView startTime, TextView endTime,
			LinearLayout layout) {
		// Only clickability is turned off. The row's background stays as it was, so a row enabled
		// earlier stays white.
		startTime.setClickable(false);
		endTime.setClickable(false);
	}

	/**
	 * Disable all.
	 */
	private void disableAll() {

		// Covers the all-days row and all seven day rows. initialviews and the all-days switch
		// call this.
		setTimePickDisable(startTimeAll, endTimeAll, allLayout);
		setTimePickDisable(startTimeMonday, endTimeMonday, mondayLayout);
		setTimePickDisable(startTimeTuesday, endTimeTueday, tuesdayLayout);
		setTimePickDisable(startTimewednesday, endTimeWedday, wednesdayLayout);
		setTimePickDisable(startTimeThuday, endTimeThurday, thursdayLayout);
		setTimePickDisable(startTimeFriday, endTimeFriday, fridayLayout);
		setTimePickDisable(startTimeSatday, endTimeSatday, saturdayLayout);
		setTimePickDisable(startTimeSunday, endTimeSunday, sundayLayout);
	}

	/**
	 * Enable all.
	 */
	private void enableAll() {

		// Covers the all-days row and all seven day rows. initialviews and the all-days switch
		// call this when the all-days entry is on.
		setTimePickEnable(startTimeAll, endTimeAll, allLayout);
		setTimePickEnable(startTimeMonday, endTimeMonday, mondayLayout);
		setTimePickEnable(startTimeTuesday, endTimeTueday, tuesdayLayout);
		setTimePickEnable(startTimewednesday, endTimeWedday, wednesdayLayout);
		setTimePickEnable(startTimeThuday, endTimeThurday, thursdayLayout);
		setTimePickEnable(startTimeFriday, endTimeFriday, fridayLayout);
		setTimePickEnable(startTimeSatday, endTimeSatday, saturdayLayout);
		setTimePickEnable(startTimeSunday, endTimeSunday, sundayLayout);
	}

	/**
	 * Gets the calendar from date.
	 * 
	 * @param parseDate
	 *            the parse date
	 * @return the calendar from date
	 */
	private Calendar getCalendarFromDate(String parseDate) {
		// If parsing fails, the exception is only printed and the current time is returned. The
		// pattern is the 24-hour "HH:mm" the fields hold, for example "09:30".
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",
				Locale.US);
		try {
			// On success only the hour and minute come from the text. The date part becomes the
			// parser's base date, not today, which matters only to code that reads more than
			// HOUR_OF_DAY and MINUTE.
			cal.setTime(sdf.parse(parseDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return cal;
	}

	/**
	 * Showing time picker.
	 * 
	 * @param v
	 *            the v
	 */
	public void timePicker(View v) {

		// Receives the tapped time field, so v must be a TextView. Its id is handed on with the
		// calendar.
		TextView textView = (TextView) v;

			timePickerDialog = new TimePickerDialogFragment();
		
		

		// cal is shared across picks. It is parsed from the tapped field only while still null,
		// and updateDateTimeValue replaces it with each returned calendar. For example, after
		// picking 08:15 for Monday's start, tapping Friday's end field showing "18:00" opens the
		// picker at 08:15.
		if (cal == null) {
			String showInPicker = textView.getText().toString();
			cal = getCalendarFromDate(showInPicker);
		}
		// An empty field always opens at the current time and replaces cal.
		if (textView.getText().length() <= 0) {
			cal = Calendar.getInstance();
		}
		
		timePickerDialog.TimePicker(OpeningHoursNew.this,
				cal, v.getId());
			timePickerDialog.show(getSupportFragmentManager(),
					"calendar");
	}

	/**
	 * Sets the start time to days.
	 * 
	 * @param startTime
	 *            the new start time to days
	 */
	private void setStartTimeToDays(TextView startTime) {
		// Copies only when the all-days start is non-empty. It also stores that value in
		// startTimeAllValue, so the stored value follows the last all-days pick that reached a
		// day.
		if (startTimeAll.getText().length() > 0) {
			startTimeAllValue = startTimeAll.getText().toString();
			startTime.setText(startTimeAllValue);
		}
	}

	/**
	 * Sets the end time to days.
	 * 
	 * @param endTime
	 *            the new end time to days
	 */
	private void setEndTimeToDays(TextView endTime) {
		// Mirror of setStartTimeToDays for end times. It stores endTimeAllValue only when the
		// all-days end is non-empty.
		if (endTimeAll.getText().length() > 0) {
			endTimeAllValue = endTimeAll.getText().toString();
			endTime.setText(endTimeAllValue);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.zalvitro.dogytales.ui.BaseActivity#updateDateTimeValue(java.lang.String,
	 * java.util.Calendar, int)
	 */
	@Override
	public void updateDateTimeValue(String string,
			Calendar calendar_fragment, int id) {
		super.updateDateTimeValue(string, calendar_fragment, id);
		// The returned calendar becomes the one timePicker opens with next, unless the tapped
		// field is empty.
		cal = calendar_fragment;
		// Only "time" results are written into a field. The equal-time checks and the list rewrite
		// below run for any string.
		if (string.equals("time")) {

			pickedTimeView = (TextView) findViewById(id);
			// The time is stored as 24-hour "HH:mm". For example, 9:05 pm becomes "21:05". Any
			// comparison or parsing of these fields has to expect this format, as
			// getCalendarFromDate does.
			pickedTimeView.setText(String.format("%02d:%02d",
					cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));

			// A new all-days start is copied into each day whose is-flag is true. Days that are
			// off keep their fields.
			if (id == R.id.startTimeAll) {
				if (ismonday) {
					setStartTimeToDays(startTimeMonday);
				}
				if (istuesday) {
					setStartTimeToDays(startTimeTuesday);
				}
				if (iswednesday) {
					setStartTimeToDays(startTimewednesday);
				}
				if (isthursday) {
					setStartTimeToDays(startTimeThuday);
				}
				if (isfriday) {
					setStartTimeToDays(startTimeFriday);
				}
				if (issaturday) {
					setStartTimeToDays(startTimeSatday);
				}
				if (issunday) {
					setStartTimeToDays(startTimeSunday);
				}
			} else if (id == R.id.startTimemonday || id == R.id.startTimeTueday
					|| id == R.id.startTimewedday || id == R.id.startTimeThuday
					|| id == R.id.startTimefriday || id == R.id.startTimesatday
					|| id == R.id.startTimesunday) {
				// Picking a single day's start empties the all-days start field and entry 0's
				// stored start, and turns the all-days image and flag off. The day is-flags are
				// not changed.
				startTimeAll.setText("");
				openList.get(0).setStarttime("");
				allDays.setImageResource(R.drawable.switch_off);
				openList.get(0).setIsenabled("false");
			}

			// Same handling as the start branch, applied to the all-days end and the seven day end
			// fields.
			if (id == R.id.endTimeAll) {
				if (ismonday) {
					setEndTimeToDays(endTimeMonday);
				}
				if (istuesday) {
					setEndTimeToDays(endTimeTueday);
				}
				if (iswednesday) {
					setEndTimeToDays(endTimeWedday);
				}
				if (isthursday) {
					setEndTimeToDays(endTimeThurday);
				}
				if (isfriday) {
					setEndTimeToDays(endTimeFriday);
				}
				if (issaturday) {
					setEndTimeToDays(endTimeSatday);
				}
				if (issunday) {
					setEndTimeToDays(endTimeSunday);
				}
			} else if (id == R.id.endTimeMonday || id == R.id.endTimeTueday
					|| id == R.id.endTimewedday || id == R.id.endTimeThuday
					|| id == R.id.endTimefriday || id == R.id.endTimeSatday
					|| id == R.id.endTimeSunday) {
				// Picking a single day's end empties the all-days end field and entry 0's stored
				// end, and turns the all-days image and flag off.
				endTimeAll.setText("");
				openList.get(0).setEndtime("");
				allDays.setImageResource(R.drawable.switch_off);
				openList.get(0).setIsenabled("false");
			}


		}

		// An equal all-days start and end, for example both "09:00", empties the all-days end and
		// all seven day ends, whether or not those days matched.
		if (!startTimeAll.getText().toString().equalsIgnoreCase("")) {
			if (startTimeAll.getText().toString()
					.equalsIgnoreCase(endTimeAll.getText().toString())) {

				endTimeAll.setText("");
				endTimeMonday.setText("");
				endTimeTueday.setText("");
				endTimeWedday.setText("");
				endTimeThurday.setText("");
				endTimeFriday.setText("");
				endTimeSatday.setText("");
				endTimeSunday.setText("");
				// isshowed alternates here. If a dialog is already flagged as shown, this pass
				// only clears the flag and returns, and it skips the per-day checks and the list
				// rewrite below. Otherwise it shows the dialog, sets the flag and carries on.
				if (isshowed == true) {
					isshowed = false;
					return;
				} else {
					mDialog = DialogManager.showDialog(this,
							"Business start time and end time cannot be same",
							getString(R.string.ok), null, 0, 0);
					isshowed = true;
				}
			}
		}

		
		// Each per-day check clears isshowed first, so showAlertDate always shows its dialog and
		// each matching day gets one. A matching day has its end emptied. For example, Monday
		// start "10:00" with a picked end "10:00" shows the dialog and stores "" as entry 1's end.
		// After the all-days case has emptied the ends, these checks cannot match, because an
		// empty start is excluded by the outer test.
		if (!startTimeMonday.getText().toString().equalsIgnoreCase("")) {
			if (startTimeMonday.getText().toString()
					.equalsIgnoreCase(endTimeMonday.getText().toString())) {
				isshowed = false;
				showAlertDate();
				endTimeMonday.setText("");
			}
		}

		if (!startTimeTuesday.getText().toString().equalsIgnoreCase("")) {
			if (startTimeTuesday.getText().toString()
					.equalsIgnoreCase(endTimeTueday.getText().toString())) {
				isshowed = false;
				showAlertDate();
				endTimeTueday.setText("");
			}
		}

		if (!startTimewednesday.getText().toString().equalsIgnoreCase("")) {
			if (startTimewednesday.getText().toString()
					.equalsIgnoreCase(endTimeWedday.getText().toString())) {
				isshowed = false;
				showAlertDate();
				endTimeWedday.setText("");
			}
		}
		if (!startTimeThuday.getText().toString().equalsIgnoreCase("")) {
			if (startTimeThuday.getText().toString()
					.equalsIgnoreCase(endTimeThurday.getText().toString())) {
				isshowed = false;
				showAlertDate();
				endTimeThurday.setText("");
			}
		}
		if (!startTimeFriday.getText().toString().equalsIgnoreCase("")) {
			if (startTimeFriday.getText().toString()
					.equalsIgnoreCase(endTimeFriday.getText().toString())) {
				isshowed = false;
				showAlertDate();
				endTimeFriday.setText("");
			}
		}
		if (!startTimeSatday.getText().toString().equalsIgnoreCase("")) {
			if (startTimeSatday.getText().toString()
					.equalsIgnoreCase(endTimeSatday.getText().toString())) {
				isshowed = false;
				showAlertDate();
				endTimeSatday.setText("");
			}
		}
		if (!startTimeSunday.getText().toString().equalsIgnoreCase("")) {
			if (startTimeSunday.getText().toString()
					.equalsIgnoreCase(endTimeSunday.getText().toString())) {
				isshowed = false;
				showAlertDate();
				endTimeSunday.setText("");
			}
		}

		// Every entry's stored times are rewritten from the fields, enabled or not, so the list
		// matches the screen after the checks above. A day that was turned off with empty fields
		// therefore keeps empty stored times.
		openList.get(0).setStarttime(startTimeAll.getText().toString());
		openList.get(0).setEndtime(endTimeAll.getText().toString());
		openList.get(1).setStarttime(startTimeMonday.getText().toString());
		openList.get(1).setEndtime(endTimeMonday.getText().toString());
		openList.get(2).setStarttime(startTimeTuesday.getText().toString());
		openList.get(2).setEndtime(endTimeTueday.getText().toString());
		openList.get(3).setStarttime(startTimewednesday.getText().toString());
		openList.get(3).setEndtime(endTimeWedday.getText().toString());
		openList.get(4).setStarttime(startTimeThuday.getText().toString());
		openList.get(4).setEndtime(endTimeThurday.getText().toString());
		openList.get(5).setStarttime(startTimeFriday.getText().toString());
		openList.get(5).setEndtime(endTimeFriday.getText().toString());
		openList.get(6).setStarttime(startTimeSatday.getText().toString());
		openList.get(6).setEndtime(endTimeSatday.getText().toString());
		openList.get(7).setStarttime(startTimeSunday.getText().toString());
		openList.get(7).setEndtime(endTimeSunday.getText().toString());

	}

	/**
	 * Show alert date.
	 */
	private void showAlertDate() {

		// Guarded by isshowed. updateDateTimeValue clears the flag just before each call, so every
		// matching day shows a dialog.
		if (isshowed == false) {
			mDialog = DialogManager.showDialog(this,
					"Business start time and end time cannot be same",
					getString(R.string.ok), null, 0, 0);
			isshowed = true;
		}
	}

	/**
	 * Sets the Back button functionality.
	 * 
	 * @param view
	 *            the new left btn click
	 */
	public void headerLeftButtonClick(View view) {
		// Returns RESULT_CANCELED with an empty intent, so the caller gets neither the list nor
		// the additional-hours text.
		Intent returnIntent = new Intent();
		setResult(RESULT_CANCELED, returnIntent);
		finish();
	}

	/**
	 * Save data
	 * @param view
	 *            the new right btn click
	 */
	public void headerRightButtonClick(View view) {

		// showAlert becomes 1 when an enabled day is missing a start or an end. It is only used
		// when the all-days flag is "false".
		int showAlert = 0;

		Intent returnIntent = new Intent();
		returnIntent.putExtra("add_hours",additionalHours.getText().toString());
		// An all-days entry missing either time gets day "0" before the list is attached. Both
		// getters must return non-null here, or equals throws.
		if (openList.get(0).getStarttime().equals("")||(openList.get(0).getEndtime().equals(""))) {
			openList.get(0).setDay("0");
		}
			// The result is set to RESULT_OK with the list before any checks. If a check fails, a
			// dialog is shown and the activity stays open with this result already set, until
			// something such as Cancel replaces it.
			returnIntent.putExtra("timeData", openList);
			setResult(RESULT_OK, returnIntent);
			// With the all-days flag "true", all fourteen day fields must be non-empty to finish
			// here. For example, one empty Sunday end shows the prompt dialog instead.
			if (openList.get(0).getIsenabled().equals("true")) {
				
				if (startTimeMonday.getText().length() > 0
						&& endTimeMonday.getText().length() > 0
						&& startTimeTuesday.getText().length() > 0
						&& endTimeTueday.getText().length() > 0
						&& startTimewednesday.getText().length() > 0
						&& endTimeWedday.getText().length() > 0
						&& startTimeThuday.getText().length() > 0
						&& endTimeThurday.getText().length() > 0
						&& startTimeFriday.getText().length() > 0
						&& endTimeFriday.getText().length() > 0
						&& startTimeSatday.getText().length() > 0
						&& endTimeSatday.getText().length() > 0
						&& startTimeSunday.getText().length() > 0
						&& endTimeSunday.getText().length() > 0) {
					
					finish();
				} else {
					mDialog = DialogManager.showDialog(this,
							"Please select Start Time and End Time",
							getString(R.string.ok), null, 0, 0);
				}
			} else if (openList.get(0).getIsenabled().equals("false")) {

				if (openList.get(1).getIsenabled().equals("true")) {
					if (startTimeMonday.getText().toString()
							.equalsIgnoreCase("")
							|| endTimeMonday.getText().toString()
									.equalsIgnoreCase("")) {

						showAlert = 1;
					}

				}
				if (openList.get(2).getIsenabled().equals("true")) {
					if (startTimeTuesday.getText().toString()
							.equalsIgnoreCase("")
							|| endTimeTueday.getText().toString()
									.equalsIgnoreCase("")) {
						showAlert = 1;
					}
				}
				if (openList.get(3).getIsenabled().equals("true")) {
					if (startTimewednesday.getText().toString()
							.equalsIgnoreCase("")
							|| endTimeWedday.getText().toString()
									.equalsIgnoreCase("")) {
						showAlert = 1;
					}
				}
				if (openList.get(4).getIsenabled().equals("true")) {
					if (startTimeThuday.getText().toString()
							.equalsIgnoreCase("")
							|| endTimeThurday.getText().toString()
									.equalsIgnoreCase("")) {
						showAlert = 1;
					}
				}
				if (openList.get(5).getIsenabled().equals("true")) {
					if (startTimeFriday.getText().toString()
							.equalsIgnoreCase("")
							|| endTimeFriday.getText().toString()
									.equalsIgnoreCase("")) {
						showAlert = 1;
					}
				}
				if (openList.get(6).getIsenabled().equals("true")) {
					if (startTimeSatday.getText().toString()
							.equalsIgnoreCase("")
							|| endTimeSatday.getText().toString()
									.equalsIgnoreCase("")) {
						showAlert = 1;
					}
				}
				if (openList.get(7).getIsenabled().equals("true")) {
					if (startTimeSunday.getText().toString()
							.equalsIgnoreCase("")
							|| endTimeSunday.getText().toString()
									.equalsIgnoreCase("")) {
						showAlert = 1;
					}
				}
			}
		

			// With the all-days flag "false", finishing needs no enabled day missing a time and at
			// least one day showing both times. If every field is empty, neither branch runs, so
			// no dialog appears and the screen stays open. This block also runs after the "true"
			// branch above, so when that branch shows its dialog but another day has both times,
			// finish is still called here.
			if (showAlert == 1) {
				mDialog = DialogManager.showDialog(this,
						"Please select Start Time and End Time",
						getString(R.string.ok), null, 0, 0);
			} else if ((startTimeMonday.getText().length() > 0
					&& endTimeMonday.getText().length() > 0)
					|| (startTimeTuesday.getText().length() > 0
							&& endTimeTueday.getText().length() > 0)
					|| (startTimewednesday.getText().length() > 0
							&& endTimeWedday.getText().length() > 0)
					|| (startTimeThuday.getText().length() > 0
							&& endTimeThurday.getText().length() > 0)
					|| (startTimeFriday.getText().length() > 0
							&& endTimeFriday.getText().length() > 0)
					|| (startTimeSatday.getText().length() > 0
							&& endTimeSatday.getText().length() > 0)
					|| (startTimeSunday.getText().length() > 0
							&& endTimeSunday.getText().length() > 0)) {

				finish();
			}
		}


}
