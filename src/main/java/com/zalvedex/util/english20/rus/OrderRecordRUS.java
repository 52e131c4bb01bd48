/*
 * Builds one fixed-width order line from 21 positional values, fitting each field to a set width
 * with CDSTextUtils.fitToSpace and appending the fields in a fixed sequence of constants,
 * formatted dates and copied parameters. First, last and middle names are capped at
 * MAX_NAME_LENGTH and joined before fitting, and params[18] to params[20] are joined into one
 * field. Positions depend only on the widths, so changing any width shifts every later field.
 */
package com.zalvedex.util.english20.rus;

import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.TextConverter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderRecordRUS implements TextConverter {
  
  /**
   * Caps each name part. Three capped parts plus two spaces come to at most 62 characters, the
   * width of the full-name field.
   */
  public final static int MAX_NAME_LENGTH = 20;

  /* (non-Javadoc)
   * @see com.zalvedex.util.TextConverter#convert(java.lang.Object[])
   */
  public String convert(Object[] params) throws IllegalArgumentException {
    System.out.println("Start OrderRecordRUS");
      
    // A null array or any length other than 21 is rejected before anything is built.
    if (params == null || !(params.length == 21))
      throw new IllegalArgumentException("Incorrect Number of parameters passed");
    
    // alignment argument: 0 pads on the right, 1 pads on the left
    StringBuffer temp = new StringBuffer();
    temp.append(CDSTextUtils.fitToSpace("ENGLISH20",10, 0, ' '));
    temp.append(CDSTextUtils.fitToSpace("ENGLISH21",10, 0, ' '));
    temp.append(CDSTextUtils.fitToSpace("E20Web",10, 0, ' '));
    // Following the alignment note above, mode 1 with '0' left-pads params[17] to 10 characters.
    temp.append(CDSTextUtils.fitToSpace((String) params[17],10, 1, '0'));
    
    Date orderDate = (Date) params[1];
    // Day-first dotted date; dateFmt is reused for the birth date below.
    SimpleDateFormat dateFmt = new SimpleDateFormat("dd.MM.yyyy");
    SimpleDateFormat timeFmt = new SimpleDateFormat("HH:mm:ss");
    String orderDateFmt = dateFmt.format(orderDate);
    String orderTimeFmt = timeFmt.format(orderDate);
    temp.append(CDSTextUtils.fitToSpace(orderDateFmt,10, 0, ' '));

    temp.append(CDSTextUtils.fitToSpace(orderTimeFmt,8, 0, ' '));
    temp.append(CDSTextUtils.fitToSpace("RUS300060",10, 0, ' '));
    // The literal "RUS" is appended without fitting, so it takes exactly three characters.
    temp.append("RUS");
    temp.append(CDSTextUtils.fitToSpace((String) params[2],6, 0, ' '));

    //Concat FirstName middle name last Name
    StringBuffer fullName  = new StringBuffer();
    temp.append(CDSTextUtils.fitToSpace((String) params[3],19, 0, ' '));
    String county = "";
    // A null params[4] becomes an empty string, so the field is fitted from "" rather than
    // failing.
    if (params[4] != null){
      county = (String)params[4];
    }
    temp.append(CDSTextUtils.fitToSpace(county.toString(),25, 0, ' '));
    temp.append(CDSTextUtils.fitToSpace((String) params[5],45, 0, ' '));
    String street = (String) params[6];

    temp.append(CDSTextUtils.fitToSpace(street,45, 0, ' ')); 
    StringBuffer housebldgappt = new StringBuffer();
    // params[18] is appended without a null test, while params[19] and params[20] are skipped when
    // null. Each part is followed by a space, and the joined text is fitted to 30.
    housebldgappt.append(params[18]).append(" ");
    if (params[19] != null){
      housebldgappt.append((String) params[19]).append(" ");
    }
    if (params[20] != null){
      housebldgappt.append((String) params[20]).append(" ");
    }
    temp.append(CDSTextUtils.fitToSpace((housebldgappt.toString()),30, 0, ' '));
    
    // full name is FirstName LastName, followed by MiddleName when present;
    // each part is cut to MAX_NAME_LENGTH

      String firstName = (String) params[7];
      String lastName = (String) params[8];
      
      // First and last name must be non-null, because their lengths are read directly.
      if (firstName.length() > MAX_NAME_LENGTH){
        firstName = firstName.substring(0, MAX_NAME_LENGTH);
      }
      if (lastName.length() > MAX_NAME_LENGTH){
        lastName = lastName.substring(0, MAX_NAME_LENGTH);
      }
      
      fullName.append(firstName).append(" ").append(lastName);
      String middleName = (String) params[9];
      // A middle name that is null, empty or only whitespace is left out, so "A", "B" and " " give
      // "A B" with no trailing space.
      if (middleName != null && !middleName.trim().equals("")){
        if (middleName.length() > MAX_NAME_LENGTH){
          middleName = middleName.substring(0, MAX_NAME_LENGTH);
        }
        fullName.append(" ").append(middleName);
     }
    
    //Full name
    temp.append(CDSTextUtils.fitToSpace( fullName.toString().trim(),62, 0, ' '));

    //Email
    temp.append(CDSTextUtils.fitToSpace((String) params[10],20, 0, ' '));
    
    //ContractNumber + payment type + date of term as single number
    temp.append(CDSTextUtils.fitToSpace((String) params[11],20, 0, ' '));
    
    //Phone number 39
    temp.append(CDSTextUtils.fitToSpace((String) params[12],45, 0, ' '));
    // A 45-wide field fitted from a single space follows the phone number.
    temp.append(CDSTextUtils.fitToSpace(" ",45, 0, ' '));
    Date birthDate = null;
    String birthDateFmt  = "";
    // The birth date is optional; when it is null, an empty string is fitted to 10.
    if (params[13] != null) {
      birthDate = (Date) params[13];
      birthDateFmt = dateFmt.format(birthDate);
    }
    temp.append(CDSTextUtils.fitToSpace(birthDateFmt,10, 0, ' '));
    

    //Optin 35
    temp.append((String) params[14]);
    
    //Marketingkey
    String  mkey = ((String)params[15]).substring(0, Math.min(17, ((String)params[15]).length()));
    // The key was already cut to its first 17 characters above, so a longer key loses its tail
    // here.
    temp.append(CDSTextUtils.fitToSpace(mkey,17, 0, ' '));
    

    
    temp.append(CDSTextUtils.fitToSpace("eCAT",7, 0, ' '));
    
    // The constant "Y" is appended unfitted, taking one character.
    temp.append("Y");
    //attention line 44EDGER
    temp.append(CDSTextUtils.fitToSpace( ((String)params[16]) ,100, 0, ' '));
    
    // Prints a diagnostic line to standard output on every call.
    System.out.println("End OrderRecordRUS");
    return temp.toString();
  }

}
