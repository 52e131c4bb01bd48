/*
 * Turns one order's 28 positional values into a single pipe-delimited text line, appending the
 * fields in a fixed order so that each position in the output matches a column of the receiving
 * format. Most parameters are cast to String and copied as they are. A few are translated, such as
 * the opt-in code into Y/N/X, some are formatted (dates as yyyy.MM.dd and HH:mm:ss, amounts with
 * two decimals), and several slots are filled with constants. Whether params[19] is null decides
 * the paid-amount field, the field after it and the payment-type code, so those parts of the line
 * change together.
 */
package com.zalvedex.util.english20.ro;

import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.TextConverter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds no state besides the two constants, and the format objects are created inside each call,
 * so nothing carries over from one conversion to the next.
 */
public class OrderRecordRO implements TextConverter {
    /**
     * Opt-in codes compared against params[15]: OPTIN gives "Y", OPTOUT gives "N", and any other
     * integer gives "X".
     */
    public final static int OPTIN = 2;
    public final static int OPTOUT = 3;

    /*
     * (non-Javadoc)
     * 
     * @see com.zalvedex.util.TextConverter#convert(java.lang.Object[])
     */
    @Override
    public String convert(Object[] params) throws IllegalArgumentException {

        // A null array or any length other than 28 is rejected before anything is built, so
        // indexes up to 27 can be read without bounds errors.
        if (params == null || !(params.length == 28)) {
            throw new IllegalArgumentException(
                    "Incorrect Number of parameters passed");
        }

        // Every field is followed by "|", so an absent value still leaves an empty slot and keeps
        // the later fields at their positions.
        StringBuffer temp = new StringBuffer();
        // StringBuffer appends a null String as the text "null", so these unchecked fields differ
        // from the null-tested ones below, which leave an empty slot.
        temp.append((String) params[0]).append("|"); // Social contract id
        temp.append((String) params[1]).append("|"); // Only letters - first_name
        temp.append((String) params[2]).append("|"); // Only letters - last_name
        temp.append((String) params[3]).append("|"); // Only letters - middle_name
        temp.append((String) params[4]).append("|"); // Address - address1
        temp.append((String) params[5]).append("|"); // Address - city
        temp.append((String) params[6]).append("|"); // Address - state
        temp.append((String) params[7]).append("|"); // Address - zip
        // Address - zip 4
        if (params[8] != null)
            temp.append((String) params[8]).append("|");
        else
            temp.append("|");

        // Address - phone number
        if (params[9] != null)
            temp.append((String) params[9]).append("|");
        else
            temp.append("|");

        temp.append((String) params[10]).append("|"); // E-mail
        temp.append((String) params[11]).append("|"); // Address - attention
        // Address - vendor address code
        temp.append((String) params[12]).append("|");
        // Credit card
        if (params[13] != null)
            temp.append((String) params[13]).append("|");
        else
            temp.append("|");

        temp.append((String) params[14]).append("|"); // Address - ship address

        // Customer Opt In
        int optStat = ((Integer) params[15]).intValue();
        // Only 2 and 3 map to Y and N; 0, 1 or any other code gives "X". A non-Integer in
        // params[15] throws ClassCastException, and a null throws NullPointerException when it is
        // unboxed.
        String consent = null;
        if (optStat == OPTIN) {
            consent = new String("Y");
        } else if (optStat == OPTOUT) {
            consent = new String("N");
        } else {
            consent = new String("X");
        }
        temp.append(consent).append("|"); // Customer Optin

        // / Employee Credit Flag
        temp.append("X").append("|");

        // Order date and time
        java.util.Date od = (java.util.Date) params[16];
        // Date and time come from the same params[16] value and use the JVM default time zone; HH
        // is the 24-hour clock, so 5 seconds past 2:07 pm gives "14:07:05".
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        String orderDate = dateFormat.format(od);
        String orderTime = dateFormat1.format(od);
        temp.append(orderDate).append("|"); // orderDate
        temp.append(orderTime).append("|"); // orderTime
        // An extra empty slot follows the time on every line.
        temp.append("|");

        // Amount paid: installment plus shipping
        if (params[19] != null) {
            // Installment (params[21]) plus shipping (params[18]), e.g. 12.5 + 3.99 is written as
            // "16.49".
            double installmentAmount = CDSTextUtils.castAmount(params[21]);
            double submittedShippingPrice = CDSTextUtils.castAmount(params[18]);
            double paid = installmentAmount + submittedShippingPrice;
            
            // The ###0.00 pattern always prints two decimals and no grouping separator, so 1234.5
            // becomes "1234.50". Rounding uses DecimalFormat's default HALF_EVEN mode, and the
            // decimal separator comes from the default locale.
            DecimalFormat df1 = new DecimalFormat("###0.00");
            String feePaid = df1.format(paid);
            temp.append(feePaid).append("|");
        } else {
          temp.append("|");
        }
        // Uses the same params[19] test as the amount above, so the amount and this slot are
        // either both filled or both empty.
        if (params[19] != null) {
          //invoice#KK
          temp.append((String) params[19]).append("|");
        } else {
          
          temp.append("|"); 
          
        }
        temp.append((String) params[20]).append("|"); // Date*
        
        Integer contactId;
        contactId = (Integer) params[25];
        // Contact id and match type are written only when positive; null, zero or a negative value
        // leaves the slot empty.
        if (contactId != null && contactId.intValue() > 0) {
            temp.append(contactId).append("|");
        } else {
            temp.append("|");

        }
        if ((String) params[26] != null) {
            // params[26] arrives as a String and is parsed, so "007" is written as 7. A
            // non-numeric value throws NumberFormatException, a subclass of the
            // IllegalArgumentException that convert declares.
            Integer ifs = Integer.valueOf((String) params[26]);
            temp.append(ifs).append("|");
        } else {
            temp.append("|");
        }

        Integer matchType;
        matchType = (Integer) params[27];
        if (matchType != null && matchType.intValue() > 0) {
            temp.append(matchType).append("|");
        } else {
            temp.append("|");
        }
        // Constant "O" is written before the contract list.
        temp.append("O").append("|");
        //append subscription fulfillments [lc contractList]
        String contractList = (String) params[23];
        // contractList also decides the payment code further down.
        if (contractList != null) {
            temp.append(contractList).append("|");
        } else {
            temp.append("|");

        }
       
        // Constant "N" is written before the payment type.
        temp.append("N").append("|");
        // The payment type is "KK" whenever params[19] is set. Otherwise it is "CD" only when the
        // contract list is exactly "E20", with case and the whole string compared, so "E20 X"
        // gives "BL"; all other cases also give "BL".
        if (params[19] != null) {
            String s = "KK";
            temp.append(s).append("|");
        } else {

            Integer cardType;
            cardType = (Integer) params[24];
            if (contractList != null && contractList.equals("E20")) {
                temp.append("CD").append("|");
            } else {
                temp.append("BL").append("|");
            }
        }
        //2nd form of payment
        temp.append("|");
        // for E20CD - need price
        if (params[17] != null) {

            // Item price (params[17]) and item shipping (params[18]) use the same ###0.00 pattern,
            // and each leaves an empty slot on its own when null. params[18] also went into the
            // paid amount above.
            double itemPriceDouble = CDSTextUtils.castAmount(params[17]);

            DecimalFormat df1 = new DecimalFormat("###0.00");
            String itemPrice = df1.format(itemPriceDouble);
            temp.append(itemPrice).append("|");
        } else {
            temp.append("|");
        }
        if (params[18] != null) {

            double itemShippingDouble = CDSTextUtils.castAmount(params[18]);
            DecimalFormat df1 = new DecimalFormat("###0.00");
            String itemShipping = df1.format(itemShippingDouble);
            temp.append(itemShipping).append("|");
        } else {

            temp.append("|");
        }
        //Effective Date from (blank for stop orders)
        temp.append("|");
        //Effective Date to (blank for ongoing orders)
        temp.append("|");
        //Number of Issues
        temp.append("|");
        //Fullfillment
        java.util.Date bd = (java.util.Date) params[22];
        // The fulfillment date reuses the yyyy.MM.dd formatter made for the order date.
        if (bd != null) {
            temp.append(dateFormat.format(bd)).append("|");
        } else {
            temp.append("|");
        }
        //Exist Record Code
        
        temp.append("D").append("|");
        //Order Price
        temp.append("|");
        //Shipping Cost
        temp.append("|");
        //Email Response Code
        temp.append("|");
        //Bank Code
        temp.append("|");
        //Bank Account Number
        temp.append("|");
        //Response Code
        temp.append("|");
        //Payment Reference Number
        temp.append("|");
        //Transaction Date
        temp.append("|");
        //Transaction Paid Amount
        temp.append("|");
        //Transaction Paid Currency
        temp.append("|");
       // Cust No
        temp.append("");
        // Prints a diagnostic line with the record length to standard output on every call.
        System.out.println("End OrderRecordRO temp length: " + temp.length());
        return temp.toString();
    }

}
