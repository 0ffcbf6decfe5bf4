/*
 * Serializable record of one cafe option: an id, a label and an enabled flag, which is the only
 * field callers can change.
 */
package com.zalvitro.dogytales.entity;

import java.io.Serializable;

public class CafeEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String cafe;
	/**
	 * Held as a String that starts as "false" until setIsenabled stores another value.
	 */
	private String isenabled = "false";

	public String getId() {
		return id;
	}

	public String getCafe() {
		return cafe;
	}

	public String getIsenabled() {
		return isenabled;
	}

	public void setIsenabled(String isenabled) {
		this.isenabled = isenabled;
	}
}
