/*
 * Serializable wrapper for a single supporter icon String, readable only through its getter.
 */
package com.zalvitro.dogytales.entity;

import java.io.Serializable;

public class SupportEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String supporter_icon;

	public String getSupporter_icon() {
		return supporter_icon;
	}
}
