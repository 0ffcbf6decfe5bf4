/*
 * Serializable account summary with user name, email and profile type, exposed through getters
 * only and null unless deserialization or reflection sets them.
 */
package com.zalvitro.dogytales.entity;

import java.io.Serializable;

public class ProfileInfoEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String username;
	private String email;
	private String profile_type;

	public String getUsername() {
		return username;
	}

	public String getEmail() {
		return email;
	}

	public String getProfile_type() {
		return profile_type;
	}
}
