package com.zalvitro.dogytales;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.zalvitro.dogytales.webservice.Response;

import org.junit.Test;

public class ResponseTest {

	@Test
	public void gsonFillsResponseByFieldName() {
		Response r = new Gson().fromJson("{\"error_code\":\"0\",\"profileId\":\"7\"}", Response.class);
		assertEquals("0", r.error_code);
		assertEquals("7", r.profileId);
	}
}
