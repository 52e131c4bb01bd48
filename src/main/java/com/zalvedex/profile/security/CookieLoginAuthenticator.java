package com.zalvedex.profile.security;

import com.zalvedex.profile.ProfileConstants;
import com.zalvedex.profile.ProfileException;
import com.zalvedex.profile.ProfileManager;
import com.zalvedex.profile.ProfileManagerFactory;
import com.zalvedex.util.hibernate.HibernateUtil;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.hibernate.HibernateException;

/**
 * Logs a member in from the auto-login cookie that CookieBaker bakes: the cookie named by the
 * constructor argument holds the member's name, encrypted. The member's profile goes into the
 * session as "sessionProfile".
 */
public class CookieLoginAuthenticator implements LoginAuthenticator {

	private String cookieName;

	public CookieLoginAuthenticator(String cookieName) {
		this.cookieName = cookieName;
	}

	public boolean login(HttpServletRequest request, HttpServletResponse response) throws LoginAuthenticatorException {
		Cookie[] cookies = request.getCookies();
		String memberName = null;
		for (int i = 0; cookies != null && i < cookies.length; i++) {
			if (cookies[i].getName().equals(cookieName)) {
				memberName = CookieBaker.decryptAutoLoginGuid(cookies[i].getValue());
			}
		}
		if (memberName == null) {
			return false;
		}
		try {
			HibernateUtil.beginTransaction();
			ProfileManager profileManager = ProfileManagerFactory.getInstance().getProfileManager();
			profileManager.loadMemberProfile(memberName);
			HibernateUtil.commitTransaction();
			if (profileManager.getProfile().getMember() == null) {
				return false;
			}
			request.getSession().setAttribute(ProfileConstants.SESSION_PROFILE, profileManager.getProfile());
			return true;
		} catch (ProfileException pe) {
			throw new LoginAuthenticatorException(pe);
		} catch (HibernateException he) {
			throw new LoginAuthenticatorException(he);
		} finally {
			try {
				HibernateUtil.closeSession();
			} catch (HibernateException he) {
				throw new LoginAuthenticatorException(he);
			}
		}
	}
}
