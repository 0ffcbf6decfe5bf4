/*
 * Serializable record of a lost-dog report: ids, name, description, contact details, suburb, three
 * image URLs, an audio URL, coordinates and distance. Fields are Strings with getters only, so
 * they are null unless deserialization or reflection fills them.
 */
package com.zalvitro.dogytales.entity;

import java.io.Serializable;

public class LostDogCreationEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String lostdogId;
	private String userId;
	private String name;
	private String description;
	private String phone;
	private String emailId;
	private String subUrb;
	/**
	 * Three independent image slots; each may be null on its own, so check each before loading.
	 */
	private String imageUrl;
	private String imageUrl1;
	private String imageUrl2;
	private String audioUrl;
	/**
	 * Coordinates and distance are held as text and must be parsed before any numeric use.
	 */
	private String latitude;
	private String longitude;
	private String distance;

	public String getLostdogId() {
		return lostdogId;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmailId() {
		return emailId;
	}

	public String getSubUrb() {
		return subUrb;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getImageUrl1() {
		return imageUrl1;
	}

	public String getImageUrl2() {
		return imageUrl2;
	}

	public String getAudioUrl() {
		return audioUrl;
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
