/*
 * Turns an EPAGO payment response, held as properties, into an integer result code and a readable
 * result message. transactionResult reads the response and folio properties through the inherited
 * getProperty. It compares the response case-insensitively against the approved, denied and error
 * constants, returning 0, 1 or -1 and setting a matching message.
 */
package com.zalvedex.commerce.payment;

import java.util.Hashtable;

/**
 *	MX Payment class result implements Error handles logic based on MITEC EPAGO response codes
 */

public class MexicoPaymentResult extends PaymentResult  {

	MexicoPaymentResult(){
		super();
	}
	
	MexicoPaymentResult(Hashtable pData){
		super( pData );
	}
	
	//######
	/**
	 *   Accepts any non-empty key.
	 */
	protected boolean isValidPropertyKey(String key) {
		// Only null and "" are rejected, so a whitespace-only key such as " " is accepted.
		if (key==null || key.equals(""))
			return false;

		return true;
	}
	
    /*################################################################*/
    /**
     * transactionResult
     * 
     * Adding MITEC -EPAGO result
     */
    public int transactionResult(int pCheckAVS, int pCheckFraud)
    {
    	// Starts at -1, so a response matching none of the three constants still returns -1, with
    	// the "Empty responce" message.
    	int responseCode=-1;
    	try {
    		String response = (String) getProperty(EpagoResponse.PROPERTY_RESPONSE);
    		String foliocpagos = (String) getProperty(EpagoResponse.PROPERTY_FOLIOCPAGOS);
    		String op_no_msg = new StringBuffer().append("foliocpagos (Operation No) = ").append(foliocpagos).toString();

	    	// Calling equalsIgnoreCase on the constant means a null response does not throw and
	    	// simply falls through to the final else.
	    	if(EpagoResponse.RESPONSE_APPROVED.equalsIgnoreCase(response)) {
	    		responseCode=0;
	    		this.setResultMessage(new StringBuffer().append("Successfull transaction: ").append(op_no_msg).toString());
	    	}
	    	else if(EpagoResponse.RESPONSE_DENIED.equalsIgnoreCase(response)) {
	    		responseCode = 1;
	    		this.setResultMessage(new StringBuffer().append("Transaction Denied: ").append(op_no_msg).toString());
	    	}
	    	else if(EpagoResponse.RESPONSE_ERROR.equalsIgnoreCase(response)) {
	    		responseCode = -1;
	    		// If getProperty returns null for cd_error or nb_error, StringBuffer appends the
	    		// text "null" in its place.
	    		this.setResultMessage(new StringBuffer().append("Transaction  ERROR: ").append(getProperty("cd_error"))
	    				.append(" ").append(getProperty("nb_error")).append(" (").append(op_no_msg).append(").").toString());
	    	}
	    	else {
	    		setResultMessage(new StringBuffer().append("Empty responce. ").append(op_no_msg).toString());
	    	}
				
    	} catch (InvalidPaymentPropertyException e) {
            // Any failure, including a property lookup failure, yields -1 with the exception's own
            // message.
            setResultMessage(e.getMessage());
            responseCode=-1;
		}
    	catch(Exception e) {
            setResultMessage(e.getMessage());
            responseCode=-1; 		
    	}

      return responseCode;
    }
    

}
