/*
 * Checked exception that wraps only a message string, with no cause or extra state.
 */
package com.torteza.commerce.b2b.partnerAdministration.exception;

public class EnvironmentExistenceException extends Exception {

	/**
	 * Constructor for EnvironmentExistenceException.
	 */
	public EnvironmentExistenceException(String message) {
		super(message);
	}

}
