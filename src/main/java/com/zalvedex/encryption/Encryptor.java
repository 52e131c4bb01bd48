/*
 * Computes MessageDigest digests of strings as lower-case hex, and checks a clear string against a
 * stored hex digest by hashing it again and comparing the two. The one-argument overloads fall
 * back to MD5. Both paths go through getHexString, so a stored value matches only if it uses the
 * same lower-case format.
 */
package com.zalvedex.encryption;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encryptor {
	
	public static String encryptString(String stringToEncrypt,String encryptionAlgorithm) throws NoSuchAlgorithmException{
		MessageDigest  md = null;
		
	    md = MessageDigest.getInstance(encryptionAlgorithm);
	    // getBytes() uses the platform default charset, so non-ASCII text can produce different
	    // digests on machines whose default charset differs.
	    md.update(stringToEncrypt.getBytes());

	    byte[] rawEncryptedBytes = md.digest();
	    return getHexString(rawEncryptedBytes);

		
	}
	
	public static String encryptString(String stringToEncrypt) throws NoSuchAlgorithmException{
		return encryptString(stringToEncrypt,"MD5");
	}
	public static boolean isClearStringMatchingWithEncryptedString(String clearText, String encryptedString, String encryptionAlgorithm) {
		boolean stringsMatch = false;
		try{
			// The hex strings are compared as bytes, so case matters and an upper-case digest
			// gives false. A null stored string or an unknown algorithm throws, and the catch
			// turns that into false.
			if (MessageDigest.isEqual(encryptedString.getBytes("UTF-8"),
					encryptString(clearText,encryptionAlgorithm).getBytes("UTF-8")))
				stringsMatch= true;
		} catch (Exception e){
			stringsMatch = false;
		}
		
		return stringsMatch;
	}
	
	public static boolean isClearStringMatchingWithEncryptedString(String clearText, String encryptedString) {
			return isClearStringMatchingWithEncryptedString(clearText,encryptedString,"MD5");
	}

	// Lower-case hex, two digits per byte
	private static String getHexString(byte[] rawBytes) {
		StringBuffer stringbuffer = new StringBuffer(rawBytes.length * 2);
		for (int i = 0; i < rawBytes.length; i++) {
			// Bytes are signed, and & 0xff maps -1 to 255. Values below 0x10 print as one hex
			// digit, so a 0 is added first: byte 0x0a becomes "0a".
			if ((rawBytes[i] & 0xff) < 0x10)
				stringbuffer.append("0");
			stringbuffer.append(Integer.toHexString(rawBytes[i] & 0xff));
		}
		return stringbuffer.toString();
	}

}
