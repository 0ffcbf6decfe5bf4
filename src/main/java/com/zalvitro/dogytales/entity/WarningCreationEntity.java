package com.zalvitro.dogytales.entity;

import java.io.Serializable;

/**
 * Serializable warning report: warning and type ids, type label, reporting user, description,
 * phone, suburb, coordinates and distance. Fields are Strings with getters only and stay null
 * unless deserialization or reflection sets them.
 */
public class WarningCreationEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String warningId;
	private String warningTypeId;
	private String warningType;
	private String userId;
	private String description;
	private String phone;
	private String subUrb;
	/**
	 * Coordinates and distance are text and must be parsed before any numeric comparison or
	 * sorting.
	 */
	private String latitude;
	private String longitude;
	private String distance;

	public String getWarningId() {
		return warningId;
	}

	public String getWarningTypeId() {
		return warningTypeId;
	}

	public String getWarningType() {
		return warningType;
	}

	public String getUserId() {
		return userId;
	}

	public String getDescription() {
		return description;
	}

	public String getPhone() {
		return phone;
	}

	public String getSubUrb() {
		return subUrb;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getDistance() {
		return distance;
	}
}
