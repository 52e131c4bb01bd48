/*
 * Names the opt states a user can hold toward a preference as six int constants, and also models
 * one state as an object with id, name and description. Objects compare, hash and print by id
 * only, so a state is checked by comparing its id with a constant, as in getOptStatusId() ==
 * OptStatus.IN.
 */
package com.zalvedex.preferences.bean;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Exist status of how a user opts a certain entity (user preference).
 */
public class OptStatus implements Serializable {

	/** Opt status constants */
	public static final int UNDEFINED = 1;
	/**
	 * Values run 1 to 6 with no gaps; none is 0, so an id left at its default by the no-argument
	 * constructor matches no constant.
	 */
	public static final int IN = 2;
	public static final int OUT = 3;
	public static final int NEVER = 4;
	public static final int PENDING_IN = 5;
	public static final int PENDING_OUT = 6;
	
	/** identifier field */
	private int optStatusId;

	private String optStatusName;

	private String description;

	/** full constructor */
	public OptStatus(int id, String optStatusName, String description) {
		this.optStatusId = id;
		this.optStatusName = optStatusName;
		this.description = description;
	}

	/** default constructor */
	public OptStatus() {
	}

	public String getOptStatusName() {
		return this.optStatusName;
	}

	public void setOptStatusName(String optStatusName) {
		this.optStatusName = optStatusName;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String toString() {
		return new ToStringBuilder(this).append("id", getOptStatusId())
				.toString();
	}

	/**
	 * Two instances with id 2 are equal even if one has a name and the other has none.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof OptStatus)) {
			return false;
		}
		OptStatus castOther = (OptStatus) other;
		return new EqualsBuilder().append(this.getOptStatusId(),
				castOther.getOptStatusId()).isEquals();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(getOptStatusId()).toHashCode();
	}

	/**
	 * @return the optStatusId
	 */
	public int getOptStatusId() {
		return optStatusId;
	}

	/**
	 * @param optStatusId the optStatusId to set
	 */
	public void setOptStatusId(int optStatusId) {
		this.optStatusId = optStatusId;
	}

}
