package com.zalvitro.dogytales.entity;

/**
 * Warning id and type label pair with getters only; not Serializable, unlike most classes here.
 */
public class WarningList {
	private String warningId;
	private String warningstype;

	public String getWarningId() {
		return warningId;
	}

	public String getWarningstype() {
		return warningstype;
	}
}
