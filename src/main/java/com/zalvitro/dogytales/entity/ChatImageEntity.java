/*
 * Serializable wrapper for a single chat image String, readable only through its getter.
 */
package com.zalvitro.dogytales.entity;

import java.io.Serializable;

public class ChatImageEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String chat_image;

	public String getChat_image() {
		return chat_image;
	}
}
