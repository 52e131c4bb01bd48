/*
 * A checked exception built from either a message or a wrapped cause.
 */
package com.zalvedex.profile.security;

public class LoginAuthenticatorException extends Exception {

	public LoginAuthenticatorException(String message) {
		super(message);
	}

	public LoginAuthenticatorException(Throwable cause) {
		super(cause);
	}
}
