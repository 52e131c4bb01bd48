/*
 * Pairs an int contact reason id with its description. Both are set through plain setters, and
 * neither is validated.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;

public class ContactReason implements Serializable {

	private int contactReasonId;
	private String description;

	public int getContactReasonId() {
		return contactReasonId;
	}

	public void setContactReasonId(int contactReasonId) {
		this.contactReasonId = contactReasonId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
