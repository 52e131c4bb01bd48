/*
 * Checked exception with a message only; CreationManager throws it when an id query returns no
 * row.
 */
package com.torteza.commerce.b2b.partnerAdministration.exception;

public class IdGenerationException extends Exception {

	/**
	 * Constructor for IdGenerationException.
	 */
	public IdGenerationException(String message) {
		super(message);
	}

}
