/*
 * Turns the 23 parameters of one order into a single output line by appending fixed texts and
 * parameter values in a set order, each passed to CDSTextUtils.fitToSpace with a width and a fill
 * character. Dates are written with the dd.MM.yyyy and HH:mm:ss patterns, and name parts are cut
 * to MAX_NAME_LENGTH before joining. Any other parameter count raises IllegalArgumentException.
 */
package com.zalvedex.util.english20.ukr;

import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.TextConverter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderRecordUKR
  implements TextConverter
{
  public static final int MAX_NAME_LENGTH = 20;  
  public static final int OPTIN = 2;
  
  public String convert(Object[] params) throws IllegalArgumentException {
    System.out.println("Start OrderRecordUKR");
    if ((params == null) || (params.length != 23)) {
      throw new IllegalArgumentException("Incorrect Number of parameters passed");
    }

    StringBuffer temp = new StringBuffer();

    temp.append(CDSTextUtils.fitToSpace("ENGLISH20", 10, 0, ' '));
    temp.append(CDSTextUtils.fitToSpace("ENGLISH21", 10, 0, ' '));
    temp.append(CDSTextUtils.fitToSpace("E20Web", 10, 0, ' '));
    temp.append(CDSTextUtils.fitToSpace((String)params[17], 10, 1, '0'));


    // params[1] must be a non-null Date, because both the date column and the time column are
    // formatted from it.
    Date orderDate = (Date)params[1];
    SimpleDateFormat dateFmt = new SimpleDateFormat("dd.MM.yyyy");
    SimpleDateFormat timeFmt = new SimpleDateFormat("HH:mm:ss");

    String orderDateFmt = dateFmt.format(orderDate);
    String orderTimeFmt = timeFmt.format(orderDate);
    temp.append(CDSTextUtils.fitToSpace(orderDateFmt, 10, 0, ' '));
    temp.append(CDSTextUtils.fitToSpace(orderTimeFmt, 8, 0, ' '));


    temp.append(CDSTextUtils.fitToSpace("UKR300060", 10, 0, ' '));
    temp.append("UKR");
    // The "0" is appended before fitting into 6 characters; a null params[2] becomes the text
    // "null0".
    temp.append(CDSTextUtils.fitToSpace((String)params[2] + "0", 6, 0, ' '));


    StringBuffer ksh = new StringBuffer();



    temp.append(CDSTextUtils.fitToSpace((String)params[3], 20, 0, ' '));

    // A null county becomes an empty string, so fitToSpace is never given null here.
    String county = "";
    if (params[4] != null) {
      county = (String)params[4];
    }
    temp.append(CDSTextUtils.fitToSpace(county.toString(), 24, 0, ' '));




    temp.append(CDSTextUtils.fitToSpace((String)params[5], 45, 0, ' '));
    


    String street = (String)params[6];
    
    // house/building/apartment# go together in one field of 30 characters,
    // with spaces between these components as needed
    temp.append(CDSTextUtils.fitToSpace(street, 45, 0, ' '));
    StringBuffer housebldgappt = new StringBuffer();
    // params[18] goes through append(Object), so a null writes "null", while null 19 and 20 are
    // skipped; house 12 with building B and apartment 5 gives "12 B 5 " with a trailing space
    // before fitting into 30.
    housebldgappt.append(params[18]).append(" ");
    if (params[19] != null) housebldgappt.append((String)params[19]).append(" ");
    if (params[20] != null) housebldgappt.append((String)params[20]).append(" ");
    temp.append(CDSTextUtils.fitToSpace(housebldgappt.toString(), 30, 0, ' '));



    // First and last names must be non-null because length() is called on them; a 25-character
    // name keeps its first 20.
    StringBuffer fullName = new StringBuffer();
    String firstName = (String)params[7];
    String lastName = (String)params[8];
    if (firstName.length() > MAX_NAME_LENGTH){
      firstName = firstName.substring(0, MAX_NAME_LENGTH);
    }
    if (lastName.length() > MAX_NAME_LENGTH){
      lastName = lastName.substring(0, MAX_NAME_LENGTH);
    }

    fullName.append(firstName).append(" ").append(lastName);

    // The middle name is added only when it is not blank, so the trimmed full name is at most 20 +
    // 1 + 20 + 1 + 20 = 62 characters, the field width.
    String middleName = (String)params[9];
    if ((middleName != null) && (!middleName.trim().equals(""))){
      if (middleName.length() > MAX_NAME_LENGTH){
        middleName = middleName.substring(0, MAX_NAME_LENGTH);
      }
      fullName.append(" ").append(middleName);
    }
    temp.append(CDSTextUtils.fitToSpace(fullName.toString().trim(), 62, 0, ' '));






    temp.append(CDSTextUtils.fitToSpace((String)params[10], 20, 0, ' '));
    temp.append(CDSTextUtils.fitToSpace((String)params[11], 20, 0, ' '));



    temp.append(CDSTextUtils.fitToSpace((String)params[12], 45, 0, ' '));
    temp.append(CDSTextUtils.fitToSpace(" ", 45, 0, ' '));

    // A missing birth date is written as 10 fill characters.
    Date birthDate = null;
    String birthDateFmt = "";
    if (params[13] != null)
    {
      birthDate = (Date)params[13];
      birthDateFmt = dateFmt.format(birthDate);
    }
    temp.append(CDSTextUtils.fitToSpace(birthDateFmt, 10, 0, ' '));




    // params[14] is appended without fitting, so its length moves every later column.
    temp.append((String)params[14]);
    
    // params[15] is cut to 17 characters; a shorter one is padded to 17.
    String mkey = ((String)params[15]).substring(0, Math.min(17, ((String)params[15]).length()));
    temp.append(CDSTextUtils.fitToSpace(mkey, 17, 0, ' '));
    

    temp.append(CDSTextUtils.fitToSpace("eCAT", 7, 0, ' '));

    temp.append("Y"); 

    temp.append(CDSTextUtils.fitToSpace((String)params[16], 100, 0, ' '));
    System.out.println("End OrderRecordUKR");
    return temp.toString();



  }
}
