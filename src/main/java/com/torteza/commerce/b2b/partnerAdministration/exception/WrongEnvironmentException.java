/*
 * Checked exception that carries only a message string, with no cause or extra state.
 */
package com.torteza.commerce.b2b.partnerAdministration.exception;

public class WrongEnvironmentException extends Exception {

	/**
	 * Constructor for WrongEnvironmentException.
	 */
	public WrongEnvironmentException(String message) {
		super(message);
	}

}
