/*
 * Builds and reads the auto-login cookie, whose value is a member's GUID encrypted by
 * DESEncrypter. Decryption only reverses encryption because both methods use the same key string.
 */
package com.zalvedex.profile.security;

import com.zalvedex.util.crypto.DESEncrypter;

import javax.servlet.http.Cookie;

public class CookieBaker {

	public static Cookie bakeAutoLoginCookie(String memberAutoLoginGuid) {

		DESEncrypter encrypter = new DESEncrypter("AUTO_LOGIN_KEY_PLACEHOLDER");
		String encryptedGuid = encrypter.encrypt(memberAutoLoginGuid);
		Cookie autoLoginCookie = new Cookie("autoLoginCookie",encryptedGuid);
		// A max age of Integer.MAX_VALUE seconds keeps the cookie effectively indefinitely.
		autoLoginCookie.setMaxAge(Integer.MAX_VALUE);

		return autoLoginCookie;
	}

	public static String decryptAutoLoginGuid(String encryptedGuid) {

		DESEncrypter decrypter = new DESEncrypter("AUTO_LOGIN_KEY_PLACEHOLDER");
		return decrypter.decrypt(encryptedGuid);
	}




}
