/*
 * Serializable wrapper for one fence type String, readable only through its getter.
 */
package com.zalvitro.dogytales.entity;

import java.io.Serializable;

public class Fenched implements Serializable {
	private static final long serialVersionUID = 1L;

	private String fenceType;

	public String getFenceType() {
		return fenceType;
	}
}
