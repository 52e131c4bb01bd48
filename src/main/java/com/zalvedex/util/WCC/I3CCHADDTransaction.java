/*
 * Builds the OPENQUERY text for an ICCC_INSERT_CHADD call from a parameter array shifted by one
 * slot. params[0] supplies the default package qualifier, positional arguments come from params[1]
 * to params[24], and the link server, schema and country sit at 25 to 27. Name and address slots
 * are trimmed and right-padded into fixed-width blocks by the static helpers trimTo, trimToNull,
 * trimToEmpty and rpad before being quoted. Other slots go to the WCCTransaction conversion
 * helpers, and the call's result column is aliased RES.
 */
package com.zalvedex.util.WCC;

import java.text.DecimalFormat;

/**
  * This class contains the parameters passed to the card holder
**/
public class I3CCHADDTransaction extends WCCTransaction
{
    /**
     * convert uses the literal 45 as the cap for a first name sent alone, equal to the 15 plus 30
     * of the padded first and last name.
     */
    public static final int FULL_NAME_MAX_LENGTH = 45;
    public static final int ADDRESS_MAX_LENGTH = 150;
    public static final int PARAM_LENGTH = 24;
    public static final int LINK_SERVER = 25;
    public static final int SCHEMA = 26;
    public static final int COUNTRY = 27;
    public static final int TYPE_USER_CODE = 28;
    public static final int USER_DATA = 29;
    /**
     * Entries are loop positions in convert, not array slots. The loop stops at 23, so 24 and 25
     * are never looked up there, and 6, 7 and 8 are caught earlier by the address branches.
     */
    public static int stringList[] = { 
        6, 7, 8, 9, 10, 11, 14, 16, 22, 23, 
        24, 25
    };
    public static int dateList[] = new int[0];
    public static final int FIRST_NAME_INDEX = 4;
    public static final int LAST_NAME_INDEX = 5;
    public static final int ADDRESS1_INDEX = 6;
    public static final int ADDRESS2_INDEX = 7;
    public static final int ADDRESS3_INDEX = 8;
    public static final int PHONE_INDEX = 13;
    public static final int PREFIX_INDEX = 22;
    public static final int COUNTRY_CODE_INDEX = 23;
    /**
     * With SQL_SUFFIX these build SELECT * FROM OPENQUERY(linkServer, 'SELECT
     * country.ICCC_PKG_COR_ODE.ICCC_INSERT_CHADD(args) as RES from DUAL'); convert writes that
     * suffix as a literal.
     */
    public static String SQL_PREFIX1 = "SELECT * FROM OPENQUERY(";
    public static String SQL_PREFIX2 = ", 'SELECT ";
    public static String WCC_PROC = ".ICCC_PKG_COR_ODE.ICCC_INSERT_CHADD(";
    public static final String SQL_SUFFIX = ") as RES from DUAL')";

    public I3CCHADDTransaction()
    {
    }

    protected boolean isStringParam(int index)
    {
        boolean temp = false;
        for(int i = 0; i < stringList.length && !temp; i++)
            temp = index == stringList[i];

        return temp;
    }

    protected boolean isDateParam(int index)
    {
        boolean temp = false;
        for(int i = 0; i < dateList.length && !temp; i++)
            temp = index == dateList[i];

        return temp;
    }

    /**
     * Yields to_date(''YY/MM'',''yy/mm'') with quotes doubled for the inner query, or the text
     * null when either part is missing. "00" pads one-digit values, so month 5 and year 8 give
     * to_date(''08/05'',''yy/mm'').
     */
    protected String convertToFullNameParam(Integer month, Integer year)
        throws IllegalArgumentException
    {
        String temp = "null";
        DecimalFormat df = new DecimalFormat("00");
        if(month != null && year != null)
        {
            temp = (new StringBuffer()).append("to_date(''").append(df.format(year.intValue())).append("/").toString();
            temp = (new StringBuffer()).append(temp).append(df.format(month.intValue())).append("'',''yy/mm'')").toString();
        }
        return temp;
    }

    public String convert(Object params[])
        throws IllegalArgumentException
    {
        printData(params, getClass().getName());
        StringBuffer temp = new StringBuffer("");
        // Slots 25, 26 and 27 are passed as literals that match LINK_SERVER, SCHEMA and COUNTRY.
        String linkServer = getLinkServer(params, 25);
        String schema = getSchema(params, 26);
        String country = getCountry(params, 27);
        temp.append(SQL_PREFIX1);
        temp.append(linkServer);
        temp.append(SQL_PREFIX2);
        // Without a country, params[0] is written as the package qualifier.
        if(country == null)
            temp.append(params[0]);
        else
            temp.append(country);
        temp.append(WCC_PROC);
        if(schema != null)
            temp.append("''").append(schema).append("''").append(",");
        String firstName = "";
        String lastName = "";
        String address1 = "";
        String address2 = "";
        String address3 = "";
        // Loop position i reads params[i + 1], so position 4, the first name, comes from
        // params[5].
        int paramsLength = 24;
        if(params != null && params.length >= paramsLength)
        {
            for(int i = 0; i < paramsLength; i++)
            {
                Object param = params[i + 1];
                if(i == 4)
                {
                    // The first name is only stored, with no comma, until the last name arrives at
                    // position 5.
                    firstName = trimToEmpty(param);
                } else
                if(i == 5)
                {
                    // A null or blank last name, or a lone underscore, counts as absent; then the
                    // first name alone, cut to 45 characters, is sent. Otherwise first and last
                    // name are padded to 15 and 30, so Ann and Lee become Ann, 12 spaces, Lee and
                    // 27 spaces: 45 characters in one quoted argument.
                    lastName = trimToNull(param);
                    if("_".equals(lastName))
                        lastName = null;
                    String fullName = lastName == null ? trimTo(firstName, 45) : (new StringBuffer()).append(rpad(firstName, 15)).append(rpad(lastName, 30)).toString();
                    temp.append("''").append(convertParam(fullName)).append("''");
                } else
                if(i == 6)
                    address1 = trimToEmpty(param);
                else
                if(i == 7)
                    address2 = trimToEmpty(param);
                else
                if(i == 8)
                {
                    // The three address lines, padded to 50, 30 and 20, make one 100-character
                    // quoted argument; a line longer than its width is cut.
                    address3 = trimToEmpty(param);
                    String address = (new StringBuffer()).append(rpad(address1, 50)).append(rpad(address2, 30)).append(rpad(address3, 20)).toString();
                    temp.append("''").append(convertParam(address)).append("''");
                } else
                if(i == 13)
                {
                    // A null or blank phone is sent as convertParam("0"); a non-String value here
                    // throws ClassCastException.
                    if(param == null || ((String)param).trim().equals(""))
                        temp.append(convertParam("0"));
                    else
                        temp.append(convertParam(param));
                } else
                if(isStringParam(i))
                    temp.append(convertToStringParam(param));
                else
                if(isDateParam(i))
                    temp.append(convertToDateParam(param));
                else
                    temp.append(convertParam(param));
                // No comma after the last position, or after the stored positions 4, 6 and 7.
                if(i != paramsLength - 1 && i != 4 && i != 6 && i != 7)
                    temp.append(",");
            }
            // 28 or more slots add one argument and 29 or more a second, each being convertParam's
            // text for null.
            if(params != null && params.length >= 28)
            {
                temp.append(",");
                temp.append(convertParam(null));
            }
            if(params != null && params.length >= 29)
            {
                temp.append(",");
                temp.append(convertParam(null));
            }
            temp.append(") as RES from DUAL')");
            return temp.toString();
        } else
        {
            throw new IllegalArgumentException("Null Parameter list or Incorrect Number of parameters passed");
        }
    }

    /**
     * Returns s unchanged when it is null or already within length, else its first length
     * characters, so "abcdef" with 4 gives "abcd".
     */
    public static String trimTo(String s, int length)
    {
        return s == null || s.length() <= length ? s : s.substring(0, length);
    }

    /**
     * Null and whitespace-only values both become null; anything else comes back as its trimmed
     * toString.
     */
    public static String trimToNull(Object o)
    {
        if(o == null)
            return null;
        String s = o.toString().trim();
        return s.length() <= 0 ? null : s;
    }

    public static String trimToEmpty(Object o)
    {
        if(o == null)
            return "";
        else
            return o.toString().trim();
    }

    /**
     * Trims and cuts to length, then pads with spaces to exactly length. One FILLER substring
     * covers the gap when it fits in FILLER_LENGTH; otherwise whole FILLER copies are added until
     * the remainder fits. rpad(" Bob ", 5) gives Bob plus two spaces, and rpad("Alexander", 5)
     * gives Alexa.
     */
    public static String rpad(Object o, int length)
    {
        String s = trimTo(trimToEmpty(o), length);
        int diff = length - s.length();
        if(diff == 0)
            return s;
        if(diff <= FILLER_LENGTH)
            return (new StringBuffer()).append(s).append("                                                                                                       ".substring(0, diff)).toString();
        StringBuffer buf = new StringBuffer(length);
        for(buf.append(s); length - buf.length() > FILLER_LENGTH; buf.append("                                                                                                       "));
        buf.append("                                                                                                       ".substring(0, length - buf.length()));
        return buf.toString();
    }

    private static final String FILLER = "                                                                                                       ";
    private static final int FILLER_LENGTH;

    /**
     * Runs when the class is initialised, so FILLER_LENGTH is set before any rpad call reads it.
     */
    static 
    {
        FILLER_LENGTH = "                                                                                                       ".length();
    }
}
