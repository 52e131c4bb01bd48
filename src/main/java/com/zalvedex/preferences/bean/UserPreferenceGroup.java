/*
 * Holds a named, numbered group and its list of member preferences, and can be cloned so the
 * copy's list changes independently of the original's. The list is not created here, so
 * setMemberPreferences must run before add, remove or clone.
 */
package com.zalvedex.preferences.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * User preference group in source preference group.<br>
 * 
 */
public class UserPreferenceGroup implements Serializable, Cloneable {

	/** identifier field */
	private int userPreferenceGroupId;

	private String name;

	private List memberPreferences;

	public int getUserPreferenceGroupId() {
		return this.userPreferenceGroupId;
	}

	public void setUserPreferenceGroupId(int id) {
		this.userPreferenceGroupId = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the memberPreferences
	 */
	public List getMemberPreferences() {
		return memberPreferences;
	}

	/**
	 * @param memberPreferences
	 *            the memberPreferences to set
	 */
	public void setMemberPreferences(List memberPreferences) {
		this.memberPreferences = memberPreferences;
	}

	public void addMemberPreference(UserPreferenceGroupMember memberPreference) {
		this.memberPreferences.add(memberPreference);
	}
	
	/**
	 * Removes the first element equal to the argument, by the member class's equals; the list is
	 * left unchanged if there is none.
	 */
	public void removeMemberPreference(UserPreferenceGroupMember memberPreference) {
		this.memberPreferences.remove(memberPreference);
	}
	
	public Object clone() throws CloneNotSupportedException {
		UserPreferenceGroup clone = (UserPreferenceGroup) super.clone();
		// copies the member list, members themselves are shared
		List groups = new ArrayList();
		int size = clone.getMemberPreferences().size();
		// With two members the copy's list holds the same two objects in the same order, so adding
		// to it leaves the original group's list at two.
		for (int i = 0; i < size; i++) {
			groups.add(clone.getMemberPreferences().get(i));
		}
		clone.setMemberPreferences(groups);
		return clone;
	}

}
