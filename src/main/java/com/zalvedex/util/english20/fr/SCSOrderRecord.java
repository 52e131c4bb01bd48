package com.zalvedex.util.english20.fr;

import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.TextConverter;

/**
 * This class will create the SCS order header record for each order.
 */
public class SCSOrderRecord implements TextConverter {

	/**
	 * Expects exactly sixteen parameters. The order reference uses params[0] and params[12] and
	 * must match the item records for the same order.
	 */
	public String convert(Object[] params) throws IllegalArgumentException {
	
		System.out.println("Start SCSOrderRecord");
	
		// variable to build the return text 
		StringBuffer temp;

		// Check the values passed to the convert
		
		if (params == null || params.length != 16) {
			throw new IllegalArgumentException("Incorrect Number of parameters passed");
		}	
 
		// Create an object which we will put everything into 
		temp = new StringBuffer();                          
		String orderRef = "E20" +(String)params[0]+'_'+(Integer)params[12];
		temp.append(CDSTextUtils.fitToSpace(orderRef, 32, 1, ' ', ";"));  
		
		// add to buffer - 4 = ORDER FORM CODE
		temp.append(CDSTextUtils.fitToSpace("", 3, 0, '0', ";"));
		
		// add to buffer - 5 = SALES OFFER NO
		temp.append(CDSTextUtils.fitToSpace((String)params[0], 32, 1, ' ', ";"));  
	
		// add to buffer - 6 = CAMPAIGN CODE 
		temp.append(CDSTextUtils.fitToSpace("", 2, 0, '0', ";"));  
		
		// Amounts are converted to hundredths by scaling by 1000, taking the ceiling and dividing
		// by 10. For example, 45.5 becomes 45500 and then 4550, padded with zeros to six digits.
		double orderAmountDouble = Math.ceil(CDSTextUtils.castAmount(params[1]) * 1000);
		int orderAmountInt = (new Double(orderAmountDouble)).intValue();
		orderAmountInt = orderAmountInt / 10;

		// add to buffer - 7 = ORDER_AMOUNT 
		temp.append(CDSTextUtils.fitToSpace(Integer.toString(orderAmountInt), 6, 1, '0', ";"));  
        temp.append("0;");

		double shippingDouble = Math.ceil(CDSTextUtils.castAmount(params[2]) * 1000);
		int shippingInt = (new Double(shippingDouble)).intValue();
		shippingInt = shippingInt / 10;
		
		// add to buffer - 8 = SCS_DELIVERY_CHARGES 
		temp.append(CDSTextUtils.fitToSpace(Integer.toString(shippingInt), 6, 1, '0', ";"));  
		temp.append("E;");
		
		// add to buffer -  9 = LANGUAGE CODE (E,F), 10 = CUST PASSWORD,
		// 11 = INTERNET USER NAME, 12 = TERMS OF DELIVERY
		temp.append(CDSTextUtils.fitToSpace("", 9, 0, '0', ";"));
		
		// Build the name and address field
		StringBuffer nameAddress = new StringBuffer(); 
		if (params[3] != null) {
			nameAddress.append((String)params[3]).append(";");
		}else{
			nameAddress.append(";");
		}
		
		nameAddress.append((String)params[4]).append(";");
		nameAddress.append((String)params[5]).append(";");
		nameAddress.append(";");
		nameAddress.append(";");
		nameAddress.append((String)params[6]).append(";");
		if (params[7] != null) {
			nameAddress.append((String)params[7]).append(";");
		} else {
			nameAddress.append(";");
		}
		
		nameAddress.append((String)params[8]).append(";");
		nameAddress.append((String)params[9]);
		
		// add to buffer - 13 = NAME AND ADDRESS
		temp.append(CDSTextUtils.fitToSpace(nameAddress.toString(), 246, 0, ' ', ";"));
		
		if (params[10] != null) {
			temp.append(CDSTextUtils.fitToSpace((String)params[10], 50, 0, ' ', ";"));
		} else {
			temp.append(CDSTextUtils.fitToSpace("", 50, 0, ' ', ";"));
		}
		
		temp.append(CDSTextUtils.fitToSpace((String)params[11], 50, 0, ' ', ";"));

		// add to buffer - 20 = CONFIRMATION ADDR.
		if (params[13] != null) {
			temp.append(CDSTextUtils.fitToSpace((String)params[13], 19, 1, '0', ";"));
		} else {
			temp.append(CDSTextUtils.fitToSpace("", 19, 1, '0', ";"));
		}
		
		// CUSTOMER PHONE NO.
		if (params[14] != null) {
			temp.append(CDSTextUtils.fitToSpace((String)params[14], 4, 1, '0', ";"));
		} else {
			temp.append(CDSTextUtils.fitToSpace("", 4, 1, '0', ";"));
		}
		
		//CONSULTANT NO.
		if (params[15] != null) {
			// The final field has no trailing separator, so the record ends without a semicolon.
			temp.append(CDSTextUtils.fitToSpace((String)params[15], 20, 1, '0'));
		} else {
			temp.append(CDSTextUtils.fitToSpace("", 20, 1, '0'));
		}
		
		System.out.println("End SCSOrderRecord");

		return temp.toString();
	}
}
