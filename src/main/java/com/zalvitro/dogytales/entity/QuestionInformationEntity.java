/*
 * Serializable full view of one question: the asker's id, name and profile image, the question
 * text, a linked video, an uploaded video and five image slots. Fields have getters only and stay
 * null unless deserialization or reflection fills them.
 */
package com.zalvitro.dogytales.entity;

import java.io.Serializable;

public class QuestionInformationEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String user_id;
	private String username;
	private String profile_image;
	private String question;
	private String q_video_link;
	private String uploaded_video;
	/**
	 * The five image slots are independent and any of them may be null, so check each before
	 * loading it.
	 */
	private String q_image1;
	private String q_image2;
	private String q_image3;
	private String q_image4;
	private String q_image5;

	public String getUser_id() {
		return user_id;
	}

	public String getUsername() {
		return username;
	}

	public String getProfile_image() {
		return profile_image;
	}

	public String getQuestion() {
		return question;
	}

	public String getQ_video_link() {
		return q_video_link;
	}

	public String getUploaded_video() {
		return uploaded_video;
	}

	public String getQ_image1() {
		return q_image1;
	}

	public String getQ_image2() {
		return q_image2;
	}

	public String getQ_image3() {
		return q_image3;
	}

	public String getQ_image4() {
		return q_image4;
	}

	public String getQ_image5() {
		return q_image5;
	}
}
