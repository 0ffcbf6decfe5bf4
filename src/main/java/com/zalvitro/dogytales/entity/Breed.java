/*
 * Serializable id and breed-name pair; without setters the fields keep their defaults, 0 and null,
 * unless deserialization or reflection sets them.
 */
package com.zalvitro.dogytales.entity;

import java.io.Serializable;

public class Breed implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String breed_name;

	public int getId() {
		return id;
	}

	public String getBreed_name() {
		return breed_name;
	}
}
