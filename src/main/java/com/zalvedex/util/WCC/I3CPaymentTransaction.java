/*
 * Builds the OPENQUERY text for an ICCC_INSERT_PAYMENT call. Positional arguments come from
 * params[1] to params[21], a key index from params[22], and the link server, schema and country
 * from slots 23 and 24. The type code at position 9 becomes a one-letter literal. Position 13, and
 * the expiry month and year when a key index is present, are run through CDSTextUtils.decryptText
 * with that key. Month and year are merged into one argument by convertToCCEXPParam, other slots
 * go to WCCTransaction's helpers, and a closing literal 0 argument ends the call.
 */
package com.zalvedex.util.WCC;

import com.zalvedex.util.CDSTextUtils;

import java.util.Date;

/**
  * This class contains the parameters passed to the card holder
**/
public class I3CPaymentTransaction extends WCCTransaction
{
    /**
     * Loop positions 0 to 21 are walked; the link server and schema are both read from slot 23,
     * and the country from slot 24.
     */
    public static final int PARAM_LENGTH = 22;
    public static final int LINK_SERVER = 23;
    public static final int SCHEMA = 23;
    public static final int COUNTRY = 24;
    /**
     * Loop positions, not array slots: 10 goes through convertToStringParam and 2 through
     * convertToDateParam.
     */
    public static int stringList[] = {
        10
    };
    public static int dateList[] = {
        2
    };
    public static final int EXP_MONTH_INDEX = 11;
    public static final int EXP_YEAR_INDEX = 12;
    public static final int CC_INDEX = 13;
    public static final int CC_TYPE_INDEX = 9;
    public static final int KEY_INDEX = 20;
    /**
     * With the suffix these give SELECT * FROM OPENQUERY(linkServer, 'SELECT
     * country.ICCC_PKG_COR_ODE.ICCC_INSERT_PAYMENT(args, 0) as RES from DUAL').
     */
    public static String SQL_PREFIX1 = "SELECT * FROM OPENQUERY(";
    public static String SQL_PREFIX2 = ", 'SELECT ";
    public static String WCC_PROC = ".ICCC_PKG_COR_ODE.ICCC_INSERT_PAYMENT(";
    public static final String SQL_SUFFIX = ", 0) as RES from DUAL')";

    public I3CPaymentTransaction()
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

    public String convert(Object params[])
        throws IllegalArgumentException
    {
        printData(params, getClass().getName());
        StringBuffer temp = new StringBuffer("");
        String linkServer = getLinkServer(params, 23);
        String schema = getSchema(params, 23);
        String country = getCountry(params, 24);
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
        // Set at position 11 and read at position 12, so the loop order must keep the month before
        // the year.
        Integer expMonth = null;
        if(params != null && params.length >= 23)
        {
            // params[22] is cast to String and used as the decryption key; it is also visited as
            // position 21, where nothing is written.
            String keyIndex = (String)params[22];
            for(int i = 0; i < 22; i++)
            {
                int paramInd = i + 1;
                Object param = params[paramInd];
                if(i == 9)
                {
                    // An Integer code maps 1 to M, 2 to V, 4 to A, 5 to D and any other code to M,
                    // so 2 gives ''V''. A null code gives the empty literal ''''.
                    String ccTypeString = "''";
                    if(param != null)
                    {
                        int ccTypeId = ((Integer)param).intValue();
                        switch(ccTypeId)
                        {
                        case 1:
                            ccTypeString = (new StringBuffer()).append(ccTypeString).append("M").toString();
                            break;

                        case 2:
                            ccTypeString = (new StringBuffer()).append(ccTypeString).append("V").toString();
                            break;

                        case 4:
                            ccTypeString = (new StringBuffer()).append(ccTypeString).append("A").toString();
                            break;

                        case 5:
                            ccTypeString = (new StringBuffer()).append(ccTypeString).append("D").toString();
                            break;

                        default:
                            ccTypeString = (new StringBuffer()).append(ccTypeString).append("M").toString();
                            break;
                        }
                    }
                    ccTypeString = (new StringBuffer()).append(ccTypeString).append("''").toString();
                    temp.append(ccTypeString);
                } else
                if(i == 13)
                    temp.append((new StringBuffer()).append("''").append(CDSTextUtils.decryptText((String)param, keyIndex)).append("''").toString());
                else
                if(i == 11)
                {
                    // Position 11 writes nothing and no comma; the month is kept for position 12.
                    // Any non-numeric text reaching Integer.valueOf throws NumberFormatException.
                    String strExpMonth = (String)param;
                    // The test reduces to keyIndex being non-null and not blank; only then is the
                    // value decrypted before parsing.
                    if(keyIndex != null && (keyIndex == null || !keyIndex.trim().equals("")))
                    {
                        if(strExpMonth != null && !strExpMonth.trim().equals(""))
                            expMonth = Integer.valueOf(CDSTextUtils.decryptText(strExpMonth, keyIndex));
                    } else
                    if(strExpMonth != null && !strExpMonth.trim().equals(""))
                        expMonth = Integer.valueOf(strExpMonth);
                } else
                if(i == 12)
                {
                    String strExpYear = (String)param;
                    Integer expYear = null;
                    if(keyIndex != null && (keyIndex == null || !keyIndex.trim().equals("")))
                    {
                        strExpYear = (String)param;
                        if(strExpYear != null && !strExpYear.trim().equals(""))
                            expYear = Integer.valueOf(CDSTextUtils.decryptText(strExpYear, keyIndex));
                    } else
                    if(strExpYear != null && !strExpYear.trim().equals(""))
                        expYear = Integer.valueOf(strExpYear);
                    // Month and year go out as one argument; a blank month or year leaves that
                    // part null for convertToCCEXPParam.
                    temp.append(convertToCCEXPParam(expMonth, expYear));
                } else
                if(isStringParam(i))
                {
                    if(i != 21)
                        temp.append(convertToStringParam(param));
                } else
                if(isDateParam(i))
                    temp.append(convertToDateParam(param));
                else
                if(param instanceof Date)
                    temp.append(convertToDateParam(param));
                else
                if(i != 21)
                    temp.append(convertParam(param));
                // Commas are skipped after 11, whose month joins the year's argument, and after 20
                // and 21. Position 21 writes nothing, and the suffix supplies the comma before the
                // closing 0.
                if(i != 21 && i != 11 && i != 21 && i != 20)
                    temp.append(",");
            }
            // Appends the literal 0 as the last argument, then closes the inner call, the quoted
            // query and OPENQUERY.
            temp.append(", 0) as RES from DUAL')");
            return temp.toString();
        } else
        {
            throw new IllegalArgumentException("Null Parameter list or Incorrect Number of parameters passed");
        }
    }
}
