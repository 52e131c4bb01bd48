/*
 * Describes a user preference inside a preference group. The nested Key holds the group id and
 * preference id that identify the membership. The outer object adds the preference itself, a
 * selected flag and a bundle id. Key defines value equality, so it can serve as a map or set key.
 */
package com.zalvedex.preferences.bean;

import java.io.Serializable;

/**
 * A user preference as a member of a user preference group, with its default selection and the
 * bundle it is bound to, if any.
 */
public class UserPreferenceGroupMember implements Serializable {

	private UserPreferenceGroupMember.Key key;
	private UserPreference userPreference;
	/**
	 * Defaults to false until setSelected is called.
	 */
	private boolean selected;
	/**
	 * This is an Integer rather than an int, so it can be null when the member is not bound to a
	 * bundle.
	 */
	private Integer bundleId;

	public UserPreferenceGroupMember.Key getKey() {
		return key;
	}

	public void setKey(UserPreferenceGroupMember.Key key) {
		this.key = key;
	}

	public UserPreference getUserPreference() {
		return userPreference;
	}

	public void setUserPreference(UserPreference userPreference) {
		this.userPreference = userPreference;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public Integer getBundleId() {
		return bundleId;
	}

	public void setBundleId(Integer bundleId) {
		this.bundleId = bundleId;
	}

	/**
	 * Identifies a membership by its two ids. Equals compares both ids, and hashCode is computed
	 * from the same two, so equal keys always have equal hash codes.
	 */
	public static class Key implements Serializable {

		private int userPreferenceGroupId;
		private int userPreferenceId;

		public int getUserPreferenceGroupId() {
			return userPreferenceGroupId;
		}

		public void setUserPreferenceGroupId(int userPreferenceGroupId) {
			this.userPreferenceGroupId = userPreferenceGroupId;
		}

		public int getUserPreferenceId() {
			return userPreferenceId;
		}

		public void setUserPreferenceId(int userPreferenceId) {
			this.userPreferenceId = userPreferenceId;
		}

		public boolean equals(Object o) {
			if (!(o instanceof Key)) return false;
			Key k = (Key) o;
			return k.userPreferenceGroupId == userPreferenceGroupId && k.userPreferenceId == userPreferenceId;
		}

		public int hashCode() {
			// For example, group 2 and preference 5 give 31*2+5 = 67, while group 5 and preference
			// 2 give 31*5+2 = 157. Swapping the ids changes the hash.
			return 31 * userPreferenceGroupId + userPreferenceId;
		}
	}
}
