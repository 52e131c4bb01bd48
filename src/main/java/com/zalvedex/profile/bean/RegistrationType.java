package com.zalvedex.profile.bean;

import java.io.Serializable;

/**
 * RegistrationType bean
 *
 */
public class RegistrationType implements Serializable {

	/**
	 * A primitive int that defaults to 0 until set. The composite id compares registration types
	 * by this value alone.
	 */
	private int registrationTypeId;

	/**
	 * Name and description play no part in equality of the composite id that holds this bean.
	 */
	private String registrationTypeName;
	
	private String registrationTypeDescription;

	/**
	 * Default constructor
	 */
	public RegistrationType() {
		
	}

	/**
	 * Get registrationType's description
	 * @return registrationType's description
	 */
	public String getRegistrationTypeDescription() {
		return registrationTypeDescription;
	}

	/**
	 * Get registrationType's id
	 * @return registrationType's id
	 */
	public int getRegistrationTypeId() {
		return registrationTypeId;
	}

	/**
	 * Get registrationType name
	 * @return String registrationType name
	 */
	public String getRegistrationTypeName() {
		return registrationTypeName;
	}

	/**
	 * Set registrationType's description
	 * @param registrationTypeDescription registrationType's description
	 */
	public void setRegistrationTypeDescription(String registrationTypeDescription) {
		this.registrationTypeDescription = registrationTypeDescription;
	}

	/**
	 * Set registrationType's id
	 * @param registrationTypeId registrationType's id
	 */
	public void setRegistrationTypeId(int registrationTypeId) {
		this.registrationTypeId = registrationTypeId;
	}

	/**
	 * Set registrationType name
	 * @param registrationTypeName registrationType name
	 */
	public void setRegistrationTypeName(String registrationTypeName) {
		this.registrationTypeName = registrationTypeName;
	}

}
