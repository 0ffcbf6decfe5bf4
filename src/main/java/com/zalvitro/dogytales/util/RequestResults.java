package com.zalvitro.dogytales.util;

import com.zalvitro.dogytales.webservice.ChatResponse;

/**
 * Receives chat replies; serviceType is the value the caller passed to chatService.
 */
public interface RequestResults {

	/**
	 * serviceType lets one receiver tell apart replies to different requests.
	 */
	void requestSucceeded(ChatResponse response, int serviceType);
}
