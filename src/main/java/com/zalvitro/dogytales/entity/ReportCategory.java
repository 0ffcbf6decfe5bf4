package com.zalvitro.dogytales.entity;

/**
 * Id and category pair with getters only; unlike most classes here, it is not Serializable.
 */
public class ReportCategory {
	private String id;
	private String category;

	public String getId() {
		return id;
	}

	public String getCategory() {
		return category;
	}
}
