/*
 * Turns text into a lowercase hexadecimal digest with a named MessageDigest algorithm, using MD5
 * when no algorithm is given. It also checks clear text against a stored digest by hashing the
 * text again and comparing the two strings. The two-argument methods delegate to the
 * three-argument ones, and every digest goes through the private hex encoder, so stored values and
 * later comparisons share one format.
 */
package com.zalvedex.util.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class OneWayEncrypter {

    public OneWayEncrypter() {

    }

    //Build an encryptedString with MD5
    public static String encryptString(String stringToEncrypt) throws NoSuchAlgorithmException {
        return encryptString(stringToEncrypt, "MD5");
    }

    //encryptionAlgorithm is a MessageDigest algorithm name, e.g. MD5 or SHA-1
    public static String encryptString(String stringToEncrypt, String encryptionAlgorithm)
            throws NoSuchAlgorithmException {

        MessageDigest md = null;
	
		md = MessageDigest.getInstance(encryptionAlgorithm);

        // getBytes with no charset uses the platform default encoding, so the bytes hashed for
        // non-ASCII text depend on the host.
        md.update(stringToEncrypt.getBytes());
        byte rawEncryptedBytes[] = md.digest();

        return getHexString(rawEncryptedBytes);
    }

    public static boolean isClearStringMatchingWithEncryptedString(String clearText,
                                                                   String encryptedString,
                                                                   String encryptionAlgorithm) {

        boolean stringsMatch = false;

        try {
            // The comparison is exact and case-sensitive against the lowercase hex built here. Any
            // exception, such as an unknown algorithm name or a null argument, is caught and
            // yields false.
            if (encryptedString.equals(encryptString(clearText, encryptionAlgorithm))) {
                stringsMatch = true;
            }
        }
        catch (Exception e) {
            stringsMatch = false;
        }

        return stringsMatch;
    }

    public static boolean isClearStringMatchingWithEncryptedString(String clearText,
                                                                   String encryptedString) {
        return isClearStringMatchingWithEncryptedString(clearText, encryptedString, "MD5");
    }

    private static String getHexString(byte[] rawBytes) {

        StringBuffer stringbuffer = new StringBuffer(rawBytes.length * 2);

        for (int i = 0; i < rawBytes.length; i++) {
            // Each byte is masked to 0..255, and values below 16 get a leading zero so that every
            // byte takes exactly two characters: 0x0A gives 0a and -1 gives ff, so an MD5 result
            // is 32 characters.
            if ((rawBytes[i] & 0xff) < 16) {
                stringbuffer.append("0");
            }

            stringbuffer.append(Integer.toHexString(rawBytes[i] & 0xff));
        }

        return stringbuffer.toString();
    }

}
