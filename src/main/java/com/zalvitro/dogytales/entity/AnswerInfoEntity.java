/*
 * Serializable snapshot of one answer: who posted it, the answer text, a linked video, an uploaded
 * video and five image slots. There are getters only and no constructor, so every field is filled
 * through deserialization or reflection and otherwise stays null.
 */
package com.zalvitro.dogytales.entity;

import java.io.Serializable;

public class AnswerInfoEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String answer_id;
	private String user_id;
	private String username;
	private String profile_image;
	private String answer;
	private String p_video_link;
	private String uploaded_video;
	/**
	 * The five numbered image slots are independent; any slot not populated is null, so check each
	 * one before loading it.
	 */
	private String p_image1;
	private String p_image2;
	private String p_image3;
	private String p_image4;
	private String p_image5;

	public String getAnswer_id() {
		return answer_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUsername() {
		return username;
	}

	public String getProfile_image() {
		return profile_image;
	}

	public String getAnswer() {
		return answer;
	}

	public String getP_video_link() {
		return p_video_link;
	}

	public String getUploaded_video() {
		return uploaded_video;
	}

	public String getP_image1() {
		return p_image1;
	}

	public String getP_image2() {
		return p_image2;
	}

	public String getP_image3() {
		return p_image3;
	}

	public String getP_image4() {
		return p_image4;
	}

	public String getP_image5() {
		return p_image5;
	}
}
