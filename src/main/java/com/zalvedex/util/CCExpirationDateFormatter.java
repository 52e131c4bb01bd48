package com.zalvedex.util;

import java.sql.Date;

/**
 * Credit Card expiration date class
 * takes in month of expiration as 0-11 and the year and returns
 * a string of the format MMyy.
 **/
public class CCExpirationDateFormatter implements TextConverter {
    public CCExpirationDateFormatter() {}
    /** Method that generates an expiration date given the month
      * of expiration and the year of expiration.
      *
      * @param    params         Object array of parameters.
                                 params[0] - Integer value representing the month to generate (0-11),
                                 params[1] - Integer value representing the year to generate
      */
    public String convert(Object[] params) throws IllegalArgumentException {
        DateFormatter df = new DateFormatter();
        Object[] objArray = new Object[2];
        // params must hold exactly two non-null Integers: a month from 0 to 11, and a year.
        if ( params == null || params.length != 2 ) {
            throw new IllegalArgumentException("Incorrect Number of parameters passed");
        }
        if ( ! (params[0] instanceof Integer) || params[0] == null ) {
            throw new IllegalArgumentException("Parameter one is not an Integer: "+params[0]);
        }
        if ( ! (params[1] instanceof Integer) || params[1] == null ) {
            throw new IllegalArgumentException("Parameter two is not an Integer: "+params[1]);
        }
        // Day 0 of the month after the given one is the last day of the given month.
        objArray[0] = new Date( ((Integer)params[1]).intValue() - 1900, ((Integer)params[0]).intValue() + 1, 0 );
        objArray[1] = "MMyy";
        return df.convert(objArray);
    }

    public static void main( String[] args ) {
        CCExpirationDateFormatter df = new CCExpirationDateFormatter();
        // Each command-line argument must parse as an integer, or new Integer throws before
        // convert runs.
        Object[] objArray = new Object[args.length];
        if (args != null) {
            for (int j=0; j<args.length; j++) {
              objArray[j] = new Integer(args[j]);
            }
        }
        try {
            System.out.println(df.convert(objArray));
        } catch ( Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }
}
