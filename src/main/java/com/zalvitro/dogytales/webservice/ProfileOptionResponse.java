/*
 * Groups a user-details reply into public fields with no methods: status strings, lists of
 * UserDetails, OptionsList, WarningList and ReportCategory entries, and single id and flag
 * strings. Unlike the other response types here, it does not implement Serializable.
 */
package com.zalvitro.dogytales.webservice;

import com.zalvitro.dogytales.entity.OptionsList;
import com.zalvitro.dogytales.entity.ReportCategory;
import com.zalvitro.dogytales.entity.UserDetails;
import com.zalvitro.dogytales.entity.WarningList;

import java.util.List;

public class ProfileOptionResponse {
	/**
	 *  Web service response for get user details data
	 */
	public String error_code;
	public String message;
	public String success;
	public String terms;
	public String version;
	public List<UserDetails> userDetails;
	public List<OptionsList> businessDetails;
	public List<WarningList> warningsOptions;
	public List<ReportCategory> reports;
	public String businessId;
	public String lostDogId;
	public String isFav;
	
	/**
	 * These three fields match SubscriptionResponse's own and are held only as strings.
	 */
	public String balanceDays;
	public String subscription;
	public String accountType;
	
}
