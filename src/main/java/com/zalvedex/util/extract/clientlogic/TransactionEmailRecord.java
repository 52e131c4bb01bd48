/*
 * Formats an email record with the same prefix as the detail record but with record type E,
 * followed by the address fitted to 50 characters and blank filler.
 */
package com.zalvedex.util.extract.clientlogic;

import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.TextConverter;

public class TransactionEmailRecord implements TextConverter{
	
	public static final String CLIENT_CODE = "RDR"; 
	public static final String SOURCE_DATA_ENTRY = "D";
	public static final String SOURCE_IDENTIFIER_RDYF = "RDYF";
	public static final String BATCH_PREFIX = "5"; 

	public String convert(Object[] params) throws IllegalArgumentException{
		StringBuffer temp = new StringBuffer("");  
		// params are a String code, an Integer batch number and the email address, in that order.
		if((params == null) || (params.length != 3)) {throw new IllegalArgumentException("Incorrect Number of parameters passed");}
	
	 
		temp.append("E"); 
		temp.append(CLIENT_CODE); 
		temp.append(SOURCE_DATA_ENTRY); 
		temp.append(SOURCE_IDENTIFIER_RDYF); 
		temp.append(CDSTextUtils.fitToSpace((String)params[0], 2, 0, ' '));  
		temp.append(CDSTextUtils.fitToSpace("", 3, 0, ' ')); 
		temp.append(CDSTextUtils.fitToSpace(BATCH_PREFIX, 1, 1, '0'));  
		temp.append(CDSTextUtils.fitToSpace(((Integer)params[1]).toString(), 2, 1, '0'));  
		temp.append(CDSTextUtils.fitToSpace("", 3, 0, ' '));  	//RESERVED
		temp.append(CDSTextUtils.fitToSpace((String)params[2], 50, 0, ' ')); //EMAIL ADDRESS
		// The filler brings the record to 799 characters if each fitToSpace returns the width
		// asked; no line separator is added.
		temp.append(CDSTextUtils.fitToSpace("", 729, 0, ' ')); 
		return temp.toString(); 
		
		
	}
	
	
	
}
