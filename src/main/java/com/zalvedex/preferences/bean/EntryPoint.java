/*
 * Describes an entry point by id, name and description, with a raw Set of user preferences
 * attached. Identity is the int id alone: equals, hashCode and toString read nothing else, so two
 * entry points with id 3 match even if their names or preference sets differ.
 */
package com.zalvedex.preferences.bean;

import java.io.Serializable;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * An entry point from source preference package.
 * 
 */
public class EntryPoint implements Serializable {

	/** identifier field */
	private int entryPointId;

	private String entryPointName;

	private String description;

	/**
	 * Raw Set whose element type the code does not fix; the default constructor leaves it null, so
	 * it must be set before use.
	 */
	private Set userPreferences;

	/** full constructor */
	public EntryPoint(int id, String entryPointName, String description,
			Set userPreferences) {
		this.entryPointId = id;
		this.entryPointName = entryPointName;
		this.description = description;
		this.userPreferences = userPreferences;
	}

	/** default constructor */
	public EntryPoint() {
	}

	public String getEntryPointName() {
		return this.entryPointName;
	}

	public void setEntryPointName(String entryPointName) {
		this.entryPointName = entryPointName;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Set getUserPreferences() {
		return this.userPreferences;
	}

	public void setUserPreferences(Set userPreferences) {
		this.userPreferences = userPreferences;
	}

	public String toString() {
		return new ToStringBuilder(this).append("entryPointId",
				getEntryPointId()).toString();
	}

	/**
	 * An unset id is 0, so two entry points built with the default constructor and never given an
	 * id compare equal.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof EntryPoint)) {
			return false;
		}
		EntryPoint castOther = (EntryPoint) other;
		return new EqualsBuilder().append(this.getEntryPointId(),
				castOther.getEntryPointId()).isEquals();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(getEntryPointId()).toHashCode();
	}

	/**
	 * @return the entryPointId
	 */
	public int getEntryPointId() {
		return entryPointId;
	}

	/**
	 * @param entryPointId the entryPointId to set
	 */
	public void setEntryPointId(int entryPointId) {
		this.entryPointId = entryPointId;
	}

}
