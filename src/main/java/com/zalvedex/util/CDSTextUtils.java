package com.zalvedex.util;

import com.zalvedex.CryptClient.PCICryptWrapper;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;

public class CDSTextUtils {
  // Characters in names that are replaced by REPLACE_CHAR.
  public static final char[] BAD_CHARS = {'+', '&', '"'};
  public static final char REPLACE_CHAR = '-';
  public static final String[] OLD_TITLES = {"REVEREND ", "SISTER ", "PRESIDENT ", "SENATOR ",
      "DOCTOR ", "FATHER ", "HONORABLE"};
  /**
   * Paired by index with OLD_TITLES. "HONORABLE" has no trailing space but maps to "HON ", so
   * "HONORABLE JONES" becomes "HON  JONES" until pack removes the extra space.
   */
  public static final String[] NEW_TITLES = {"REV ", "SR ", "PRES ", "SEN ", "DR ", "FR ", "HON "};

  // Used to format a street address. The order of the
  // items in these lists matters.
  public static final String[] OLD_NAMES = {"NORTHEAST ", "NORTHWEST ", "SOUTHEAST ", "SOUTHWEST ",
      "NORTH ", "SOUTH ", "EAST ", "WEST ", "AVENUE ", "EXPRESSWAY ", "STREET ", "TRAIL ",
      "BOULEVARD ", "PARKWAY ", "TERRACE ", "LANE ", "DRIVE ", "ROAD ", "HIGHWAY ", " AVENUE",
      " EXPRESSWAY", " STREET", " TRAIL", " BOULEVARD", " PARKWAY", " TERRACE", " LANE", " DRIVE",
      " ROAD", " HIGHWAY", "GENERAL DELIVERY", "RURAL ROUTE", "FIRST ", "SECOND ", "THIRD ",
      "FOURTH ", "FIFTH ", "SIXTH ", "SEVENTH ", "EIGTH ", "NINTH ", "TENTH ", "ELEVENTH ",
      "TWELFTH ", "THIRTEENTH ", "FOURTEENTH ", "FIFTEENTH ", "SIXTEENTH ", "SEVENTEENTH ",
      "EIGHTEENTH ", "NINETEENTH ", "TWENTIETH ", " FIRST", " SECOND", " THIRD", " FOURTH",
      " FIFTH", " SIXTH", " SEVENTH", " EIGTH", " NINTH", " TENTH", " ELEVENTH", " TWELFTH",
      " THIRTEENTH", " FOURTEENTH", " FIFTEENTH", " SIXTEENTH", " SEVENTEENTH", " EIGHTEENTH",
      " NINETEENTH", " TWENTIETH", " ROUTE"};
  /**
   * Must stay the same length as OLD_NAMES and in the same order, since entries are paired by
   * index.
   */
  public static final String[] NEW_NAMES =
      {"NE ", "NW ", "SE ", "SW ", "N ", "S ", "E ", "W ", "AVE ", "EXPY ", "ST ", "TRL ", "BLVD ",
          "PKY ", "TER ", "LN ", "DR ", "RD ", "HWY ", " AVE", " EXPY", " ST", " TRL", " BLVD",
          " PKY", " TER", " LN", " DR", " RD", " HWY", "GEN DEL", "RR", "1ST ", "2ND ", "3RD ",
          "4TH ", "5TH ", "6TH ", "7TH ", "8TH ", "9TH ", "10TH ", "11TH ", "12TH ", "13TH ",
          "14TH ", "15TH ", "16TH ", "17TH ", "18TH ", "19TH ", "20TH ", " 1ST", " 2ND", " 3RD",
          " 4TH", " 5TH", " 6TH", " 7TH", " 8TH", " 9TH", " 10TH", " 11TH", " 12TH", " 13TH",
          " 14TH", " 15TH", " 16TH", " 17TH", " 18TH", " 19TH", " 20TH", " RTE"};

  // Constants for fitToSpace method.
  public static final int LEFT_JUSTIFY = 0;
  public static final int RIGHT_JUSTIFY = 1;
  public static final int ALIGN_LEFT = LEFT_JUSTIFY;
  public static final int ALIGN_RIGHT = RIGHT_JUSTIFY;

  public static final String DELIM = "_";

  /** This method replaces a string of characters at the given index with another string. */
  public static void replace(StringBuffer temp, int index, String oldString, String newString) {
    temp.replace(index, index + oldString.length(), newString);
  }

  /** This method is used for decrypting CC #'s. */
  public static String decryptText(String encryptedText, String keyIndex) {
    // A missing or blank value or key returns "" without calling the decrypter.
    if (encryptedText == null || encryptedText.trim().equals("") || keyIndex == null
        || keyIndex.trim().equals("")) {
      return "";
    }
    // Only the text before the first DELIM is handed to the decrypter; e.g. "abc_def" is decrypted
    // as "abc".
    if (encryptedText.indexOf(DELIM) != -1) {
      encryptedText = encryptedText.substring(0, encryptedText.indexOf(DELIM));
    }
    return PCICryptWrapper.getInstance().decryptText(encryptedText, keyIndex);
  }

  /** This method is used for decrypting CC #'s. */
  public static String decryptText(String encryptedText) {
    if (encryptedText == null || encryptedText.trim().equals("")) {
      return "";
    }
    return CreditCardCrypt.decryptText(encryptedText);
  }

  /**
   * Takes a name and returns the first name. Only works with names that are in the format of:
   * first_name last_name. Does NOT work with names in the format of:
   * last_name, first_name or those that include a middle initial.
   **/
  public static String getFirstName(String name) {
    String temp = null;
    if (name != null && !name.trim().equals("")) {
      StringBuffer working = new StringBuffer(name);
      CDSTextUtils.pack(working);
      StringTokenizer splitter = new StringTokenizer(working.toString(), " ");
      // A non-blank name always has a token, so nextToken cannot throw here. Only space characters
      // split words, so tabs stay inside a token.
      temp = splitter.nextToken();
    }
    return temp;
  }

  /**
   * Takes a name and returns the last name. Only works with names that are in the format of:
   * first_name last_name. Does NOT work with names in the format of:
   * last_name, first_name or those that include a middle initial.
   */
  public static String getLastName(String name) {
    String temp = null;
    if (name != null && !name.trim().equals("")) {
      StringBuffer working = new StringBuffer(name);
      CDSTextUtils.pack(working);
      StringTokenizer splitter = new StringTokenizer(working.toString(), " ");
      // The last token wins, so for "JOHN Q PUBLIC" this returns "PUBLIC".
      while (splitter.hasMoreTokens()) {
        temp = splitter.nextToken();
      }
    }
    return temp;
  }

  public static String formatCDSPriceFromDouble(Double value) {
    String temp = "0";
    if (value != null) {
      // Amount in cents, rounded to the nearest cent, since 12.34 * 100 is not exact in binary
      // and would otherwise give 1233. A null value gives "0"; values past the int range
      // clamp to Integer.MAX_VALUE or MIN_VALUE.
      double orderAmountDouble = value.doubleValue() * 100.0;
      int orderAmountInt = new Double(Math.round(orderAmountDouble)).intValue();
      temp = Integer.toString(orderAmountInt);
    }
    return temp;
  }


  /** This method replaces multiple strings with multiple characters. */
  public static void replace(StringBuffer temp, String[] oldStrings, String[] newStrings) {
    String strTemp = temp.toString();
    // Each old string is replaced at its first occurrence only, and the list is walked once in
    // order, so an earlier entry's output can be matched by a later entry. Both arrays must be the
    // same length and paired by index.
    for (int i = 0; i < oldStrings.length; i++) {
      int j = strTemp.indexOf(oldStrings[i]);
      if (j >= 0) {
        replace(temp, j, oldStrings[i], newStrings[i]);
        strTemp = temp.toString();
      }
    }
  }

  /** This method collapses runs of consecutive space characters into one. */
  public static void pack(StringBuffer field) {
    int i;
    boolean lastWasSpace = false;
    boolean thisIsSpace = false;
    if (field != null) {
      // The index only advances when nothing is deleted, so after a deletion the next character
      // shifts into slot i and is tested again; e.g. "A   B" becomes "A B". Only the second and
      // later spaces of a run are removed, so leading and trailing single spaces stay.
      for (i = 0; i < field.length();) {
        thisIsSpace = Character.isSpaceChar(field.charAt(i));
        if (thisIsSpace && lastWasSpace) {
          field.deleteCharAt(i);
        } else {
          lastWasSpace = thisIsSpace;
          i++;
        }
      }
    }
  }

  /** This method determines whether a certain char is in a char array. */
  public static boolean isValidChar(char inChar, char[] valids) {
    boolean temp = false;
    int i;
    if (valids != null) {
      for (i = 0; i < valids.length; i++) {
        temp = temp || inChar == valids[i];
      }
    }
    return temp;
  }

  /** This method removes all non-digit characters from field. */
  public static void removeNonDigits(StringBuffer field) {
    int i;
    for (i = 0; i < field.length();) {
      if (!Character.isDigit(field.charAt(i))) {
        field.deleteCharAt(i);
      } else {
        i++;
      }
    }
  }

  /** This method removes all punctuation from the provided field. */
  public static void removePunc(StringBuffer field) {
    removePunc(field, new char[0]);
  }

  /** This method removes all punctuation from the provided field. */
  public static void removePunc(StringBuffer field, char[] validPunctuation) {
    removePunc(field, validPunctuation, false);
  }

  /** This method removes all punctuation from the provided field. */
  public static void removePunc(StringBuffer field, char[] validPunctuation, boolean removeSpace) {
    int i;
    for (i = 0; i < field.length();) {
      // A character is kept if it is a letter, a digit, a space character or listed in
      // validPunctuation. When removeSpace is set, spaces are also dropped unless listed.
      if (!Character.isLetterOrDigit(field.charAt(i))
          && !Character.isSpaceChar(field.charAt(i))
          && !isValidChar(field.charAt(i), validPunctuation)) {
        field.deleteCharAt(i);
      } else if (removeSpace && Character.isSpaceChar(field.charAt(i))
          && !isValidChar(field.charAt(i), validPunctuation)) {
        field.deleteCharAt(i);
      } else {
        i++;
      }
    }
  }

  /** This method returns a Double from the String passed in. */
  public static Double getDoubleFromString(String inValue) {
    Double temp = null;
    if (inValue != null && !inValue.trim().equals("")) {
      StringBuffer holder = new StringBuffer(inValue);
      int i;
      for (i = 0; i < holder.length();) {
        // Every character except digits and '.' is dropped, so "$1,234.50" gives 1234.5. A minus
        // sign is dropped too, so negatives come back positive. More than one '.' makes the Double
        // constructor throw NumberFormatException, which is not caught here.
        if (!Character.isDigit(holder.charAt(i)) && (holder.charAt(i) != '.')) {
          holder.deleteCharAt(i);
        } else {
          i++;
        }
      }
      // Input with no digit or '.' at all returns null instead of throwing.
      if (holder != null && !holder.toString().trim().equals("")) {
        temp = new Double(holder.toString());
      }
    }
    return temp;
  }

  /** This method formats a street address according to order processing specs. */
  public static String formatStreet(String field) {
    StringBuffer temp = null;
    if (field != null) {
      temp = new StringBuffer(field.toUpperCase());
      replace(temp, OLD_NAMES, NEW_NAMES);
      // Deal with a special case: Route # ==> R # or RTE #
      int j = temp.toString().indexOf("ROUTE ");
      if (j >= 0) {
        if (temp.length() <= j + 6 || !Character.isDigit(temp.charAt(j + 6))) {
          replace(temp, j, "ROUTE ", "RTE ");
        } else {
          replace(temp, j, "ROUTE ", "R ");
        }
      }
      // Punctuation is removed after the abbreviation pass, so table entries with spaces still
      // match the raw text; pack runs last to fold spaces left by removed characters.
      removePunc(temp, new char[]{REPLACE_CHAR});
      pack(temp);
    }
    if (temp != null) {
      return temp.toString();
    } else {
      return "";
    }
  }

  /** This method formats an apartment # according to order processing specs. */
  public static String formatApt(String field) {
    StringBuffer temp = null;
    if (field != null) {
      temp = new StringBuffer(field.toUpperCase());
      removePunc(temp, new char[]{REPLACE_CHAR});
      String test = temp.toString();
      // The test runs after removePunc, which deletes '/', so "N/A" has already become "NA" by
      // this point; "N-A" survives because '-' is the allowed character.
      if (test.equals("N/A") || test.equals("N-A") || test.equals("NA")) {
        temp = new StringBuffer("");
      }
    }
    if (temp != null) {
      return temp.toString();
    } else {
      return "";
    }
  }

  /** This method formats a name according to order processing specs. */
  public static String formatName(String name) {
    StringBuffer temp = null;
    if (name != null) {
      temp = new StringBuffer(name.toUpperCase());
      replace(temp, OLD_TITLES, NEW_TITLES);
      int i, j;
      // Each bad character is swapped for REPLACE_CHAR at the same index, so the length never
      // changes and the loop index stays valid. This must run before removePunc, which would
      // otherwise delete '&', '+' and '"' outright.
      for (i = 0; i < temp.length(); i++) {
        for (j = 0; j < BAD_CHARS.length; j++) {
          if (temp.charAt(i) == BAD_CHARS[j]) {
            temp.deleteCharAt(i);
            temp.insert(i, REPLACE_CHAR);
          }
        }
      }
      removePunc(temp, new char[]{REPLACE_CHAR});
      CDSTextUtils.pack(temp);
      return temp.toString();
    } else {
      return null;
    }
  }

  /**
   * Takes a String and generates a new String of provided length, that is either filled by the
   * characters in the provided String beginning at index 0, or by the characters in the provided
   * String ending at the last index. Either the beginning or the end of the String will be filled
   * with the filler char.
   * 
   * @param field the String to be formatted
   * @param size the size of the returned String
   * @param justify one of LEFT_JUSTIFY or RIGHT_JUSTIFY
   * @param filler char to use if pad needed
   * @return a String of size size
   **/
  public static String fitToSpace(String field, int size, int justify, char filler) {
    return fitToSpace(field, size, justify, filler, null);
  }

  /**
   * Takes a String and generates a new String of provided length, that is either filled by the
   * characters in the provided String beginning at index 0, or by the characters in the provided
   * String ending at the last index. Either the beginning or the end of the String will be filled
   * with the filler char. It places a delimiter at the end of the string
   * 
   * @param field the String to be formatted
   * @param size the size of the returned String, not counting the delimiter
   * @param justify one of LEFT_JUSTIFY or RIGHT_JUSTIFY
   * @param filler char to use if pad needed
   * @param delimiter appended to the end if not null
   * @return a String of size size followed by the delimiter
   **/
  public static String fitToSpace(String field, int size, int justify, char filler, String delimiter) {
    StringBuffer temp = new StringBuffer("");
    int i;
    // The buffer starts as size filler characters. Left justify inserts the field in front and
    // cuts to size, so "AB" with size 4 and '0' gives "AB00"; longer input is cut at the right.
    for (i = 0; i < size; i++) {
      temp.append(filler);
    }
    if (field != null) {
      if (justify == LEFT_JUSTIFY) {
        temp.insert(0, field);
        temp.delete(size, temp.length());
      } else {
        // Right justify keeps the last size characters: "7" with size 2 and '0' gives "07", and
        // "12345" with size 3 gives "345". A justify value other than LEFT_JUSTIFY is treated as
        // right.
        if (field.length() <= size) {
          temp.append(field);
          temp.delete(0, temp.length() - size);
        } else {
          temp = new StringBuffer(field.substring(field.length() - size, field.length()));
        }
      }
    }
    if (delimiter != null) {
      temp.append(delimiter);
    }
    return temp.toString();
  }

  /** This method formats Credit Card expiration dates according to order processing specs. */
  public static String formatCCExp(Integer month, Integer year) {
    // The prefixed zeros plus right justify give a two-digit month and a four-digit year, of which
    // the last two are kept: month 3 and year 2025 give "0325". A null month or year throws
    // NullPointerException.
    String temp = fitToSpace(new StringBuffer().append("00").append(month.toString()).toString(), 2,
        RIGHT_JUSTIFY, '0');
    String yearStr = fitToSpace(
        new StringBuffer().append("0000").append(year.toString()).toString(), 4, RIGHT_JUSTIFY, '0');
    yearStr = yearStr.substring(yearStr.length() - 2, yearStr.length());
    temp = new StringBuffer().append(temp).append(yearStr).toString();
    return temp;
  }

  /** Gets a 4 char. cc type from a cc type number. */
  public static String getCCType(Integer ccType) {
    String temp = "";
    if (ccType != null) {
      int intType = ccType.intValue();
      switch (intType) {
        case 1:
          temp = "MAST";
          break;
        case 2:
          temp = "VISA";
          break;
        case 3:
          temp = "DISC";
          break;
        case 4:
          temp = "AMEX";
          break;
        default:
          temp = "";
          break;
      }
    }
    return temp;
  }

  /** Gets a 2 char. cc type for use with the ServicePF Auth/Req message. */
  public static String getServPFCCType(Integer ccType) {
    String temp = "";
    if (ccType != null) {
      int intType = ccType.intValue();
      switch (intType) {
        case 1:
          temp = "MC";
          break;
        case 2:
          temp = "VI";
          break;
        case 3:
          temp = "DS";
          break;
        case 4:
          temp = "AE";
          break;
        default:
          temp = "";
          break;
      }
    }
    return temp;
  }

  /** Gets a magazine abbreviation for use with ATG. */
  public static String getMagAbbreviation(Integer productId) {
    Database db = null;
    Connection conn = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    // "RDA" is returned when productId is null, no row matches or the query fails.
    String tempId = "RDA"; // default if mag not found
    if (productId != null) {
      int intProdId = productId.intValue();
      try {
        db = new Database();
        db.dbInit();
        conn = db.getConnection();
        statement = conn
            .prepareStatement("select mag_code from atg..rdm_producttype where product_type_id = ?");
        statement.setInt(1, intProdId);
        rs = statement.executeQuery();
        if (rs.next()) {
          tempId = rs.getString("mag_code");
        }
      } catch (SQLException e) {
        System.out.println(e.getMessage());
        e.printStackTrace();
      } finally {
        closeDBConnection(rs, statement, db, conn);
      }
    }
    return tempId;
  }


  /** Gets a country_id from the CDS db. */
  public static Integer getCountryId(String countryCode) {
    Database db = null;
    Connection conn = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    Integer tempId = null;
    if (countryCode != null && !countryCode.trim().equals("")) {
      try {
        db = new Database();
        db.dbInit();
        conn = db.getConnection();
        statement =
            conn.prepareStatement("SELECT country_id FROM TDB_Country WHERE country_cd = ?");
        statement.setString(1, countryCode);
        rs = statement.executeQuery();
        if (rs.next()) {
          tempId = new Integer(rs.getInt("country_id"));
        }
      } catch (SQLException e) {
        System.out.println(e.getMessage());
        e.printStackTrace();
      } finally {
        closeDBConnection(rs, statement, db, conn);
      }
    } // country code specified?
    return tempId;
  }


  /** Gets a fulfillment channel id from the CDS db. */
  public static Integer getFulfillmentChannelId(String fulfillmentCode) {
    Database db = null;
    Connection conn = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    Integer tempId = null;
    if (fulfillmentCode != null && !fulfillmentCode.trim().equals("")) {
      try {
        db = new Database();
        db.dbInit();
        conn = db.getConnection();
        statement = conn.prepareStatement(
            "SELECT fulfillment_channel_id FROM TDB_FulfillmentChannel WHERE fulfillment_channel_cd = ?");
        statement.setString(1, fulfillmentCode);
        rs = statement.executeQuery();
        if (rs.next()) {
          tempId = new Integer(rs.getInt("fulfillment_channel_id"));
        }
      } catch (SQLException e) {
        System.out.println(e.getMessage());
        e.printStackTrace();
      } finally {
        closeDBConnection(rs, statement, db, conn);
      }
    } // fulfillment code specified?
    return tempId;
  }


  /** Gets a orderType id from the CDS db. */
  public static Integer getOrderTypeId(String orderType) {
    Database db = null;
    Connection conn = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    Integer tempId = null;
    if (orderType != null && !orderType.trim().equals("")) {
      try {
        db = new Database();
        db.dbInit();
        conn = db.getConnection();
        statement =
            conn.prepareStatement("SELECT order_type_id FROM TDB_OrderType WHERE description = ?");
        statement.setString(1, orderType);
        rs = statement.executeQuery();
        if (rs.next()) {
          tempId = new Integer(rs.getInt("order_type_id"));
        }
      } catch (SQLException e) {
        System.out.println(e.getMessage());
        e.printStackTrace();
      } finally {
        closeDBConnection(rs, statement, db, conn);
      }
    } // order type specified?
    return tempId;
  }


  /** Gets a product line abbreviation for a product id. */
  public static String getProductLineAbbreviation(Integer productId) {
    // Every id not listed as 27, 82, 83 or 85 maps to "BHE", including null.
    String temp = "BHE";
    if (productId != null) {
      int intProdId = productId.intValue();
      switch (intProdId) {
        case 7:
          temp = "BHE";
          break;
        case 8:
          temp = "BHE";
          break;
        case 26:
          temp = "BHE";
          break;
        case 27:
          temp = "BEE";
          break;
        case 82:
        case 83:
        case 85:
          temp = "BHC";
          break;
        case 213:
          temp = "BHE";
          break;
        default:
          temp = "BHE";
          break;
      }
    }
    return temp;
  }


  /** Gets an integer year from a String of the format MMYY. */
  public static int getYearFromDateString(String inDate) {
    int temp = 0;
    if (inDate != null && inDate.trim().length() == 4) {
      // Assumes the 2000s, e.g. "0327" gives 2027. Input that is not exactly four characters after
      // trimming, or that does not parse, gives 0; the substring uses the untrimmed value.
      String year = new StringBuffer().append("20").append(inDate.substring(2, 4)).toString();
      try {
        temp = Integer.parseInt(year);
      } catch (NumberFormatException e) {
        System.out.println(e.getMessage());
        e.printStackTrace();
      }
    }
    return temp;
  }

  /** Gets an integer month from a String of the format MMYY. */
  public static int getMonthFromDateString(String inDate) {
    int temp = 0;
    if (inDate != null && inDate.trim().length() == 4) {
      // "0327" gives 3; invalid or non-four-character input gives 0.
      String year = inDate.substring(0, 2);
      try {
        temp = Integer.parseInt(year);
      } catch (NumberFormatException e) {
        System.out.println(e.getMessage());
        e.printStackTrace();
      }
    }
    return temp;
  }

  /** This method converts a one letter cc type string to a cc type number. */
  public static int convertCCType(String type) {
    // The numbers match getCCType and getServPFCCType: 1 MAST/MC, 2 VISA/VI, 3 DISC/DS, 4 AMEX/AE.
    // Any other input gives 0, which those methods map to "".
    int temp = 0;
    if (type != null && type.trim().length() == 1) {
      switch (type.charAt(0)) {
        case 'V':
          temp = 2;
          break;
        case 'M':
          temp = 1;
          break;
        case 'D':
          temp = 3;
          break;
        case 'A':
          temp = 4;
          break;
        default:
          break;
      }
    }
    return temp;
  }


  /** Gets a fulfillment pipeline id from the CDS db. */
  public static Integer getE20FulfillmentPipelineIdForCountry(int extractPipeline, int countryId) {
    Database db = null;
    Connection conn = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    Integer tempId = null;
    // Zero in either argument skips the query and returns null, as does a missing row or a SQL
    // error.
    if (countryId != 0 && extractPipeline != 0) {
      try {
        db = new Database();
        db.dbInit();
        conn = db.getConnection();
        statement = conn.prepareStatement(
            "SELECT fulfillment_pipeline FROM TDB_Country_Pipeline_E20 WHERE country_id = ? AND extract_pipeline = ?");
        statement.setInt(1, countryId);
        statement.setInt(2, extractPipeline);
        rs = statement.executeQuery();
        if (rs.next()) {
          tempId = new Integer(rs.getInt("fulfillment_pipeline"));
        }
      } catch (SQLException e) {
        System.out.println(e.getMessage());
        e.printStackTrace();
      } finally {
        closeDBConnection(rs, statement, db, conn);
      }
    } // country and pipeline specified?
    return tempId;
  }


  /** Gets a fulfillment pipeline id from the CDS db. */
  public static Integer getE20FulfillmentPipelineIdForCountry(int extractPipeline, int countryId,
      int transactionType) {
    Database db = null;
    Connection conn = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    Integer tempId = null;
    if (countryId != 0 && extractPipeline != 0) {
      try {
        db = new Database();
        db.dbInit();
        conn = db.getConnection();
        statement = conn.prepareStatement(
            "SELECT fulfillment_pipeline FROM TDB_Country_Pipeline_E20 WHERE country_id = ? AND extract_pipeline = ? AND transaction_type_id = ?");
        statement.setInt(1, countryId);
        statement.setInt(2, extractPipeline);
        statement.setInt(3, transactionType);
        rs = statement.executeQuery();
        if (rs.next()) {
          tempId = new Integer(rs.getInt("fulfillment_pipeline"));
        }
      } catch (SQLException e) {
        System.out.println(e.getMessage());
        e.printStackTrace();
      } finally {
        closeDBConnection(rs, statement, db, conn);
      }
    } // country and pipeline specified?
    return tempId;
  }


  /** Gets a fulfillment pipeline id from the CDS db. */
  public static Integer getEDMFulfillmentPipelineIdForCountry(int extractPipeline, int countryId,
      int transactionType, String orderType) {
    Database db = null;
    Connection conn = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    Integer tempId = null;
    if (countryId != 0 && extractPipeline != 0) {
      try {
        db = new Database();
        db.dbInit();
        conn = db.getConnection();
        statement = conn.prepareStatement(
            "SELECT fulfillment_pipeline FROM TDB_Country_Pipeline_E20 WHERE country_id = ? AND extract_pipeline = ? AND transaction_type_id = ? AND order_type = ?");

        statement.setInt(1, countryId);
        statement.setInt(2, extractPipeline);
        statement.setInt(3, transactionType);
        statement.setString(4, orderType);
        rs = statement.executeQuery();
        if (rs.next()) {
          tempId = new Integer(rs.getInt("fulfillment_pipeline"));
        }
      } catch (SQLException e) {
        System.out.println(e.getMessage());
        e.printStackTrace();
      } finally {
        closeDBConnection(rs, statement, db, conn);
      }
    } // country and pipeline specified?
    return tempId;
  }

  /**
   * Obtains the country_cd value from TDB_Country using countryId.
   */
  public static String getCountryCode(int countryId) {


    Database db = null;
    Connection conn = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    StringBuffer query = new StringBuffer();
    String countryCode = null;

    // countryId is an int and is checked to be positive, so concatenating it into the SQL yields
    // only digits.
    if (countryId > 0) {
      try {
        db = new Database();
        db.dbInit(Database.EPIPE, -1);
        conn = db.getConnection();
        query.append("SELECT country_cd ");
        query.append("FROM TDB_Country ");
        query.append("WHERE country_id = ").append(String.valueOf(countryId));

        statement = conn.prepareStatement(query.toString());
        rs = statement.executeQuery();
        if (rs.next()) {
          countryCode = rs.getString("country_cd");
        }
      } catch (SQLException e) {
        (e).getMessage();
        (e).printStackTrace();
      } finally {

        closeDBConnection(rs, statement, db, conn);
      }
    }
    return countryCode;
  }

  /**
   * Close the DB resources (resultsSet, preparedStatement and Connection). This method may be
   * called from other classes.
   */
  public static void closeDBConnection(ResultSet results, PreparedStatement statement,
      Database dBase, Connection conn) {

    // The nested finally blocks make sure the statement and the Database are still closed when an
    // earlier close throws. Setting the parameters to null only changes the local copies; the
    // connection is closed only through dbClose, and only when dBase is not null.
    try {
      if (results != null) {
        results.close();
        results = null;
      }
    } catch (SQLException ex) {
      ex.printStackTrace();
    } finally {
      try {
        if (statement != null) {
          statement.close();
          statement = null;
        }
      } catch (SQLException ex) {
        ex.printStackTrace();
      } finally {
        if (dBase != null) {
          dBase.dbClose();
          if (conn != null) {
            conn = null;
          }
        }
      }
    }
  }

  public static Double castAmount(Object amount) {
    Double returnAmount = null;
    if (amount != null) {
      // Only Double and BigDecimal are converted; any other type, such as Integer or String,
      // returns null.
      if (amount instanceof Double) {
        returnAmount = (Double) amount;
      } else if (amount instanceof BigDecimal) {
        returnAmount = new Double((((BigDecimal) amount).doubleValue()));
      }
    }
    return returnAmount;
  }

  public static void main(String args[]) {
    Integer magCode = new Integer(39);
    CDSTextUtils.getMagAbbreviation(magCode);

  }
}
