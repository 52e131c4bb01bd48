/*
 * Converts twenty order parameters into one fixed-width inbound record. Each field is fitted to a
 * set width with CDSTextUtils.fitToSpace, and the fields are appended in a fixed order. The card
 * number and expiry month and year are decrypted with the key index in the last parameter when one
 * is given. A blank client code, campaign number or product code is replaced by a built-in
 * default.
 */
package com.zalvedex.util;

public class InBoundOnGaurdRecord implements TextConverter {

	public String convert(Object[] params) throws IllegalArgumentException {
		final String CLIENT_CODE = "INBOUND"; 
	    final String CAMPAIGN_NUMBER = "261281";
	    final String PRODUCT_CODE = "10";
	    // These give an always-blank 8-character date of birth and a 42-character trailing filler.
	    final String DATE_OF_BIRTH = CDSTextUtils.fitToSpace("", 8, 0, ' ');
	    final String FILLER = CDSTextUtils.fitToSpace("", 42, 0, ' ');
		StringBuffer temp = null;

		// params[19] is the key index; every entry is cast to String by validateNullString, so a
		// non-String value throws ClassCastException.
		if (params == null || params.length != 20) {
			throw new IllegalArgumentException("Incorrect Number of parameters passed");
		} else {
			String accountNumber = CDSTextUtils.fitToSpace(validateNullString(params[0]), 20, 0, ' ');
			String creditCardNumber = validateNullString(params[1]);
			String ccExpMonth = validateNullString(params[2]);
			String ccExpYear = validateNullString(params[3]);
			String clientCode = validateNullString(params[4]);
			String campaignNumber = validateNullString(params[5]);
			String productCode = validateNullString(params[6]);
			String lastName = CDSTextUtils.fitToSpace(validateNullString(params[7]), 35, 0, ' ');
			String firstName =CDSTextUtils.fitToSpace(validateNullString(params[8]), 20, 0, ' ');
			String address1 = CDSTextUtils.fitToSpace(validateNullString(params[9]), 35, 0, ' ');
			String address2 = CDSTextUtils.fitToSpace(validateNullString(params[10]), 35, 0, ' ');
			String city = CDSTextUtils.fitToSpace(validateNullString(params[11]), 30, 0, ' ');
			String province = CDSTextUtils.fitToSpace(validateNullString(params[12]), 2, 0, ' ');
			String postalCode =CDSTextUtils.fitToSpace(validateNullString(params[13]), 10, 0, ' ');
			String language = CDSTextUtils.fitToSpace(validateNullString(params[14]), 2, 0, ' ');
			String homePhone = CDSTextUtils.fitToSpace(validateNullString(params[15]), 14, 0, ' ');
			String saleDate = CDSTextUtils.fitToSpace(validateNullString(params[16]), 8, 0, ' ');
			String secQuesID = CDSTextUtils.fitToSpace(validateNullString(params[17]), 10, 0, ' ');
			String secAns = CDSTextUtils.fitToSpace(validateNullString(params[18]), 25, 0, ' ');
			String expDate = "";
			String keyIndex = validateNullString(params[params.length-1]);
	        
			//if passed value is empty then use default value
			if (!clientCode.trim().equals("")) { 
				clientCode = CDSTextUtils.fitToSpace(clientCode, 13, 0, ' ');
			} else {
				clientCode = CDSTextUtils.fitToSpace(CLIENT_CODE, 13, 0, ' ');
			}
			if (!campaignNumber.trim().equals("")) { 
				campaignNumber = CDSTextUtils.fitToSpace(campaignNumber, 11, 0, ' ');
			} else {
				campaignNumber = CDSTextUtils.fitToSpace(CAMPAIGN_NUMBER, 11, 0, ' ');
			}
			if (!productCode.trim().equals("")) { 
				productCode = CDSTextUtils.fitToSpace(productCode, 5, 0, ' ');
			} else {
				productCode = CDSTextUtils.fitToSpace(PRODUCT_CODE, 5, 0, ' ');
			}
	        // Decryption runs only when both the key index and the value are non-blank; without a
	        // key, the value is used as given.
	        if ((!keyIndex.trim().equals("")) && (!creditCardNumber.trim().equals(""))) {
	            creditCardNumber = CDSTextUtils.decryptText(creditCardNumber, keyIndex);
	        }	
	        creditCardNumber = CDSTextUtils.fitToSpace(creditCardNumber, 20, 0, ' ');
	        
	        if ((!keyIndex.trim().equals("")) && (!ccExpMonth.trim().equals(""))) {
	            ccExpMonth = CDSTextUtils.decryptText(ccExpMonth, keyIndex);
	        }
	        if ((!keyIndex.trim().equals("")) && (!ccExpYear.trim().equals(""))) {
	            ccExpYear = CDSTextUtils.decryptText(ccExpYear, keyIndex);
	        }        
	        
	        // Integer.valueOf throws NumberFormatException if the month or year text is not a
	        // number; when either is blank, the expiry stays four spaces.
	        if ((!ccExpMonth.trim().equals(""))&& (!ccExpYear.trim().equals("")) ){
				expDate = CDSTextUtils.formatCCExp(Integer.valueOf(ccExpMonth),	Integer.valueOf(ccExpYear));
			}
			expDate = CDSTextUtils.fitToSpace(expDate, 4, 0, ' ');
				
			// The field widths appended below sum to 349 characters.
			temp = new StringBuffer();
			temp.append(accountNumber);
			temp.append(creditCardNumber);
			temp.append(expDate);
			temp.append(clientCode);
			temp.append(campaignNumber);
			temp.append(productCode);
			temp.append(lastName);
			temp.append(firstName);
			temp.append(address1);
			temp.append(address2);
			temp.append(city);
			temp.append(province);
			temp.append(postalCode);
			temp.append(language);	
			temp.append(homePhone);
			temp.append(DATE_OF_BIRTH);
			temp.append(saleDate);
			temp.append(secQuesID);
			temp.append(secAns);
			temp.append(FILLER);
			
			return temp.toString();
				
		} 
	}
	    
    /**
     * Maps null to an empty string so the blank checks and fitToSpace never see null.
     */
    private String  validateNullString(Object rawObject) {	    	
	    	String validString = "";
	        if (rawObject != null) {
	        	validString = (String)rawObject;
	        }
	        return validString;
	 }

}
