/*
 * Shows a 24-hour TimePickerDialog that starts at a calendar's hour and minute, and reports the
 * picked time to a BaseActivity. TimePicker is an ordinary method, not a constructor, and is
 * called before the dialog is created to set the receiver, the start time and the view id. Without
 * that call, the host activity and the current time are used.
 */
package com.zalvitro.dogytales.util;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.zalvitro.dogytales.ui.BaseActivity;

import java.util.Calendar;

/**
 * A 24-hour time picker. The chosen time goes back as a copy of the given calendar through
 * updateDateTimeValue("time", copy, viewId).
 */
public class TimePickerDialogFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

	private BaseActivity activity;
	private Calendar calendar;
	private int viewId;

	public void TimePicker(BaseActivity activity, Calendar calendar, int viewId) {
		this.activity = activity;
		this.calendar = calendar;
		this.viewId = viewId;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (activity == null)
			activity = (BaseActivity) getActivity();
		if (calendar == null)
			calendar = Calendar.getInstance();
		return new TimePickerDialog(getActivity(), this, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), true);
	}

	public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
		// The clone leaves the caller's calendar unchanged. For example, 14:30:45 picked as 9:05
		// is reported as 09:05:00 on the same date.
		Calendar chosen = (Calendar) calendar.clone();
		chosen.set(Calendar.HOUR_OF_DAY, hourOfDay);
		chosen.set(Calendar.MINUTE, minute);
		chosen.set(Calendar.SECOND, 0);
		activity.updateDateTimeValue("time", chosen, viewId);
	}
}
