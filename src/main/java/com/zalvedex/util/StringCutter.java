package com.zalvedex.util;

/** Cuts a String to the characters between a start and an end index.
	It is CharacterRemovingStringCutter without the removal of characters.
*/
public class StringCutter implements TextConverter
{
	/**
		@param	params[0]	The String to be cut
		@param	params[1]	An Integer, the start index
		@param	params[2]	An Integer, the end index (exclusive); indexes past the end of the String stop at its end
		@return	String		The cut String
	*/
	public String convert(Object[] params) throws IllegalArgumentException
	{
		if( (params == null) || (params.length != 3) )
			throw new IllegalArgumentException( "StringCutter.convert:  Incorrect Number of parameters passed - need 3" );
		if( ! (params[0] instanceof String) )
			throw new IllegalArgumentException( "StringCutter.convert:  Parameter 1 is not a String: " + params[0] );
		if( ! (params[1] instanceof Integer) || ! (params[2] instanceof Integer) )
			throw new IllegalArgumentException( "StringCutter.convert:  Parameter 2 or 3 are not Integers. Parameter 2: " + params[1] + " Parameter 3: " + params[2] );
		String inString = (String)params[0];
		// Only the upper bound is clamped. Example: "abcdef", 2, 10 gives "cdef", and a start past
		// the end gives "". A negative index, or a start above the end, still throws
		// StringIndexOutOfBoundsException.
		int startIndex = Math.min( ((Integer)params[1]).intValue(), inString.length() );
		int endIndex = Math.min( ((Integer)params[2]).intValue(), inString.length() );
		return inString.substring( startIndex, endIndex );
	}
}
