package com.zalvedex.profile.bean;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Registration bundle's composite id
 *
 */
public class RegistrationBundleCompositeId implements Serializable {

	/**
	 * Equality and hashing read only the bundle's id, so two different Bundle objects with the
	 * same id count as the same key.
	 */
	private Bundle bundle = null;

	/**
	 * Must be set before equals, hashCode or toString is called, since each dereferences it
	 * without a null check.
	 */
	private RegistrationType registrationType = null;

	/**
	 * Default constructor
	 */
	public RegistrationBundleCompositeId() {
	}

	/**
	 * Get 'bundle' bean
	 * @return 'bundle' bean
	 */
	public Bundle getBundle() {
		return bundle;
	}

	/**
	 * Get RegistrationType bean
	 * @return RegistrationType bean
	 */
	public RegistrationType getRegistrationType() {
		return registrationType;
	}

	/**
	 * Set 'bundle' bean
	 * @param bundle Bundle bean
	 */
	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	/**
	 * Set RegistrationType bean
	 * @param registrationType RegistrationType bean
	 */
	public void setRegistrationType(RegistrationType registrationType) {
		this.registrationType = registrationType;
	}

	/**
	 * To string
	 * @return String representation of the object
	 */
	public String toString() {
		// Throws NullPointerException if either the bundle or the registration type has not been
		// set.
		return new ToStringBuilder(this)
			.append("bundleId", bundle.getBundleId())
			.append("registrationTypeId", registrationType.getRegistrationTypeId())
			.toString();
	}

	/**
	 * Equals
	 * @param other other object
	 * @return true if equal
	 */
	public boolean equals(Object other) {
		// A null argument fails the instanceof test and returns false before any field is read.
		if ( !(other instanceof RegistrationBundleCompositeId) ) return false;
		RegistrationBundleCompositeId castOther = (RegistrationBundleCompositeId)other;
		// Compares ids rather than the referenced beans, keeping equals consistent with hashCode
		// below.
		return new EqualsBuilder()
			.append(this.getBundle().getBundleId(), castOther.getBundle().getBundleId())
			.append(this.getRegistrationType().getRegistrationTypeId(), castOther.getRegistrationType().getRegistrationTypeId())
			.isEquals();
	}

	/**
	 * Hashcode
	 * @return hashcode
	 */
	public int hashCode() {
		// Built from the same two ids as equals, so equal keys always hash alike.
		return new HashCodeBuilder()
			.append(this.getBundle().getBundleId())
			.append(this.getRegistrationType().getRegistrationTypeId())
			.toHashCode();
	}

}
