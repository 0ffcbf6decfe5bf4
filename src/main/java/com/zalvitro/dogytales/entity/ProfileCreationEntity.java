/*
 * Serializable profile record: id, name, a main and two sub images, login status, message count, a
 * favorite flag, supporter data, distance, and descriptive attributes such as age, breed, size,
 * sex, birthday, colour, weight, owner, nature and preferences. Each field is a String, and
 * isFavorite is the only one with a setter, so every other field keeps whatever deserialization or
 * reflection put there, or null.
 */
package com.zalvitro.dogytales.entity;

import java.io.Serializable;

public class ProfileCreationEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String profile_id;
	private String name;
	private String main_image;
	private String sub_image1;
	private String sub_image2;
	private String login_status;
	/**
	 * A count held as a String; parse it with Integer.parseInt before any arithmetic, and expect
	 * null when it is unset.
	 */
	private String messageCount;
	/**
	 * The only mutable field, so a copy can change its favorite state without touching the rest of
	 * the profile.
	 */
	private String isFavorite;
	/**
	 * Supporter type id and image travel together, matching the pair in SupportProfile.
	 */
	private String supporter_type_id;
	private String supporter_image;
	private String distance;
	/**
	 * Age, breed, size, nature, plays-well and looking-for are plain Strings here, not the id and
	 * category objects found elsewhere in this package.
	 */
	private String age;
	private String breed;
	private String size;
	private String sex;
	private String birthday;
	private String color;
	private String weight;
	private String about;
	private String owner;
	private String nature;
	private String good_with_child;
	private String plays_well;
	private String where_live;
	private String looking_for;

	public String getProfile_id() {
		return profile_id;
	}

	public String getName() {
		return name;
	}

	public String getMain_image() {
		return main_image;
	}

	public String getSub_image1() {
		return sub_image1;
	}

	public String getSub_image2() {
		return sub_image2;
	}

	public String getLogin_status() {
		return login_status;
	}

	public String getMessageCount() {
		return messageCount;
	}

	public String getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getSupporter_type_id() {
		return supporter_type_id;
	}

	public String getSupporter_image() {
		return supporter_image;
	}

	public String getDistance() {
		return distance;
	}

	public String getAge() {
		return age;
	}

	public String getBreed() {
		return breed;
	}

	public String getSize() {
		return size;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getColor() {
		return color;
	}

	public String getWeight() {
		return weight;
	}

	public String getAbout() {
		return about;
	}

	public String getOwner() {
		return owner;
	}

	public String getNature() {
		return nature;
	}

	public String getGood_with_child() {
		return good_with_child;
	}

	public String getPlays_well() {
		return plays_well;
	}

	public String getWhere_live() {
		return where_live;
	}

	public String getLooking_for() {
		return looking_for;
	}
}
