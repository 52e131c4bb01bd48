package com.zalvedex.util;

public class CDSPhoneNumberFormatter implements TextConverter {
    public CDSPhoneNumberFormatter() {}
    /** Method that takes in a phonenumber, strips it of
      * nonnumeric characters and fits it to 10 digits padded with '0'.
      *
      * @param    params         Object array of parameters. Takes a String: phone number.
      */
    public String convert(Object[] params) throws IllegalArgumentException {
        StringBuffer temp = null;
        // params must hold exactly one non-null String.
        if ( params == null || params.length != 1 ) {
            throw new IllegalArgumentException("Incorrect Number of parameters passed");
        }
        if ( ! (params[0] instanceof String) || params[0] == null ) {
            throw new IllegalArgumentException("Parameter one is not a java.sql.String: "+params[0]);
        }
        temp = new StringBuffer((String)params[0]);
        // Only digits remain, so "(555) 123-4567" becomes "5551234567".
        CDSTextUtils.removeNonDigits(temp);
        if ( temp != null ) {
            // The result is fitted to exactly 10 characters, padded with '0'.
            return CDSTextUtils.fitToSpace(temp.toString(), 10, 0, '0');
        } else {
            return null;
        }
    }

    public static void main( String[] args ) {
        CDSPhoneNumberFormatter pf = new CDSPhoneNumberFormatter();
        Object[] objArray = new Object[1];
        if (args != null && args.length == 1) {
            objArray[0] = args[0];
            try {
                System.out.println(pf.convert(objArray));
            } catch ( Exception e) {
                System.out.println(e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
