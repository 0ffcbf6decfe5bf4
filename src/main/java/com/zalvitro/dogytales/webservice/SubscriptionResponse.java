/*
 * Holds a subscription reply as seven public String fields, each null until set, with no methods;
 * balanceDays is text, so arithmetic needs parsing first.
 */
package com.zalvitro.dogytales.webservice;

import java.io.Serializable;

public class SubscriptionResponse implements Serializable {
	
	/**
	 *  Web service response for subscription data
	 */
	private static final long serialVersionUID = 1L;
	
	public String error_code;
	public String message;
	public String success;
	public String version;
	public String subscription;
	public String balanceDays;
	public String accountType;

	

}
