/*
 * Checked exception thrown by getLoginAuthenticator when finding, constructing or casting the
 * configured authenticator class fails.
 */
package com.zalvedex.profile.security;

public class LoginAuthenticatorFactoryException extends Exception {
	public LoginAuthenticatorFactoryException() {
		super();
	}
	
	public LoginAuthenticatorFactoryException(String message) {
		super(message);
	}
	
	public LoginAuthenticatorFactoryException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * Used for that wrapping, so the original failure stays the cause.
	 */
	public LoginAuthenticatorFactoryException(Throwable cause) {
		super(cause);
	}
}
