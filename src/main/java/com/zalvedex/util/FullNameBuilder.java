package com.zalvedex.util;

/** Takes an initial that precedes a full person's name and places it after
	So, Mr. John Q. Public becomes John Q. Public Mr.
	@throws IllegalArgumentException thorwn when the conversion fails
*/
public class FullNameBuilder implements TextConverter
{

	/**
		@param	params[0]	An Integer passed to the cutter as the size of the name column to be built
		@param	params[1]	An Integer passed to the cutter as the justification of the name column
		@param	params[2..i]	Name fields (Strings or null), joined with spaces. At least two are required.
	*/
    public String convert(Object[] params) throws IllegalArgumentException
    {

		// Fields are first joined with single spaces, then formatted, then cut to a fixed column.
		StringConcatenator sConcat = new StringConcatenator();
		StringCutter sCut = new StringCutter();
		String temp = "";

		// At least four entries: two Integers for the cutter plus at least two name fields.
		if( (params == null) || (params.length < 4 ) )
			throw new IllegalArgumentException( "Incorrect Number of parameters passed" );
		else if( ! (params[0] instanceof Integer) || ( params[0] == null ))
			throw new IllegalArgumentException( "Parameter one is not an Integer" );
		else if( ! (params[1] instanceof Integer) || ( params[1] == null ))
			throw new IllegalArgumentException( "Parameter two is not an Integer" );

		// Null name fields become empty strings so the concatenator never sees null; this mutates
		// the caller's array in place.
		for( int i = 2; i < params.length; i ++ )
		{
			if( (params[i] != null ) && (! (params[i] instanceof String) ))
				throw new IllegalArgumentException( "Parameter " + i + " is not a String" );
			else if( params[i] == null )
				params[i] = new String("");
		}

		// The concatenator takes the separator first, then the fields, so it needs one slot fewer
		// than params (two Integers dropped, separator added); e.g. 5 params gives 4 slots.
		Object[] concatParams = new Object[params.length - 1];
		Object[] cutParams = new Object[3];

		//Concatenate the fields together
		concatParams[0] = new String(" ");
		// Copies only the name fields, starting at params[2], behind the separator.
		System.arraycopy(params, 2, concatParams, 1, params.length - 2);

		//Create a formatted name
		cutParams[0] = CDSTextUtils.formatName( sConcat.convert( concatParams ) );

		//Cut to size
		System.arraycopy(params, 0, cutParams, 1, 2);

		// The size and justification Integers move to cutParams[1] and cutParams[2], after the
		// formatted name.
		cutParams[1] = ((Integer)cutParams[1]);
		cutParams[2] = ((Integer)cutParams[2]);

		//Cut
		temp = sCut.convert( cutParams );

		return temp;
	}

	public static void main(String[] args) {
		FullNameBuilder nf = new FullNameBuilder();
		Object[] objArray = new Object[args.length];
		// With fewer than four arguments the array stays all null, so convert reports the wrong
		// parameter type rather than a count error.
		if(args != null && args.length >= 4) {
			for(int j = 0; j < args.length; j++) {
				objArray[j] = j < 2 ? (Object)new Integer(args[j]) : args[j];
			}
		}
		try {
			System.out.println(nf.convert(objArray));
		}
		catch(Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}
}
