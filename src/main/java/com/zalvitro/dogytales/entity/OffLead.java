/*
 * Serializable wrapper for a single off-lead id String, readable only through its getter.
 */
package com.zalvitro.dogytales.entity;

import java.io.Serializable;

public class OffLead implements Serializable {
	private static final long serialVersionUID = 1L;

	private String off_lead_id;

	public String getOff_lead_id() {
		return off_lead_id;
	}
}
