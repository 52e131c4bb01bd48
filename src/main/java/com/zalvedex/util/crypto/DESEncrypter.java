package com.zalvedex.util.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Password-based DES (PBEWithMD5AndDES): encrypt gives the URL-safe Base64 form of the cipher
 * text, so it can stand in a cookie; decrypt takes it back. Both return null when the text
 * cannot be handled.
 */
public class DESEncrypter {

	private static final byte[] SALT = {
		(byte) 0xA9, (byte) 0x9B, (byte) 0xC8, (byte) 0x32,
		(byte) 0x56, (byte) 0x35, (byte) 0xE3, (byte) 0x03
	};
	private static final int ITERATION_COUNT = 19;

	/**
	 * Both ciphers are built once and reused on every call, and Cipher is not thread-safe, so one
	 * instance must not serve two threads at once.
	 */
	private Cipher ecipher;
	private Cipher dcipher;

	/**
	 * A null pass phrase throws NullPointerException. Both ciphers share the key, salt and count,
	 * so only an encrypter built with the same pass phrase can decrypt this text.
	 */
	public DESEncrypter(String passPhrase) {
		try {
			SecretKey key = SecretKeyFactory.getInstance("PBEWithMD5AndDES")
				.generateSecret(new PBEKeySpec(passPhrase.toCharArray(), SALT, ITERATION_COUNT));
			PBEParameterSpec paramSpec = new PBEParameterSpec(SALT, ITERATION_COUNT);
			ecipher = Cipher.getInstance(key.getAlgorithm());
			dcipher = Cipher.getInstance(key.getAlgorithm());
			ecipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
			dcipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public String encrypt(String str) {
		try {
			return Base64.getUrlEncoder().encodeToString(ecipher.doFinal(str.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			return null;
		}
	}

	public String decrypt(String str) {
		try {
			// Null input, text that is not Base64, or a wrong key all give null instead of an
			// exception.
			return new String(dcipher.doFinal(Base64.getUrlDecoder().decode(str)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
