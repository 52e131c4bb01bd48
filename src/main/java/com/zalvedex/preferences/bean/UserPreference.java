package com.zalvedex.preferences.bean;

import java.io.Serializable;

/**
 * 
 * User preference instance.<br>
 * It maintains user preference level info.
 *
 */
public class UserPreference implements Serializable {
	
	/** identifier field */
	private int userPreferenceId;

	private String userPreferenceName;

	private String userPreferenceDesc;
	
	private String displayName;
	
	private String tagLine;
	
	private String newsletterUrl;
	
	private String replyToEmail;

	/** full constructor */
	public UserPreference(int id, String userPreferenceName,
			String userPreferenceDesc) {
		this.userPreferenceId = id;
		this.userPreferenceName = userPreferenceName;
		this.userPreferenceDesc = userPreferenceDesc;
	}

	/** default constructor */
	public UserPreference() {
	}
	
	/**
	 * Sets only the id, which is enough for use as a reference in a composite key.
	 */
	public UserPreference(int id) {
		this.userPreferenceId = id;
	}

	public int getUserPreferenceId() {
		return this.userPreferenceId;
	}

	public void setUserPreferenceId(int id) {
		this.userPreferenceId = id;
	}

	public String getUserPreferenceName() {
		return this.userPreferenceName;
	}

	public void setUserPreferenceName(String userPreferenceName) {
		this.userPreferenceName = userPreferenceName;
	}

	public String getUserPreferenceDesc() {
		return this.userPreferenceDesc;
	}

	public void setUserPreferenceDesc(String userPreferenceDesc) {
		this.userPreferenceDesc = userPreferenceDesc;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @param displayName the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @return the tagLine
	 */
	public String getTagLine() {
		return tagLine;
	}

	/**
	 * @param tagLine the tagLine to set
	 */
	public void setTagLine(String tagLine) {
		this.tagLine = tagLine;
	}

	/**
	 * @return the newsletterUrl
	 */
	public String getNewsletterUrl() {
		return newsletterUrl;
	}

	/**
	 * @param newsletterUrl the newsletterUrl to set
	 */
	public void setNewsletterUrl(String newsletterUrl) {
		this.newsletterUrl = newsletterUrl;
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
