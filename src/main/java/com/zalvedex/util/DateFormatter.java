package com.zalvedex.util;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * This class is responsible for formatting a Java.util.Date object for display
 */
public class DateFormatter implements TextConverter {
    /**
     * The first parameter should contain an instance of java.util.Date. The date
     * is formatted according to the pattern given as the second parameter
     * and the String representing the date is returned
     * @param params An array of Objects
     * @return String The formatted date
     * @exception java.lang.IllegalArgumentException  If the parameters are not a java.util.Date and a String
     * <code>java.lang.IllegalArgumentException</code>
     */
    public String convert(Object[] params)
        throws IllegalArgumentException {
        
        // Check the length of the array first. It must be two
        // elements. An exception is thrown if not the correct 
	    // number
        // is passed in
        String temp = null;
        java.sql.Date inSQLDate = null;
        java.util.Date inUtilDate = null;
        String format = null;
        
        // Exactly two elements are required: a date and a pattern string.
        if ((params == null) || (params.length != 2)) {
            throw new IllegalArgumentException(
		            "Incorrect Number of parameters passed");
        
        } else {
          
          // instanceof is already false for null, so the null test adds nothing. java.sql.Date
          // passes because it extends java.util.Date.
          if (params[0] instanceof java.util.Date && params[0] != null){
            inUtilDate = (java.util.Date)params[0];
          }else{
			throw new IllegalArgumentException(
                  "Parameter one is not a java.sql.Date: " + params[0]);
          }
  
    		if (params[1] instanceof String && params[1] != null) {
            format = (String)params[1];
    	  }else{
            throw new IllegalArgumentException(
                   "Parameter two is not a String. Parameter two: " 
                   + params[1]);
          }

          // A new SimpleDateFormat is built on every call. An invalid pattern throws
          // IllegalArgumentException from this constructor.
          SimpleDateFormat sdf = new SimpleDateFormat(format);
          
          temp = sdf.format(inUtilDate);
          return temp;
      }
        
    }
    public static void main(String[] args) {
	    DateFormatter df = new DateFormatter();
	    Object[] objArray = new Object[2];
	    if(args != null && args.length == 2){

	        // valueOf expects yyyy-[m]m-[d]d, for example "2001-02-01"; with the pattern
	        // "MM/dd/yyyy" this prints 02/01/2001.
	        objArray[0]=java.sql.Date.valueOf(args[0]);//"2001-02-01"
	        objArray[1]=args[1];//"MM/dd/yyyy"
            try{
			System.out.println("" + df.convert(objArray));
		    }catch (Exception e){
			System.out.println(e.getMessage());
			e.printStackTrace();
		    }
	    }
    }
}
