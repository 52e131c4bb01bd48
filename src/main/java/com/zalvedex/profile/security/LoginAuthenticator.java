package com.zalvedex.profile.security;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Logs a member in from what the request carries, putting the member's Profile into the session
 * as "sessionProfile". The class is named in the LoginAuthenticatorFactory bundle and built with
 * String constructor arguments.
 */
public interface LoginAuthenticator {

	/**
	 * @return true if the member is now logged in.
	 */
	public boolean login(HttpServletRequest request, HttpServletResponse response) throws LoginAuthenticatorException;
}
