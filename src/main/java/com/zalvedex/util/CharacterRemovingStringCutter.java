/*
 * Removes chosen characters from a string and then cuts a substring from the result. convert
 * expects exactly four parameters: the source String, Integer start and end indexes, and a String
 * of characters to remove; any other shape throws IllegalArgumentException. For each character
 * listed, only its first occurrence is removed, so repeating a character removes further
 * occurrences. For example, "A-B-C" with remove "--", start 1 and end 10 becomes "AB-C", then
 * "ABC", and the end is clamped to 3, giving "BC".
 */
package com.zalvedex.util;

public class CharacterRemovingStringCutter implements TextConverter
{
    public String convert(Object[] params) throws IllegalArgumentException
    {
        String temp = null;

        if (params != null && params.length == 4)
        {
            // instanceof is false for null, so a null entry fails this test and reaches the
            // matching exception.
            if (params[0] instanceof String && params[0] != null)
            {
                String inString = (String)params[0];
                if (params[1] instanceof Integer && params[2] instanceof Integer && params[1] != null && params[2] != null)
                {
                    int startIndex = ((Integer)params[1]).intValue();
                    int endIndex = ((Integer)params[2]).intValue();
                    if (params[3] instanceof String && params[3] != null)
                    {
                        String removeChars = (String)params[3];
                        String tmpString = inString;
                        //Remove the first occurrence of each special char from the actual string
                        for (int rc = 0; rc < removeChars.length(); rc++)
                        {
                            StringBuffer tmpStringBuffer = new StringBuffer(tmpString);
                            int foundIndex = tmpString.indexOf(""+removeChars.charAt(rc));
                            if (foundIndex >=0 )
                            {
                                tmpStringBuffer.deleteCharAt(foundIndex);
                                tmpString = tmpStringBuffer.toString();
                            }
                        }
                        int length = tmpString.length();
                        // Only indexes above the length are clamped; a negative start or a start
                        // above the end still makes substring throw IndexOutOfBoundsException.
                        if (startIndex > length) startIndex = length;
                        if (endIndex > length) endIndex = length;
                        
                        temp = tmpString.substring(startIndex, endIndex);
                    }
                    else
                    {
                        throw new IllegalArgumentException("CharacterRemovingStringCutter.convert:  Parameter 4 is not a String. Parameter 4: " + params[3]);
                    }
                }
                else
                {
                    throw new IllegalArgumentException("CharacterRemovingStringCutter.convert:  Parameter 2 or 3 are not Integers. Parameter 2: " + params[1] + " Parameter 3: " + params[2]);
                }
            }
            else
            {
                throw new IllegalArgumentException("CharacterRemovingStringCutter.convert:  Parameter 1 is not a String: " + params[0]);
            }
        }
        else
        {
            throw new IllegalArgumentException("CharacterRemovingStringCutter.convert:  Incorrect Number of parameters passed - need 4");
        }
        
        return temp;
    }
}
