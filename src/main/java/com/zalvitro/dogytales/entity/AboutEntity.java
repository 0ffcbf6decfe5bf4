/*
 * Serializable holder for three text values with getters only; with no setters or constructor, the
 * fields are filled only through deserialization or reflection.
 */
package com.zalvitro.dogytales.entity;

import java.io.Serializable;

public class AboutEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String terms;
	private String privacy;
	private String inviteMessage;

	public String getTerms() {
		return terms;
	}

	public String getPrivacy() {
		return privacy;
	}

	public String getInviteMessage() {
		return inviteMessage;
	}
}
