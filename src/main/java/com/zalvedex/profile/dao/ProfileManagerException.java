/*
 * A checked exception that can carry a message, a cause or both, so callers must catch it or
 * declare it.
 */
package com.zalvedex.profile.dao;

public class ProfileManagerException extends Exception {

	public ProfileManagerException(String message) {
		super(message);
	}

	public ProfileManagerException(Throwable cause) {
		super(cause);
	}

	public ProfileManagerException(String message, Throwable cause) {
		super(message, cause);
	}
}
