/*
 * Builds one fixed-width order payment line from seven positional parameters: [0] a marketing key,
 * [1] a product number, [2] an order cross-reference, [3] a Date, [4] an amount and [6] an email
 * address. Constant codes and blank fillers are appended in a fixed order through
 * CDSTextUtils.fitToSpace. The date supplies the week/weekday and day-of-year fields, the
 * marketing key supplies sub-fields by position, and Mod10Util supplies two check digits. The
 * declared widths add up to 199.
 */
package com.zalvedex.util.edm.de.orderpayment;

import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.Mod10Util;
import com.zalvedex.util.TextConverter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
* String converter class that builds a fixed-width DE order payment record
*/
public class OrderPaymentRecordDE implements TextConverter {

    public OrderPaymentRecordDE() {
    }

    /**
     * Throws IllegalArgumentException for a null array or for any length other than seven; the
     * casts below throw ClassCastException if a slot holds another type.
     */
    public String convert(Object[] params) throws IllegalArgumentException {
        if (params != null) {
            if (params.length != 7) {
                throw new IllegalArgumentException(
                        "Incorrect Number of parameters passed");   
            }

            StringBuffer temp = new StringBuffer();
            temp.append(CDSTextUtils.fitToSpace("B" , 1, 0, ' '));
            temp.append(CDSTextUtils.fitToSpace("" , 9, 0, ' '));
            temp.append(CDSTextUtils.fitToSpace("E" , 1, 0, ' '));
            temp.append(CDSTextUtils.fitToSpace("" , 4, 0,' '));
            temp.append(CDSTextUtils.fitToSpace("" , 1, 0,' '));
            temp.append(CDSTextUtils.fitToSpace("" , 3, 0,' '));
            temp.append(CDSTextUtils.fitToSpace("192",  3, 0, ' '));
            temp.append(CDSTextUtils.fitToSpace("", 1, 0, ' '));//time type
            temp.append(CDSTextUtils.fitToSpace("", 1, 0, ' '));//distribution type
            temp.append(CDSTextUtils.fitToSpace("" , 6, 0,' '));
            temp.append(CDSTextUtils.fitToSpace("2" , 1, 0,' '));
            Date ts = (Date)params[3];
            // Locale.GERMANY makes weeks start on Monday and counts week 1 as the first week with
            // at least four days, so WEEK_OF_YEAR follows ISO numbering.
            Calendar cal = Calendar.getInstance(Locale.GERMANY);
            cal.setTime(ts);

            // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so this yields 0 for Sunday through 6
            // for Saturday. Week 23 and a Wednesday give "23"+"3" = "233". Week 7 gives only the
            // two characters "73", since the week is not zero-padded.
            String dayOfWeek = String.valueOf(cal.get(Calendar.DAY_OF_WEEK) - 1);
            String weekOfYear = String.valueOf(cal.get(Calendar.WEEK_OF_YEAR));            
            temp.append(CDSTextUtils.fitToSpace(weekOfYear + dayOfWeek, 3, 0,' '));
            temp.append(CDSTextUtils.fitToSpace("E" , 1, 0, ' '));
            temp.append(CDSTextUtils.fitToSpace("450" , 3, 0, ' '));
            temp.append(CDSTextUtils.fitToSpace("001" , 3, 0, ' '));
            temp.append(CDSTextUtils.fitToSpace("" , 1, 0,' '));
            temp.append(CDSTextUtils.fitToSpace( (String)params[6] , 25, 0,' '));//email                
            temp.append(CDSTextUtils.fitToSpace("" , 4, 0,' '));
            
            //6 digit payment amount formatting, decimal separator removed
            double amountCharged = CDSTextUtils.castAmount(params[4]);

            // The pattern always gives at least four integer digits and exactly two fraction
            // digits, so 5 formats as "0005.00".
            DecimalFormat df1= new DecimalFormat("0000.00", new DecimalFormatSymbols(Locale.US));
            String paid = df1.format(amountCharged);
            // Drops the separator: "0012.50" becomes "001250", six digits for amounts under 10000.
            // The format symbols are fixed to Locale.US, so the decimal separator is always '.'.
            paid = paid.substring(0,paid.indexOf('.')) + paid.substring(paid.lastIndexOf('.') + 1);
            // The same six-character amount is written a second time further on in the record.
            temp.append( CDSTextUtils.fitToSpace(paid, 6, 0,' '));
            temp.append(CDSTextUtils.fitToSpace("", 23, 0,' '));                
            temp.append(CDSTextUtils.fitToSpace("6", 1, 0,' '));
            temp.append(CDSTextUtils.fitToSpace("", 13, 0,' '));
                
            // The key is sliced by fixed positions: its last three characters, then indexes 4-5,
            // then 8-10. For "0123456789ABCDE" that gives "CDE", "45" and "89A". A null or blank
            // key leaves all three empty. A non-blank key shorter than 11 characters makes one of
            // the substring calls throw StringIndexOutOfBoundsException.
            String marketingKey = (String)params[0];
            String majorMinor = "";
            if( marketingKey != null && !marketingKey.trim().equals("" ))
            {
                majorMinor = marketingKey.substring(marketingKey.length() - 3);
            }
            temp.append(CDSTextUtils.fitToSpace(majorMinor, 3, 0,' '));
                        
            String productNumber = (String)params[1];
            // The check digit covers the product number followed by the major/minor suffix, so
            // both parts affect it; a blank key leaves only the product number.
            String prodMM = productNumber + majorMinor;
            System.out.println("prodMM: " + prodMM);
            String c1 = Mod10Util.generateCheckDigit(prodMM);
            temp.append(CDSTextUtils.fitToSpace(c1, 1, 0,' '));
            temp.append(CDSTextUtils.fitToSpace("" , 1, 0,' '));
            temp.append(CDSTextUtils.fitToSpace(paid, 6, 0,' '));
            temp.append(CDSTextUtils.fitToSpace("", 2, 0,' '));//message type
            String xrefText = (String)params[2];
            // The cross-reference gets its own check digit appended and then goes into a
            // 10-character field.
            String checkSum = Mod10Util.getInstance().generateCheckDigit(xrefText);
            xrefText = xrefText + String.valueOf(checkSum);
            temp.append(CDSTextUtils.fitToSpace(xrefText, 10, 0,' '));//order xref                
            temp.append(CDSTextUtils.fitToSpace("", 1, 0,' ')); //com id
            temp.append(CDSTextUtils.fitToSpace("I", 1, 0,' '));
            temp.append(CDSTextUtils.fitToSpace("", 9, 0,' '));                
            // The raw product number appears again here, this time without the suffix.
            temp.append(CDSTextUtils.fitToSpace(productNumber , 6, 0,' '));
            temp.append(CDSTextUtils.fitToSpace("" , 25, 0,' '));
            String fiscalYear = "";
            if( marketingKey != null && !marketingKey.trim().equals( "" ))
            {
                fiscalYear = marketingKey.substring(4,6);
            }
            temp.append(CDSTextUtils.fitToSpace(fiscalYear, 2, 0,' '));
            String campaignKey ="";
            if( marketingKey != null && !marketingKey.trim().equals( "" ))
            {
                campaignKey = marketingKey.substring(8,11);
            }
            temp.append(CDSTextUtils.fitToSpace(campaignKey, 4, 0,' '));
            temp.append(CDSTextUtils.fitToSpace("" , 6, 0,' '));
            // DAY_OF_YEAR runs from 1 to 366 and is not zero-padded, so day 40 yields "40".
            String dayOfYear = String.valueOf(cal.get(Calendar.DAY_OF_YEAR));
            temp.append(CDSTextUtils.fitToSpace(dayOfYear, 3, 0,' '));
            temp.append(CDSTextUtils.fitToSpace("EDM", 5, 0,' '));
            return temp.toString();
        }else {
            throw new IllegalArgumentException(
                    "Incorrect Number of parameters passed");
        }       
    }
    
                
}
