/*
 * One phone number of a member profile, typed by a PhoneNumberType; the profile is held only as
 * its int id, not as an object.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;

public class PhoneNumber implements Serializable {

	private int phoneNumberId;
	private int memberProfileId;
	private PhoneNumberType phoneNumberType;
	/**
	 * A free-form String with no format or length check, so any text set here is returned
	 * unchanged.
	 */
	private String phoneNumber;

	public int getPhoneNumberId() {
		return phoneNumberId;
	}

	public void setPhoneNumberId(int phoneNumberId) {
		this.phoneNumberId = phoneNumberId;
	}

	public int getMemberProfileId() {
		return memberProfileId;
	}

	public void setMemberProfileId(int memberProfileId) {
		this.memberProfileId = memberProfileId;
	}

	public PhoneNumberType getPhoneNumberType() {
		return phoneNumberType;
	}

	public void setPhoneNumberType(PhoneNumberType phoneNumberType) {
		this.phoneNumberType = phoneNumberType;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
