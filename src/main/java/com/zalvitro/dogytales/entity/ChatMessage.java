/*
 * Mutable Serializable chat message that carries text, sender and receiver ids, a time string, a
 * type string, and download and status flags. The bitmap and parameter map are transient, so
 * serialization skips them and they come back null after deserialization.
 */
package com.zalvitro.dogytales.entity;

import java.io.Serializable;
import java.util.Map;

import android.graphics.Bitmap;

public class ChatMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Public as well as reachable through getMessage and setMessage, so direct writes to the field
	 * bypass the setter.
	 */
	public String message;
	private String senderId;
	private String receiverId;
	private String messageTime;
	private String chatType;
	private boolean downloaded;
	/**
	 * Has a getter but no setter in this class, so it stays false unless deserialization or
	 * reflection sets it.
	 */
	private boolean statusMessage;
	/**
	 * Holds a Bitmap in memory; marked transient so serialization skips it and a deserialized copy
	 * has null here.
	 */
	private transient Bitmap localChatImagePath;
	/**
	 * Written only by setParams and never read back by this class; transient, so a deserialized
	 * copy has null here.
	 */
	private transient Map<String, Object> params;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(String messageTime) {
		this.messageTime = messageTime;
	}

	public String getChatType() {
		return chatType;
	}

	public void setChatType(String chatType) {
		this.chatType = chatType;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public boolean isStatusMessage() {
		return statusMessage;
	}

	public Bitmap getLocalChatImagePath() {
		return localChatImagePath;
	}

	public void setLocalChatImagePath(Bitmap localChatImagePath) {
		this.localChatImagePath = localChatImagePath;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}
}
