/*
 * Mutable Serializable entry for one day's hours: the day, its start and end times, and an enabled
 * flag, all held as Strings with plain getters and setters that store values unchecked.
 */
package com.zalvitro.dogytales.entity;

import java.io.Serializable;

public class HoursOfOperationEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String day;
	private String starttime;
	private String endtime;
	/**
	 * Unlike the cafe and accommodation flags, this one has no initial value and stays null until
	 * setIsenabled is called.
	 */
	private String isenabled;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getIsenabled() {
		return isenabled;
	}

	public void setIsenabled(String isenabled) {
		this.isenabled = isenabled;
	}
}
