/*
 * Carries a chat service reply as public fields: a LinkedList of ChatMessage entries, status
 * strings and two profile id strings, each null until set.
 */
package com.zalvitro.dogytales.webservice;

import com.zalvitro.dogytales.entity.ChatMessage;

import java.io.Serializable;
import java.util.LinkedList;

public class ChatResponse implements Serializable{
	/**
	 *  Response for Chat service 
	 */
	private static final long serialVersionUID = 1L;
	public LinkedList<ChatMessage> messageDetails;

	public String success;
	public String error_code;
	public String message;
	public String viewProfileId ;
	public String currentProfileId;
}
