/*
 * Serializable id and category pair; without setters the fields keep their defaults, 0 and null,
 * unless deserialization or reflection sets them.
 */
package com.zalvitro.dogytales.entity;

import java.io.Serializable;

public class PlaysWell implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String playswell_category;

	public int getId() {
		return id;
	}

	public String getPlayswell_category() {
		return playswell_category;
	}
}
