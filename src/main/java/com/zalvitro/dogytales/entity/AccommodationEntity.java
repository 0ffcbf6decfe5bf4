/*
 * Serializable record of one accommodation option: an id, a label and an enabled flag, which is
 * the only field callers can change.
 */
package com.zalvitro.dogytales.entity;

import java.io.Serializable;

public class AccommodationEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String accommodation;
	/**
	 * Stored as a String, not a boolean; it starts as "false" until setIsenabled stores another
	 * value.
	 */
	private String isenabled = "false";

	public String getId() {
		return id;
	}

	public String getAccommodation() {
		return accommodation;
	}

	public String getIsenabled() {
		return isenabled;
	}

	public void setIsenabled(String isenabled) {
		this.isenabled = isenabled;
	}
}
