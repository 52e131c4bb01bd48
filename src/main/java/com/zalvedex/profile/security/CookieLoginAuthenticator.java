package com.zalvedex.profile.security;

import com.zalvedex.profile.ProfileConstants;
import com.zalvedex.profile.ProfileException;
import com.zalvedex.profile.ProfileManager;
import com.zalvedex.profile.ProfileManagerFactory;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Logs a member in from the auto-login cookie that CookieBaker bakes: the cookie named by the
 * constructor argument holds the member's name, encrypted. The member's profile goes into the
 * session as "sessionProfile". The member is read in the thread's Hibernate session (HibernateUtil),
 * which the request holds open.
 */
public class CookieLoginAuthenticator implements LoginAuthenticator {

	private String cookieName;

	public CookieLoginAuthenticator(String cookieName) {
		this.cookieName = cookieName;
	}

	public boolean login(HttpServletRequest request, HttpServletResponse response) throws LoginAuthenticatorException {
		Cookie[] cookies = request.getCookies();
		String memberName = null;
		// The loop does not stop at a match, so when several cookies share the name, the last one
		// decides.
		for (int i = 0; cookies != null && i < cookies.length; i++) {
			if (cookies[i].getName().equals(cookieName)) {
				memberName = CookieBaker.decryptAutoLoginGuid(cookies[i].getValue());
			}
		}
		// No matching cookie, or a null from decryption, means no login rather than an error.
		if (memberName == null) {
			return false;
		}
		try {
			ProfileManager profileManager = ProfileManagerFactory.getInstance().getProfileManager();
			profileManager.loadMemberProfile(memberName);
			// A loaded profile without a member counts as a failed login, and nothing goes into
			// the session.
			if (profileManager.getProfile().getMember() == null) {
				return false;
			}
			request.getSession().setAttribute(ProfileConstants.SESSION_PROFILE, profileManager.getProfile());
			return true;
		} catch (ProfileException pe) {
			throw new LoginAuthenticatorException(pe);
		}
	}
}
