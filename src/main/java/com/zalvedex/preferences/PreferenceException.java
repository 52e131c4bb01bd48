/*
 * Checked exception for preference failures, built from a message, a cause, or both, each passed
 * on to Exception.
 */
package com.zalvedex.preferences;

public class PreferenceException extends Exception {

	public PreferenceException(String message) {
		super(message);
	}

	public PreferenceException(Throwable cause) {
		super(cause);
	}

	public PreferenceException(String message, Throwable cause) {
		super(message, cause);
	}
}
