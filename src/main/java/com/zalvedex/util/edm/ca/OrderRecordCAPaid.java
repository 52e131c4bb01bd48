/*
 * Turns one paid order, passed as a 43-element Object array, into a single tab-separated text line
 * through the TextConverter convert method. Fields are written in array order, each followed by a
 * tab. A single space stands in for a null value so that later columns keep their positions. The
 * card number and the two expiry parts arrive encrypted and are decrypted with the key index held
 * in the last element, which is itself not written. formatAmount is a separate helper that removes
 * the decimal point from an amount string.
 */
package com.zalvedex.util.edm.ca;

import com.zalvedex.CryptClient.PCICryptWrapper;
import com.zalvedex.util.TextConverter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderRecordCAPaid implements TextConverter {

	public final static String ENGLISH_LANGUAGE_CODE = "EN";
	public final static String FRENCH_LANGUAGE_CODE = "FR";
	public final static int CC_PAYMENT_TYPE = 2;

	public final static int MASTERCARD_CC_TYPE = 1;
	public final static int VISA_CC_TYPE = 2;
	public final static int AMEX_CC_TYPE = 4;
	public final static int DINERS_CC_TYPE = 5;
    public final static int PRODUCT_DIMENSION = 6;

	public OrderRecordCAPaid(){

	}

    /**
      * Builds one tab separated order line from the 43 order parameters.
      * Card number and expiry fields are decrypted with the key index in params[42].
      */
      public String convert(Object[] params) throws IllegalArgumentException{
      		System.out.println("Start OrderRecordCAPaid");
	      	// Exactly 43 elements are required: indices 0 to 41 carry output data and index 42 is
	      	// the decryption key index. A null array or any other length is rejected before
	      	// anything is built.
	      	if (params == null || (params.length != 43)) {
	         	throw new IllegalArgumentException("Incorrect Number of parameters passed");
	      	}
	        StringBuffer temp = new StringBuffer();
	        // The formatters are created on each call, so no SimpleDateFormat instance, which
	        // holds mutable state, is shared between calls.
	        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        SimpleDateFormat ccDateFmt = new SimpleDateFormat("MMyyyy");

	   	    // Each element is cast to its expected type before the null test, so an element of
	   	    // another type throws ClassCastException instead of being written. A null becomes a
	   	    // single space, which keeps the column count fixed.
	   	    if ((String)params[0] != null) {
	        	temp.append((String)params[0]).append('\t');
	        } else {
	        	temp.append(' ').append('\t');
	        }

          // order date
	        java.util.Date edmOrderDate = (Date) params[1];

	        // The order date is written as year-month-day hour:minute:second in the JVM default
	        // time zone, which always gives nineteen characters.
	        String edmOrderDateFmt = dateFmt.format(edmOrderDate);
	        if(edmOrderDateFmt != null) {
		      	temp.append(edmOrderDateFmt).append('\t');
	    	}
	    	else {
	      		temp.append(' ').append('\t');
	    	}
	        // Indices 2, 3 and 31 are Integer columns and are written as plain decimal text
	        // through StringBuffer.append(Object).
	        if ((Integer)params[2] != null) {
	        	temp.append((Integer)params[2]).append('\t');
	        } else {
	        	temp.append(' ').append('\t');
	        }
	        if ((Integer)params[3] != null) {
	          temp.append((Integer)params[3]).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }
	        if ((String)params[4] != null) {
	          temp.append((String)params[4]).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }
	        if ((String)params[5] != null) {
	          temp.append((String)params[5]).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }
	        if ((String)params[6] != null) {
	          temp.append((String)params[6]).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }

	        if ((String)params[7] != null) {
	          temp.append((String)params[7]).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }

	        if ((String)params[8] != null) {
	          temp.append((String)params[8]).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }

	        if ((String)params[9] != null) {
	          temp.append((String)params[9]).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }

	        if ((String)params[10] != null) {
	          temp.append((String)params[10]).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }

	        if ((String)params[11] != null) {
	          temp.append((String)params[11]).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }
	        if ((String)params[12] != null) {
	          temp.append((String)params[12]).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }
	        if ((String)params[13] != null) {
	          temp.append((String)params[13]).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }

	        if ((String)params[14] != null) {
	          temp.append((String)params[14]).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }

	        if ((String)params[15] != null) {
	          temp.append((String)params[15]).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }
	        if ((String)params[16] != null) {
	          temp.append((String)params[16]).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }
	        if ((String)params[17] != null) {
	          temp.append((String)params[17]).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }
	        if ((String)params[18] != null) {
	          temp.append((String)params[18]).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }
	        if ((String)params[19] != null) {
	          temp.append((String)params[19]).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }
	        if ((String)params[20] != null) {
	          temp.append((String)params[20]).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }
	        if ((String)params[21] != null) {
	          temp.append((String)params[21]).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }
	        if ((String)params[22] != null) {
	          temp.append((String)params[22]).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }
	        if ((String)params[23] != null) {
	          temp.append((String)params[23]).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }
	        if ((String)params[24] != null) {
	          temp.append((String)params[24]).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }
	        if ((String)params[25] != null) {
	          temp.append((String)params[25]).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }
	        if ((String)params[26] != null) {
	          temp.append((String)params[26]).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }
	        if ((String)params[27] != null) {
	          temp.append((String)params[27]).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }
          // card_number

       	 	String encCardNumber = (String)params[28];
       		// The key index is read here, ahead of the card block, because the two expiry
       		// decryptions below reuse it.
       		String keyIndex = (String)params[42];

		// The card number is decrypted only when both the ciphertext and the key index are
		// present. A missing input and a null decryption result both produce the space
		// placeholder, so this column is never dropped.
		if ( encCardNumber != null && keyIndex != null )
         {
		String cardNumber = PCICryptWrapper.getInstance().decryptText( encCardNumber, keyIndex );

            if ( cardNumber != null )
            {
                temp.append(cardNumber).append('\t');
            }
            else
            {
                temp.append(' ').append('\t');
            }
         }
         else
         {
            temp.append(' ').append('\t');
         }

	        // The expiry parts start as empty strings rather than null, so an absent ciphertext
	        // adds nothing to the combined field instead of forcing the placeholder.
	        String expYear = "";
	        if ((String)params[29] != null) {
          		expYear = PCICryptWrapper.getInstance().decryptText( (String)params[29], keyIndex );
	        }
	        String expMonth = "";
	        if ((String)params[30] != null) {
          		expMonth = PCICryptWrapper.getInstance().decryptText( (String)params[30], keyIndex );
	        }
			// expiry month + expiry year
			String expirationDate = "";
			// Month comes before year, matching the MMyyyy layout: a month of 07 followed by a
			// four-digit year gives a six-character field. If only one part was supplied, the
			// field holds that part alone. If neither was supplied, the field is empty. The space
			// placeholder appears only when a decryption returns null.
			if (expMonth != null && expYear != null) {
				expirationDate = new StringBuffer().append(expMonth).append(expYear).toString();
				temp.append(expirationDate).append('\t');
	        } else {
	          	temp.append(' ').append('\t');
	        }
	        if ((Integer)params[31] != null) {
	          temp.append((Integer)params[31]).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }
	        if ((String)params[32] != null) {
	          temp.append((String)params[32]).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }
	        if ((String)params[33] != null) {
	          temp.append((String)params[33]).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }
			// unit_price
		    Double unitPrice = (Double)params[34];
			// The amounts at indices 34 to 39 are Double values written by Double.toString, with
			// no rounding or fixed decimal count. For example, 12.5 stays 12.5, 3.0 stays 3.0, and
			// very large values switch to exponent form such as 1.0E7.
			if (unitPrice != null) {
	          temp.append(unitPrice).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }
			// shipping_charge
		    Double shippinPrice = (Double)params[35];
			if (shippinPrice != null) {
	          temp.append(shippinPrice).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }
	        
		    // discount
		    Double discount = (Double)params[36];
			if (discount != null) {
	          temp.append(discount).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }
			
		    //tax 1
		    Double tax1 = (Double)params[37];
			if (tax1 != null) {
	          temp.append(tax1).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }
	        
		    //tax 2
		    Double tax2 = (Double)params[38];
			if (tax2 != null) {
	          temp.append(tax2).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }
			
			//order_amount
	        Double orderAmount = (Double)params[39];
		    if (orderAmount != null) {
		          temp.append(orderAmount).append('\t');
		        } else {
		          temp.append(' ').append('\t');
		        }
	        if ((String)params[40] != null) {
	          temp.append((String)params[40]).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }

	        if ((String)params[41] != null) {
	          temp.append((String)params[41]).append('\t');
	        } else {
	          temp.append(' ').append('\t');
	        }

		// The result has 41 fields, because the two expiry parts share one field and the key index
		// is not written. Every field ends with a tab, so the line itself ends with a tab and
		// carries no line separator.
		return temp.toString();
	}

	/**
	 * Removes the decimal point and keeps exactly two digits after it, truncating rather than
	 * rounding. For 12.345 the point is at index 2, which gives 12 plus 34, so the result is 1234.
	 * The input must contain a point followed by at least two characters, otherwise substring
	 * throws StringIndexOutOfBoundsException. A null amount throws NullPointerException.
	 */
	public String formatAmount(String amount) {
		StringBuffer amountBuf = new StringBuffer();
		int decimalIx = amount.indexOf('.');
		amountBuf.append(amount.substring(0, decimalIx));
		amountBuf.append(amount.substring(decimalIx + 1, decimalIx + 3));
		return amountBuf.toString();
	}

}
