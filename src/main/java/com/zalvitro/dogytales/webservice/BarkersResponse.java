/*
 * Holds one web service reply as two public fields, an error code string and a list of
 * BarkersEntity records, with no methods.
 */
package com.zalvitro.dogytales.webservice;

import com.zalvitro.dogytales.entity.BarkersEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class BarkersResponse implements Serializable{
	/**
	 *  Web service response for 
	 *  1. Barkers details
	 */
	private static final long serialVersionUID = 1L;
	
	public String error_code;
	/**
	 * The list stays null until something assigns it.
	 */
	public ArrayList<BarkersEntity> poakedDetails;

}
