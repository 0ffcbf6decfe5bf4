/*
 * Serializable wrapper for one shade type String, readable only through its getter.
 */
package com.zalvitro.dogytales.entity;

import java.io.Serializable;

public class Shade implements Serializable {
	private static final long serialVersionUID = 1L;

	private String shadeType;

	public String getShadeType() {
		return shadeType;
	}
}
