package com.zalvitro.dogytales.entity;

import java.io.Serializable;

/**
 * Serializable description of one event: ids, name, description, date and time range, suburb,
 * organizer contact details, type, image, coordinates, distance, and per-user status values. Every
 * field is a String with a getter only, so values come from deserialization or reflection, and
 * callers must parse dates, times, coordinates and flags themselves.
 */
public class Events implements Serializable {
	private static final long serialVersionUID = 1L;

	private String eventId;
	private String userId;
	private String eventName;
	private String description;
	/**
	 * Date and the from and to times are separate unparsed Strings; any ordering check between
	 * them is the caller's job.
	 */
	private String date;
	private String fromTime;
	private String toTime;
	private String suburb;
	private String organizer;
	private String phone;
	private String email;
	private String website;
	private String eventType;
	private String imageUrl;
	/**
	 * Coordinates and distance are text; convert them before doing any numeric comparison or
	 * sorting.
	 */
	private String latitude;
	private String longitude;
	private String distance;
	/**
	 * Login, attending and favorite states are held as Strings rather than booleans, so test them
	 * with string comparison.
	 */
	private String loginStatus;
	private String isAttending;
	private String favoriteEvent;

	public String getEventId() {
		return eventId;
	}

	public String getUserId() {
		return userId;
	}

	public String getEventName() {
		return eventName;
	}

	public String getDescription() {
		return description;
	}

	public String getDate() {
		return date;
	}

	public String getFromTime() {
		return fromTime;
	}

	public String getToTime() {
		return toTime;
	}

	public String getSuburb() {
		return suburb;
	}

	public String getOrganizer() {
		return organizer;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getWebsite() {
		return website;
	}

	public String getEventType() {
		return eventType;
	}

	public String getImageUrl() {
		return imageUrl;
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

	public String getLoginStatus() {
		return loginStatus;
	}

	public String getIsAttending() {
		return isAttending;
	}

	public String getFavoriteEvent() {
		return favoriteEvent;
	}
}
