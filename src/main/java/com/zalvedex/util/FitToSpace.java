package com.zalvedex.util;

/** Fits a String into a space by padding <code>padding</code> characters to either the right or
	the left. If the String is longer than the desired length, it is simply truncated.
*/
public class FitToSpace implements TextConverter {

	/**
	 * Passed as params[2] to select padding on the right (LEFT_JUSTIFY) or the left
	 * (RIGHT_JUSTIFY).
	 */
	public static final int LEFT_JUSTIFY = 0;
	public static final int RIGHT_JUSTIFY = 1;



	/**	Facade for the CDSTextUtils.fitToSpace method.
		@param	params[0]	The string to be padded
		@param	params[1]	The maximum allowable size of the field. The output string is gaurenteed to be this size.
		@param	params[2]	The justification: left(0) or right(1)
		@param	params[3]	A one-character String holding the character to be used for padding
		@return	String		The padded and trimmed string representing <code>params[0]</code>
	*/
    public String convert(Object[] params) throws IllegalArgumentException
    {
		String temp = null;

		// Exactly four parameters are required; a null array or any other count is rejected before
		// any element is read.
		if(	( params == null ) || ( params.length != 4 ) )
			throw new IllegalArgumentException( "Incorrect Number of parameters passed" );
		else if(	( ! (params[0] instanceof String ) ) ||
					( params[0] == null ) ||
					( params[3] == null ) ||
					( ! ( params[3] instanceof String ) ) ||
					( ((String)params[3]).length() != 1 ) )
			throw new IllegalArgumentException( "Parameter one or four is not a String: " + params[0] + "  " + params[3] );
		else if(	( ! ( params[1] instanceof Integer ) ) ||
					( ! ( params[2] instanceof Integer ) ) ||
					( params[1] == null ) ||
					( params[2] == null ) )
			throw new IllegalArgumentException( "Parameter two, three, or four are not Integers. Parameter two: " + params[1] + " Parameter 3: " + params[2] + " Parameter 4: " + params[3] );
		else
		{
			// inString, size and justify are unpacked, but the call below re-casts params[0]
			// directly; size and justify are the values actually passed on.
			String inString = (String) params[0];
			int size = ((Integer)params[1]).intValue();
			int justify = ((Integer)params[2]).intValue();
			// The one-character check above guarantees charAt(0) is the whole pad character.
			temp = CDSTextUtils.fitToSpace( (String)params[0], size, justify, ((String)params[3]).charAt( 0 ) );
		}

		return temp;
	}
}
