/*
 * Serializable description of one park: id, name, description, suburb, web and phone, three image
 * URLs, amenity values for water, fencing, shade and off-lead, plus coordinates and distance. Each
 * field is a String with a getter only, so values come from deserialization or reflection and
 * unset fields are null.
 */
package com.zalvitro.dogytales.entity;

import java.io.Serializable;

public class ParksEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String parkId;
	private String name;
	private String description;
	private String suburb;
	private String web;
	private String phone;
	/**
	 * Three independent image slots; any of them may be null, so check each before loading it.
	 */
	private String image1;
	private String image2;
	private String image3;
	/**
	 * Amenity values are held as text rather than booleans, so compare them as Strings.
	 */
	private String water;
	private String fenced;
	private String shade;
	private String off_lead;
	/**
	 * Coordinates and distance are unparsed text; convert them before numeric use.
	 */
	private String latitude;
	private String longitude;
	private String distance;

	public String getParkId() {
		return parkId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getSuburb() {
		return suburb;
	}

	public String getWeb() {
		return web;
	}

	public String getPhone() {
		return phone;
	}

	public String getImage1() {
		return image1;
	}

	public String getImage2() {
		return image2;
	}

	public String getImage3() {
		return image3;
	}

	public String getWater() {
		return water;
	}

	public String getFenced() {
		return fenced;
	}

	public String getShade() {
		return shade;
	}

	public String getOff_lead() {
		return off_lead;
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
