/*
 * Builds the OPENQUERY call to the payment insert procedure for the RDC country default, following
 * the same positional layout as the other payment converter. convert takes link server, schema and
 * country from elements 22 and 23, then turns elements 0 to 21 into SQL literals joined by commas.
 * Element 10 is an authorisation code written as quoted text, and empty strings are written as
 * null. The card type, card number and expiry fields have their own branches, and the parsed month
 * is kept in a local so the year step can emit both as one date.
 */
package com.zalvedex.util.WCC;

import com.zalvedex.util.CDSTextUtils;

import java.util.Date;

public class PaymentTransactionCanada extends WCCTransaction
{
	public static final int PARAM_LENGTH = 22;
	public static final int LINK_SERVER = 22;
	public static final int SCHEMA = 22;
	public static final int COUNTRY = 23;
	/**
	 * Both lists are empty, so isStringParam and isDateParam always return false here; only values
	 * that are Dates get to_date wrapping, and only the auth code is quoted.
	 */
	public static int[] stringList = new int[] {};

	public static int[] dateList = new int[] {};

	/** CC payment auth code index **/
	public static final int AUTH_CODE_INDEX = 10;
	/** Credit Card exp month index **/
	public static final int EXP_MONTH_INDEX = 11;

	/** Credit Card exp year index **/
	public static final int EXP_YEAR_INDEX = 12;

	/** Credit Card number index **/
	public static final int CC_INDEX = 13;
	
	/** Credit Card type index **/
	public static final int CC_TYPE_INDEX = 9;
	
	/** key index **/
	public static final int KEY_INDEX = 20;

	/** WCC SQL prefix, the start of a SQL statement */
	public static String SQL_PREFIX1 = "SELECT * FROM OPENQUERY(";
	public static String SQL_PREFIX2 = ", 'SELECT ";
	public static String SQL_PREFIX3 = ".ICCC_PKG_COR_ODE.ICCC_INSERT_PAYMENT(";
	
	public static final String SQL_SUFFIX = ", 0) as RES from DUAL')";

	protected boolean isStringParam(int index)
	{
		boolean temp = false;
		for (int i = 0;i < stringList.length && !temp;i++)
		{
			temp = index == stringList[i];
		}
		return temp;
	}

	protected boolean isDateParam(int index)
	{
		boolean temp = false;
		for (int i = 0;i < dateList.length && !temp;i++)
		{
			temp = index == dateList[i];
		}
		return temp;
	}

	public String convert(Object[] params) throws IllegalArgumentException
	{
		printData(params, this.getClass().getName());
		
		StringBuffer temp = new StringBuffer("");
		String linkServer = getLinkServer(params, LINK_SERVER);
		String schema = getSchema(params, SCHEMA);
		String country = getCountry(params, COUNTRY);
		
		temp.append(SQL_PREFIX1);
		temp.append(linkServer);
		temp.append(SQL_PREFIX2);
		
		// Defaults the package owner to RDC, giving ...'SELECT
		// RDC.ICCC_PKG_COR_ODE.ICCC_INSERT_PAYMENT( in the output.
		if (country == null)
			temp.append("RDC");
		else
			temp.append(country);
		
		temp.append(SQL_PREFIX3);
		
		if (schema != null)
			temp.append(TEXT_QUALIFIER).append(schema).append(TEXT_QUALIFIER).append(SEPARATOR);
		
		Integer expMonth=null;
		Integer expYear=null;
		
		// An array of fewer than 22 elements is rejected with IllegalArgumentException.
		if (params != null && params.length >= PARAM_LENGTH)
		{
			// Element 21 holds the key; a null or blank key makes the expiry fields be read as
			// plain numbers.
			String keyIndex = (String) params[PARAM_LENGTH - 1];
			
			for (int i = 0;i < PARAM_LENGTH;i++)
			{
				// Logs each index to standard out as the loop advances.
				System.out.println("Inside PaymentTransactionCanada convert params "+i);
				Object param = params[i];
				if(i == AUTH_CODE_INDEX){
					// The auth code is escaped and quoted, so O'K becomes ''O''''K''; a null code
					// becomes ''null'' through string concatenation.
					String authCodeString = (String) params[i];
					String formatAuthCode = TEXT_QUALIFIER+replaceSingleQuotes(authCodeString)+TEXT_QUALIFIER;
					temp.append(formatAuthCode);
				}
				else if (i == CC_TYPE_INDEX) // the credit card type
				{
					// Codes map 1 to M, 2 to V, 4 to A, 5 to D and any other code to M; a null
					// type gives the empty quoted string ''''.
					String ccTypeString = "''";
					if (params[i] != null)
					{
						int ccTypeId = ((Integer)params[i]).intValue();
						  switch (ccTypeId)
						  { 
							case 1:
							  ccTypeString+="M";
							  break;
							case 2:
							  ccTypeString+="V";		 
							  break;
							case 4:
							  ccTypeString+="A";
							  break;
							case 5:
							  ccTypeString+="D";		  
							  break;
							default :
							  ccTypeString+="M";}
					}
					ccTypeString+="''";
					temp.append(ccTypeString);
				}
				else if (i == CC_INDEX)
				{
					// The card number is always passed to decryptText with the key, then quoted.
					String CC = TEXT_QUALIFIER + CDSTextUtils.decryptText((String) params[i], keyIndex) + TEXT_QUALIFIER;
					temp.append(CC);
				}
				else if (i == EXP_MONTH_INDEX)
				{
					// Nothing is written for the month; expMonth is set here and used when index
					// 12 is reached later in the loop.
					String strExpMonth = (String)params[i];

					if (keyIndex != null && (keyIndex==null || !keyIndex.trim().equals("")))
					{
						if (strExpMonth != null && !strExpMonth.trim().equals(""))
							expMonth = new Integer(CDSTextUtils.decryptText(strExpMonth, keyIndex));
					}
					else
					{
						if (strExpMonth != null && !strExpMonth.trim().equals(""))
							expMonth = new Integer(strExpMonth);
					}
				}
				else if (i == EXP_YEAR_INDEX)
				{
					String strExpYear = (String)params[i];

					if (keyIndex != null && (keyIndex==null || !keyIndex.trim().equals("")))
					{
						if (strExpYear != null && !strExpYear.trim().equals(""))
							expYear = new Integer(CDSTextUtils.decryptText(strExpYear, keyIndex));
					}
					else
					{
						if (strExpYear != null && !strExpYear.trim().equals(""))
							expYear = new Integer(strExpYear);
					}
					// Month 7 and year 2026 give to_date(''2026/07'',''yyyy/mm''); a missing month
					// or year makes the helper return null, which is appended as null.
					temp.append(convertToCCEXPParam(expMonth, expYear));
				}
				//-----should change this to incorporate more data types----
				else
				{
					if (isStringParam(i))
					{
						if (i != 21)
						temp.append(convertToStringParam(params[i]));
					}
					else if (isDateParam(i))
					{
						temp.append(convertToDateParam(params[i]));
					}
					else if (param instanceof java.util.Date)
					{
						temp.append(convertToDateParam(param));
					}
					else
					{
						// An empty string converts to empty text and is written as the literal
						// null; convertParam is called again to append other values, and an
						// unhandled type throws on the first call.
						if (!convertParam(params[i]).equals("")){
							if (i != 21)
							{
								temp.append(convertParam(params[i]));
							}
						}
						else{
							// Appending a null String reference to a StringBuffer writes the four
							// characters null.
							String nullValue = null;							
							temp.append(nullValue);
						}	
					}
				}
				// The month has no output of its own and element 20 is the last argument before
				// the suffix's leading comma, so neither gets a separator.
				if (i != 21 && i != 11 && i != 21 && i != 20) // 11 is for month (joined with year), 20 is just ignored
					temp.append(SEPARATOR);
			}
			// Adds a trailing 0 argument and closes the OPENQUERY text; this is the same text as
			// SQL_SUFFIX.
			temp.append(", 0) as RES from DUAL')");
		}
		else
		{
			throw new IllegalArgumentException("Null Parameter list or Incorrect Number of parameters passed");
		}
		return temp.toString();
	}
}
