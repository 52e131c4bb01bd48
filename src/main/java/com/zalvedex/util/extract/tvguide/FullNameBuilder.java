package com.zalvedex.util.extract.tvguide;

import com.zalvedex.util.StringConcatenator;
import com.zalvedex.util.StringCutter;
import com.zalvedex.util.TextConverter;

/** This is a wrapper class for StringCutter to produce a name separated by commas, which may
    be truncated and delimited only by the beginning or ending commas if the String is too long.
    @see com.zalvedex.util.StringCutter

*/


public class FullNameBuilder implements TextConverter
{
	/** Takes exactly four parameters which are in order: two Integers
		that are passed on to StringCutter, the first name and the
		last name.
		@param params An Object array (java.lang.Object[]) of types
	    specified above.
		@return The comma delimited name as cut by StringCutter
		@throws IllegalArgumentException if the parameters provided
		are not type-compatible
	*/
	public String convert(Object[] params) throws IllegalArgumentException
	{
		StringConcatenator sCat = new StringConcatenator();
		StringCutter sCut = new StringCutter();
		String temp = "";
			
		/* controller method to make certain we have the correct number of parameters */
		if((params == null) || (params.length != 4)) {throw new IllegalArgumentException("Incorrect Number of parameters passed");}
		// instanceof is already false for null, so the extra null test never changes the result.
		if(params[0] instanceof Integer && params [0] != null)
		{
			if(params[1] instanceof Integer && params [1] != null)
			{
				if(params[2] instanceof String)
				{
					if(params[3] instanceof String)
					{
					}
					else {throw new IllegalArgumentException("Parameter four is not a String");}
				}
				else {throw new IllegalArgumentException("Parameter three is not a String");}
			}
			else
			{	throw new IllegalArgumentException("Parameter two is not an Integer");}
		}
		else {throw new IllegalArgumentException("Parameter one is not an Integer");}
		
		//hard coded for the delimiter comma
			if(params[2]==null)params[2] = "";
			if(params[3]==null)params[3] = "";
			
			String toDelimit = ",";
			Object[] cutParams = new Object[3];
			// The leading comma is kept on purpose, so "Ann","Lee" becomes ",Ann,Lee" and
			// StringCutter can cut on either comma.
			toDelimit = toDelimit + params[2] + "," + params[3];
			
			cutParams[0] = toDelimit;
			// The two Integers are copied into positions 1 and 2, after the joined string in
			// position 0, which is the order StringCutter expects.
			System.arraycopy(params,0,cutParams,1,2);
			cutParams[1]=(Integer)cutParams[1];
			cutParams[2]=(Integer)cutParams[2];
			temp = sCut.convert(cutParams);
		return temp;
	}
	
	/**
	 * Command-line check: two integers, then first and last name. Fewer than four arguments throw
	 * ArrayIndexOutOfBoundsException before the try, and a bad integer throws
	 * NumberFormatException.
	 */
	public static void main(String arg[])
	{
		FullNameBuilder nf = new FullNameBuilder();
		String [] args = arg;
		Object [] objArray = new Object[args.length];
		objArray[0] = new Integer(args[0]);
		objArray[1] = new Integer(args[1]);
		objArray[2] = args[2];
		objArray[3] = args[3];
		
		try
		{
		System.out.println(nf.convert(objArray));
		}
		catch(Exception e)
		{
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}
}
