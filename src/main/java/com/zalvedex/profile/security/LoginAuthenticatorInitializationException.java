/*
 * Checked exception for a failed authenticator initialization; each constructor passes its message
 * and cause straight to Exception, so callers must declare or catch it.
 */
package com.zalvedex.profile.security;

public class LoginAuthenticatorInitializationException extends Exception {
	public LoginAuthenticatorInitializationException() {
		super();
	}
	
	public LoginAuthenticatorInitializationException(String message) {
		super(message);
	}

	public LoginAuthenticatorInitializationException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public LoginAuthenticatorInitializationException(Throwable cause) {
		super(cause);
	}
}
