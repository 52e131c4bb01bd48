package com.zalvedex.util;

public class MexicoExpirationYearDecryptor implements TextConverter {
    public static final int YEAR_LENGTH = 4;

    public MexicoExpirationYearDecryptor() {
        super();
    }

    public String convert(Object[] params) throws IllegalArgumentException {
        String temp = "";
        String decryptYear = "";
        
        // A missing or non-String first parameter gives an empty string instead of an exception.
        if (params != null && params.length >= 1) {
            if ((params[0] instanceof String) && (params[0] != null)) {
                /* call the CreditCardDecrypter to decrypt the year field */
                CreditCardDecrypter textDecryptor = new CreditCardDecrypter();
                // The whole params array is passed on, so any parameters after the first reach the
                // decryptor as well.
                decryptYear = textDecryptor.convert(params);
                
                if (decryptYear != null) {
                    // Only a four-character result is shortened to its last two characters; any
                    // other length is returned unchanged for later validation.
                    if (decryptYear.length() == YEAR_LENGTH) {
                        /* change the year from 4 digits to 2 digits */
                        /* for example: 2007 => 07 */
                        temp = decryptYear.substring(2);
                    } else {
                        /* the converted year is returned for further validation */
                        temp = decryptYear;
                    }
                }
            }
        } else {
            throw new IllegalArgumentException("Incorrect Number of parameters passed");
        }

        return temp;
    }
}
