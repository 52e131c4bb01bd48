/*
 * Builds one fixed-width, upper-case text record for a customer address change from a 39-element
 * positional array. convert checks the array length, then appends every field in a fixed order to
 * a single StringBuffer, passing each value to CDSTextUtils.fitToSpace with a width and a fill
 * character. The old name and address block is written only when no cross-reference is given;
 * otherwise one blank block stands in its place. Contact details, the new name and address, and
 * trailing filler follow. The finished buffer then goes through convertCharacters, which folds
 * accented letters to plain capitals; apart from two constants, no state is kept between calls.
 */
package com.zalvedex.util.edm.ca;

import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.TextConverter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Adds an address change record to the stream.
 * @parameters: <BR>
 * 0 - ChannelId (Integer, 10)<BR>
 * 1 - xref (String, 11)<BR>
 * 2 - tran code (Integer, 4)<BR>
 * 3 - website id (String, 10)<BR>
 * 4 - cust id (String, 10)<BR>
 * 5 - order date (java.util.Date)<BR>
 * 6 - title_old<BR>
 * 7 - first_name_old<BR>
 * 8 - middle_name_old<BR>
 * 9 - last_name_old<BR>
 * 10 - address_1_old<BR>
 * 11 - address_2_old<BR>
 * 12 - address_3_old<BR>
 * 13 - address_4_old<BR>
 * 14 - address_5_old<BR>
 * 15 - cty_old<BR>
 * 16 - state_prov_code_old<BR>
 * 17 - country_id_old (Integer)<BR>
 * 18 - postal_code_old<BR>
 * 19 - email<BR>
 * 20 - daytime_mobile_phone<BR>
 * 21 - daytime_phone<BR>
 * 22 - date of birth (java.util.Date)<BR>
 * 23 - gender_ind<BR>
 * 24 - language_code<BR>
 * 25 - title_new<BR>
 * 26 - first_name_new<BR>
 * 27 - middle_name_new<BR>
 * 28 - last_name_new<BR>
 * 29 - address_1_new<BR>
 * 30 - address_2_new<BR>
 * 31 - address_3_new<BR>
 * 32 - address_4_new<BR>
 * 33 - address_5_new<BR>
 * 34 - cty_new<BR>
 * 35 - state_prov_code_new<BR>
 * 36 - new_postal_code<BR>
 * 37 - help_phone_number<BR>
 * 38 - help_phone_extension<BR>
 */
public class ChaddRecordCA implements TextConverter {
    /**
     * Compared case-sensitively with parameter 24 in convert: only an exact "EN" or "FR" selects a
     * language letter.
     */
    public static final String ENGLISH_LANGUAGE_CODE = "EN";
    public static final String FRENCH_LANGUAGE_CODE = "FR";

    public ChaddRecordCA() {
        super();
    }

    /**
     * Builds the record left to right, so field positions depend only on the order of the append
     * calls; inserting, removing or resizing one shifts every later field.
     */
    public String convert(Object[] orderRecParams) throws IllegalArgumentException {
        System.out.println("Start ChaddRecordCA");
        StringBuffer temp = null;
        
        // A null array or any length other than 39 fails here, before anything is built.
        if ((orderRecParams == null) || (orderRecParams.length != 39)) {
            throw new IllegalArgumentException("Incorrect Number of parameters passed");
        } else {
            temp = new StringBuffer();
            
            // Created on each call rather than shared, because SimpleDateFormat keeps mutable
            // state and is not thread-safe. It gives day, month and four-digit year as eight
            // digits.
            SimpleDateFormat dateFmt = new SimpleDateFormat("ddMMyyyy");
            
            // The channel id must be a non-null Integer: null throws NullPointerException and any
            // other type throws ClassCastException.
            String channelId = ((Integer) orderRecParams[0]).toString();
            temp.append(CDSTextUtils.fitToSpace(channelId, 10, 1, '0'));

            String xref = "";
            // A null cross-reference becomes the empty string, which also selects the old name and
            // address block at the branch below.
            if (orderRecParams[1] != null) {
                xref = (String) orderRecParams[1];
            }
            temp.append(CDSTextUtils.fitToSpace(xref, 11, 1, '0'));
            // A 30-wide blank filler follows the zero-filled cross-reference.
            temp.append(CDSTextUtils.fitToSpace(" ", 30, 0, ' '));

            String tranCode = ((Integer) orderRecParams[2]).toString();
            temp.append(CDSTextUtils.fitToSpace(tranCode, 4, 0, ' '));
            temp.append(CDSTextUtils.fitToSpace((String) orderRecParams[3], 10, 0, ' '));
            temp.append(CDSTextUtils.fitToSpace((String) orderRecParams[4], 10, 0, ' '));

            // The order date is required; a null here fails inside the formatter.
            Date orderDate = (Date) orderRecParams[5];
            String orderDateFmt = dateFmt.format(orderDate);
            temp.append(CDSTextUtils.fitToSpace(orderDateFmt, 8, 0, ' '));
            // Two literal "I" characters, then a 100-wide blank filler, are written for every
            // record.
            temp.append("I");
            temp.append("I");
            temp.append(CDSTextUtils.fitToSpace(" ", 100, 0, ' '));
            
            // The check uses trim, so a cross-reference of only spaces counts as absent and the
            // old details are written.
            if (xref.trim().equals("")) {
                // Use the no xref fields
    
                String title = "";
                // Nullable text fields are replaced by "" before fitting. Indexes 10, 15 and 18
                // are cast and passed without this guard.
                if (orderRecParams[6] != null) {
                    title = (String) orderRecParams[6];
                }
                temp.append(CDSTextUtils.fitToSpace(title, 5, 0, ' '));
                // A 50-wide blank gap sits between the title and the first name; the new-name
                // block repeats it.
                temp.append(CDSTextUtils.fitToSpace(" ", 50, 0, ' '));
    
                String firstName = "";
                if (orderRecParams[7] != null) {
                    firstName = (String) orderRecParams[7];
                }        
                temp.append(CDSTextUtils.fitToSpace(firstName, 50, 0, ' '));
    
                String middleName = "";
                if (orderRecParams[8] != null) {
                    middleName = (String) orderRecParams[8];
                }        
                temp.append(CDSTextUtils.fitToSpace(middleName, 50, 0, ' '));
                
                String lastName = "";
                if (orderRecParams[9] != null) {
                    lastName = (String) orderRecParams[9];
                }        
                temp.append(CDSTextUtils.fitToSpace(lastName, 50, 0, ' '));
    
                temp.append(CDSTextUtils.fitToSpace((String) orderRecParams[10], 100, 0, ' '));
                
                String address2 = "";
                if (orderRecParams[11] != null) {
                    address2 = (String) orderRecParams[11];
                }        
                temp.append(CDSTextUtils.fitToSpace(address2, 100, 0, ' '));
                
                String address3 = "";
                if (orderRecParams[12] != null) {
                    address3 = (String) orderRecParams[12];
                }        
                temp.append(CDSTextUtils.fitToSpace(address3, 100, 0, ' '));
                
                String address4 = "";
                if (orderRecParams[13] != null) {
                    address4 = (String) orderRecParams[13];
                }        
                temp.append(CDSTextUtils.fitToSpace(address4, 100, 0, ' '));
                
                String address5 = "";
                if (orderRecParams[14] != null) {
                    address5 = (String) orderRecParams[14];
                }        
                temp.append(CDSTextUtils.fitToSpace(address5, 100, 0, ' '));
    
                temp.append(CDSTextUtils.fitToSpace((String) orderRecParams[15], 50, 0, ' '));
    
                String province = "";
                if (orderRecParams[16] != null) {
                    province = (String) orderRecParams[16];
                }        
                temp.append(CDSTextUtils.fitToSpace(province, 50, 0, ' '));
    
                // The numeric country id is turned into a code by CDSTextUtils.getCountryCode and
                // upper-cased into a 2-wide field.
                Integer countryId = (Integer) orderRecParams[17];
                String countryCode = CDSTextUtils.getCountryCode(countryId);
                temp.append(CDSTextUtils.fitToSpace(countryCode.toUpperCase(), 2, 0, ' '));
    
                temp.append(CDSTextUtils.fitToSpace((String) orderRecParams[18], 15, 0, ' '));
            } else {
                // Pad out the non-xref fields with spaces
                temp.append(CDSTextUtils.fitToSpace(" ", 822, 0, ' '));
            }
            
            // Email (index 19) is written whether or not a cross-reference was given.
            temp.append(CDSTextUtils.fitToSpace((String) orderRecParams[19], 100, 0, ' '));

            String mobilePhone = "";
            if (orderRecParams[20] != null) {
                mobilePhone = (String) orderRecParams[20];
            }        
            temp.append(CDSTextUtils.fitToSpace(mobilePhone, 15, 0, ' '));

            String homePhone = "";
            if (orderRecParams[21] != null) {
                homePhone = (String) orderRecParams[21];
            }        
            temp.append(CDSTextUtils.fitToSpace(homePhone, 15, 0, ' '));

            // Date of birth, format ddMMyyyy
            String birthDateFmt = "";
            // The date of birth is optional; when it is null, the empty string is fitted into the
            // 8-wide field.
            if (orderRecParams[22] != null) {
            		Date birthDate = (Date) orderRecParams[22];
            		birthDateFmt = dateFmt.format(birthDate);
                }
                temp.append(CDSTextUtils.fitToSpace(birthDateFmt, 8, 0, ' '));
            
            // The gender indicator gets a 1-wide field.
            temp.append(CDSTextUtils.fitToSpace((String) orderRecParams[23], 1, 0, ' '));

            String languageCode = (String) orderRecParams[24];
            String languageVal = " ";
            // equals is case-sensitive, so "en", "ES" or any other value leaves a single space. A
            // null code throws NullPointerException.
            if (languageCode.equals(ENGLISH_LANGUAGE_CODE)) {
                languageVal = "E";
            } else if (languageCode.equals(FRENCH_LANGUAGE_CODE)) {
                languageVal = "F";
            }

            temp.append(languageVal);
            temp.append(CDSTextUtils.fitToSpace(" ", 100, 0, ' '));

            // The 100-wide and 827-wide blank fillers separate the contact block from the new-name
            // block.
            temp.append(CDSTextUtils.fitToSpace(" ", 827, 0, ' '));
            
            // The new name and address are written for every record, with or without a
            // cross-reference.
            String newTitle = "";
            if (orderRecParams[25] != null) {
                newTitle = (String) orderRecParams[25];
            }
            temp.append(CDSTextUtils.fitToSpace(newTitle, 5, 0, ' '));
            
            temp.append(CDSTextUtils.fitToSpace(" ", 50, 0, ' '));
            String newFirstName = "";
            if (orderRecParams[26] != null) {
                newFirstName = (String) orderRecParams[26];
            }        
            temp.append(CDSTextUtils.fitToSpace(newFirstName, 50, 0, ' '));
            
            String newMiddleName = "";
            if (orderRecParams[27] != null) {
                newMiddleName = (String) orderRecParams[27];
            }        
            temp.append(CDSTextUtils.fitToSpace(newMiddleName, 50, 0, ' '));

            String newLastName = "";
            if (orderRecParams[28] != null) {
                newLastName = (String) orderRecParams[28];
            }        
            temp.append(CDSTextUtils.fitToSpace(newLastName, 50, 0, ' '));
            
            temp.append(CDSTextUtils.fitToSpace((String) orderRecParams[29], 100, 0, ' '));
            
            String newAddress2 = "";
            if (orderRecParams[30] != null) {
                newAddress2 = (String) orderRecParams[30];
            }        
            temp.append(CDSTextUtils.fitToSpace(newAddress2, 100, 0, ' '));
            
            String newAddress3 = "";
            if (orderRecParams[31] != null) {
                newAddress3 = (String) orderRecParams[31];
            }        
            temp.append(CDSTextUtils.fitToSpace(newAddress3, 100, 0, ' '));
            
            String newAddress4 = "";
            if (orderRecParams[32] != null) {
                newAddress4 = (String) orderRecParams[32];
            }        
            temp.append(CDSTextUtils.fitToSpace(newAddress4, 100, 0, ' '));
            
            String newAddress5 = "";
            if (orderRecParams[33] != null) {
                newAddress5 = (String) orderRecParams[33];
            }        
            temp.append(CDSTextUtils.fitToSpace(newAddress5, 100, 0, ' '));

            temp.append(CDSTextUtils.fitToSpace((String) orderRecParams[34], 50, 0, ' '));

            String newProvince = "";
            if (orderRecParams[35] != null) {
                newProvince = (String) orderRecParams[35];
            }        
            temp.append(CDSTextUtils.fitToSpace(newProvince, 50, 0, ' '));

            // Index 17 is read again here, so the new country code comes from the same id as the
            // old one; the parameter list has no separate new country id.
            Integer newCountryId = (Integer) orderRecParams[17];
            String newCountryCode = CDSTextUtils.getCountryCode(newCountryId);
            temp.append(CDSTextUtils.fitToSpace(newCountryCode.toUpperCase(), 2, 0, ' '));

            temp.append(CDSTextUtils.fitToSpace((String) orderRecParams[36], 15, 0, ' '));

            // Index 37 wins when present. Index 38 is used only when 37 is null, and the field is
            // blank when both are null. The result is fitted to 10.
            String newPhone = "";
            if (orderRecParams[37] != null) {
            		newPhone = (String) orderRecParams[37];
            } else if (orderRecParams[38] != null) {
            			newPhone = (String) orderRecParams[38];
            }
            temp.append(CDSTextUtils.fitToSpace(newPhone, 10, 0, ' '));

            // A single space and a 19910-wide blank filler close the record.
            temp.append(" ");
            temp.append(CDSTextUtils.fitToSpace(" ", 19910, 0, ' '));

        }
        System.out.println("End ChaddRecordCA");
        // Folding runs over the whole record, so every field is upper-cased, including names,
        // addresses and email.
        return convertCharacters(temp);

    }

    /**
     * @param inString the <code>StringBuffer</code> to convert
     * @return the converted <code>String</code>
     */
    public String convertCharacters(StringBuffer inString) {
        // Each character maps to exactly one output character, so the output has the same length
        // as the input. For example, "crème brûlée" becomes "CREME BRULEE".
        StringBuffer outString = new StringBuffer();
        
        for (int i = 0, n = inString.length(); i < n; i++) {
            switch (inString.charAt(i)) {
                case 'À':
                case 'Â':
                case 'à':
                case 'â':
                    outString.append('A');
                    break;
                case 'Ç':
                case 'ç':
                    outString.append('C');
                    break;
                case 'É':
                case 'È':
                case 'Ê':
                case 'Ë':
                case 'é':
                case 'è':
                case 'ê':
                case 'ë':
                    outString.append('E');
                    break;
                case 'Î':
                case 'Ï':
                case 'ï':
                case 'î':
                    outString.append('I');
                    break;
                case 'Ô':
                case 'ô':
                    outString.append('O');
                    break;
                case 'Ù':
                case 'Û':
                case 'ù':
                case 'û':
                    outString.append('U');
                    break;
                default:
                    // Characters not listed are only upper-cased, so an accented letter without a
                    // case, such as 'ü', becomes 'Ü' and keeps its accent.
                    outString.append(Character.toUpperCase(inString.charAt(i)));
            }
        }
        
        return outString.toString();
    }

}
