package com.zalvedex.preferences;

/**
 * Shared names for session and request parameters used by the preferences pages.
 */
public class PreferencesConstants {
	
	// session parameter to store the tracking id
	public static final String SESSION_PARAM_TRACKING_ID = "trkid";
	
	// request parameter for the preferences 
	public static final String FORM_PARAM_PREFERENCES = "preferences";
}
