/*
 * Serializable wrapper for a single personal profile id String, readable only through its getter.
 */
package com.zalvitro.dogytales.entity;

import java.io.Serializable;

public class PersonalEditEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String personal_profile_id;

	public String getPersonal_profile_id() {
		return personal_profile_id;
	}
}
