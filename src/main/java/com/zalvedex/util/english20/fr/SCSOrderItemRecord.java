package com.zalvedex.util.english20.fr;

import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.TextConverter;

/**
 * This class will create a record for incorporating into the
 * SCS detail record for each order item.
 */
public class SCSOrderItemRecord implements TextConverter {

	/**
	 * Expects exactly six parameters, and any other count is rejected. The order reference is
	 * "E20" + params[0] + '_' + params[5], so it matches the header record built from the same
	 * values.
	 */
	public String convert(Object[] params) throws IllegalArgumentException {
	
		System.out.println("Start SCSOrderItemRecord");
	
		// variable to build the return text 
		StringBuffer temp;

		// Check the values passed to the convert
		
		if (params == null || params.length != 6) {
			throw new IllegalArgumentException("Incorrect Number of parameters passed");
		}	
 
		// Create an object which we will put everything into 
		temp = new StringBuffer();                                 
		String orderRef = "E20" +(String)params[0]+'_'+(Integer)params[5];
		
		// add to buffer - 3 = OrderReference
		temp.append(CDSTextUtils.fitToSpace(orderRef, 32, 1, ' ', ";"));  
		
		// add to buffer - 4 = ItemReference
		temp.append("001;"); 
		
		// add to buffer - 5 = MERCH_MERCHA_CODE 
		temp.append(CDSTextUtils.fitToSpace((String)params[1], 7, 1, ' ', ";"));  
		
		// add to buffer - 6 = YEARMONTH (yyyymm) 
		temp.append(CDSTextUtils.fitToSpace((String)params[2], 6, 1, '0', ";"));  
		
		// add to buffer - 7 = QUANTITY_TO_REPEAT 
		Integer quantity = ((Integer)params[3]);
		temp.append(CDSTextUtils.fitToSpace(quantity.toString(), 2, 1, '0', ";"));  
		
		// add to buffer - 8 = SUBMITTED_PRICE_PER_ITEM 
		double submittedPriceDouble = Math.ceil(CDSTextUtils.castAmount(params[4]) * 1000);
		int submittedPriceInt = (new Double(submittedPriceDouble)).intValue();
		submittedPriceInt = submittedPriceInt / 10;
		temp.append(CDSTextUtils.fitToSpace(Integer.toString(submittedPriceInt), 6, 1, '0'));  
		
		System.out.println("End SCSOrderItemRecord temp: " + temp);

		return temp.toString();
	}
}
