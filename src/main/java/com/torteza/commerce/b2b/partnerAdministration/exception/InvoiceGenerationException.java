/*
 * Checked exception that carries only a message string, with no cause or extra state.
 */
package com.torteza.commerce.b2b.partnerAdministration.exception;

public class InvoiceGenerationException extends Exception {

	/**
	 * Constructor for InvoiceGenerationException.
	 */
	public InvoiceGenerationException(String message) {
		super(message);
	}

}
