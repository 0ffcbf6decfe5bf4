/*
 * Serializable question and answer pair with an id, exposed through getters only and null unless
 * deserialization or reflection fills them.
 */
package com.zalvitro.dogytales.entity;

import java.io.Serializable;

public class FAQEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String questions;
	private String answers;

	public String getId() {
		return id;
	}

	public String getQuestions() {
		return questions;
	}

	public String getAnswers() {
		return answers;
	}
}
