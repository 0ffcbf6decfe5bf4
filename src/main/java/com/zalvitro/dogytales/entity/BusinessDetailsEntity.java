/*
 * Serializable summary of a business with its id, name and suburb, all Strings exposed through
 * getters only, so they are null unless deserialization or reflection sets them.
 */
package com.zalvitro.dogytales.entity;

import java.io.Serializable;

public class BusinessDetailsEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String business_id;
	private String business_name;
	private String suburb;

	public String getBusiness_id() {
		return business_id;
	}

	public String getBusiness_name() {
		return business_name;
	}

	public String getSuburb() {
		return suburb;
	}
}
