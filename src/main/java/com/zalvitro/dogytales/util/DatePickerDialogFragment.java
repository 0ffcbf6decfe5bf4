/*
 * Date picker dialog whose result goes back to a BaseActivity. The caller sets the target
 * activity, start calendar and view id through the DatePicker method, which is a plain method and
 * not a constructor, before showing the fragment. If they are unset, onCreateDialog falls back to
 * the host activity and today's date. onDateSet returns a copy of the start calendar with only
 * year, month and day replaced.
 */
package com.zalvitro.dogytales.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.zalvitro.dogytales.ui.BaseActivity;

import java.util.Calendar;

/**
 * A date picker. The chosen date goes back as a copy of the given calendar through
 * updateDateTimeValue("date", copy, viewId).
 */
public class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	/**
	 * These are plain fields that are not saved in the fragment's arguments. When the system
	 * recreates the fragment, the fallbacks in onCreateDialog apply and viewId is 0.
	 */
	private BaseActivity activity;
	private Calendar calendar;
	private int viewId;

	public void DatePicker(BaseActivity activity, Calendar calendar, int viewId) {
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
		// Calendar months and DatePickerDialog months both start at 0, so the values pass through
		// unchanged.
		return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	public void onDateSet(android.widget.DatePicker view, int year, int month, int dayOfMonth) {
		// Working on a clone leaves the caller's calendar untouched and keeps its time of day and
		// time zone.
		Calendar chosen = (Calendar) calendar.clone();
		chosen.set(Calendar.YEAR, year);
		chosen.set(Calendar.MONTH, month);
		chosen.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		activity.updateDateTimeValue("date", chosen, viewId);
	}
}
