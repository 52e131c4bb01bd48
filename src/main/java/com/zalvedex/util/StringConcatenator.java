package com.zalvedex.util;

/** Joins Strings with a separator.
*/
public class StringConcatenator implements TextConverter
{
	/**
		@param	params[0]	The separator placed between the Strings
		@param	params[1..i]	The Strings to be joined
		@return	String		The joined Strings
	*/
	public String convert(Object[] params) throws IllegalArgumentException
	{
		if( (params == null) || (params.length < 2) )
			throw new IllegalArgumentException( "StringConcatenator.convert:  Incorrect Number of parameters passed" );
		StringBuffer temp = new StringBuffer();
		// Example: {", ", "a", "b"} gives "a, b". With only two parameters the separator never
		// appears.
		for( int i = 1; i < params.length; i++ )
		{
			if( ! (params[i] instanceof String) )
				throw new IllegalArgumentException( "StringConcatenator.convert:  Parameter " + (i + 1) + " is not a String: " + params[i] );
			if( i > 1 )
				temp.append( params[0] );
			temp.append( (String)params[i] );
		}
		return temp.toString();
	}
}
