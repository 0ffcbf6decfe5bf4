/*
 * Serializable business option row: business id, type, option label and icon, all Strings exposed
 * through getters only and null unless deserialization or reflection sets them.
 */
package com.zalvitro.dogytales.entity;

import java.io.Serializable;

public class OptionsList implements Serializable {
	private static final long serialVersionUID = 1L;

	private String businessId;
	private String businesstype;
	private String business_option;
	private String businessIcon;

	public String getBusinessId() {
		return businessId;
	}

	public String getBusinesstype() {
		return businesstype;
	}

	public String getBusiness_option() {
		return business_option;
	}

	public String getBusinessIcon() {
		return businessIcon;
	}
}
