package com.zalvedex.preferences.bean;

import java.io.Serializable;

/**
 * 
 * Reply-to email address of a user preference.
 *
 */
public class UserPreferenceEmail implements Serializable {
	private int userPreferenceId;
	
	private String replyToEmail;

	/**
	 * @return the userPreferenceId
	 */
	public int getUserPreferenceId() {
		return userPreferenceId;
	}

	/**
	 * @param userPreferenceId the userPreferenceId to set
	 */
	public void setUserPreferenceId(int userPreferenceId) {
		this.userPreferenceId = userPreferenceId;
	}

	/**
	 * @return the replyToEmail
	 */
	public String getReplyToEmail() {
		return replyToEmail;
	}

	/**
	 * @param replyToEmail the replyToEmail to set
	 */
	public void setReplyToEmail(String replyToEmail) {
		this.replyToEmail = replyToEmail;
	}
}
