/*
 * Serializable account and business record: login fields, purchase and subscription state,
 * business contact and location details, five image URLs, business category choices, and a full
 * weekly opening-hours set with a summary text. Every field is a String with a getter only and no
 * setter or constructor, so values are filled through deserialization or reflection and any field
 * not supplied stays null. Numeric and flag values such as coordinates, remaining days and the
 * purchase state are kept as text and must be parsed by the caller before use.
 */
package com.zalvitro.dogytales.entity;

import java.io.Serializable;

public class UserDetails implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String username;
	private String emailId;
	private String password;
	/**
	 * Purchase and subscription state; validTo and balanceDays are unparsed text, so convert them
	 * before comparing dates or counting days.
	 */
	private String isPurchased;
	private String max_purchase;
	private String subscription;
	private String validTo;
	private String balanceDays;
	private String version;
	/**
	 * Business profile fields used when the account is a business; for other accounts they may
	 * simply be null.
	 */
	private String businessTypeId;
	private String businessName;
	private String phone;
	private String address;
	private String subUrb;
	private String state;
	private String zipcode;
	private String businessEmail;
	private String website;
	private String about;
	private String other;
	/**
	 * Video and social links are plain Strings with no format check in this class.
	 */
	private String vedio_link;
	private String facebook;
	private String twitter;
	/**
	 * Coordinates are held as text; parse them, for example with Double.parseDouble, before any
	 * map or distance math.
	 */
	private String latitude;
	private String longitude;
	/**
	 * Five independent image slots; any of them may be null, so check each before loading it.
	 */
	private String imageUrl1;
	private String imageUrl2;
	private String imageUrl3;
	private String imageUrl4;
	private String imageUrl5;
	/**
	 * Business category choices, each held as a single String.
	 */
	private String business_is;
	private String accommodation;
	private String accommodation_name;
	private String cafeoption;
	/**
	 * Opening-hours block: all_days and all_time cover every day at once, then each weekday has a
	 * day value here and a matching _time value below, for example monday with monday_time.
	 */
	private String all_days;
	private String all_time;
	private String monday;
	private String tuesday;
	private String wednesday;
	private String thursday;
	private String friday;
	private String saturday;
	private String sunday;
	/**
	 * Per-day times pair by prefix with the day fields above; a time without its day value, or the
	 * reverse, is not reconciled here.
	 */
	private String monday_time;
	private String tuesday_time;
	private String wednesday_time;
	private String thursday_time;
	private String friday_time;
	private String saturday_time;
	private String sunday_time;
	/**
	 * Free-text extra hours kept apart from the per-day pairs.
	 */
	private String additional_hours;
	/**
	 * A summary String stored next to the detailed hours; this class neither builds nor checks it
	 * against the fields above.
	 */
	private String summerize_text;

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getEmailId() {
		return emailId;
	}

	public String getPassword() {
		return password;
	}

	public String getIsPurchased() {
		return isPurchased;
	}

	public String getMax_purchase() {
		return max_purchase;
	}

	public String getSubscription() {
		return subscription;
	}

	public String getValidTo() {
		return validTo;
	}

	public String getBalanceDays() {
		return balanceDays;
	}

	public String getVersion() {
		return version;
	}

	public String getBusinessTypeId() {
		return businessTypeId;
	}

	public String getBusinessName() {
		return businessName;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getSubUrb() {
		return subUrb;
	}

	public String getState() {
		return state;
	}

	public String getZipcode() {
		return zipcode;
	}

	public String getBusinessEmail() {
		return businessEmail;
	}

	public String getWebsite() {
		return website;
	}

	public String getAbout() {
		return about;
	}

	public String getOther() {
		return other;
	}

	public String getVedio_link() {
		return vedio_link;
	}

	public String getFacebook() {
		return facebook;
	}

	public String getTwitter() {
		return twitter;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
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

	public String getBusiness_is() {
		return business_is;
	}

	public String getAccommodation() {
		return accommodation;
	}

	public String getAccommodation_name() {
		return accommodation_name;
	}

	public String getCafeoption() {
		return cafeoption;
	}

	public String getAll_days() {
		return all_days;
	}

	public String getAll_time() {
		return all_time;
	}

	public String getMonday() {
		return monday;
	}

	public String getTuesday() {
		return tuesday;
	}

	public String getWednesday() {
		return wednesday;
	}

	public String getThursday() {
		return thursday;
	}

	public String getFriday() {
		return friday;
	}

	public String getSaturday() {
		return saturday;
	}

	public String getSunday() {
		return sunday;
	}

	public String getMonday_time() {
		return monday_time;
	}

	public String getTuesday_time() {
		return tuesday_time;
	}

	public String getWednesday_time() {
		return wednesday_time;
	}

	public String getThursday_time() {
		return thursday_time;
	}

	public String getFriday_time() {
		return friday_time;
	}

	public String getSaturday_time() {
		return saturday_time;
	}

	public String getSunday_time() {
		return sunday_time;
	}

	public String getAdditional_hours() {
		return additional_hours;
	}

	public String getSummerize_text() {
		return summerize_text;
	}
}
