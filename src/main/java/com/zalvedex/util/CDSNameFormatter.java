/*
 * Normalizes one name string: it upper-cases the name, passes OLD_TITLES and NEW_TITLES to
 * CDSTextUtils.replace, swaps each BAD_CHARS character for REPLACE_CHAR, then calls
 * CDSTextUtils.removePunc keeping '-' and CDSTextUtils.pack. main feeds a single command-line
 * argument through convert and prints the result or the error.
 */
package com.zalvedex.util;

public class CDSNameFormatter implements TextConverter {
    public static final char[] BAD_CHARS = {'+','&','"'}; 
    public static final char REPLACE_CHAR = '-';
    /**
     * Entries line up by position with NEW_TITLES; both arrays hold seven entries.
     */
    public static final String[] OLD_TITLES = {"REVEREND ",
                  "SISTER ",
                  "PRESIDENT ",
                  "SENATOR ",
                  "DOCTOR ",
                  "FATHER ",
                  "HONORABLE"};
    public static final String[] NEW_TITLES = {"REV ",
                  "SR ",
                  "PRES ",
                  "SEN ",
                  "DR ",
                  "FR ",
                  "HON "};
    public CDSNameFormatter() {}
    /** Method that takes in a name, upper-cases it, abbreviates titles,
      * replaces bad characters with '-', strips punctuation and packs it.
      *
      * @param    params         Object array of parameters. Takes a String: name.
      */
    public String convert(Object[] params) throws IllegalArgumentException {
        StringBuffer temp = null;
        // Exactly one parameter is accepted; a null array or any other count throws
        // IllegalArgumentException.
        if ( params == null || params.length != 1 ) {
            throw new IllegalArgumentException("Incorrect Number of parameters passed");
        }
        if ( ! (params[0] instanceof String) || params[0] == null ) {
            throw new IllegalArgumentException("Parameter one is not a java.sql.String: "+params[0]);
        }
        
        temp = new StringBuffer(((String)params[0]).toUpperCase());
        CDSTextUtils.replace(temp,OLD_TITLES,NEW_TITLES);    
        // Each bad character is replaced in place, so the length and index i stay in step; for
        // example "A&B" becomes "A-B".
        for (int i=0; i < temp.length(); i++ ) {
            for ( int j=0; j < BAD_CHARS.length; j++ ) {
                if( temp.charAt(i) == BAD_CHARS[j] ) {
                    temp.deleteCharAt(i);
                    temp.insert(i,REPLACE_CHAR);
                }
            }
        }
        // This runs after the swap so the new '-' characters are kept.
        CDSTextUtils.removePunc(temp, new char[] { '-' });
        CDSTextUtils.pack(temp);
        if ( temp != null ) {
            return temp.toString();
        } else {
            return null;
        }
    }

    public static void main( String[] args ) {
        CDSNameFormatter nf = new CDSNameFormatter();
        Object[] objArray = new Object[1];
        // Any argument count other than one prints nothing.
        if (args != null && args.length == 1) {
            objArray[0] = args[0];
            try {
                System.out.println(nf.convert(objArray));
            } catch ( Exception e) {
                System.out.println(e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
