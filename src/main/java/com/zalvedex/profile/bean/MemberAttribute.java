/*
 * Holds one named string value tied to an Attribute and a NonMemberProfile, with its creation and
 * modification times and an optional transaction id. Every property is a plain getter and setter
 * pair with no validation.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;
import java.util.Date;

public class MemberAttribute implements Serializable {

	/**
	 * A primitive int, so an instance whose id has not been set reads 0 rather than null.
	 */
	private int memberAttributeId;
	private Attribute attribute;
	private NonMemberProfile nonMemberProfile;
	private String name;
	private String value;
	private Date createdDate;
	private Date modifiedDate;
	/**
	 * An Integer rather than an int, so it stays null until it is set; unboxing a null value to
	 * int throws NullPointerException, so check for null first.
	 */
	private Integer optStatusTransactionId;

	public int getMemberAttributeId() {
		return memberAttributeId;
	}

	public void setMemberAttributeId(int memberAttributeId) {
		this.memberAttributeId = memberAttributeId;
	}

	public Attribute getAttribute() {
		return attribute;
	}

	public void setAttribute(Attribute attribute) {
		this.attribute = attribute;
	}

	public NonMemberProfile getNonMemberProfile() {
		return nonMemberProfile;
	}

	public void setNonMemberProfile(NonMemberProfile nonMemberProfile) {
		this.nonMemberProfile = nonMemberProfile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public Integer getOptStatusTransactionId() {
		return optStatusTransactionId;
	}

	public void setOptStatusTransactionId(Integer optStatusTransactionId) {
		this.optStatusTransactionId = optStatusTransactionId;
	}
}
