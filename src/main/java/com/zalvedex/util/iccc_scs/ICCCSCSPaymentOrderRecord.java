package com.zalvedex.util.iccc_scs;

import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.TextConverter;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * TextConverter implementation class for ICCC-SCS Payment Orders
 */
public class ICCCSCSPaymentOrderRecord
	implements TextConverter
{

	/**
	 * Only records whose country code matches this value, ignoring case, get the payment method,
	 * PAN, expiry and ORN fields.
	 */
	public static String PAN_COUNTRY_CODE = "FR";

	/**
	 * Converts given object list to a String with the following structure convert
	 * implementation for the ICCC-SCS Payment Order Record Object
   * [accountNumber], [segmentNumber], [productLine], [productTitle], [paymentAmount], [orderDate],
   * [countryCode], [paymentMethod], [panId], [panExpiry], [orn]
	 *
	 * @param params Object[]
	 * @throws IllegalArgumentException
	 * @return The string representation of the object
	 */
	public String convert(Object[] params) throws IllegalArgumentException {

		SimpleDateFormat dateFmt = new SimpleDateFormat("yyyyMMdd");
		StringBuffer temp = null;

		// Exactly 11 parameters are required, in the order listed above. Any other count, or null,
		// throws an IllegalArgumentException.
		if ((params != null) && (params.length == 11)) {

			temp = new StringBuffer();

			// The fields are fixed width: 11, 2, 2 and 3 characters, filled with '0'. A null value
			// becomes an empty string before fitting.
			String accountNumber         = CDSTextUtils.fitToSpace(validateNullString(params[0]), 11, 1, '0');
			String segmentNumber         = CDSTextUtils.fitToSpace(validateNullString(params[1]), 2, 1, '0');
			String productLine           = CDSTextUtils.fitToSpace(validateNullString(params[2]), 2, 1, '0');
			String productTitle          = CDSTextUtils.fitToSpace(validateNullString(params[3]), 3, 1, '0');
			
			temp.append(accountNumber);
			temp.append(segmentNumber);
			temp.append(productLine);
			temp.append(productTitle);

			NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
			numberFormat.setGroupingUsed(false);
			numberFormat.setMinimumFractionDigits(2); 
			 
			Double paymentAmt = CDSTextUtils.castAmount(params[4]);
 			// For example, an amount of 12.5 is formatted as "12.50", becomes "1250", and is
 			// fitted to 8 characters with '0' fill.
 			temp.append(CDSTextUtils.fitToSpace(formatAmount(numberFormat.format(paymentAmt)), 8, 1, '0'));
 				
			// params[5] must be a Date; a value of another type causes a ClassCastException here.
			Date orderDate = (Date)params[5];
			String orderDateFmt = dateFmt.format(orderDate);
			temp.append(CDSTextUtils.fitToSpace(orderDateFmt, 8, 0, ' '));

			if (PAN_COUNTRY_CODE.equalsIgnoreCase((String) params[6])) {
                // The payment method is a single character, filled with 'P' when it is empty.
                temp.append(CDSTextUtils.fitToSpace(validateNullString(params[7]), 1, 0, 'P'));

                String panId                 = CDSTextUtils.fitToSpace(validateNullString(params[8]), 19, 1, '0');
                String ccExpiry              = CDSTextUtils.fitToSpace(validateNullString(params[9]), 4, 1, '0');
                String orn                   = CDSTextUtils.fitToSpace(validateNullString(params[10]), 20, 1, '0');

                temp.append(panId);
                temp.append(ccExpiry);
                temp.append(orn);

            }
		}

		else {
			throw new IllegalArgumentException(
				"Incorrect Number of parameters passed");
		}

		return temp.toString();
	}

    /**
     * formatAmount takes a String representing a double and removes the decimal point,
     * keeping two digits after it
     * @param amount The amount to be formatted
     * @return String The numeric String without a decimal point
     */ 
    public String formatAmount(String amount) {
    	
    	int decimalIx;
    	StringBuffer amountBuf = new StringBuffer();
    	decimalIx = amount.indexOf('.'); 
    	amountBuf.append(amount.substring(0, decimalIx)); 

    	amountBuf.append(amount.substring(decimalIx + 1, decimalIx + 3)); 
    	
    	return amountBuf.toString(); 
    } 	   
	/**
	 * IF object, validate and return blank string if null
	 *
	 * @param rawObject Object
	 * @return String
	 */
	private String validateNullString(Object rawObject) {

		String validString = "";
		if (rawObject != null) {
			// Values that are not null must already be Strings, because this cast does not convert
			// them.
			validString = (String)rawObject;
		}

		return validString;
	}

}
