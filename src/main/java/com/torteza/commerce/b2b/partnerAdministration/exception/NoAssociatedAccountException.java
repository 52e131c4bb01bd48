/*
 * Checked exception that carries only a message string, with no cause or extra state.
 */
package com.torteza.commerce.b2b.partnerAdministration.exception;

public class NoAssociatedAccountException extends Exception {

	/**
	 * Constructor for NoAssociatedAccountException.
	 */
	public NoAssociatedAccountException(String message) {
		super(message);
	}

}
