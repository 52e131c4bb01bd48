/*
 * Checked exception for profile failures, built with no argument, a message or a cause.
 */
package com.zalvedex.profile;

public class ProfileException extends Exception {

	public ProfileException() {
		super();
	}

	public ProfileException(String message) {
		super(message);
	}

	public ProfileException(Throwable cause) {
		super(cause);
	}
}
