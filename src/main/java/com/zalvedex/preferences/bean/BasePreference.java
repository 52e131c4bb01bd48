/*
 * Holds a preference record keyed by the pair of a user preference id and a base preference id,
 * with the name and description carried as data only. Equality, hash code and the string form all
 * use just the two ids, so they agree with each other. Two records for the same pair match even
 * when their text differs.
 */
package com.zalvedex.preferences.bean;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class BasePreference implements Serializable {

	/**
	 * Boxed, so it may be null; EqualsBuilder and HashCodeBuilder accept null, and two instances
	 * whose ids are both null compare equal.
	 */
	private Integer userPreferenceId;
	private Integer basePreferenceId;
	private String basePreferenceName;
	private String basePreferenceDesc;

	public BasePreference(Integer userPreferenceId,
			Integer basePreferenceId, String basePreferenceName,
			String basePreferenceDesc) {
		this.userPreferenceId = userPreferenceId;
		this.basePreferenceId = basePreferenceId;
		this.basePreferenceName = basePreferenceName;
		this.basePreferenceDesc = basePreferenceDesc;
	}

	public BasePreference() {
	}

	/**
	 * Sets only the two identity fields, which is all equals and hashCode read, so the result can
	 * match a full record held in a set or map.
	 */
	public BasePreference(Integer userPreferenceId ,Integer basePreferenceId) {
		this.userPreferenceId = userPreferenceId;
		this.basePreferenceId = basePreferenceId;
	}

	/**
	 * @return the userPreferenceId
	 */
	public Integer getUserPreferenceId() {
		return userPreferenceId;
	}

	/**
	 * @param userPreferenceId the userPreferenceId to set
	 */
	public void setUserPreferenceId(Integer userPreferenceId) {
		this.userPreferenceId = userPreferenceId;
	}

	/**
	 * @return the basePreferenceId
	 */
	public Integer getBasePreferenceId() {
		return basePreferenceId;
	}

	/**
	 * @param basePreferenceId the basePreferenceId to set
	 */
	public void setBasePreferenceId(Integer basePreferenceId) {
		this.basePreferenceId = basePreferenceId;
	}

	/**
	 * @return the basePreferenceName
	 */
	public String getBasePreferenceName() {
		return basePreferenceName;
	}

	/**
	 * @param basePreferenceName the basePreferenceName to set
	 */
	public void setBasePreferenceName(String basePreferenceName) {
		this.basePreferenceName = basePreferenceName;
	}

	/**
	 * @return the basePreferenceDesc
	 */
	public String getBasePreferenceDesc() {
		return basePreferenceDesc;
	}

	/**
	 * @param basePreferenceDesc the basePreferenceDesc to set
	 */
	public void setBasePreferenceDesc(String basePreferenceDesc) {
		this.basePreferenceDesc = basePreferenceDesc;
	}

	public String toString() {
		return new ToStringBuilder(this)
				.append("userPreferenceId", getUserPreferenceId())
				.append("basePreferenceId", getBasePreferenceId()).toString();
	}

	/**
	 * Compares field by field: for example ids (5, 7) equal (5, 7) whatever the names, but not (5,
	 * 8); a subclass instance also passes the instanceof check.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof BasePreference)) {
			return false;
		}
		BasePreference castOther = (BasePreference) other;
		return new EqualsBuilder().append(this.getUserPreferenceId(), castOther.getUserPreferenceId())
				.append(this.getBasePreferenceId(), castOther.getBasePreferenceId()).isEquals();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(getUserPreferenceId()).append(getBasePreferenceId()).toHashCode();
	}
}
