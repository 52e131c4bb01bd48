/*
 * Formats one detail record from eleven values. It starts with the prefix shared with the header
 * and email records, then adds the caller's name, street and apartment text run through the
 * CDSTextUtils formatters. Further fixed-width fields and a digits-only phone follow, each fitted
 * to its column, and no line separator is added.
 */
package com.zalvedex.util.extract.clientlogic;

import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.TextConverter;

public class TransactionDetailRecord implements TextConverter{
	
	public static final String CLIENT_CODE = "RDR"; 
	public static final String SOURCE_DATA_ENTRY = "D";
	public static final String SOURCE_IDENTIFIER_RDYF = "RDYF";
	public static final String BILL_TO_TYPE_INDIVIDUAL = "I"; 
	public static final String BATCH_PREFIX = "5"; 
	
	public String convert(Object[] params) throws IllegalArgumentException{
		StringBuffer temp = new StringBuffer("");  
		// Expected order is a String code, an Integer batch number, a six-wide String, two name
		// parts, street, apartment, three Strings of widths 17, 2 and 5, and the phone; a wrong
		// type throws ClassCastException.
		if((params == null) || (params.length != 11)) {throw new IllegalArgumentException("Incorrect Number of parameters passed");}
		// The record-type letter reuses SOURCE_DATA_ENTRY, so changing that constant changes both
		// this letter and the source field after RDR.
		temp.append(SOURCE_DATA_ENTRY); 
		temp.append(CLIENT_CODE); 
		temp.append(SOURCE_DATA_ENTRY); 
		temp.append(SOURCE_IDENTIFIER_RDYF); 
		temp.append(CDSTextUtils.fitToSpace((String)params[0], 2, 0, ' '));  
		temp.append(CDSTextUtils.fitToSpace("", 3, 0, ' '));  
		temp.append(CDSTextUtils.fitToSpace(BATCH_PREFIX, 1, 1, '0'));  
		temp.append(CDSTextUtils.fitToSpace(((Integer)params[1]).toString(), 2, 1, '0'));  
		temp.append(CDSTextUtils.fitToSpace("", 3, 0, ' ')); 
		temp.append(CDSTextUtils.fitToSpace((String)params[2], 6, 0, ' '));  
		temp.append(CDSTextUtils.fitToSpace("", 4, 0, ' '));  //RESERVED
		temp.append(BILL_TO_TYPE_INDIVIDUAL); 
		temp.append(CDSTextUtils.fitToSpace(CDSTextUtils.formatName(((String)params[3]) + " " + ((String)params[4])), 25, 0, ' ')); 
		temp.append(CDSTextUtils.fitToSpace("", 10, 0, ' '));  //ATTENTION ATTRIBUTE
		temp.append(CDSTextUtils.fitToSpace(CDSTextUtils.formatStreet((String)params[5]), 25, 0, ' ')); 
		temp.append(CDSTextUtils.fitToSpace("", 10, 0, ' '));  //SECOND ADDRESS
		temp.append(CDSTextUtils.fitToSpace(CDSTextUtils.formatApt((String)params[6]), 25, 0, ' ')); 
		temp.append(CDSTextUtils.fitToSpace("", 45, 0, ' ')); 
		temp.append(CDSTextUtils.fitToSpace((String)params[7], 17, 0, ' '));  
		temp.append(CDSTextUtils.fitToSpace("", 8, 0, ' ')); 
		temp.append(CDSTextUtils.fitToSpace((String)params[8], 2, 0, ' '));  
		temp.append(CDSTextUtils.fitToSpace("", 9, 0, ' ')); 
		temp.append(CDSTextUtils.fitToSpace((String)params[9], 5, 0, ' ')); 
		// The phone is copied into a StringBuffer so removeNonDigits can strip it before it is
		// fitted to 10 characters.
		StringBuffer phone = new StringBuffer("");
		phone.append((String)params[10]); 
		CDSTextUtils.removeNonDigits(phone);
		temp.append(CDSTextUtils.fitToSpace(phone.toString(), 10, 0, ' ')); 
		// If fitToSpace returns exactly the width asked, the record is 799 characters long, like
		// the header.
		temp.append(CDSTextUtils.fitToSpace("", 577, 0, ' ')); 
		return temp.toString(); 
	}
	
}
