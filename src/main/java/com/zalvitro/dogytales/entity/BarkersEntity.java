/*
 * Serializable row that pairs a user name and profile image with distance and time values, all
 * held as unparsed Strings and exposed through getters only.
 */
package com.zalvitro.dogytales.entity;

import java.io.Serializable;

public class BarkersEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String distance;
	private String time;
	private String userName;
	private String profileImage;

	public String getDistance() {
		return distance;
	}

	public String getTime() {
		return time;
	}

	public String getUserName() {
		return userName;
	}

	public String getProfileImage() {
		return profileImage;
	}
}
