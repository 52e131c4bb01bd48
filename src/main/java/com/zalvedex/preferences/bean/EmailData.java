/*
 * Carries the values gathered for one email as a plain mutable holder: its address, member,
 * source, link and tracking id, plus an Email object; it is not Serializable.
 */
package com.zalvedex.preferences.bean;

import com.zalvedex.profile.bean.Email;

/**
 * Class to group email data
 * 
 */
public class EmailData {
	private String emailAddress;

	/**
	 * Starts at -1, as sourceId does, while linkId starts at 0 and trackingId at null, so a member
	 * id that was never set reads -1.
	 */
	private int memberId = -1;

	private Email email;

	private int sourceId = -1;

	private int linkId;

	private String trackingId = null;

	public Email getEmail() {
		return email;
	}

	public String getEmailAddress() {
		return this.emailAddress;
	}

	public int getMemberId() {
		return memberId;
	}

	public int getSourceId() {
		return sourceId;
	}

	public void setEmail(Email value) {
		this.email = value;
	}

	public void setEmailAddress(String value) {
		this.emailAddress = value;
	}

	public void setMemberId(int value) {
		this.memberId = value;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public int getLinkId() {
		return linkId;
	}

	public void setLinkId(int linkId) {
		this.linkId = linkId;
	}

	/**
	 * @return the trackingId
	 */
	public String getTrackingId() {
		return trackingId;
	}

	/**
	 * @param trackingId
	 *            the trackingId to set
	 */
	public void setTrackingId(String trackingId) {
		this.trackingId = trackingId;
	}

}
