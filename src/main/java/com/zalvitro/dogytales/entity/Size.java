/*
 * Serializable id and category pair; without setters the fields keep their defaults, 0 and null,
 * unless deserialization or reflection sets them.
 */
package com.zalvitro.dogytales.entity;

import java.io.Serializable;

public class Size implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String size_category;

	public int getId() {
		return id;
	}

	public String getSize_category() {
		return size_category;
	}
}
