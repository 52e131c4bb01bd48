package com.zalvedex.util;

/**
 * Converts one owner order into a single fixed-width text record. Every field is padded or cut to
 * its width, so field order and widths must not change.
 */
public class CDSServPFWEROwnerRecord implements TextConverter {

    public static final int ORDER_TYPE_OWN = 1;
    public static final int ORDER_TYPE_GIFT = 2;
    
    public static final int PAY_TYPE_BILL_ME = 1;
    public static final int PAY_TYPE_PAID = 2;
    public static final int PAY_TYPE_ACC = 3;
    public static final int PAY_TYPE_NCC = 4;
    
    /**
     * Builds "first middle last", or "first last" when the middle name is null or empty. It then
     * packs the spaces and formats the result.
     */
    public String getName(String fname, String mname, String lname) {
	// format name       
	StringBuffer temp = new StringBuffer(fname);

	// add middle name if exists
	if (mname != null && !mname.equals("")) {
	    temp.append(" " + mname + " " + lname);
	}
	else {
	    temp.append(" " + lname);
	}

	// clean the name
	CDSTextUtils.pack(temp);

	// format the name
	return CDSTextUtils.formatName(temp.toString());
    }      

    public int sequenceNo = 0;
    
    public int getSequenceNo() {
	return sequenceNo;
    }
    
    public void incSequenceNo() {
	sequenceNo++;
    }
    
    public String convert(Object[] params)
	throws IllegalArgumentException {

	// static information - MTLA specs
	String CLIENT_ABBREVIATION = "RDB";
	String PRODUCT_LINE_ABBREVIATION = "BHE";
	String TRANSACTION_TYPE = "10";
	String ACCOUNT_NUMBER =
	    CDSTextUtils.fitToSpace("", 11, 0,'0');
	String MARKETING_DATABASE_ACCOUNT_NUMBER =
	    CDSTextUtils.fitToSpace("", 11, 0,'0');
	String CLIENT_ACCOUNT_NUMBER =
	    CDSTextUtils.fitToSpace("", 12, 0,' ');
	String BIRTHDAY_MONTH =
	    CDSTextUtils.fitToSpace("", 2, 0,'0');
	String BIRTHDAY_DAY =
	    CDSTextUtils.fitToSpace("", 2, 0,'0');
	String BIRTHDAY_YEAR =
	    CDSTextUtils.fitToSpace("", 2, 0,'0');
	String RECORD_TYPE = "O";
	String DELIVERY_METHOD = " ";
	String SHIPPING_AND_HANDLING_CALCULATION_METHOD = " ";
	String TAXES =
	    CDSTextUtils.fitToSpace("", 5, 0,'0');
	String MISCELLANEOUS_CHARGES =
	    CDSTextUtils.fitToSpace("", 5, 0,'0');
	String DISCOUNTS =
	    CDSTextUtils.fitToSpace("", 5, 0,'0');
	String COUPONS =
	    CDSTextUtils.fitToSpace("", 5, 0,'0');
	String INTEREST_NUMBER =
	    CDSTextUtils.fitToSpace("", 17, 0,' ');
	String TAX_EXEMPT_CODE =
	    CDSTextUtils.fitToSpace("", 17, 0,' ');
	String SALES_REPRESENTATIVE_NUMBER =
	    CDSTextUtils.fitToSpace("", 5, 0,'0');
	String OFFER_REFERENCE_LIST =
	    CDSTextUtils.fitToSpace("", 17, 0,' ');
	String ORDER_RECEIVE_DATE =
	    CDSTextUtils.fitToSpace("", 6, 0,'0');
	String BATCH_DATE =
	    CDSTextUtils.fitToSpace("", 6, 0,'0');
	String BATCH_NUMBER =
	    CDSTextUtils.fitToSpace("", 5, 0,'0');
	String OLD_BATCH_NUMBER =
	    CDSTextUtils.fitToSpace("", 5, 0,'0');
	String PRODUCT_SIZE =
	    CDSTextUtils.fitToSpace("", 2, 0,' ');
	String PRODUCT_STYLE =
	    CDSTextUtils.fitToSpace("", 2, 0,' ');
	String PRODUCT_COLOR =
	    CDSTextUtils.fitToSpace("", 2, 0,' ');
	String QUANTITY = "00001";
	String REQUESTED_SHIP_DATE =
	    CDSTextUtils.fitToSpace("", 6, 0,'0');
	String PRODUCT_PERSONALIZATION =
	    CDSTextUtils.fitToSpace("", 48, 0,' ');

	// make sure correct number of parameters passed in
	if (params == null || (params.length != 26 && params.length != 27)) {
	    throw new IllegalArgumentException("Incorrect Number of " +
					       "parameters passed");
	}

	// variable information (must be supplied)
	int orderType = (Integer)params[0];
	// Only ORDER_TYPE_OWN counts as an own order. Any other value, not just ORDER_TYPE_GIFT, is
	// handled as a gift.
	boolean isOwn = (orderType == ORDER_TYPE_OWN);
	
	// BUILD RECORD
	// ..................

	// allocate record
	StringBuffer temp = new StringBuffer(CLIENT_ABBREVIATION);

	// product line abbreviation
	temp.append(PRODUCT_LINE_ABBREVIATION);

	// transaction type
	temp.append(TRANSACTION_TYPE);

	// account number
	temp.append(ACCOUNT_NUMBER);

	// name 
	String name = getName((String)params[1], (String)params[2], 
			      (String)params[3]);

	// format name
	name = CDSTextUtils.formatName(name);

	// append the name
	temp.append(CDSTextUtils.fitToSpace(name, 30, 0,
					    ' '));

	// format apartment number
	String apt = CDSTextUtils.formatApt((String)params[5]);
	
	// check length of street
	String address1 = CDSTextUtils.formatStreet((String)params[4]);
	
	// address1
	temp.append(CDSTextUtils.fitToSpace(address1, 30, 0,
					    ' '));
					    
	// put appartment # in address 2
	if (!apt.trim().equals("")) {
	    
	    // address2
	    temp.append(CDSTextUtils.fitToSpace("APT " + apt, 30,
						0,' '));
	}
	else {
	    // With no apartment, address2 is still written as 30 blanks so later fields keep their
	    // offsets.
	    temp.append(CDSTextUtils.fitToSpace("", 30, 0,
						' '));
	}

	// address3
	temp.append(CDSTextUtils.fitToSpace("", 30, 0,' '));

	// city

	// format city name
	StringBuffer city;
	// A null city becomes blank instead of failing on toUpperCase.
	if (params[6] != null) {
	    city = new StringBuffer(((String)params[6]).toUpperCase());
	}
	else {
	    city = new StringBuffer("");
	}

	// clean city name
	CDSTextUtils.removePunc(city, new char[]{});

	// pad if necassary
	temp.append(CDSTextUtils.fitToSpace(city.toString(), 24,
					    0, ' '));

	// state
	String state;
	// A null state becomes blank, and the value is then fitted to 2 characters.
	if (params[7] != null) {
	    state = ((String)params[7]).toUpperCase();
	}
	else {
	    state = "";
	}

	// fit to space
	state = CDSTextUtils.fitToSpace(state, 2, 0, ' ');

	// attach state
	temp.append(state);

	// zip code

	// determine value
	String zipCode = CDSTextUtils.fitToSpace((String)params[8], 6,
						  0, ' ');

	// put US zip code in if available
	if (params[8] != null) {

	    // buffer it
	    StringBuffer zipBuffer = new StringBuffer(zipCode);

	    // remove none digits
	    CDSTextUtils.removeNonDigits(zipBuffer);

	    // store as string back
	    zipCode = zipBuffer.toString();
	}
	
	// clean it again
	zipCode = CDSTextUtils.fitToSpace(zipCode, 6, 0, 
					  ' ');

	// store it
	temp.append(zipCode);

	// store country code
	temp.append(CDSTextUtils.fitToSpace("", 4, 0,' '));

	// phone number, digits only
	StringBuffer phone;
	// The phone number keeps digits only and is zero-filled to 10. A null phone gives all zeros.
	if (params[9] != null) {

	    // buffer it
	    phone = new StringBuffer((String)params[9]);	    
	    
	    // remove non digits
	    CDSTextUtils.removeNonDigits(phone);	
	}
	else {
	    phone = new StringBuffer("");
	}
	
	// phone number
	temp.append(CDSTextUtils.fitToSpace(phone.toString(), 10,
					    0, '0'));

	// two more phone numbers we dont have
	temp.append(CDSTextUtils.fitToSpace("", 10, 0, '0'));
	// These are two more phone slots with no source data. They are zero-filled to keep field
	// positions fixed.
	temp.append(CDSTextUtils.fitToSpace("", 10, 0, '0'));

	// marketing database account number
	temp.append(MARKETING_DATABASE_ACCOUNT_NUMBER);

	// client account number
	temp.append(CLIENT_ACCOUNT_NUMBER);

	// birthday
	temp.append(BIRTHDAY_MONTH);
	temp.append(BIRTHDAY_DAY);
	temp.append(BIRTHDAY_YEAR);

	// mailing list code - sequence number
	int sequenceNo = (Integer)params[21];

	temp.append(CDSTextUtils.fitToSpace(("" + sequenceNo), 7, 
					    1, '0'));

	// record type
	temp.append(RECORD_TYPE);

	// payment type
	int paymentType = (Integer)params[10];
	
	// set credit card flag
	boolean isCCPassThrough = ((paymentType == PAY_TYPE_ACC) ||
				   (paymentType == PAY_TYPE_NCC));

	// payment code
	if (isOwn) {
	    temp.append("A");
	}
	else {

	    // check if credit card pay type 
	    if (isCCPassThrough) {
		temp.append("B");
	    }
	    else {
		temp.append("D");
	    }
	}

	// credit card payment process flag
	if (isCCPassThrough) {
	    temp.append("C");
	}
	else {
	    temp.append("B");
	}

	// authorization number
	temp.append(CDSTextUtils.fitToSpace((String)params[11], 10, 
					    0, ' '));

	// order product id
	temp.append("10");

	// product delivery method
	temp.append(DELIVERY_METHOD);

	// shipping and handling calculation method
	temp.append(SHIPPING_AND_HANDLING_CALCULATION_METHOD);

	// taxes
	temp.append(TAXES);

	// order amount
	String orderAmountString;
	// Gift orders carry no order amount, so the field is zero-filled.
	if (isOwn) {

	    // check is at least there
	    if (params[12] != null) {
		
		// convert order amount to cents
		double orderAmountDouble = (Double)params[12] * 100;
		
		// round to whole cents
		int orderAmountInt = (int) Math.round(orderAmountDouble);
		
		// draw out into string
		orderAmountString = CDSTextUtils.fitToSpace(Integer.
							    toString(orderAmountInt),
							    5,
							    1, '0');
	    }
	    else {
		orderAmountString = CDSTextUtils.fitToSpace("", 5,
						    0,
						    '0');
	    }
	}
	else {
	    
	    // not charged for a gift order
	    orderAmountString = CDSTextUtils.fitToSpace("", 5,
							0,
							'0');
	}
	
	// write order amount
	temp.append(orderAmountString);

	// miscellaneous charges
	temp.append(MISCELLANEOUS_CHARGES);

	// discounts
	temp.append(DISCOUNTS);

	// coupons
	temp.append(COUPONS);

	// interest number
	String interestNumber = "";

	// The interest number is "4" only when params[25] fits down to "4". In every other case the
	// 17-character field is left blank.
	if (params[25] != null &&
	    CDSTextUtils.fitToSpace("   " + ((String)params[25]), 1,
				    1,
				    ' ').equals("4")) {

	    interestNumber = "4";
	}
	
	// write interest number
	temp.append(CDSTextUtils.fitToSpace(interestNumber, 17,
					    0, ' '));

	// tax exempt code
	temp.append(TAX_EXEMPT_CODE);

	// sales rep number
	temp.append(SALES_REPRESENTATIVE_NUMBER);

	// Only "Y" in any case marks a membership lead. When it does, params[14] must be a non-null
	// Integer and is written as 2 digits.
	if (params[13] != null &&
	    ((String)params[13]).equalsIgnoreCase("Y")) {
	    temp.append("Y");
	    temp.append(CDSTextUtils.fitToSpace(((Integer)params[14]).toString(),
						2, 0, 
						'0'));
	}
	else {  
	    // no membership lead
	    temp.append(" ");
	    // With no lead, the flag is blank and the count is "00", which keeps the record at the
	    // same width.
	    temp.append("00");
	} 
       
	// internet order number
	StringBuffer orderNumber = new StringBuffer(((Integer)params[23]).
						    toString());
	orderNumber.append(CDSTextUtils.fitToSpace(("" + sequenceNo), 7,
						   1,
						   '0'));	

	temp.append(CDSTextUtils.fitToSpace(orderNumber.toString(), 17, 
					    1, '0'));

	// order receive date
	temp.append(ORDER_RECEIVE_DATE);

	// batch date
	temp.append(BATCH_DATE);

	// batch number
	temp.append(BATCH_NUMBER);

	// old batch number
	temp.append(OLD_BATCH_NUMBER);
	
	// credit card type
	temp.append(CDSTextUtils.fitToSpace(CDSTextUtils.
					    getServPFCCType((Integer)
							    params[15]),
					    2, 0,
					    ' '));
	
	// credit card number
	String ccNumber = (String)params[16];

	// encryption key index, after the interest code; null when it is not passed
	String keyIndex = params.length > 26 ? (String)params[26] : null;

	// A blank card number skips decryption and writes 17 zeros.
	if (ccNumber == null || ccNumber.trim().equals("")) {
	    temp.append(CDSTextUtils.fitToSpace("", 17, 0,
						'0'));
	}
	else {
	    
	    // decrypt credit card number with the key index
	    ccNumber = CDSTextUtils.decryptText(ccNumber, keyIndex);

	    // store decrypted credit card number
	    temp.append(CDSTextUtils.fitToSpace(ccNumber, 17,
						1, '0'));
	}

	// credit card expiry date

	// read in month
	String strExpMonth = (String)params[17];
	Integer expMonth = null;

	// check if no index passed in
	if (keyIndex == null || (keyIndex != null &&
				 keyIndex.trim().equals(""))) {
	    if (strExpMonth != null && !strExpMonth.trim().equals("")) {
		expMonth = Integer.valueOf(strExpMonth);
	    }
	}
	else {
	    if (strExpMonth != null && !strExpMonth.trim().equals("")) {
		expMonth = Integer.valueOf(CDSTextUtils.decryptText(strExpMonth,
								    keyIndex));
	    }
	}
	
	// read in year
	String strExpYear = (String)params[18];
	Integer expYear= null;
	
	// check if no index passed in
	if (keyIndex == null || (keyIndex != null &&
				 keyIndex.trim().equals(""))) {
	    if (strExpYear != null && !strExpYear.trim().equals("")) {
		expYear = Integer.valueOf(strExpYear);
	    }
	}
	else {
	    if (strExpYear != null && !strExpYear.trim().equals("")) {
		expYear = Integer.valueOf(CDSTextUtils.decryptText(strExpYear,
								   keyIndex)); 
	    }
	}
	
	// initiate cc expiry MTLA format
	String ccExp = "";

	// The expiry date is written only when both month and year are known. Otherwise the field is
	// four zeros.
	if (expMonth != null && expYear != null) {

	    // format it
	    ccExp = CDSTextUtils.formatCCExp(expMonth, expYear);
	}

	// store it here
	temp.append(CDSTextUtils.fitToSpace(ccExp, 4, 0,
					    '0'));

	//create memo field
	String memo = (String)params[19];
	
	//pad memo
	memo = CDSTextUtils.fitToSpace(memo, 12, 0, ' ');

	// write out memo
	temp.append(memo);

	// size code
	temp.append(PRODUCT_SIZE);

	// style code
	temp.append(PRODUCT_STYLE);

	// color code
	temp.append(PRODUCT_COLOR);

	// quantity
	String quantity = "";

	// check there for ownership orders
	if (isOwn && params[20] != null) {
	    quantity = (((Integer)params[20]).toString());
	}

	// write out quantity
	temp.append(CDSTextUtils.fitToSpace(quantity, 5, 
					    1, '0'));

	// price charged
	if (isOwn) {
	
	    // check is at least there
	    if (params[22] != null) {
		
		// convert price to cents
		double orderAmountDouble = (Double)params[22] * 100;
		
		// round to whole cents
		int orderAmountInt = (int) Math.round(orderAmountDouble);
		
		// draw out into string
		orderAmountString = CDSTextUtils.fitToSpace(Integer.
							    toString(orderAmountInt),
							    7,
							    1, '0');
	    }
	    else {
		orderAmountString = CDSTextUtils.fitToSpace("", 7,
						    0,
						    '0');
	    }
	}
	else {
	    
	    // not charged for a gift order
	    orderAmountString = CDSTextUtils.fitToSpace("", 7,
							0,
							'0');
	}

	// check if sku is a sweeps
	if (params[24] != null &&
	    ((Integer)params[24]).intValue() == 7) {
	    orderAmountString = CDSTextUtils.fitToSpace("", 7,
							0,
							'0');
	}

	// write the price
	temp.append(orderAmountString);

	// requested ship date
	temp.append(REQUESTED_SHIP_DATE);

	// personalization
	temp.append(PRODUCT_PERSONALIZATION);

	// sweepstakes or subscription id
	String interestCode = (String)params[25];

	// An interest code of "4" is rewritten as its first character followed by "3" before it is
	// padded to 20.
	if (CDSTextUtils.fitToSpace(interestCode, 1, 
				    1, ' ').equals("4")) {

	    // first character followed by "3"
	    interestCode = ((String)params[25]).substring(0,1) + "3";
	}

	interestCode = CDSTextUtils.fitToSpace(interestCode, 20,
					       0, ' ');

	// write out interest code
	temp.append(interestCode);

	// return the record
	return temp.toString();
    }
}
