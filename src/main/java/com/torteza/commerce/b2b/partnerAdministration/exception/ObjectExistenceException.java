/*
 * Checked exception with a message only; CreationManager throws it when a batch name is already
 * used.
 */
package com.torteza.commerce.b2b.partnerAdministration.exception;

public class ObjectExistenceException extends Exception {

	/**
	 * Constructor for ObjectExistenceException.
	 */
	public ObjectExistenceException(String message) {
		super(message);
	}
}
