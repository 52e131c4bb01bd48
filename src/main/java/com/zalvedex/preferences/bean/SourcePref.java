/*
 * Groups user preference groups under a source identified by an int id. No constructor creates the
 * groups list, so setUserPreferenceGroups must run before adding, removing or cloning, each of
 * which reads the list directly. Cloning copies two levels deep: the source gets a new list of
 * cloned groups, and each cloned group gets its own member list.
 */
package com.zalvedex.preferences.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Source preference group.
 * 
 */
public class SourcePref implements Serializable, Cloneable {

	/** identifier field */
	private int sourceId;

	private String sourceName;

	private String description;

	private List userPreferenceGroups;

	/** full constructor */
	public SourcePref(int id, String sourceName, String description) {
		this.sourceId = id;
		this.sourceName = sourceName;
		this.description = description;
	}
	
	public SourcePref(int id) {
		this.sourceId = id;
	}
	
	/** default constructor */
	public SourcePref() {
	}

	public String getSourceName() {
		return this.sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the id
	 */
	public int getSourceId() {
		return sourceId;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setSourceId(int id) {
		this.sourceId = id;
	}

	/**
	 * @return the userPreferenceGroups
	 */
	public List getUserPreferenceGroups() {
		return userPreferenceGroups;
	}

	/**
	 * @param userPreferenceGroups
	 *            the userPreferenceGroups to set
	 */
	public void setUserPreferenceGroups(List userPreferenceGroups) {
		this.userPreferenceGroups = userPreferenceGroups;
	}

	public void addUserPreferenceGroup(UserPreferenceGroup userPreferenceGroup) {
		// Appends to the current list in place, so the addition also shows through any other
		// reference to the list passed to setUserPreferenceGroups.
		this.userPreferenceGroups.add(userPreferenceGroup);
	}
	
	public void removeUserPreferenceGroup(UserPreferenceGroup userPreferenceGroup) {
		this.userPreferenceGroups.remove(userPreferenceGroup);
	}
	
	public Object clone() throws CloneNotSupportedException {
		SourcePref clone = (SourcePref) super.clone();
		List groups = new ArrayList();
		int size = clone.getUserPreferenceGroups().size();
		// Each element must be a UserPreferenceGroup, or the cast throws ClassCastException; for a
		// source with three groups the clone ends with three new group objects in the same order.
		for (int i = 0; i < size; i++) {
			UserPreferenceGroup userPreferenceGroup = (UserPreferenceGroup) clone.getUserPreferenceGroups().get(i);
			groups.add(userPreferenceGroup.clone());
		}
		clone.setUserPreferenceGroups(groups);
		return clone;
	}

}
