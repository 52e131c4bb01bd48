/*
 * Builds the text of one OPENQUERY call that, through a linked server, selects the result of the
 * ICCC_INSERT_CHADD package function for a card holder record. convert reads the link server,
 * schema and country from slots 24 to 26 of the parameter array. It then walks slots 0 to 23 in
 * order, packing the first and last name into one quoted argument and the three address lines into
 * another. Every other slot goes to the conversion helpers inherited from WCCTransaction.
 * Arguments are written inside the outer single-quoted query text, so each literal quote appears
 * doubled as ''.
 */
package com.zalvedex.util.WCC;

import com.zalvedex.util.CDSTextUtils;

import java.text.DecimalFormat;
import java.util.Date;

/**
  * This class contains the parameters passed to the card holder
**/
public class CHADDTransaction extends WCCTransaction {

  /**
   * Number of positional arguments, read from params[0] to params[23]; the named slots from 24
   * upward hold connection details and decide whether optional extra arguments are added.
   */
  public static final int PARAM_LENGTH = 24;
  public static final int LINK_SERVER  = 24;
  public static final int SCHEMA       = 25;
  public static final int COUNTRY      = 26;
  public static final int TYPE_USER_CODE   = 27;
  public static final int USER_DATA        = 28;

  /**
   * Slots passed through convertToStringParam; 6, 7 and 8 are listed, but convert's address
   * branches catch those indices first, so their entries are never consulted there.
   */
  public static int []stringList = {6, 7, 8, 9, 10, 11, 14, 16, 22, 23};
  /**
   * Empty, so isDateParam returns false for every index and convert's date branch is not taken.
   */
  public static int []dateList   = {};

  public static final int FIRST_NAME_INDEX  = 4;
  public static final int LAST_NAME_INDEX   = 5;
  public static final int ADDRESS1_INDEX    = 6;
  public static final int ADDRESS2_INDEX    = 7;
  public static final int ADDRESS3_INDEX    = 8;
  public static final int PHONE_INDEX       = 13;
  public static final int PREFIX_INDEX      = 22;
  public static final int COUNTRY_CODE_INDEX= 23;

  /**
   * Together with SQL_SUFFIX these produce SELECT * FROM OPENQUERY(linkServer, 'SELECT
   * country.ICCC_PKG_COR_ODE.ICCC_INSERT_CHADD(args) from DUAL'), with the country text placed as
   * the qualifier in front of the package name.
   */
  public static String SQL_PREFIX1    = "SELECT * FROM OPENQUERY(";
  public static String SQL_PREFIX2    = ", 'SELECT ";
  public static String SQL_PREFIX3   = ".ICCC_PKG_COR_ODE.ICCC_INSERT_CHADD(";
  public static final String SQL_SUFFIX      = ") from DUAL')";

  protected boolean isStringParam(int index) {
    boolean temp = false;
    // Linear scan that stops at the first match, so a duplicate entry in stringList makes no
    // difference.
    for (int i=0; i<stringList.length && !temp; i++) {
      temp = index == stringList[i];
    }
    return temp;
   }

  protected boolean isDateParam(int index) {
    boolean temp = false;
    for (int i=0; i<dateList.length && !temp; i++) {
      temp = index == dateList[i];
    }
    return temp;
  }

  /**
   * Returns to_date(''YY/MM'',''yy/mm'') with quotes doubled for the inner query, or the word null
   * when either part is missing. DecimalFormat "00" sets only a two-digit minimum, so month 3 and
   * year 7 give to_date(''07/03'',''yy/mm''), while year 2024 stays 2024.
   */
  protected String convertToFullNameParam(Integer month, Integer year) throws IllegalArgumentException {
    String temp = "null";
    DecimalFormat df = new DecimalFormat("00");
    if (month != null && year != null) {

      temp = new StringBuffer().append("to_date(''").
                                append(df.format(year.intValue())).
                                append("/")
                       .toString();


      temp = new StringBuffer().append(temp).
                        append(df.format(month.intValue())).
                        append("'',''yy/mm'')").
                        toString();
    }
    return temp;
  }

  /**
   * Throws IllegalArgumentException when params is null or has fewer than 24 slots, but only after
   * the query prefix has been assembled.
   */
  public String convert(Object []params) throws IllegalArgumentException {
    printData(params, this.getClass().getName());
    StringBuffer temp = new StringBuffer("");
    String linkServer = getLinkServer(params, LINK_SERVER);
    String schema = getSchema(params, SCHEMA);
    String country = getCountry(params, COUNTRY);
    temp.append(SQL_PREFIX1);
    temp.append(linkServer);
    temp.append(SQL_PREFIX2);
    // Without a country, AUS is written as the qualifier of the package.
    if (country == null) {
      temp.append("AUS");
    } else {
      temp.append(country);
    }
    temp.append(SQL_PREFIX3);
    
    // A present schema becomes the first argument, written as a quoted literal followed by its
    // comma.
    if (schema != null) {
      temp.append("''").append(schema).append("''").append(",");
    }
        
    String firstName = "";
    String lastName = "";
    String address1 = "";
    String address2 = "";
    String address3 = "";
    if (params != null && params.length >= PARAM_LENGTH) {
      for (int i=0; i<PARAM_LENGTH; i++) {
        // Slot 4 is only stored: an opening '' plus the fitToSpace result for width 15. Nothing is
        // appended and no comma follows, because slot 5 writes it.
        if (i == FIRST_NAME_INDEX) {
          if (params[i] != null) {
            firstName = convertParam(params[i]);
          }

          firstName = new StringBuffer().append("''").
                            append(CDSTextUtils.fitToSpace(firstName, 15,
                          0, ' ')).toString();
        } else if (i == LAST_NAME_INDEX) {
          if (params[i] != null) {
            lastName = convertParam(params[i]);
          }
          // The stored first name and the last name fitted with width 30 are closed by '' as one
          // quoted argument, so two slots yield a single argument of the call.
          temp.append(new StringBuffer().append(firstName).
                            append(CDSTextUtils.fitToSpace(lastName, 30,
                            0, ' ')).
                            append("''").toString());
        } else if (i == ADDRESS1_INDEX) {
          if (params[i] != null) {
            address1 = convertParam(params[i]);
          }
          // Slots 6 and 7 are only stored; slot 8 appends address1 (opened by ''), address2 and
          // address3, fitted with widths 50, 30 and 20, as one quoted argument.
          address1 = new StringBuffer().append("''").
                                append(CDSTextUtils.fitToSpace(address1, 50,
                                0, ' ')).toString();
        } else if (i == ADDRESS2_INDEX) {
          if (params[i] != null) {
            address2 = convertParam(params[i]);
          }
          address2 = CDSTextUtils.fitToSpace(address2, 30,
                                0, ' ');
        } else if (i == ADDRESS3_INDEX) {
          if (params[i] != null) {
            address3 = convertParam(params[i]);
          }
          temp.append(new StringBuffer().append(address1).
                                append(address2).
                                append(CDSTextUtils.fitToSpace(address3, 20,
                                0, ' ')).
                                append("''").toString());
        } else if (i == PHONE_INDEX) {
          // A null or blank phone is sent as convertParam("0"); any non-String value in slot 13
          // makes the cast throw ClassCastException.
          if (params[i] == null || ((String)params[i]).trim().equals("")) {
           temp.append(convertParam("0"));
          } else {
           temp.append(convertParam(params[i]));
          }
        } else if (isStringParam(i)) {
          temp.append(convertToStringParam(params[i]));
        } else if (isDateParam(i)){
          temp.append(convertToDateParam(params[i]));
        } else {
          temp.append(convertParam(params[i]));
        }

        // Leaving out the comma after slots 4, 6 and 7 keeps the stored name and address pieces
        // inside one argument. Leaving it out after slot 23, the last one, avoids a trailing comma
        // before the extras or the suffix.
        if (i != COUNTRY_CODE_INDEX && i != FIRST_NAME_INDEX &&
            i != ADDRESS1_INDEX && i != ADDRESS2_INDEX) { temp.append(","); }
      }
      // Arrays of 27 or more slots get one extra argument and arrays of 28 or more a second, each
      // being convertParam's text for null, never an array value. For example, a 27-slot array
      // carrying link server, schema and country gains one extra argument.
      if (params!=null && params.length>=TYPE_USER_CODE)
      {
          temp.append(",");
          temp.append(convertParam(null));   //type_user_code
      }
      if (params!=null && params.length>=USER_DATA)
      {
          temp.append(",");
          temp.append(convertParam(null));   //user_data
      }
      temp.append(SQL_SUFFIX);
      return temp.toString();
    } else {
      throw new IllegalArgumentException("Null Parameter list or Incorrect " +
        "Number of parameters passed");
    }
  }


  /**
   * Demo entry point that fills slots 0 to 19 of a 24-slot array, leaves 20 to 23 null, and prints
   * what PaymentTransaction.convert makes of it.
   */
  public static void main(String args[]) {
    WCCTransaction wcc = new PaymentTransaction();
    Object []params = new Object[PARAM_LENGTH];
    params[0] = "test";
    params[1] = new Integer(324);
    params[2] = new Date();
    params[3] = new Date();
    params[4] = new Date();
    params[5] = new Date();
    params[6] = new Date();
    params[7] = new Date();
    params[8] = new Date();
    params[9] = new Date();
    params[10] = new Date();
    params[11] = new Date();
    params[12] = new Date();
    params[13] = new Date();
    params[14] = new Date();
    params[15] = new Date();
    params[16] = new Date();
    params[17] = new Date();
    params[18] = new Date();
    params[19] = new Date();
    System.out.println(wcc.convert(params));
  }



}
