/*
 * Serializable description of a business listing: icon, five image URLs, name, address, suburb,
 * contact details, about text, coordinates, distance and a like value. Every field is a String
 * with only a getter, so values arrive through deserialization or reflection, and callers must
 * parse any value they need as a number.
 */
package com.zalvitro.dogytales.entity;

import java.io.Serializable;

public class BusinessCreationEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String businessIcon;
	private String imageUrl1;
	private String imageUrl2;
	private String imageUrl3;
	private String imageUrl4;
	private String imageUrl5;
	private String businessName;
	private String address;
	private String subUrb;
	private String phone;
	private String website;
	private String about;
	/**
	 * Coordinates are held as text; parse them, for example with Double.parseDouble, before any
	 * map or distance math, and expect null when they are unset.
	 */
	private String latitude;
	private String longitude;
	private String distance;
	/**
	 * Kept as an unparsed String like the other fields, so comparing it needs string equality
	 * rather than a numeric or boolean test.
	 */
	private String like;

	public String getId() {
		return id;
	}

	public String getBusinessIcon() {
		return businessIcon;
	}

	public String getImageUrl1() {
		return imageUrl1;
	}

	public String getImageUrl2() {
		return imageUrl2;
	}

	public String getImageUrl3() {
		return imageUrl3;
	}

	public String getImageUrl4() {
		return imageUrl4;
	}

	public String getImageUrl5() {
		return imageUrl5;
	}

	public String getBusinessName() {
		return businessName;
	}

	public String getAddress() {
		return address;
	}

	public String getSubUrb() {
		return subUrb;
	}

	public String getPhone() {
		return phone;
	}

	public String getWebsite() {
		return website;
	}

	public String getAbout() {
		return about;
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

	public String getLike() {
		return like;
	}
}
