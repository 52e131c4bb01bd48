package com.zalvedex.profile.bean;

import java.io.Serializable;

/**
 * RegistrationBundle bean
 *
 */
public class RegistrationBundle implements Serializable {
	
	/**
	 * The composite id is the only state, so a bundle is identified entirely by its bundle and
	 * registration type pair. It stays null until set.
	 */
	private RegistrationBundleCompositeId registrationBundleCompositeId = null;
	
	/**
	 * Default constructor
	 */
	public RegistrationBundle() {
	}

	/**
	 * Get association id
	 * @return Composite key object
	 */
	public RegistrationBundleCompositeId getRegistrationBundleCompositeId() {
		return registrationBundleCompositeId;
	}

	/**
	 * Set composite id
	 * @param registrationBundleCompositeId
	 */
	public void setRegistrationBundleCompositeId(RegistrationBundleCompositeId registrationBundleCompositeId){
		this.registrationBundleCompositeId = registrationBundleCompositeId;
	}

}
