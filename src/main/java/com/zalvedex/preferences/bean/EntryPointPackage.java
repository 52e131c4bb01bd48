package com.zalvedex.preferences.bean;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * An entry point package used by source preference.<br>
 * 
 */
public class EntryPointPackage implements Serializable {

	/** identifier field */
	private EntryPoint entryPoint;

	/** identifier field */
	private UserPreference userPreference;

	public EntryPointPackage(EntryPoint entryPoint,
			UserPreference userPreference) {
		this.entryPoint = entryPoint;
		this.userPreference = userPreference;
	}

	/** default constructor */
	public EntryPointPackage() {
	}

	/**
	 * Throws NullPointerException if either reference is unset.
	 */
	public String toString() {
		return new ToStringBuilder(this).append("entryPoint", getEntryPoint().toString())
				.append("userPreference", getUserPreference().toString()).toString();
	}

	/**
	 * Compares ids only and throws NullPointerException if either side has a null entry point or
	 * user preference.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof EntryPointPackage)) {
			return false;
		}
		EntryPointPackage castOther = (EntryPointPackage) other;
		return new EqualsBuilder().
			   append(this.getEntryPoint().getEntryPointId(), castOther.getEntryPoint().getEntryPointId()).
			   append(this.getUserPreference().getUserPreferenceId(), castOther.getUserPreference().getUserPreferenceId()).isEquals();
	}

	/**
	 * The entry point goes in whole, which is consistent with equals because EntryPoint hashes its
	 * id alone.
	 */
	public int hashCode() {
		// UserPreference has no hashCode of its own, so hash its id to match equals
		return new HashCodeBuilder().append(getEntryPoint())
				.append(getUserPreference() == null ? null : Integer.valueOf(getUserPreference().getUserPreferenceId()))
				.toHashCode();
	}

	/**
	 * @return the entryPoint
	 */
	public EntryPoint getEntryPoint() {
		return entryPoint;
	}

	/**
	 * @param entryPoint
	 *            the entryPoint to set
	 */
	public void setEntryPoint(EntryPoint entryPoint) {
		this.entryPoint = entryPoint;
	}

	/**
	 * @return the userPreference
	 */
	public UserPreference getUserPreference() {
		return userPreference;
	}

	/**
	 * @param userPreference
	 *            the userPreference to set
	 */
	public void setUserPreference(UserPreference userPreference) {
		this.userPreference = userPreference;
	}

}
