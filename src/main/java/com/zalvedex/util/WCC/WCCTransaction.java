package com.zalvedex.util.WCC;

import com.zalvedex.util.TextConverter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class converts parameters into a WCC SQL string.
 * 
 * All the parameters are required, if it is not specified, pass in null.
 */
public class WCCTransaction implements TextConverter
{
	/** WCC SQL prefix, the start of a SQL statement */
	public static String SQL_PREFIX = "(WCC, '";

	/**
	 * WCC SQL suffix, the end of a SQL statement
	 */
	public static String SQL_SUFFIX = ") from DUAL')";

	/**
	 * the string qualifier
	 */
	public static final String TEXT_QUALIFIER = "''";

	/**
	 *  the seperator to divide the sql string
	 */
	public static final String SEPARATOR = ",";

	/**
	 *  interger format
	 */
	public static final String INTEGER_FORMAT = "0000000000";

	/**
	 *  money format
	 */
	public static final String MONEY_FORMAT = "########.00";

	/**
	 *  date format
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 *  To convert the string to date format
	 */
	public static final String DATE_PREFIX = "to_date(''";

	/**
	 *  To convert the string to date format
	 */
	public static final String DATE_SUFFIX = "'', ''yyyy-mm-dd'')";

	/** SQL date format */
	public static SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);

	/** Money format */
	public static NumberFormat moneyFormat = new DecimalFormat(MONEY_FORMAT);

	/**
	 * Values sit in a literal that is itself inside the single-quoted OPENQUERY text. So one quote
	 * in a value becomes four: doubled for the inner literal, doubled again for the outer one.
	 */
	private static final int QUOTE = '\'';
	// four single quotes
	private static final String QUATRE_QUOTE = "''''";

	/**
	 * Null stays null, and a string without quotes is returned unchanged.
	 */
	protected String replaceSingleQuotes(String str)
	{
		if (str == null)
			return null;
		if (str.indexOf(QUOTE) == -1)
			return str;
		return smartQuadriplyQuotes(str);
	}

	/** 
	 *  This method takes a string and replaces any single 
	 *  quote with the equivalent SQL type escape sequences.
	 *  It preserves any of the single quotes that are part
	 *  of the list of SQL escape sequences.
	 **/
	protected String smartQuadriplyQuotes(String str)
	{
		if (str == null)
			return null;
		if (str.indexOf(QUOTE) < 0)
			return str;
		StringBuffer buf = new StringBuffer(str.length() + 20);
		int start = 0;
		int ind = str.indexOf(QUOTE);
		while (ind != -1 && ind < str.length())
		{
			if (ind > start)
			{
				buf.append(str.substring(start, ind));
			}
			buf.append(QUATRE_QUOTE);
			// Runs that are already escaped count as one quote. A lone quote moves on 1, a pair
			// moves on 2 and a run of four moves on 4, and each emits four quotes. So O'NEILL,
			// O''BRIEN and O''''TOOLE all give O''''…, and three quotes give eight (a pair, then a
			// single).
			if (!isQuote(str, ind + 1))
			{
				start = ind + 1;
			}
			else if (!isTwoQuotes(str, ind + 2))
			{
				start = ind + 2;
			}
			else
			{
				start = ind + 4;
			}
			ind = str.indexOf(QUOTE, start);
		}
		// Copies the text after the last quote run, which is nothing when the string ends in
		// quotes.
		if (start < str.length())
		{
			buf.append(str.substring(start));
		}
		return buf.toString();
	}

	/**
	 * False for any index outside the string, so looking ahead past the end needs no extra check.
	 */
	private boolean isQuote(String str, int index)
	{
		if (str == null)
			return false;
		if (index < 0 || index >= str.length())
			return false;
		return str.charAt(index) == QUOTE;
	}

	/**
	 * True only when index and index+1 are both in range and both quotes.
	 */
	private boolean isTwoQuotes(String str, int index)
	{
		if (str == null)
			return false;
		int index1 = index + 1;
		if (index < 0 || index1 >= str.length())
			return false;
		return str.charAt(index) == QUOTE && str.charAt(index1) == QUOTE;
	}

	/**
	 *	the convert method to convert java type to sql text
	 */
	protected String convertParam(Object param) throws IllegalArgumentException
	{
		// A null value becomes the unquoted word null, i.e. SQL NULL. Strings are escaped here but
		// not wrapped; convertToStringParam adds the qualifiers.
		String temp = "null";
		if (param != null)
		{
			if (param instanceof String)
			{
				temp = replaceSingleQuotes((String) param);
			}
			else if (param instanceof Integer)
			{
				temp = ((Integer) param).toString();
			}
			else if (param instanceof Date)
			{
				// Dates here come out as bare yyyy-MM-dd text, not wrapped in to_date.
				temp = sdf.format((Date) param);
			}
			else if (param instanceof Double)
			{
				// Always two decimals with no leading zero: 12.5 gives "12.50" and 0.5 gives
				// ".50". BigDecimal is converted to double first.
				temp = moneyFormat.format(((Double) param).doubleValue());
			}
			else if (param instanceof BigDecimal)
			{
				temp = moneyFormat.format(((BigDecimal) param).doubleValue());
			}
			else
			{
				// Any other type, such as Long or Float, is rejected.
				throw new IllegalArgumentException("unhandled type: " + param.getClass().getName());
			}
		}
		return temp;
	}

	protected String convertToStringParam(Object param) throws IllegalArgumentException
	{
		String temp = "null";
		if (param != null)
			temp = TEXT_QUALIFIER + convertParam(param) + TEXT_QUALIFIER;
		return temp;
	}

	protected String convertToDateParam(Object param) throws IllegalArgumentException
	{
		String temp = "null";
		if (param != null)
			temp = DATE_PREFIX + sdf.format((Date) param) + DATE_SUFFIX;
		return temp;
	}

	/**
	 * include the prefix and suffix to make it a qualified sql string
	 */
	public String convert(Object[] params) throws IllegalArgumentException
	{
		StringBuffer temp = new StringBuffer("");
		temp.append(SQL_PREFIX);
		// With a null array the result is just the prefix and suffix with nothing between.
		if (params != null)
		{
			for (int i = 0;i < params.length;i++)
			{
				if (i != 0)
					temp.append(SEPARATOR);
				temp.append(convertToStringParam(params[i]));
			}
		}
		temp.append(SQL_SUFFIX);
		return temp.toString();
	}

	protected String convertToCCEXPParam(Integer month, Integer year) throws IllegalArgumentException
	{
		// Returns null when either part is missing, and the StringBuffer callers write that as the
		// text null.
		if (month != null && year != null)
			return convertToCCEXPParam(month.intValue(), year.intValue());
		return null;
	}

	/**
	 *  convert the expired month and year to string
	 *  @param month the expired month
	 *  @param year the expired year
	 */
	public String convertToCCEXPParam(int month, int year) throws IllegalArgumentException
	{
		if (month < 1 || month > 12)
			throw new IllegalArgumentException("Wrong month value = " + month);
		// Years 0 to 99 are two-digit and get 2000 added, and 2000 to 2099 are taken as is. 100 to
		// 1999 and negatives are rejected. Example: month 3, year 27 gives
		// to_date(''2027/03'',''yyyy/mm'').
		if (year < 0 || year > 2099 || (year > 99 && year < 2000))
			throw new IllegalArgumentException("Wrong year value = " + year);
		if (year < 100)
			year+=2000;
		String mm = (month<10?"0":"") + month;
		return DATE_PREFIX + year + "/" + mm + "'',''yyyy/mm'')";
	}

	/**
	 *  debug, to print the value types
	 *  @param params the array
	 *  @param data the name to be printed
	 */
	public void printData(Object[] params, String data)
	{
		System.out.println("data: " + data);
		// params must not be null, since a null array fails here with a NullPointerException.
		for (int i = 0;i < params.length;i++)
		{
			System.out.println("value " + i + ": " + (params[i] == null ? "null" : params[i].getClass().getName()));
		}
	}

	/**
	 *  get the link server, "WCC" when not given
	 *  @param params the array
	 *  @param index the index
	 */
	public String getLinkServer(Object[] params, int index)
	{
		String linkServer = "WCC";
		// Falls back to "WCC" when the index is past the end or the element is null or empty.
		// Whitespace is not trimmed. A non-String element fails the cast.
		if (params != null && index < params.length && params[index] != null)
		{
			System.out.println("passed in linkServer: " + params[index]);
			linkServer = (String) params[index];
			if ((linkServer == null) || ("".equals(linkServer)))
			{
				linkServer = "WCC";
			}
		}
		System.out.println("actual linkServer: " + linkServer);
		return linkServer;
	}

	/**
	 *  get the schema name
	 *  @param params the array
	 *  @param index the index
	 */
	public String getSchema(Object[] params, int index)
	{
		String scheema = null;
		if (params != null && index < params.length && params[index] != null)
		{
			System.out.println("passed in scheema: " + params[index]);
			scheema = (String) params[index];
			// Blank after trimming means no schema.
			if ((scheema == null) || ("".equals(scheema.trim())))
			{
				scheema = null;
			}
		}
		System.out.println("actual scheema: " + scheema);
		return scheema;
	}

	/**
	 *  get the country, null when not given
	 *  @param params the array
	 *  @param index the index
	 */
	public String getCountry(Object[] params, int index)
	{
		String country = null;
		if (params != null && index < params.length && params[index] != null)
		{
			System.out.println("passed in country: " + params[index]);
			country = (String) params[index];
			// Only the exact empty string maps to null; whitespace-only text is kept.
			if ((country == null) || ("".equals(country)))
			{
				country = null;
			}
		}
		System.out.println("actual country: " + country);
		return country;
	}

	/**
	 * for testing
	 *  @param args
	 */
	public static void main(String[] args)
	{
		WCCTransaction wcc = new WCCTransaction();
		// Quote runs of length 1, 2, 4, 3, 5 and 8 exercise each branch of smartQuadriplyQuotes.
		String[] strs = new String[] {"O'NEILL","O''BRIEN","O''''TOOLE","CONNIE LUPTON'S","TOOLS'","'FIRST ONE","MORE'S THAN' ONE'","3 three'''","5 five'''''","8 eight''''''''"};
		for (int i=0; i<strs.length; i++)
		{
			String str = strs[i];
			System.out.println("--- ["+i+"] ---");
			System.out.println(str);
			System.out.println(wcc.convertParam(str));
		}
	}
}
