/*
 * Serializable set of profile values: account fields, descriptive attributes and three image URLs.
 * Every field is a String with only a getter, so values are set through deserialization or
 * reflection and unset ones are null.
 */
package com.zalvitro.dogytales.entity;

import java.io.Serializable;

public class UpdateProfileEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Account fields for name, email and password.
	 */
	private String userName;
	private String emailId;
	private String password;
	/**
	 * Descriptive attributes held as free text; age, breed, size, nature, plays-well and
	 * looking-for are Strings here rather than the id and category objects defined elsewhere in
	 * this package.
	 */
	private String about;
	private String whereILive;
	private String weight;
	private String owner;
	private String birthday;
	private String color;
	private String sex;
	private String goodWith;
	private String age;
	private String breed;
	private String size;
	private String nature;
	private String playsWell;
	private String lookingFor;
	/**
	 * Three independent image slots; any of them may be null.
	 */
	private String imageUrl1;
	private String imageUrl2;
	private String imageUrl3;

	public String getUserName() {
		return userName;
	}

	public String getEmailId() {
		return emailId;
	}

	public String getPassword() {
		return password;
	}

	public String getAbout() {
		return about;
	}

	public String getWhereILive() {
		return whereILive;
	}

	public String getWeight() {
		return weight;
	}

	public String getOwner() {
		return owner;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getColor() {
		return color;
	}

	public String getSex() {
		return sex;
	}

	public String getGoodWith() {
		return goodWith;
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

	public String getNature() {
		return nature;
	}

	public String getPlaysWell() {
		return playsWell;
	}

	public String getLookingFor() {
		return lookingFor;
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
}
