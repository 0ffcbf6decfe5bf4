/*
 * Serializable weekly opening-hours form: an all-days value, a value for each day of the week, a
 * matching time String for each, and free-text additional hours. The class has setters only, so
 * the values are read back only through serialization or reflection over the fields.
 */
package com.zalvitro.dogytales.entity;

import java.io.Serializable;

public class OpeningHoursEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Day values come in a fixed group, all days first and then Monday through Sunday; each one
	 * pairs with a Time field of the same prefix below.
	 */
	private String allDays;
	private String monday;
	private String tuesday;
	private String wednesday;
	private String thursday;
	private String friday;
	private String saturday;
	private String sunday;
	/**
	 * Time Strings pair by name with the day fields above, so mondayTime goes with monday; setting
	 * one never sets the other.
	 */
	private String allDaysTime;
	private String mondayTime;
	private String tuesdayTime;
	private String wednesdayTime;
	private String thursdayTime;
	private String fridayTime;
	private String saturdayTime;
	private String sundayTime;
	/**
	 * Free text kept apart from the per-day pairs.
	 */
	private String additionalHours;

	/**
	 * Each setter stores its argument unchecked, with no validation and no update to other fields,
	 * so callers must keep each day and time pair consistent, for example by setting both monday
	 * and mondayTime.
	 */
	public void setAllDays(String allDays) {
		this.allDays = allDays;
	}

	public void setMonday(String monday) {
		this.monday = monday;
	}

	public void setTuesday(String tuesday) {
		this.tuesday = tuesday;
	}

	public void setWednesday(String wednesday) {
		this.wednesday = wednesday;
	}

	public void setThursday(String thursday) {
		this.thursday = thursday;
	}

	public void setFriday(String friday) {
		this.friday = friday;
	}

	public void setSaturday(String saturday) {
		this.saturday = saturday;
	}

	public void setSunday(String sunday) {
		this.sunday = sunday;
	}

	public void setAllDaysTime(String allDaysTime) {
		this.allDaysTime = allDaysTime;
	}

	public void setMondayTime(String mondayTime) {
		this.mondayTime = mondayTime;
	}

	public void setTuesdayTime(String tuesdayTime) {
		this.tuesdayTime = tuesdayTime;
	}

	public void setWednesdayTime(String wednesdayTime) {
		this.wednesdayTime = wednesdayTime;
	}

	public void setThursdayTime(String thursdayTime) {
		this.thursdayTime = thursdayTime;
	}

	public void setFridayTime(String fridayTime) {
		this.fridayTime = fridayTime;
	}

	public void setSaturdayTime(String saturdayTime) {
		this.saturdayTime = saturdayTime;
	}

	public void setSundayTime(String sundayTime) {
		this.sundayTime = sundayTime;
	}

	public void setAdditionalHours(String additionalHours) {
		this.additionalHours = additionalHours;
	}
}
