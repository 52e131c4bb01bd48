/*
 * Builds one fixed-width sweepstakes line from four positional parameters: [0] a marketing key,
 * [1] a product number, [2] a cross-reference and [3] a Date. It follows the same 199-character
 * layout as the order payment record, with the same week/weekday and day-of-year fields,
 * marketing-key slices and two Mod10Util check digits. It writes code 152 and leaves the email and
 * both amount positions blank.
 */
package com.zalvedex.util.edm.de.sweeps;

import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.Mod10Util;
import com.zalvedex.util.TextConverter;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SweepsRecordDE implements TextConverter
{

    /**
    * Constants
    */
    public static final int OPTIN = 2;
    public static final int OPTOUT = 3;
    public static final int BILL_PAYMENT_TYPE = 1;
    public static final int COD_PAYMENT_TYPE = 13;
    /**
    * Default Constructor
    */
    public SweepsRecordDE()
    {
    }

    /**
     * Only the array length is checked; the casts throw ClassCastException if a slot holds another
     * type.
     */
    public String convert(Object[] params) throws IllegalArgumentException
    {
        System.out.println("number of parameters:>>> " + params.length);
        if(params != null){
        if( params.length != 4 )
        {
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
        temp.append(CDSTextUtils.fitToSpace("152",  3, 0, ' '));
        temp.append(CDSTextUtils.fitToSpace("", 8, 0,' '));//distribution type
        temp.append(CDSTextUtils.fitToSpace("2" , 1, 0,' '));
        Date ts = (Date)params[3];
        Calendar cal = Calendar.getInstance(Locale.GERMANY);
        cal.setTime(ts);
        // Sunday maps to 0 and Saturday to 6. Week 7 with a Friday gives "75", and week 42 with a
        // Monday gives "421"; the week is not zero-padded.
        String dayOfWeek = String.valueOf(cal.get(Calendar.DAY_OF_WEEK) - 1);
        String weekOfYear = String.valueOf(cal.get(Calendar.WEEK_OF_YEAR));
                
        temp.append(CDSTextUtils.fitToSpace(weekOfYear + dayOfWeek, 3, 0,' '));
        temp.append(CDSTextUtils.fitToSpace("E" , 1, 0, ' '));
        temp.append(CDSTextUtils.fitToSpace("450" , 3, 0, ' '));
        temp.append(CDSTextUtils.fitToSpace("001" , 3, 0, ' '));
        // These 59 blanks occupy the positions where the order payment line puts the email, the
        // first amount and their fillers.
        temp.append(CDSTextUtils.fitToSpace("" , 59, 0,' '));
        temp.append(CDSTextUtils.fitToSpace("6", 1, 0,' '));
        temp.append(CDSTextUtils.fitToSpace("", 13, 0,' '));
                
        String marketingKey = (String)params[0];
        System.out.println("marketingKey: " + marketingKey);
        String majorMinor = "";
        // Slicing rules: the last three characters here, then indexes 4-5 and 8-10 below. A null
        // or blank key leaves all three empty. A non-blank key shorter than 11 characters makes a
        // substring call throw StringIndexOutOfBoundsException.
        if( marketingKey != null && !marketingKey.trim().equals("" ))
        {
            majorMinor = marketingKey.substring(marketingKey.length() - 3);
        }
        temp.append(CDSTextUtils.fitToSpace(majorMinor, 3, 0,' '));
                        
        String productNumber = (String)params[1];
        String prodMM = productNumber + majorMinor;
        System.out.println("prodMM: " + prodMM);
        // The check digit covers the product number followed by the major/minor suffix.
        String c1 = Mod10Util.generateCheckDigit(prodMM);
        temp.append(CDSTextUtils.fitToSpace(c1, 1, 0,' '));
        // Nine blanks stand where the order payment line carries a filler, the repeated amount and
        // the message type.
        temp.append(CDSTextUtils.fitToSpace("" , 9, 0,' '));

        String xrefText = (String)params[2];
        String checkSum = Mod10Util.getInstance().generateCheckDigit(xrefText);
        xrefText = xrefText + String.valueOf(checkSum);
        // Unlike every other field in this record, this one passes 1 as the third fitToSpace
        // argument.
        temp.append(CDSTextUtils.fitToSpace(xrefText, 10, 1,' '));//order xref                
        temp.append(CDSTextUtils.fitToSpace("", 1, 0,' ')); //com id
        temp.append(CDSTextUtils.fitToSpace("I", 1, 0,' '));
        temp.append(CDSTextUtils.fitToSpace("", 9, 0,' '));                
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
        // Day of year runs from 1 to 366 without zero-padding.
        String dayOfYear = String.valueOf(cal.get(Calendar.DAY_OF_YEAR));
        temp.append(CDSTextUtils.fitToSpace(dayOfYear, 3, 0,' '));
        temp.append(CDSTextUtils.fitToSpace("EDM", 5, 0,' '));
        return temp.toString();
        }else
        {
            throw new IllegalArgumentException(
            "Incorrect Number of parameters passed");
        }
    }    
}
