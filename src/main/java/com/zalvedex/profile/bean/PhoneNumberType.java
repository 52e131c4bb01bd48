/*
 * Id and description pair referenced by PhoneNumber; plain accessors only, with the id reading 0
 * and the description null until they are set.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;

public class PhoneNumberType implements Serializable {

	private int phoneNumberTypeId;
	private String description;

	public int getPhoneNumberTypeId() {
		return phoneNumberTypeId;
	}

	public void setPhoneNumberTypeId(int phoneNumberTypeId) {
		this.phoneNumberTypeId = phoneNumberTypeId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
