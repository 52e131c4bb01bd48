package com.zalvedex.util;

public class CDSAptFormatter implements TextConverter {
    public CDSAptFormatter() {}
    /** Method that takes in a String of aptnumber, upper-cases it, strips
      * punctuation other than '-' and turns "not applicable" values into an empty string.
      *
      * @param    params         Object array of parameters. Takes a String: apartment number.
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
        
        // The value is upper-cased first, so "n/a" and "na" are matched by the comparisons below.
        temp = new StringBuffer(((String)params[0]).toUpperCase());
        // '-' is passed as the character to keep when punctuation is removed.
        CDSTextUtils.removePunc(temp,new char[] { '-' });
        String test = temp.toString();
        // Only an exact whole-value match is cleared, so "NA 2" is left as it is.
        if (test.equals("N/A") ||
            test.equals("N-A") ||
            test.equals("NA")) {
              temp = new StringBuffer("");
        }
        if ( temp != null ) {
            return temp.toString();
        } else {
            return null;
        }
    }

    public static void main( String[] args ) {
        CDSAptFormatter af = new CDSAptFormatter();
        Object[] objArray = new Object[1];
        if (args != null && args.length == 1) {
            objArray[0] = args[0];
            try {
                System.out.println(af.convert(objArray));
            } catch ( Exception e) {
                System.out.println(e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
