/*
 * Turns one 23-entry order row into a single comma-separated line in which every field is wrapped
 * in double quotes. convert walks a fixed column order, reading entries by index. It maps opt-in
 * status to a consent letter, splits the order timestamp into separate date and time fields, and
 * formats amounts with two decimals. It picks a collection-method code from the currency, source
 * and payment type. Columns with no source entry are filled with fixed values, either empty
 * strings or constant letters, so every record has the same column count.
 */
package com.zalvedex.util.edm.cz;

import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.TextConverter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderRecordCZ implements TextConverter {
    public static final int OPTIN = 2;
    public static final int OPTOUT = 3;
    public static final int BILL_PAYMENT_TYPE = 1;
    
    public static final int COD_PAYMENT_TYPE = 13;

    /**
     * The output order differs from the index order: indices 1 to 11 come first, and the customer
     * ID at index 0 is written much later. Entries of the wrong runtime type throw
     * ClassCastException.
     */
    public String convert(Object[] params) throws IllegalArgumentException {
        if (params != null && params.length == 23) {
            StringBuffer temp = new StringBuffer();
            if ((String) params[1] != null) {
                // Values are placed between quotes exactly as given. A value that itself contains
                // a quote or comma is written unchanged.
                temp.append("\"" + (String) params[1] + "\"").append(",");
            } else {
                temp.append("\"\"").append(",");
            }
            if ((String) params[2] != null) {
            	temp.append("\"" + (String) params[2] + "\"").append(",");
            } else {
                temp.append("\"\"").append(",");
            }
            
            String firstName = (String) params[3];
            String lastName = (String) params[4];
            // The name fields are joined by '*' inside a single quoted field, so "Ann" and "Lee"
            // give "Ann*Lee". There is no null fallback here, and Java string concatenation writes
            // a null part as the text null.
            String fullName = "\"" + firstName + "*" + lastName + "\"";            
            temp.append(fullName).append(",");
            if ((String) params[5] != null) {
                temp.append("\"" + (String) params[5] + "\"").append(",");
            } else {
                temp.append("\"\"").append(",");
            }
//          Street address
            String address1 = (String) params[6];
            if (address1 != null) {
                temp.append("\"" + address1 + "\"").append(",");
            } else {
                temp.append("\"\"").append(",");
            }
            // Street number
            if ((String) params[7] != null) {
                temp.append("\"" + (String) params[7] + "\"").append(",");        
            } else {
                temp.append("\"\"").append(",");
            }            
//          Street address
            if ((String) params[8] != null) {
                temp.append("\"" + (String) params[8] + "\"").append(",");
            } else {
                temp.append("\"\"").append(",");
            }
            // City
            if ((String) params[9] != null) {
            	temp.append("\"" + (String) params[9] + "\"").append(",");
            } else {
                temp.append("\"\"").append(",");
            }
            // Postcode
            if ((String) params[10] != null) {
            	temp.append("\"" + (String) params[10] + "\"").append(",");
            } else {
                temp.append("\"\"").append(",");
            }
            // Country
            if ((String) params[11] != null) {
            	temp.append("\"" + (String) params[11] + "\"").append(",");
            } else {
                temp.append("\"\"").append(",");
            }
            // Consent
            String consent = null;
            // Unboxing throws NullPointerException when params[14] is null. The mapping is 2 to
            // "Y", 3 to "N", and any other value to "X".
            int optStat = ((Integer)params[14]).intValue();
            if (optStat == OPTIN) {
            	consent = "Y";
            } else if (optStat == OPTOUT) {
            	consent = "N";
            } else {
            	consent = "X";
            }
            temp.append("\"" + consent + "\"").append(",");
            // Consent designation
            temp.append("\"X\"").append(",");
            // Order date, time
            Date ts = (Date)params[12];  
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
            SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy.MM.dd" );
            // params[12] must be a java.util.Date. Both formats read the same instant, so the date
            // field (such as "yyyy.MM.dd") and the time field always describe one moment. A null
            // value throws NullPointerException inside format.
            String orderDate = dateFormat.format(ts);
            String orderTime = timeFormat.format(ts);
            if (orderDate != null) {
            	temp.append("\"" + orderDate + "\"").append(",");
            } else {
                temp.append("\"\"").append(",");
            }
            if (orderTime != null) {
            	temp.append("\"" + orderTime + "\"").append(",");
            } else {
                temp.append("\"\"").append(",");
            }            
          //Purchase date
            temp.append("\"\"").append(",");
            // Paid amount
            if ((String)params[15] != null) {
            	// The amount field is written only when the currency at params[15] is non-null,
            	// but the amount itself is read from params[20].
            	double amountCharged = CDSTextUtils.castAmount(params[20]);
            	// With "####.00" a value below 1 has no leading zero, so 0.5 prints as ".50" while
            	// 12.5 prints as "12.50". DecimalFormat rounds half-even by default.
            	DecimalFormat amountFormat = new DecimalFormat("####.00");
                String  paid = amountFormat.format(amountCharged);
            	temp.append("\"" + paid  + "\"").append(",");
            } else {
                temp.append("\"\"").append(",");
            }
            // Currency code    
            if ((String)params[15] != null) {
            	temp.append("\"" + (String)params[15] + "\"").append(",");
            } else {
                temp.append("\"\"").append(",");
            }          
//          EDM Customer ID
            if ((String)params[0] != null) {
            	temp.append("\"" + (String)params[0] + "\"").append(",");
            } else {
                temp.append("\"\"").append(",");
            } 
//            Client payer
            Integer custId = (Integer)params[17]; // User ID
            // Zero and negative user IDs are written as an empty field, the same as null.
            if (custId != null && custId.intValue() > 0) {
            	temp.append("\"" + custId + "\"").append(",");
            } else {
                temp.append("\"\"").append(",");
            }     
//          client center
            if ((String)params[18] != null) {
            	 // Parsing normalises the text, so "007" is written as "7". Text that is not an
            	 // integer throws NumberFormatException and aborts the record.
            	 Integer ifsAcct = Integer.valueOf((String) params[18]);
            	temp.append("\"" + ifsAcct + "\"").append(",");
            } else {
                temp.append("\"\"").append(",");
            }     
//          match type
            Integer matchType = (Integer)params[19]; //Cust match correctness (agent paid attention)
            if (matchType != null &&  matchType.intValue() > 0) {
                temp.append("\"" + matchType + "\"").append(",");
            } else {
                temp.append("\"\"").append(",");
            }
//          match calculation
            temp.append("\"O\"").append(",");
//          client type
            String source = (String) params[21];
            if (source != null) {
                temp.append("\"" + (String) params[21] + "\"").append(",");
            } else {
                temp.append("\"\"").append(",");
            }  
//          sales channel     
            temp.append("\"N\"").append(",");
//          collection method         
            if (params[15] != null) {
            	// A currency at params[15] means "KK". Without one, source "E20" or payment type
            	// 13 (COD_PAYMENT_TYPE) gives "CD", and everything else gives "BL".
            	temp.append("\"KK\"").append(",");
            } else {
            	Integer paymentType = (Integer)params[22];
            	if ((source != null && source.equals("E20"))
            			|| (paymentType != null && paymentType.intValue() == COD_PAYMENT_TYPE)) {
            		temp.append("\"CD\"").append(",");
            	} else {
            		temp.append("\"BL\"").append(",");
            	}
            }
            //Commune
            temp.append("\"\"").append(",");
            
            //Amount submitted
            double submittedPrice = CDSTextUtils.castAmount(params[13]);                
            double submittedShippingPrice = CDSTextUtils.castAmount(params[16]);
            
            // Unlike the paid-amount pattern, "###0.00" always keeps one integer digit, so 0.5
            // prints as "0.50".
            DecimalFormat priceFormat = new DecimalFormat("###0.00");
            String formattedSubmittedPrice = priceFormat.format( submittedPrice);
            String formattedSubmittedShippingPrice = priceFormat.format(submittedShippingPrice);
            
            temp.append("\"" + formattedSubmittedPrice + "\"").append(",");          
            temp.append("\"" + formattedSubmittedShippingPrice + "\"").append(",");       
            
            temp.append("\"\"").append(","); //Amount to be settled
            temp.append("\"\"").append(","); //For coating (promo code)
            temp.append("\"\"").append(","); //Payment terms
            temp.append("\"\"").append(","); //Promotional offer
            temp.append("\"D\"").append(","); //Sending a welcoming personality
            temp.append("\"\"").append(","); //Welcome letter
            temp.append("\"\"").append(","); //Reward targeting
            temp.append("\"\"").append(","); //Target rewards
            temp.append("\"\"").append(","); //Campaign name
            temp.append("\"\"").append(","); //eWay customer ID
            // The last field has no trailing comma, so each record ends without an empty extra
            // column.
            temp.append("\"\""); //eWay transaction ID

            return temp.toString();
        } else {
            throw new IllegalArgumentException("Incorrect Number of parameters passed");
        }
    }
}
