/*
 * Lazily creates one shared factory that loads a properties bundle named after this class, then
 * builds a ProfileValidator by reflection from the class named under profileValidator.className.
 */
package com.zalvedex.profile;

import com.zalvedex.dao.PropertiesBundle;

/**
 * ProfileValidatorFactory
 */

public class ProfileValidatorFactory {

	private PropertiesBundle properties;
	private static ProfileValidatorFactory profileValidatorFactory;

	/**
	 * this is private to implement a singleton
	 */
	private ProfileValidatorFactory() {
		initialializeValidator();
	}

	public static ProfileValidatorFactory getInstance() {
		if (profileValidatorFactory == null) {
			profileValidatorFactory = new ProfileValidatorFactory();
		}
		return profileValidatorFactory;
	}

	public ProfileValidator getProfileValidator() throws ProfileException {
		Class profileValidatorClass;
		ProfileValidator profileValidator;

		try {
			profileValidatorClass =
				Class.forName(properties.getProperty("profileValidator.className"));
			// Each call makes a new instance; the class must be a ProfileValidator with an
			// accessible no-argument constructor, and any failure, including a missing property,
			// becomes a ProfileException.
			profileValidator = (ProfileValidator) profileValidatorClass.newInstance();
		} catch (Exception e) {
			throw new ProfileException(e);
		}
		return profileValidator;
	}

	private void initialializeValidator() {
		properties = PropertiesBundle.getInstance(getClass().getName());
	}

}
