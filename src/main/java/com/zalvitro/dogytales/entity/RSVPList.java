/*
 * Serializable name and email pair for one RSVP entry, exposed through getters only.
 */
package com.zalvitro.dogytales.entity;

import java.io.Serializable;

public class RSVPList implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String email;

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}
}
