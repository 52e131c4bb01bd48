/*
 * Builds one pipe-delimited text line from a 22-element Object array, writing columns in a fixed
 * order that the caller's array positions must match. Most string slots are copied as they are,
 * and a few are turned into empty columns when null. An opt-in/opt-out code becomes Y, N or X, and
 * one date is split into a date column and a time column. Numeric IDs are written only when
 * positive, and many columns are always empty or fixed. Any other array length raises
 * IllegalArgumentException.
 */
package com.zalvedex.util.edm.ro.sweeps;

import com.zalvedex.util.TextConverter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SweepsRecord implements TextConverter {
    
    /**
     * Codes compared against params[15] in convert to choose the consent column.
     */
    public static final int OPTIN = 2;
    public static final int OPTOUT = 3;
    
    public SweepsRecord() {
    }
    
    /**
     * Needs exactly 22 elements, each of the type its cast expects: Strings in 0-14, 17 and 19,
     * Integers in 15, 16 and 18, Dates in 20 and 21. A wrong type fails with ClassCastException,
     * and every column is closed by a pipe.
     */
    public String convert(Object[] params) throws IllegalArgumentException {
        if(params != null && params.length == 22) {
            StringBuffer temp = new StringBuffer();
            
            // Slots 0, 1, 8, 9 and 13 become empty columns when null; slots appended without a
            // check, such as 2 to 7, write the text "null" when null, as StringBuffer does.
            if((String)params[0] != null) {
                temp.append((String)params[0]).append("|");
            } else {
                temp.append("|");
            }
            
            if((String)params[1] != null) {
                temp.append((String)params[1]).append("|");
            } else {
                temp.append("|");
            }
            
            temp.append((String)params[2]).append("|");
            temp.append((String)params[3]).append("|");
            temp.append((String)params[4]).append("|");
            temp.append((String)params[5]).append("|");
            temp.append((String)params[6]).append("|");
            temp.append((String)params[7]).append("|");
            
            if((String)params[8] != null) {
                temp.append((String)params[8]).append("|");
            } else {
                temp.append("|");
            }
            
            if((String)params[9] != null) {
                temp.append((String)params[9]).append("|");
            } else {
                temp.append("|");
            }
            
            temp.append((String)params[10]).append("|");
            temp.append((String)params[11]).append("|");
            temp.append((String)params[12]).append("|");
            
            if((String)params[13] != null) {
                temp.append((String)params[13]).append("|");
            } else {
                temp.append("|");
            }
            
            temp.append((String)params[14]).append("|");
            
            String consent = null;
            // params[15] is unboxed directly, so it must be non-null.
            int optStat = ((Integer)params[15]).intValue();
            
            // For example, 2 gives "Y", 3 gives "N", and 0 or any other code gives "X".
            if(optStat == OPTIN) consent = "Y";
            else if(optStat == OPTOUT) consent = "N";
            else consent = "X";
            
            temp.append(consent).append("|");
            
            temp.append("X").append("|");
            
            // The order date in params[21] is not null-checked, unlike the birth date in
            // params[20], and feeds two columns: yyyy.MM.dd, then HH:mm:ss.
            Date od = (Date)params[21];
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
            String orderDate = dateFormat.format(od);
            
            String orderTime = timeFormat.format(od);
            temp.append(orderDate).append("|");
            temp.append(orderTime).append("|");
            
            temp.append("|"); //IP address
            temp.append("|"); //Location
            temp.append("|"); //Web User ID
            temp.append("|"); //Web HIK
            
            //Resicom Subscription number
            
            Integer custId = (Integer)params[16];
            // Zero and negative IDs give an empty column, the same as null.
            if(custId != null && custId > 0)
                temp.append(custId).append("|");
            else
                temp.append("|");
            
            if(((String)params[17]) != null) {
                // Parsing through Integer drops leading zeros, so "00123" is written as "123"; a
                // non-numeric string throws NumberFormatException.
                Integer ifsAcct = new Integer((String)params[17]);
                
                temp.append(ifsAcct).append("|");
            } else {
                temp.append("|");
            }
            
            Integer matchType = (Integer)params[18];
            if(matchType != null && matchType.intValue() > 0) {
                temp.append(matchType).append("|");
            } else {
                temp.append("|");
            }
            
            temp.append("N").append("|"); //Matched in current campaign Flag
            String source = (String)params[19];
            if(source != null) {
                temp.append(source).append("|");
            } else {
                temp.append("|");
            }
            
            temp.append("N").append("|"); //COCIR flag
            temp.append("|"); //Postcode mismatch
            temp.append("|"); //Postcode
            temp.append("|");  //First Name
            temp.append("|");  //Last name
            temp.append("|");  //Title
            temp.append("|");  //Contact Email Address
            temp.append("|");
            
            // Reuses the yyyy.MM.dd format created for the order date.
            Date bd = (Date)params[20];
            if(bd != null) {
                temp.append(dateFormat.format(bd)).append("|");
            } else {
                temp.append("|");
            }
            
            //Telephone, Mobile, AdultsHousehold,ChildUnder13,Children13To19,Adults20To49,Adults50Plus,Mosaic
            temp.append("|");
            temp.append("|");
            temp.append("|");
            temp.append("|");
            temp.append("|");
            temp.append("|");
            temp.append("|");
            temp.append("|");
            
            //Metronet
            temp.append("|");
            temp.append("|");
            temp.append("|");
            // Appends nothing, so the line ends with the pipe from the step before and the last
            // column stays empty.
            temp.append("");
            
            System.out.println("End OrderRecordRO");
            
            return temp.toString();
        } else {
            throw new IllegalArgumentException("Incorrect Number of parameters passed");
        }
    }
    
}
