package com.zalvitro.dogytales.util;

import com.zalvitro.dogytales.webservice.ProfileOptionResponse;

/**
 * Receives the replies ServieRequestHandler hands to the activity that made each request.
 */
public interface ProfileMenuOptionReceiveHandler {

	/**
	 * Both callbacks take the same response type; an implementer provides both.
	 */
	void onRequestSuccess(ProfileOptionResponse response);

	void onProfileReceiveSuccess(ProfileOptionResponse response);
}
