/*
 * Turns one order line's values, passed as a 17-element parameter array, into a single line of
 * comma-separated, double-quoted fields. The fields run in a fixed order: account, home phone, a
 * blank business phone, first and last name joined by an asterisk, email, address fields, consent
 * flag, order date and time, a blank field, total price, key code and order id.
 * FileExtractBuilderCZ calls it once per order line through processRow.
 */
package com.zalvedex.util.english20.cz;

import com.zalvedex.util.TextConverter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * OrderRecordCZ builds the output records for the fulfillment file.
 * The data for each output record is passed in an array of parameters.
 */
public class OrderRecordCZ implements TextConverter
{
	/**
	 * Only this opt status value gives the consent field "ANO"; any other value gives "NE".
	 */
	public static final int OPTIN = 2;

	public OrderRecordCZ() {
	}

	public String convert(Object[] params) throws IllegalArgumentException {
		// A null array or any length but 17 throws IllegalArgumentException;
		// FileExtractBuilderCZ.processRow catches it and records an order error, so that line is
		// not written.
		if (params == null || params.length != 17) {
			throw new IllegalArgumentException("Incorrect Number of parameters passed");			
		} else {
			// Indexes 0 to 11 and 15 must hold Strings for these casts; index 12 holds a Date, 13
			// and 16 Doubles, and 14 an Integer, all read further down. Indexes 10 and 11 are read
			// here but never written to the line.
			String orderId			= (String)params[0];
	        String acct             = (String)params[1];
	        String ephone           = (String)params[2];
	        String bfname           = (String)params[3];
	        String blname           = (String)params[4];
	        String ebill            = (String)params[5];
	        String baddr1           = (String)params[6];
	        String bcity            = (String)params[7];
	        String bpostc           = (String)params[8];
	        String bcounty          = (String)params[9];
	        String bstate           = (String)params[10];
	        String bcountry         = (String)params[11];
	        String offer           = (String)params[15];

	        StringBuffer temp = new StringBuffer();
	        
	        //Bill to customer id, may be null
	        if (acct != null){
	            // Each field is quoted and followed by a comma. A null value becomes an empty
	            // quoted pair, so the number of columns stays the same whatever is missing.
	            temp.append("\"").append(acct).append("\"").append(",");
	        }else{
	            temp.append("\"\"").append(",");
	        }
	      
	        //Home Phone
	        if (ephone != null)
	            temp.append("\"").append(ephone).append("\"").append(",");
	        else
	            temp.append("\"\"").append(",");
	        
	    	//Business Phone, always blank
	        temp.append("\"\"").append(",");

	    	//Name (first name, star, last name)
	        temp.append("\"").append(bfname).append("*").append(blname).append("\"").append(",");
	        
	        //Email Address
	        if (ebill != null)
	            temp.append("\"").append(ebill).append("\"").append(",");
	        else
	            temp.append("\"\"").append(",");
	        
	      	//Street Address
            String address1 = baddr1;
	        if (address1 != null)
	            temp.append("\"").append(address1).append("\"").append(",");
	        else
	            temp.append("\"\"").append(",");	
	        
	        //City
	        if (bcity != null)
	            temp.append("\"").append(bcity).append("\"").append(",");
	        else
	            temp.append("\"\"").append(",");
	        
	        //Zip
	        if (bpostc != null)
	            temp.append("\"").append(bpostc).append("\"").append(",");
	        else
	            temp.append("\"\"").append(",");
	        
	        //County
	        if (bcounty != null)
	            temp.append("\"").append(bcounty).append("\"").append(",");
	        else
	            temp.append("\"\"").append(",");
	        
	        //State
	        if (bstate != null)
	            temp.append("\"").append(bstate).append("\"").append(",");
	        else
	            temp.append("\"\"").append(",");
	        
	        //Country
	        if (bcountry != null)
	            temp.append("\"").append(bcountry).append("\"").append(",");
	        else
	            temp.append("\"\"").append(",");

			//Consent string for CZ mail shots
	        int optStatus			= ((Integer)params[14]).intValue();
          	String consent = null;
        	
        	// For example, an opt status of 2 gives "ANO", while 0 or 1 gives "NE".
        	if(optStatus == OPTIN) {
        		consent = "ANO";
        	} else {
        		consent = "NE";
        	}
        	
			temp.append("\"").append(consent).append("\"").append(",");

        	// The same timestamp gives both fields; a time of 14:05:09 on the 7th of the third
        	// month gives "07-03-" plus the four-digit year, and "14:05:09".
        	Date ts = (Date)params[12];
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
			String orderDate2   = dateFormat.format(ts);
			String orderTime    = timeFormat.format(ts);
			
			//Order Date
			
			if (orderDate2 != null){
				 temp.append("\"").append(orderDate2).append("\"").append(",");
			 } else {
				 temp.append("\"\"").append(",");
			 }
	        
	        //Order Time
	        
			if (orderTime != null){
				 temp.append("\"").append(orderTime).append("\"").append(",");
			 } else {
				 temp.append("\"\"").append(",");
			 }
			
			//Always blank
            temp.append("\"\"").append(",");
	        
	        //Order Price (Price plus shipping)
	        
            if (offer != null) {
            	// Price and shipping are unboxed only when a key code is present, so they may be
            	// null when it is not. For example, 19.5 plus 3.0 gives "22.50"; 0.5 gives ".50",
            	// since the pattern does not force an integer digit.
            	double submittedPriceDouble = ((Double)params[13]).doubleValue();
            	double submittedShippingDouble = ((Double)params[16]).doubleValue();
            	
        		double totalPrice = submittedPriceDouble + submittedShippingDouble; 
  				DecimalFormat priceFormat = new DecimalFormat("####.00");
  				String formattedTotalPrice = priceFormat.format(totalPrice);
  				temp.append("\"").append(formattedTotalPrice).append("\"").append(",");
            } else {
            	temp.append("\"\"").append(",");
            }
	        
            //Key Code
            
            if (offer != null) {
            	temp.append("\"").append(offer).append("\"").append(",");
            } else {
            	temp.append("\"\"").append(",");
            }
            
            //Order Id
            if (orderId != null) {
            	// The order id closes the line, so no comma follows it.
            	temp.append("\"").append(orderId).append("\"");
            } else {
            	temp.append("\"\"");
            }
            System.out.println("End SCSOrderRecord");
            return temp.toString();
	    }
	}
}
