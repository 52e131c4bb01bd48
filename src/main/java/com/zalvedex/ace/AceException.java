/*
 * Checked exception for Ace address work, with a message and, optionally, the underlying cause.
 */
package com.zalvedex.ace;

public class AceException extends Exception {

	public AceException(String message) {
		super(message);
	}

	public AceException(String message, Throwable cause) {
		super(message, cause);
	}
}
