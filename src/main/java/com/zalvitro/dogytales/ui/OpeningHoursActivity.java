/*
 * Lets the user switch on the days the screen covers, pick a start and end time for each day, and
 * return the collected OpeningHoursEntity to the launching screen as an activity result. onCreate
 * binds the views and greys every row. It switches everything on when the passed day summary
 * contains "7 days a week", then restores switches, times and additional hours from the "hoursop"
 * string list. Eight boolean flags mirror the switch images, and onClick and setAllDaysSelected
 * keep them in step with the shared openingHours entity. timePicker opens a
 * TimePickerDialogFragment for a time field, and updateDateTimeValue receives the result: it
 * writes the field, spreads or clears the all-days times and rebuilds every "start to end" string
 * on the entity. The save button checks that each switched-on day has both times before finishing
 * with RESULT_OK, and cancel finishes with RESULT_CANCELED.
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
import com.zalvitro.dogytales.entity.OpeningHoursEntity;
import com.zalvitro.dogytales.util.DialogManager;
import com.zalvitro.dogytales.util.TimePickerDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Opening hours screen
 * 
 */
public class OpeningHoursActivity extends BaseActivity implements
		View.OnClickListener {

	/** UI Components **/
	BaseActivity context;
	/**
	 * The all-days toggle and one toggle per weekday; setListeners registers this activity on
	 * each, and onClick tells them apart by comparing the clicked view by reference.
	 */
	private ImageView allDays, monday, tuesday, wednesday, thursday, friday,
			saturday, sunday;
	/**
	 * Row containers for the all-days row and each weekday; setTimePickEnable paints a row white
	 * and setTimePickDisable paints it dark grey, alongside switching the clickability of the
	 * row's two time fields.
	 */
	private LinearLayout allLayout, mondayLayout, tuesdayLayout,
			wednesdayLayout, thursdayLayout, fridayLayout, saturdayLayout,
			sundayLayout;
	/**
	 * pickedTimeView holds the field the last picked time was written to; the rest are a start and
	 * end field per weekday plus the all-days pair, and picked times are written into them as
	 * "HH:mm".
	 */
	private TextView pickedTimeView, startTimeMonday, endTimeMonday,
			startTimeTuesday, endTimeTueday, startTimewednesday, endTimeWedday,
			startTimeThuday, endTimeThurday, startTimeFriday, endTimeFriday,
			startTimeSatday, endTimeSatday, startTimeSunday, endTimeSunday,
			startTimeAll, endTimeAll;
	// to implement time picker dialog
	private TimePickerDialogFragment timePickerDialog;
	/**
	 * Copies of the all-days start and end text, taken each time that text is spread to a weekday
	 * field.
	 */
	private String startTimeAllValue, endTimeAllValue;
	/**
	 * Free text copied into the entity only when saving, and filled from entry 16 of the restore
	 * list.
	 */
	private EditText additionalHours;
	/**
	 * The "selectedDays" extra; the only thing read from it is whether it contains "7 days a
	 * week".
	 */
	private String openingHoursDetails;
	/**
	 * Built up as switches and times change and returned under "timeData" on save; it is created
	 * empty in onCreate, so earlier values reach it only through the restore steps there.
	 */
	private OpeningHoursEntity openingHours;
	/**
	 * Holds the validation dialog last shown by the save button.
	 */
	public static Dialog mDialog;
	/**
	 * Replaced in onCreate by the "hoursop" extra: entries 2 to 8 are Monday-to-Sunday switch
	 * flags where "1" means on, entry 1 and entries 9 to 15 are the all-days and Monday-to-Sunday
	 * times, and entry 16 is the additional hours text; entry 0 is not read.
	 */
	private ArrayList<String> hop = new ArrayList<String>();
	// getCalendar variable
	private Calendar cal = null;
	/**
	 * Each flag mirrors its switch image: true means it shows switch_on and, for a weekday, that
	 * its row is enabled. Callers of setAllDaysSelected pass these flags, and the save check reads
	 * them.
	 */
	boolean allDaysChecking = false;
	boolean mondayChecking = false;
	boolean tuesdayChecking = false;
	boolean wednesdayChecking = false;
	boolean thursdayChecking = false;
	boolean fridayChecking = false;
	boolean saturdayChecking = false;
	boolean sundayChecking = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_opening_hours);

		// The views must be bound first, because every later step here reads or changes them.
		initComponents();

		// Get extras from bundle
		Bundle extras = getIntent().getExtras();
		// Precondition: the launching intent carries extras with a "selectedDays" string; both are
		// used without a null check, here and in enableOrDisableDependingOnDatas.
		openingHoursDetails = extras.getString("selectedDays");
		System.out.println("Opening HoursDetails: " + openingHoursDetails);
		// The entity has to exist before the restore steps below, which call its setters directly
		// and through setAllDaysSelected.
		openingHours = new OpeningHoursEntity();

		// Set listeners for all components
		setListeners();
		// Every row starts greyed and unclickable; the next call and the list restore then
		// re-enable only what is switched on.
		disableAll();
		// Enable/disable the components depending on Data
		enableOrDisableDependingOnDatas();
		
		// Replaces the empty default list; the result may be null when the extra is absent, and
		// the check below covers that.
		hop = extras.getStringArrayList("hoursop");
		
		if(hop != null && !hop.isEmpty()){
			// Entries 2 to 8 are read outside the try below, so this part needs a list of at least
			// nine entries.
			String mon = hop.get(2).toString();
			String tue = hop.get(3).toString();
			String wed = hop.get(4).toString();
			String thu = hop.get(5).toString();
			String fri = hop.get(6).toString();
			String sat = hop.get(7).toString();
			String sun = hop.get(8).toString();
			// A day flagged "1" is switched on with the same steps as a tap in onClick: image,
			// row, entity name, all-days check, then its flag. Days are handled Monday first, so
			// the all-days switch can only come on at Sunday, once the six earlier flags are true,
			// unless the seven-day summary already set every flag.
			if(mon != null && mon.equalsIgnoreCase("1")){
				monday.setImageResource(R.drawable.switch_on);
				setTimePickEnable(startTimeMonday, endTimeMonday, mondayLayout);
				openingHours.setMonday(" Mon");
				setAllDaysSelected(tuesdayChecking, wednesdayChecking,
								thursdayChecking, fridayChecking, saturdayChecking,
								sundayChecking);
				mondayChecking = true;
			}
			if(tue != null && tue.equalsIgnoreCase("1")){
				tuesday.setImageResource(R.drawable.switch_on);
				setTimePickEnable(startTimeTuesday, endTimeTueday, tuesdayLayout);
				openingHours.setTuesday(" Tue");
				setAllDaysSelected(mondayChecking, wednesdayChecking,
								thursdayChecking, fridayChecking, saturdayChecking,
								sundayChecking);
				tuesdayChecking = true;
			}
			if(wed != null && wed.equalsIgnoreCase("1")){
				wednesday.setImageResource(R.drawable.switch_on);
				openingHours.setWednesday(" Wed");
				setTimePickEnable(startTimewednesday, endTimeWedday,
								wednesdayLayout);
				setAllDaysSelected(mondayChecking, tuesdayChecking,
								thursdayChecking, fridayChecking, saturdayChecking,
								sundayChecking);
				wednesdayChecking = true;
			}
			if(thu != null && thu.equalsIgnoreCase("1")){
				thursday.setImageResource(R.drawable.switch_on);
				openingHours.setThursday(" Thu");
				setTimePickEnable(startTimeThuday, endTimeThurday, thursdayLayout);
				setAllDaysSelected(mondayChecking, wednesdayChecking,
								tuesdayChecking, fridayChecking, saturdayChecking,
								sundayChecking);
				thursdayChecking = true;
			}
			if(fri != null && fri.equalsIgnoreCase("1")){
				friday.setImageResource(R.drawable.switch_on);
				setTimePickEnable(startTimeFriday, endTimeFriday, fridayLayout);
				openingHours.setFriday(" Fri");
				setAllDaysSelected(mondayChecking, wednesdayChecking,
								thursdayChecking, tuesdayChecking, saturdayChecking,
								sundayChecking);
				fridayChecking = true;
			}
			if(sat != null && sat.equalsIgnoreCase("1")){
				saturday.setImageResource(R.drawable.switch_on);
				setTimePickEnable(startTimeSatday, endTimeSatday, saturdayLayout);
				openingHours.setSaturday(" Sat");
				setAllDaysSelected(mondayChecking, wednesdayChecking,
								thursdayChecking, fridayChecking, tuesdayChecking,
								sundayChecking);
				saturdayChecking = true;
			}
			if(sun != null && sun.equalsIgnoreCase("1")){
				sunday.setImageResource(R.drawable.switch_on);
				setTimePickEnable(startTimeSunday, endTimeSunday, sundayLayout);
				openingHours.setSunday(" Sun");
				setAllDaysSelected(mondayChecking, wednesdayChecking,
								thursdayChecking, fridayChecking, saturdayChecking,
								tuesdayChecking);
				sundayChecking = true;
			}
			// Any exception in this block, such as a list with fewer than 17 entries or a time
			// without " to", is caught and ignored, and every step after the failing one is
			// skipped. With exactly 16 entries, reading entry 16 throws before anything below is
			// applied.
			try{
			String alltim = hop.get(1).toString();
			String montim = hop.get(9).toString();
			String tuetim = hop.get(10).toString();
			String wedtim = hop.get(11).toString();
			String thutim = hop.get(12).toString();
			String fritim = hop.get(13).toString();
			String sattim = hop.get(14).toString();
			String suntim = hop.get(15).toString();
			String addhou = hop.get(16).toString();
			// Additional hours are restored before any time is split, so a malformed time further
			// down does not lose them.
			if(addhou != null){
				additionalHours.setText(addhou);
			}
			// A stored time has the form "HH:mm to HH:mm". Both halves empty gives " to ", which
			// is skipped here. The start is everything before " to", and the end everything after
			// it. For example, "09:00 to 17:30" gives "09:00" and "17:30", and "09:00 to " gives
			// "09:00" and an empty end.
			if(alltim != null && !alltim.equalsIgnoreCase(" to ") && !alltim.equalsIgnoreCase("")){
				String starttime = alltim.substring(0, alltim.indexOf(" to"));
				String endtime = alltim.substring(alltim.indexOf(" to") + 3).trim();
				startTimeAll.setText(starttime);
				endTimeAll.setText(endtime);
				// The entity string is rebuilt from what the fields now show, so stray spaces
				// around the end are dropped: "09:00 to  17:30 " splits at index 5, trims to
				// "17:30" and is stored as "09:00 to 17:30".
				openingHours.setAllDaysTime(startTimeAll.getText().toString()
						+ " to " + endTimeAll.getText().toString());
				System.out.println(starttime+" "+endtime);
			}
			// Each weekday repeats the same split and fills its fields even when its switch stayed
			// off, in which case the row stays greyed while showing the restored times.
			if(montim != null && !montim.equalsIgnoreCase(" to ") && !montim.equalsIgnoreCase("")){
				String starttime = montim.substring(0, montim.indexOf(" to"));
				String endtime = montim.substring(montim.indexOf(" to") + 3).trim();
				startTimeMonday.setText(starttime);
				endTimeMonday.setText(endtime);
				openingHours.setMondayTime(startTimeMonday.getText().toString()
						+ " to " + endTimeMonday.getText().toString());
				System.out.println(starttime+" "+endtime);
			}
			if(tuetim != null && !tuetim.equalsIgnoreCase(" to ") && !tuetim.equalsIgnoreCase("")){
				String starttime = tuetim.substring(0, tuetim.indexOf(" to"));
				String endtime = tuetim.substring(tuetim.indexOf(" to") + 3).trim();
				System.out.println(starttime+" "+endtime);
				startTimeTuesday.setText(starttime);
				endTimeTueday.setText(endtime);
				openingHours.setTuesdayTime(startTimeTuesday.getText()
						.toString() + " to "
						+ endTimeTueday.getText().toString());
			}
			if(wedtim != null && !wedtim.equalsIgnoreCase(" to ") && !wedtim.equalsIgnoreCase("")){
				String starttime = wedtim.substring(0, wedtim.indexOf(" to"));
				String endtime = wedtim.substring(wedtim.indexOf(" to") + 3).trim();
				System.out.println(starttime+" "+endtime);
				startTimewednesday.setText(starttime);
				endTimeWedday.setText(endtime);
				openingHours.setWednesdayTime(startTimewednesday.getText()
						.toString() + " to "
						+ endTimeWedday.getText().toString());
			}
			if(thutim != null && !thutim.equalsIgnoreCase(" to ") && !thutim.equalsIgnoreCase("")){
				String starttime = thutim.substring(0, thutim.indexOf(" to"));
				String endtime = thutim.substring(thutim.indexOf(" to") + 3).trim();
				System.out.println(starttime+" "+endtime);
				startTimeThuday.setText(starttime);
				endTimeThurday.setText(endtime);
				openingHours.setThursdayTime(startTimeThuday.getText()
						.toString() + " to "
						+ endTimeThurday.getText().toString());
			}
			if(fritim != null && !fritim.equalsIgnoreCase(" to ") && !fritim.equalsIgnoreCase("")){
				String starttime = fritim.substring(0, fritim.indexOf(" to"));
				String endtime = fritim.substring(fritim.indexOf(" to") + 3).trim();
				System.out.println(starttime+" "+endtime);
				startTimeFriday.setText(starttime);
				endTimeFriday.setText(endtime);
				openingHours.setFridayTime(startTimeFriday.getText().toString()
						+ " to " + endTimeFriday.getText().toString());
			}
			if(sattim != null && !sattim.equalsIgnoreCase(" to ") && !sattim.equalsIgnoreCase("")){
				String starttime = sattim.substring(0, sattim.indexOf(" to"));
				String endtime = sattim.substring(sattim.indexOf(" to") + 3).trim();
				System.out.println(starttime+" "+endtime);
				startTimeSatday.setText(starttime);
				endTimeSatday.setText(endtime);
				openingHours.setSaturdayTime(startTimeSatday.getText()
						.toString() + " to "
						+ endTimeSatday.getText().toString());
			}
			if(suntim != null && !suntim.equalsIgnoreCase(" to ") && !suntim.equalsIgnoreCase("")){
				String starttime = suntim.substring(0, suntim.indexOf(" to"));
				String endtime = suntim.substring(suntim.indexOf(" to") + 3).trim();
				System.out.println(starttime+" "+endtime);
				startTimeSunday.setText(starttime);
				endTimeSunday.setText(endtime);
				openingHours.setSundayTime(startTimeSunday.getText().toString()
						+ " to " + endTimeSunday.getText().toString());
			}
			} catch (Exception e) {
				
			}
		}

	}

	/**
	 * Enable or disable depending on data
	 */
	private void enableOrDisableDependingOnDatas() {
		// Only the toggles, rows and flags change here; the entity's day names and all-days text
		// are left to the list restore or to later taps.
		if (openingHoursDetails.contains("7 days a week")) {
			enableAll();
			allDays.setImageResource(R.drawable.switch_on);
			monday.setImageResource(R.drawable.switch_on);
			tuesday.setImageResource(R.drawable.switch_on);
			wednesday.setImageResource(R.drawable.switch_on);
			thursday.setImageResource(R.drawable.switch_on);
			friday.setImageResource(R.drawable.switch_on);
			saturday.setImageResource(R.drawable.switch_on);
			sunday.setImageResource(R.drawable.switch_on);
			allDaysChecking = true;
			mondayChecking = true;
			tuesdayChecking = true;
			wednesdayChecking = true;
			thursdayChecking = true;
			fridayChecking = true;
			saturdayChecking = true;
			sundayChecking = true;
		}

	}

	/**
	 * Disable All
	 */
	private void disableAll() {

		// Greys the all-days row and then each weekday row; the flags, switch images and entity
		// are not touched.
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
	 * Enable All
	 */
	private void enableAll() {

		// Makes the same eight rows clickable and white; updating flags, images and the entity is
		// left to the caller.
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
	 * Initialize UI Components
	 */
	private void initComponents() {

		// Runs after setContentView in onCreate; each lookup returns null if the layout lacks its
		// id.
		allDays = (ImageView) findViewById(R.id.Sevendays_imageView);
		monday = (ImageView) findViewById(R.id.monday_image);
		tuesday = (ImageView) findViewById(R.id.tuesday_image);
		wednesday = (ImageView) findViewById(R.id.wednesday_image);
		thursday = (ImageView) findViewById(R.id.thursday_image);
		friday = (ImageView) findViewById(R.id.friday_image);
		saturday = (ImageView) findViewById(R.id.saturday_image);
		sunday = (ImageView) findViewById(R.id.sunday_image);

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

		additionalHours = (EditText) findViewById(R.id.additional_hours);

		endTimeAll = (TextView) findViewById(R.id.endTimeAll);
		endTimeMonday = (TextView) findViewById(R.id.endTimeMonday);
		endTimeTueday = (TextView) findViewById(R.id.endTimeTueday);
		endTimeWedday = (TextView) findViewById(R.id.endTimewedday);
		endTimeThurday = (TextView) findViewById(R.id.endTimeThuday);
		endTimeFriday = (TextView) findViewById(R.id.endTimefriday);
		endTimeSatday = (TextView) findViewById(R.id.endTimeSatday);
		endTimeSunday = (TextView) findViewById(R.id.endTimeSunday);

		aq().id(R.id.screen_title).text(
				getResources().getString(R.string.opening_hour)).visible();
		aq().id(R.id.backBtn).text(
				getResources().getString(R.string.cancel)).visible();
		aq().id(R.id.settingsBtn).text(
				getResources().getString(R.string.save)).visible();
	}

	/**
	 * set Start Time to Other Days
	 * 
	 * @param startTime
	 *            start time textview
	 */
	private void setStartTimeToDays(TextView startTime) {
		// The copy happens only when the all-days start has text. It also marks the entity as open
		// seven days whether or not every weekday switch is on. updateDateTimeValue calls it once
		// per weekday after the all-days start is picked.
		if (startTimeAll.getText().length() > 0) {
			startTimeAllValue = startTimeAll.getText().toString();
			startTime.setText(startTimeAllValue);
			openingHours.setAllDays("7 days a week");
		}
	}

	/**
	 * set End Time to Other Days
	 * 
	 * @param endTime
	 *            end time textview
	 */
	private void setEndTimeToDays(TextView endTime) {
		// Same rule as setStartTimeToDays, for the end time; a weekday end picked earlier is
		// overwritten.
		if (endTimeAll.getText().length() > 0) {
			endTimeAllValue = endTimeAll.getText().toString();
			endTime.setText(endTimeAllValue);
			openingHours.setAllDays("7 days a week");
		}
	}

	/**
	 * set Times Enable or Disable
	 * 
	 * @param startTime
	 *            start time textview
	 * @param endTime
	 *            end time textview
	 * @param layout
	 *            linear layout of the row
	 */

	// Enable
	private void setTimePickEnable(TextView startTime, TextView endTime,
			LinearLayout layout) {
		// The fields keep their text, so re-enabling a row shows any times it held before.
		startTime.setClickable(true);
		endTime.setClickable(true);
		layout.setBackgroundColor(getResources().getColor(
				android.R.color.white));
	}

	// Disable
	private void setTimePickDisable(TextView startTime, TextView endTime,
			LinearLayout layout) {
		// The fields keep their text; callers that want it gone clear it themselves, as the
		// switch-off paths in onClick do.
		startTime.setClickable(false);
		endTime.setClickable(false);
		layout.setBackgroundColor(getResources().getColor(
				android.R.color.darker_gray));
	}

	/**
	 * Set listeners for all the components
	 */
	private void setListeners() {

		// Only the eight toggles are routed to onClick; the time fields are not registered here.
		allDays.setOnClickListener(this);
		monday.setOnClickListener(this);
		tuesday.setOnClickListener(this);
		wednesday.setOnClickListener(this);
		thursday.setOnClickListener(this);
		friday.setOnClickListener(this);
		saturday.setOnClickListener(this);
		sunday.setOnClickListener(this);
	}

	/**
	 * if selects all days time setting enables or else disables
	 */
	private void setAllDaysSelected(boolean checked1, boolean checked2,
			boolean checked3, boolean checked4, boolean checked5,
			boolean checked6) {
		// The all-days switch turns on, and the entity is marked as open seven days, only when
		// all six passed flags are true. Callers leave out the day being switched on, because
		// that day's flag is still false at call time. Any other combination clears the entity's
		// all-days text and greys the all-days row.
		if (checked1 && checked2 && checked3 && checked4 && checked5
				&& checked6) {
			// Only this branch touches the image; the onClick callers set it off before calling,
			// so a false result leaves it off there. Example: Monday to Saturday on and Sunday
			// tapped, so all six arguments are true and the all-days row becomes editable.
			allDays.setImageResource(R.drawable.switch_on);
			setTimePickEnable(startTimeAll, endTimeAll, allLayout);
			openingHours.setAllDays("7 days a week");
			allDaysChecking = true;
		} else {
			openingHours.setAllDays("");
			setTimePickDisable(startTimeAll, endTimeAll, allLayout);
			allDaysChecking = false;
		}
	}

	/**
	 * get Calendar from Format ("HH:mm");
	 */
	private Calendar getCalendarFromDate(String parseDate) {
		// The calendar starts at the current time and keeps it when the text does not parse, so
		// an empty field shows the current time in the picker.
		final Calendar cal1 = Calendar.getInstance();
		// Locale.US keeps parsing independent of the device locale. Parsing "09:30" fills only the
		// time of day, and the date part falls back to the formatter's epoch default; only hour
		// and minute are read later, in updateDateTimeValue.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",
				Locale.US);
		Date date;
		try {
			date = sdf.parse(parseDate);
			cal1.setTime(date);
		} catch (ParseException e) {
			// The failure is printed, not thrown, so the caller always gets a calendar back; an
			// empty string takes this path.
			e.printStackTrace();
		}

		return cal1;

	}

	/**
	 * convert a date from Format("dd-MMM-yyyy") to Format("yyyy-MM-dd");
	 */
	private String getLocatlTime(String time) {

		SimpleDateFormat sourceFormat = new SimpleDateFormat("dd-MMM-yyyy",
				Locale.US);
		Date parsed = null;
		try {
			parsed = sourceFormat.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.US);
		return destFormat.format(parsed);

	}

	/**
	 * Show time picker while user select
	 * 
	 * @param v
	 *            Start or End time view
	 */
	public void timePicker(View v) {
		// The view must be a TextView; its id goes to the fragment, and updateDateTimeValue writes
		// to the field found by the id it receives.
		TextView tv = (TextView) v;

		timePickerDialog = new TimePickerDialogFragment();

		// cal is shared by every field: it is parsed from the field's text only the first time,
		// and after that it holds the calendar from the last pick. For example, if the first field
		// passed shows "08:15" and 10:00 is picked, a later field showing "17:00" opens at 10:00.
		if (cal == null) {
			String showInPicker = tv.getText().toString();
			cal = getCalendarFromDate(showInPicker);
		}
		// An empty field overrides both cases and opens at the current time, replacing the shared
		// calendar object rather than changing it.
		if (tv.getText().length() <= 0) {
			cal = Calendar.getInstance();
		}

		timePickerDialog.TimePicker(this, cal, v.getId());

		timePickerDialog.show(getSupportFragmentManager(), "calendar");
	}

	/**
	 * This method will be called when the user selects either date or time from
	 * Time picker fragment
	 * */
	@Override
	public void updateDateTimeValue(String string,
			Calendar calendar_fragment, int id) {
		// The base class runs its version first; then cal becomes the fragment's calendar, which
		// timePicker reuses on its next call.
		super.updateDateTimeValue(string, calendar_fragment, id);
		this.cal = calendar_fragment;
		// Only a "time" result writes a field; any other kind skips to the entity rebuild below,
		// which still runs.
		if (string.equals("time")) {
			pickedTimeView = (TextView) findViewById(id);
			// The value is written as a 24-hour zero-padded "HH:mm". For example, 9:05 pm becomes
			// "21:05".
			pickedTimeView.setText(String.format("%02d:%02d",
					cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));
			
			
			// Picking the all-days start copies it to every weekday start, whether or not that day
			// is switched on, and picking a weekday start clears the all-days start so it no
			// longer shows one shared value. Example: an all-days start of 09:00 sets all seven
			// days to 09:00, and then picking 10:00 for Monday leaves Tuesday to Sunday at 09:00
			// with the all-days start empty.
			if (id == R.id.startTimeAll) {
				setStartTimeToDays(startTimeMonday);
				setStartTimeToDays(startTimeTuesday);
				setStartTimeToDays(startTimewednesday);
				setStartTimeToDays(startTimeThuday);
				setStartTimeToDays(startTimeFriday);
				setStartTimeToDays(startTimeSatday);
				setStartTimeToDays(startTimeSunday);
			} else if (id == R.id.startTimemonday 
					|| id == R.id.startTimeTueday
					|| id == R.id.startTimewedday
					|| id == R.id.startTimeThuday
					|| id == R.id.startTimefriday
					|| id == R.id.startTimesatday
					|| id == R.id.startTimesunday) {
				startTimeAll.setText("");
				
			}

			// End times follow the same rule as the start times above, through setEndTimeToDays.
			if (id == R.id.endTimeAll) {
				setEndTimeToDays(endTimeMonday);
				setEndTimeToDays(endTimeTueday);
				setEndTimeToDays(endTimeWedday);
				setEndTimeToDays(endTimeThurday);
				setEndTimeToDays(endTimeFriday);
				setEndTimeToDays(endTimeSatday);
				setEndTimeToDays(endTimeSunday);
			} else if (id == R.id.endTimeMonday 
					|| id == R.id.endTimeTueday
					|| id == R.id.endTimewedday
					|| id == R.id.endTimeThuday
					|| id == R.id.endTimefriday
					|| id == R.id.endTimeSatday
					|| id == R.id.endTimeSunday) {
				endTimeAll.setText("");
			}

		}
		// All eight entity strings are rebuilt from the fields on every callback, so one empty
		// side gives a string such as "09:00 to " and two empty sides give " to ", the value
		// onCreate skips when restoring.
		openingHours.setAllDaysTime(startTimeAll.getText().toString()
				+ " to " + endTimeAll.getText().toString());
		openingHours.setMondayTime(startTimeMonday.getText().toString()
				+ " to " + endTimeMonday.getText().toString());
		openingHours.setTuesdayTime(startTimeTuesday.getText()
				.toString() + " to "
				+ endTimeTueday.getText().toString());
		openingHours.setWednesdayTime(startTimewednesday.getText()
				.toString() + " to "
				+ endTimeWedday.getText().toString());
		openingHours.setThursdayTime(startTimeThuday.getText()
				.toString() + " to "
				+ endTimeThurday.getText().toString());
		openingHours.setFridayTime(startTimeFriday.getText().toString()
				+ " to " + endTimeFriday.getText().toString());
		openingHours.setSaturdayTime(startTimeSatday.getText()
				.toString() + " to "
				+ endTimeSatday.getText().toString());
		openingHours.setSundayTime(startTimeSunday.getText().toString()
				+ " to " + endTimeSunday.getText().toString());

	}

	/**
	 * on Cancel
	 */
	public void headerLeftButtonClick(View view) {
		// Returns an empty intent with RESULT_CANCELED, which replaces any RESULT_OK set earlier
		// by a failed save; the entity is not returned.
		Intent returnIntent = new Intent();
		setResult(RESULT_CANCELED, returnIntent);
		finish();
	}

	/**
	 * on Save
	 */
	public void headerRightButtonClick(View view) {

		Intent returnIntent = new Intent();
		boolean flag = false;
		// Additional hours reach the entity only here, at save time.
		openingHours.setAdditionalHours(additionalHours.getText().toString());
		
		// The OK result is registered before the checks below, so a failed check leaves it
		// registered while the dialog is shown.
		returnIntent.putExtra("timeData", openingHours);
		setResult(RESULT_OK, returnIntent);

		// With the all-days switch on, all fourteen weekday fields must have text, and the
		// all-days fields themselves are not checked. A failure returns early, so the dialog at
		// the end is not shown a second time.
		if (allDaysChecking) {
			if(startTimeMonday.getText().length() > 0 && endTimeMonday.getText().length() > 0 
		 			&& startTimeTuesday.getText().length() > 0 && endTimeTueday.getText().length() > 0
		 			&& startTimewednesday.getText().length() > 0 && endTimeWedday.getText().length() > 0
		 			&& startTimeThuday.getText().length() > 0 && endTimeThurday.getText().length() > 0
		 			&& startTimeFriday.getText().length() > 0 && endTimeFriday.getText().length() > 0
		 			&& startTimeSatday.getText().length() > 0 && endTimeSatday.getText().length() > 0
		 			&& startTimeSunday.getText().length() > 0 && endTimeSunday.getText().length() > 0)
			 {
				finish();
			} else {
			mDialog = DialogManager.showDialog(this, "Please select Start Time and End Time",
						getString(R.string.ok), null,
						0, 0);
				return;
			}
		} 
		else if(!allDaysChecking) {
			// Without the all-days switch, each switched-on day needs both times, and any gap sets
			// flag; days switched off are not checked even if their fields hold text. Example:
			// Monday and Friday on with Friday's end empty, so flag becomes true and the dialog
			// shows.
			if (mondayChecking) {
				if (startTimeMonday.getText().toString().equalsIgnoreCase("")
						|| endTimeMonday.getText().toString().equalsIgnoreCase("")) {
					flag = true;
				}
			}
			if (tuesdayChecking) {
				if (startTimeTuesday.getText().toString().equalsIgnoreCase("")
						|| endTimeTueday.getText().toString().equalsIgnoreCase("")) {
					flag = true;
				}
			}
			if (wednesdayChecking) {
				if (startTimewednesday.getText().toString().equalsIgnoreCase("")
						|| endTimeWedday.getText().toString().equalsIgnoreCase("")) {
					flag = true;
				}
			}
			if (thursdayChecking) {
				if (startTimeThuday.getText().toString().equalsIgnoreCase("")
						|| endTimeThurday.getText().toString().equalsIgnoreCase("")) {
					flag = true;
				}
			}
			if (fridayChecking) {
				if (startTimeFriday.getText().toString().equalsIgnoreCase("")
						|| endTimeFriday.getText().toString().equalsIgnoreCase("")) {
					flag = true;
				}
			}
			if (saturdayChecking) {
				if (startTimeSatday.getText().toString().equalsIgnoreCase("")
						|| endTimeSatday.getText().toString().equalsIgnoreCase("")) {
					flag = true;
				}
			}
			if (sundayChecking) {
				if (startTimeSunday.getText().toString().equalsIgnoreCase("")
						|| endTimeSunday.getText().toString().equalsIgnoreCase("")) {
					flag = true;
				}
			}
		}
		// flag stays false when every switched-on day has both times, and also when no day is on
		// at all, in which case the screen saves with no days.
		if(!flag){
			finish();
		}
		else{
			mDialog = DialogManager.showDialog(this, "Please select Start Time and End Time",
					getString(R.string.ok), null,
					0, 0);
		}
	}

	/**
	 * Toggles the all-days switch or a single day switch
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		// The blocks below are separate ifs, but the clicked view equals at most one toggle, so at
		// most one of them runs.
		if (v == allDays) {

			// Switching all days on enables every row, names every day in the entity and clears
			// all sixteen time fields, so any times picked before must be picked again.
			if (!allDaysChecking) {
				allDays.setImageResource(R.drawable.switch_on);
				monday.setImageResource(R.drawable.switch_on);
				tuesday.setImageResource(R.drawable.switch_on);
				wednesday.setImageResource(R.drawable.switch_on);
				thursday.setImageResource(R.drawable.switch_on);
				friday.setImageResource(R.drawable.switch_on);
				saturday.setImageResource(R.drawable.switch_on);
				sunday.setImageResource(R.drawable.switch_on);
				enableAll();
				allDaysChecking = true;
				mondayChecking = true;
				tuesdayChecking = true;
				wednesdayChecking = true;
				thursdayChecking = true;
				fridayChecking = true;
				saturdayChecking = true;
				sundayChecking = true;
				openingHours.setAllDays("7 days a week");
				openingHours.setMonday(" Mon");
				openingHours.setTuesday(" Tue");
				openingHours.setWednesday(" Wed");
				openingHours.setThursday(" Thu");
				openingHours.setFriday(" Fri");
				openingHours.setSaturday(" Sat");
				openingHours.setSunday(" Sun");
				startTimeAll.setText("");
				startTimeMonday.setText("");
				startTimeTuesday.setText("");
				startTimewednesday.setText("");
				startTimeThuday.setText("");
				startTimeFriday.setText("");
				startTimeSatday.setText("");
				startTimeSunday.setText("");
				endTimeAll.setText("");
				endTimeMonday.setText("");
				endTimeTueday.setText("");
				endTimeWedday.setText("");
				endTimeThurday.setText("");
				endTimeFriday.setText("");
				endTimeSatday.setText("");
				endTimeSunday.setText("");
			} else {
				// Switching all days off clears every name and time. Only the all-days time string
				// is rebuilt here, to " to ", and the weekday time strings keep their last values
				// until updateDateTimeValue runs again.
				allDays.setImageResource(R.drawable.switch_off);
				monday.setImageResource(R.drawable.switch_off);
				tuesday.setImageResource(R.drawable.switch_off);
				wednesday.setImageResource(R.drawable.switch_off);
				thursday.setImageResource(R.drawable.switch_off);
				friday.setImageResource(R.drawable.switch_off);
				saturday.setImageResource(R.drawable.switch_off);
				sunday.setImageResource(R.drawable.switch_off);
				disableAll();
				allDaysChecking = false;
				mondayChecking = false;
				tuesdayChecking = false;
				wednesdayChecking = false;
				thursdayChecking = false;
				fridayChecking = false;
				saturdayChecking = false;
				sundayChecking = false;
				openingHours.setAllDays("");
				openingHours.setMonday("");
				openingHours.setTuesday("");
				openingHours.setWednesday("");
				openingHours.setThursday("");
				openingHours.setFriday("");
				openingHours.setSaturday("");
				openingHours.setSunday("");
				startTimeAll.setText("");
				startTimeMonday.setText("");
				startTimeTuesday.setText("");
				startTimewednesday.setText("");
				startTimeThuday.setText("");
				startTimeFriday.setText("");
				startTimeSatday.setText("");
				startTimeSunday.setText("");
				endTimeAll.setText("");
				endTimeMonday.setText("");
				endTimeTueday.setText("");
				endTimeWedday.setText("");
				endTimeThurday.setText("");
				endTimeFriday.setText("");
				endTimeSatday.setText("");
				endTimeSunday.setText("");
				openingHours.setAllDaysTime(startTimeAll.getText().toString()
						+ " to " + endTimeAll.getText().toString());
			}
		}
		if (v == monday) {
			// The all-days image goes off first, and setAllDaysSelected turns it back on only if
			// the other six days are already on. The day's own flag is set after that call, whose
			// arguments leave it out. Argument order does not matter there, because all six flags
			// are combined with AND.
			if (!mondayChecking) {
				monday.setImageResource(R.drawable.switch_on);
				allDays.setImageResource(R.drawable.switch_off);
				setTimePickEnable(startTimeMonday, endTimeMonday, mondayLayout);
				openingHours.setMonday(" Mon");
				setAllDaysSelected(tuesdayChecking, wednesdayChecking,
						thursdayChecking, fridayChecking, saturdayChecking,
						sundayChecking);
				mondayChecking = true;
			} else {
				// Switching a weekday off also turns the all-days switch off and clears both
				// all-days times, since the remaining days no longer cover the whole week; other
				// days keep their times, and the entity's time strings are not rebuilt here.
				allDays.setImageResource(R.drawable.switch_off);
				monday.setImageResource(R.drawable.switch_off);
				openingHours.setAllDays("");
				openingHours.setMonday("");
				startTimeAll.setText("");
				endTimeAll.setText("");
				startTimeMonday.setText("");
				endTimeMonday.setText("");
				setTimePickDisable(startTimeMonday, endTimeMonday, mondayLayout);
				setTimePickDisable(startTimeAll, endTimeAll, allLayout);
				allDaysChecking = false;
				mondayChecking = false;
			}
		}
		if (v == tuesday) {
			// Tuesday follows the same on-steps as Monday, passing the other six flags.
			if (!tuesdayChecking) {
				tuesday.setImageResource(R.drawable.switch_on);
				allDays.setImageResource(R.drawable.switch_off);
				setTimePickEnable(startTimeTuesday, endTimeTueday,
						tuesdayLayout);
				openingHours.setTuesday(" Tue");
				setAllDaysSelected(mondayChecking, wednesdayChecking,
						thursdayChecking, fridayChecking, saturdayChecking,
						sundayChecking);
				tuesdayChecking = true;
			} else {
				// Tuesday's off-steps match Monday's: the day and the all-days switch both go off
				// and their times are cleared.
				allDays.setImageResource(R.drawable.switch_off);
				tuesday.setImageResource(R.drawable.switch_off);
				openingHours.setAllDays("");
				openingHours.setTuesday("");
				startTimeAll.setText("");
				endTimeAll.setText("");
				startTimeTuesday.setText("");
				endTimeTueday.setText("");
				setTimePickDisable(startTimeTuesday, endTimeTueday,
						tuesdayLayout);
				setTimePickDisable(startTimeAll, endTimeAll, allLayout);
				allDaysChecking = false;
				tuesdayChecking = false;
			}
		}

		if (v == wednesday) {
			// Wednesday follows the same on-steps, with the entity name set before the row is
			// enabled; that order has no effect, since neither step reads the other's result.
			if (!wednesdayChecking) {
				wednesday.setImageResource(R.drawable.switch_on);
				allDays.setImageResource(R.drawable.switch_off);
				openingHours.setWednesday(" Wed");
				setTimePickEnable(startTimewednesday, endTimeWedday,
						wednesdayLayout);
				setAllDaysSelected(mondayChecking, tuesdayChecking,
						thursdayChecking, fridayChecking, saturdayChecking,
						sundayChecking);
				wednesdayChecking = true;
			} else {
				// Wednesday's off-steps match Monday's.
				allDays.setImageResource(R.drawable.switch_off);
				wednesday.setImageResource(R.drawable.switch_off);
				openingHours.setAllDays("");
				openingHours.setWednesday("");
				startTimeAll.setText("");
				endTimeAll.setText("");
				startTimewednesday.setText("");
				endTimeWedday.setText("");
				setTimePickDisable(startTimewednesday, endTimeWedday,
						wednesdayLayout);
				setTimePickDisable(startTimeAll, endTimeAll, allLayout);
				allDaysChecking = false;
				wednesdayChecking = false;
			}
		}
		if (v == thursday) {
			// Thursday passes the other six flags in a different order, with the same result.
			if (!thursdayChecking) {
				thursday.setImageResource(R.drawable.switch_on);
				allDays.setImageResource(R.drawable.switch_off);
				openingHours.setThursday(" Thu");
				setTimePickEnable(startTimeThuday, endTimeThurday,
						thursdayLayout);
				setAllDaysSelected(mondayChecking, wednesdayChecking,
						tuesdayChecking, fridayChecking, saturdayChecking,
						sundayChecking);
				thursdayChecking = true;
			} else {
				// Thursday's off-steps match Monday's.
				allDays.setImageResource(R.drawable.switch_off);
				thursday.setImageResource(R.drawable.switch_off);
				openingHours.setAllDays("");
				openingHours.setThursday("");
				startTimeAll.setText("");
				endTimeAll.setText("");
				startTimeThuday.setText("");
				endTimeThurday.setText("");
				setTimePickDisable(startTimeThuday, endTimeThurday,
						thursdayLayout);
				setTimePickDisable(startTimeAll, endTimeAll, allLayout);
				allDaysChecking = false;
				thursdayChecking = false;
			}
		}

		if (v == friday) {
			// Friday follows the same on-steps, passing the other six flags.
			if (!fridayChecking) {
				friday.setImageResource(R.drawable.switch_on);
				allDays.setImageResource(R.drawable.switch_off);
				setTimePickEnable(startTimeFriday, endTimeFriday, fridayLayout);
				openingHours.setFriday(" Fri");
				setAllDaysSelected(mondayChecking, wednesdayChecking,
						thursdayChecking, tuesdayChecking, saturdayChecking,
						sundayChecking);
				fridayChecking = true;
			} else {
				// Friday's off-steps match Monday's.
				allDays.setImageResource(R.drawable.switch_off);
				friday.setImageResource(R.drawable.switch_off);
				openingHours.setAllDays("");
				openingHours.setFriday("");
				startTimeAll.setText("");
				endTimeAll.setText("");
				startTimeFriday.setText("");
				endTimeFriday.setText("");
				setTimePickDisable(startTimeFriday, endTimeFriday, fridayLayout);
				setTimePickDisable(startTimeAll, endTimeAll, allLayout);
				allDaysChecking = false;
				fridayChecking = false;
			}
		}
		if (v == saturday) {
			// Saturday follows the same on-steps, passing the other six flags.
			if (!saturdayChecking) {
				saturday.setImageResource(R.drawable.switch_on);
				allDays.setImageResource(R.drawable.switch_off);
				setTimePickEnable(startTimeSatday, endTimeSatday, saturdayLayout);
				openingHours.setSaturday(" Sat");
				setAllDaysSelected(mondayChecking, wednesdayChecking,
						thursdayChecking, fridayChecking, tuesdayChecking,
						sundayChecking);
				saturdayChecking = true;
			} else {
				// Saturday's off-steps match Monday's.
				allDays.setImageResource(R.drawable.switch_off);
				saturday.setImageResource(R.drawable.switch_off);
				openingHours.setAllDays("");
				openingHours.setSaturday("");
				startTimeAll.setText("");
				endTimeAll.setText("");
				startTimeSatday.setText("");
				endTimeSatday.setText("");
				setTimePickDisable(startTimeSatday, endTimeSatday,
						saturdayLayout);
				setTimePickDisable(startTimeAll, endTimeAll, allLayout);
				allDaysChecking = false;
				saturdayChecking = false;
			}
		}
		if (v == sunday) {
			// Example: Monday to Saturday on and Sunday tapped, so all six flags passed are true
			// and the all-days switch and row come on with the entity set to seven days; unlike
			// the all-days toggle, this path clears no time fields.
			if (!sundayChecking) {
				sunday.setImageResource(R.drawable.switch_on);
				allDays.setImageResource(R.drawable.switch_off);
				setTimePickEnable(startTimeSunday, endTimeSunday, sundayLayout);
				openingHours.setSunday(" Sun");
				setAllDaysSelected(mondayChecking, wednesdayChecking,
						thursdayChecking, fridayChecking, saturdayChecking,
						tuesdayChecking);
				sundayChecking = true;
			} else {
				// Sunday's off-steps match Monday's, ending with both the Sunday and the all-days
				// flags false.
				allDays.setImageResource(R.drawable.switch_off);
				sunday.setImageResource(R.drawable.switch_off);
				openingHours.setAllDays("");
				openingHours.setSunday("");
				startTimeAll.setText("");
				endTimeAll.setText("");
				startTimeSunday.setText("");
				endTimeSunday.setText("");
				setTimePickDisable(startTimeSunday, endTimeSunday, sundayLayout);
				setTimePickDisable(startTimeAll, endTimeAll, allLayout);
				allDaysChecking = false;
				sundayChecking = false;
			}
		}
	}
}
