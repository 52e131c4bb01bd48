/*
 * Checked exception with a message only; BaseManager throws it when destroying a query processor
 * fails.
 */
package com.torteza.commerce.b2b.partnerAdministration.exception;

public class QueryDestructionException extends Exception {

	/**
	 * Constructor for QueryDestructionException.
	 */
	public QueryDestructionException(String message) {
		super(message);
	}

}
