package com.zalvedex.preferences.bean;

/**
 * Hold data for user preference, i.e. opt in or out
 *
 */
public class PreferenceData {
	private UserPreference userPreference;
	/**
	 * Expected to be one of the OptStatus constants, for example 2 for IN.
	 */
	private int optStatusId;
	
	public int getOptStatusId() {
		return this.optStatusId;
	}
	
	public UserPreference getUserPreference() {
		return this.userPreference;
	}
	
	public void setOptStatusId(int value) {
		this.optStatusId = value;
	}
	
	public void setUserPreference(UserPreference preference) {
		this.userPreference = preference;
	}
}
