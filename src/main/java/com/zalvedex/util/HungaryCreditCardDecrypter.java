/*
 * Decrypts a credit card value passed as params[0], which may carry a key index after an
 * underscore. With a key index the value goes to PCICryptWrapper; otherwise it goes to
 * CreditCardCrypt. The marker "xxx" yields a blank card field.
 */
package com.zalvedex.util;

import com.zalvedex.CryptClient.PCICryptWrapper;

public class HungaryCreditCardDecrypter implements TextConverter {
	
    /**
     * Nineteen spaces, returned in place of a card number when the input is "xxx".
     */
    private static final String EMPTY_CREDIT_CARD_NUMBER = "                   ";
    public static final String DELIM = "_";
    /**
     * Holds the last decrypted value on the instance, so it is shared by every convert call made
     * on the same object.
     */
    String temp;
    
	/* (non-Javadoc)
	 * @see com.zalvedex.util.TextConverter#convert(java.lang.Object[])
	 */
	public String convert(Object[] params) throws IllegalArgumentException {

		if (params == null || !(params[0] instanceof String)) {
			throw new IllegalArgumentException("Incorrect Number of parameters passed.");
		}
		if (params[0].toString().equals("xxx")) {
			return EMPTY_CREDIT_CARD_NUMBER;
		} else {    	
			String ccData = (String)params[0];
			String ccNumber = ccData;
			String keyIndex = "";
			
			// Without the delimiter, ccNumber holds the whole value, which is passed to
			// CreditCardCrypt.
			if (ccData.indexOf(DELIM) != -1) {
				ccNumber = ccData.substring(0, ccData.indexOf(DELIM));
				// Example: "ABC_1_7" gives ccNumber "ABC" (up to the first '_') and keyIndex "7"
				// (after the last '_').
				keyIndex = ccData.substring(ccData.lastIndexOf(DELIM) + DELIM.length());
			}
			/* values with no key index attached
			 * are decrypted with CreditCardCrypt
			 */
	        if ((keyIndex == null) || ((keyIndex != null) && (keyIndex.trim().equals("")))) {
	            temp = CreditCardCrypt.decryptText(ccNumber);
	        } else {
	            temp = PCICryptWrapper.getInstance().decryptText(ccNumber, keyIndex);
	        }
	        return temp;
		}
	}
	
}
