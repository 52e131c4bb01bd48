/*
 * Lazily creates one shared factory that loads a properties bundle named after this class, then
 * builds a ProfileManager by reflection from the class named under profileManager.className.
 */
package com.zalvedex.profile;

import com.zalvedex.dao.PropertiesBundle;

/**
 * ProfileManagerFactory
 */

public class ProfileManagerFactory {

	private static ProfileManagerFactory profileManagerFactory;
	private PropertiesBundle properties;

	/**
	 * private constructor
	 */
	private ProfileManagerFactory() {
		initializeManager();
	}

	public static ProfileManagerFactory getInstance() {
		if (profileManagerFactory == null) {
			profileManagerFactory = new ProfileManagerFactory();
		}
		return profileManagerFactory;
	}
	
	public ProfileManager getProfileManager() throws ProfileException {
		Class profileManagerClass;
		ProfileManager profileManager;
		try {
     			profileManagerClass =
				 Class.forName(properties.getProperty("profileManager.className"));
			// Each call makes a new instance; the class needs an accessible no-argument
			// constructor and must be a ProfileManager, and any failure, including a missing
			// property, becomes a ProfileException.
			profileManager = (ProfileManager) profileManagerClass.newInstance();
		} catch (Exception e) {
			throw new ProfileException(e);
		}
 		return profileManager;	
	}

	private void initializeManager() {
		properties = PropertiesBundle.getInstance(getClass().getName());
	}
		
}
