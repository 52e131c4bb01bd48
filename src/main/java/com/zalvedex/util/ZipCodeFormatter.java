package com.zalvedex.util;

/**
 * Zip Code Formatter removes the given characters from a String and returns
 * the part between the given start and end index.
 *
 */
public class ZipCodeFormatter implements TextConverter
{
    public static int
    COUNTRY_ID_US = 1;  // the country ID of the US

	/** @see TextConverter#convert(Object[])
	 * Params
	 *  1  OriginalString (String)
	 *  2  Desired Start Index (Integer)
	 *  3  Desired End Index (Integer)
	 *  4  String of Characters to Remove (String)
	 *  5  Country Code (Integer)
	 *
     *  Note:  If you try to set a startIndext or an endIndex beyond the length of the input String,
     *  then the end of the input String is used.
     */
    public String convert(Object [] params) throws IllegalArgumentException
    {
        String temp = null;

		// Exactly five parameters are required, although the message says four.
		if(params == null || params.length != 5)
        {
            throw new IllegalArgumentException("ZipCodeFormatter.convert: "
                +" Incorrect Number of parameters passed - need 4");
        }
        else if(!(params[0] instanceof String) || params[0] == null )
        {
            throw new IllegalArgumentException("ZipCodeFormatter.convert: "
                +" Parameter 1 is not a String: "+params[0]);
        }
        else if(!(params[1] instanceof Integer) || !(params[2] instanceof Integer)||
                params[1] == null || params[2] == null )
        {
            throw new IllegalArgumentException("ZipCodeFormatter.convert: "
                +" Parameter 2 or 3 are not Integers. Parameter 2: "+params[1]+
                " Parameter 3: "+params[2]);
        }
        else if(!(params[3] instanceof String) || params[3] == null )
        {
            throw new IllegalArgumentException("ZipCodeFormatter.convert: "
                +" Parameter 4 is not a String. Parameter 4: "+params[3]);
        }
        else if(!(params[4] instanceof Integer) || params[4] == null )
        {
            throw new IllegalArgumentException("ZipCodeFormatter.convert: "
                +" Parameter 5 is not an Integer. Parameter 5: "+params[4]);
        }
        else
        {

            String inString = (String)params[0];
            int startIndex =  ((Integer)params[1]).intValue();
            int endIndex  =  ((Integer)params[2]).intValue();
            String removeChars = (String)params[3];
            int countryCode = ((Integer)params[4]).intValue();

			String tmpString = inString;
            // Removes only the first occurrence of each listed character, e.g. removing "-" from
            // "12345-67-89" gives "1234567-89".
            for(int rc = 0; rc<removeChars.length(); rc++)
            {
                StringBuffer tmpStringBuffer = new StringBuffer(tmpString);
                int foundIndex = tmpString.indexOf(""+removeChars.charAt(rc));
                if(foundIndex >= 0)
                {
                    tmpStringBuffer.deleteCharAt(foundIndex);
                    tmpString = tmpStringBuffer.toString();
                }
            }


            // If you try to set a startIndext or an endIndex beyond the length of the input String,
            // then the end of the inString is used
            int length = tmpString.length();
            // Indexes past the cleaned length are clamped to it; negative indexes or a start after
            // the end make substring throw.
            if(startIndex > length)
                startIndex = length;

            // For US input an in-range end index is reduced by one, e.g. "123456789" with start 0,
            // end 5 gives "1234"; an end that was clamped is not reduced.
            if(endIndex > length)
                endIndex = length;
            else if (countryCode == COUNTRY_ID_US) // U.S. Postal Code therefore decrement by one.
                endIndex = endIndex - 1;

            temp = tmpString.substring(startIndex, endIndex);

        }
        return temp;
    }
}
