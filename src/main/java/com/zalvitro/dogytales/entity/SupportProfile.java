/*
 * Serializable pair of a supporter type id and its image String, both exposed through getters only
 * and null unless deserialization or reflection sets them.
 */
package com.zalvitro.dogytales.entity;

import java.io.Serializable;

public class SupportProfile implements Serializable {
	private static final long serialVersionUID = 1L;

	private String supporter_type_id;
	private String supporter_image;

	public String getSupporter_type_id() {
		return supporter_type_id;
	}

	public String getSupporter_image() {
		return supporter_image;
	}
}
