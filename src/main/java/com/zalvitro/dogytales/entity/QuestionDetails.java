/*
 * Serializable summary of one question: id, text, author name, date-time string, a notification
 * value and the author's profile image. Fields have getters only and stay null unless
 * deserialization or reflection fills them.
 */
package com.zalvitro.dogytales.entity;

import java.io.Serializable;

public class QuestionDetails implements Serializable {
	private static final long serialVersionUID = 1L;

	private String question_id;
	private String question;
	private String username;
	/**
	 * Held as an unparsed String; callers must parse it before sorting or comparing dates.
	 */
	private String date_time;
	private String notification;
	private String profile_image;

	public String getQuestion_id() {
		return question_id;
	}

	public String getQuestion() {
		return question;
	}

	public String getUsername() {
		return username;
	}

	public String getDate_time() {
		return date_time;
	}

	public String getNotification() {
		return notification;
	}

	public String getProfile_image() {
		return profile_image;
	}
}
