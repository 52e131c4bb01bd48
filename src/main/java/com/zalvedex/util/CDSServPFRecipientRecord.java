/*
 * Builds one fixed-width text record for the ServPF data file from a 32-element array of order
 * values, through convert, the TextConverter method. convert checks the array length and unpacks
 * the values by position. For every order type except own (1), it normalises name, address, postal
 * code, phone, amounts, card data and installments, then appends them in a fixed field order with
 * constant filler fields between them. getName supplies the joined ship-to name, and own orders
 * yield an empty string. No state is kept between calls, because convert rebuilds each field
 * constant locally.
 */
package com.zalvedex.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * CDSServPFRecipientRecord is used to convert orders records to match the
 * ServPF data file format
 * 
 */
public class CDSServPFRecipientRecord implements TextConverter {
	
	/** The order type id own. */
	public static final int ORDER_TYPE_OWN = 1;
	
	/** The order type id gift. */
	public static final int ORDER_TYPE_GIFT = 2;
		
	/** The pay type id bill me. */
	public static final int PAY_TYPE_BILL_ME = 1;
	
	/** The pay type id charged. */
	public static final int PAY_TYPE_CHARGED = 2;
	
	/** The pay type id acc. */
	public static final int PAY_TYPE_ACC = 3;
	
	/** The pay type id ncc. */
	public static final int PAY_TYPE_NCC = 4;
	
	/** The order calculation method id new subscriber. */
	public static final int PROMO_KEY_CALCULATION_METHOD_ID = 1;
	
	/** The order calculation method id offer submitted prices. */
	public static final int OFFER_SUBMITTED_PRICE_CALCULATION_METHOD_ID = 2;
	
	/** The order calculation method id other submitted prices. */
	public static final int OTHER_SUBMITTED_PRICE_CALCULATION_METHOD_ID = 5;

	/**
	 * Compared with the bill country id at params[31] to choose how the ship postal code is
	 * cleaned; an absent country id leaves billCountryId at 0, so the code is handled as
	 * non-Canadian.
	 */
	public static final int COUNTRY_ID_CA = 2; 
	/** 
	 * Method to concatenate names.
	 * @param fname The ConCore_Address_t.firstname DB entry
	 * @param mname The ConCore_Address_t.middlename DB entry
	 * @param lname The ConCore_Address_t.lastname DB entry
	 * @return String representing a name; 
	 * in the format ConCore_Address_t.firstname? ConCore_Address_t.middlename? ConCore_Address_t.lastname?
	 */
	public String getName(String fname, String mname, String lname){
	    // fname must not be null, since the StringBuffer constructor throws NullPointerException
	    // on a null String; a null lname is appended through string concatenation instead.
	    StringBuffer temp = new StringBuffer(fname); 
	    // A null or empty middle name is skipped so the result has one space between first and
	    // last name, e.g. "Ann", "", "Lee" gives "Ann Lee" before packing.
	    if ((mname!=null) && !(mname.equals(""))){
	    	temp.append(" "+mname+" "+lname);
	    }
	    else{	  		 	
	    	temp.append(" "+lname);
	    }
	    // pack works on the buffer in place, so it must run before toString hands the text to
	    // formatName.
	    CDSTextUtils.pack(temp);
	    return CDSTextUtils.formatName(temp.toString());
	}
    
    /**
     * Method to take ServPFRecipientRecord fields and build a record for the output data file.
     * 
     * @param params The record fields.
     * 
     * @return The record string.     
     * 
     * @exception IllegalArgumentException Illegal Argument.          
     */
	public String convert(Object[] params) throws IllegalArgumentException {
		// These field values are the same on every call and fill the unused positions of the
		// record; numeric positions are filled with '0' and text positions with spaces, each at
		// its fixed width.
		final String CLIENT_ABBREVIATION = "RDB";
		final String PRODUCT_LINE_ABBREVIATION = "BHE";
		final String TRANSACTION_TYPE = "10";
		final String ACCOUNT_NUMBER = CDSTextUtils.fitToSpace("", 11, 0, '0');
		final String MARKETING_DATABASE_ACCOUNT_NUMBER = CDSTextUtils.fitToSpace("", 11, 0, '0');
		final String CLIENT_ACCOUNT_NUMBER = CDSTextUtils.fitToSpace("", 12, 0, ' ');
		final String BIRTHDAY_MONTH = CDSTextUtils.fitToSpace("", 2, 0, '0');
		final String BIRTHDAY_DAY = CDSTextUtils.fitToSpace("", 2, 0, '0');
		final String BIRTHDAY_YEAR = CDSTextUtils.fitToSpace("", 2, 0, '0');
		final String RECORD_TYPE = "I";
		final String DELIVERY_METHOD = " ";
		final String SHIPPING_AND_HANDLING_CALCULATION_METHOD = " "; 
		final String TAXES = CDSTextUtils.fitToSpace("", 5, 0, '0');
		final String MISCELLANEOUS_CHARGES = CDSTextUtils.fitToSpace("", 5, 0, '0');
		final String DISCOUNTS = CDSTextUtils.fitToSpace("", 5, 0, '0');
		final String COUPONS = CDSTextUtils.fitToSpace("", 5, 0, '0');
		final String PURCHASE_ORDER_NUMBER = CDSTextUtils.fitToSpace("", 17, 0, ' ');
		final String TAX_EXEMPT_CODE = CDSTextUtils.fitToSpace("", 17, 0, ' ');
		final String SALES_REPRESENTATIVE_NUMBER = CDSTextUtils.fitToSpace("", 5, 0, '0');
		CDSTextUtils.fitToSpace("", 17, 0, ' ');
		final String ORDER_RECEIVE_DATE = CDSTextUtils.fitToSpace("", 6, 0, '0');
		final String BATCH_DATE = CDSTextUtils.fitToSpace("", 6, 0, '0');
		final String BATCH_NUMBER = CDSTextUtils.fitToSpace("", 5, 0, '0');
		final String OLD_BATCH_NUMBER = CDSTextUtils.fitToSpace("", 5, 0, '0');
		final String PRODUCT_SIZE = CDSTextUtils.fitToSpace("", 2, 0, ' ');
		final String PRODUCT_STYLE = CDSTextUtils.fitToSpace("", 2, 0, ' ');
		final String PRODUCT_COLOR = CDSTextUtils.fitToSpace("", 2, 0, ' ');
		final String QUANTITY = "00001";
		final String REQUESTED_SHIP_DATE = CDSTextUtils.fitToSpace("", 6, 0, '0');
		final String PRODUCT_PERSONALIZATION = CDSTextUtils.fitToSpace("", 48, 0, ' ');
		final String EXPIRE_DATE_INDICATOR = " ";
		final String NAME_TYPE = " ";
		final String ENCRYPTED_CC_NUMBER = CDSTextUtils.fitToSpace("", 32, 0, ' ');
		final String ENCRYPTION_SOURCE = CDSTextUtils.fitToSpace("", 3, 0, ' ');
		final String AUTHORIZATION_CODE = CDSTextUtils.fitToSpace("", 6, 0, ' ');
		final String AUTHORIZATION_DATE = CDSTextUtils.fitToSpace("", 6, 0, '0');
		final String AUTHORIZATION_REFERENCE_CODE = CDSTextUtils.fitToSpace("", 19, 0, ' ');
		final String PREVIEW_ITEM = " ";
		final String PREVIEW_DOLLARS = CDSTextUtils.fitToSpace("", 7, 0, '0');
		final String PREVIEW_DAYS = CDSTextUtils.fitToSpace("", 3, 0, '0');
		final String COUPON_KEY = CDSTextUtils.fitToSpace("", 10, 0, ' ');
		final String MEDIA_CHANNEL = CDSTextUtils.fitToSpace("", 6,	0, ' ');
		final String FORCE_CONTINUITY = " ";
		final String FILLER = CDSTextUtils.fitToSpace("", 37, 0, ' ');
		final String SITE_ID = "CLT";
		final String VEHICLE_ID = CDSTextUtils.fitToSpace("", 2, 0, '0');
	
		StringBuffer temp = null;
		
		int sequenceNo = 0;		
	
		// The layout is positional: indices 0 to 29 are order fields, 30 is the card key index and
		// 31 the bill country id, so any other length is rejected before a cast can read the wrong
		// slot.
		if (params == null || params.length !=32) {
			throw new IllegalArgumentException("Incorrect Number of parameters passed");
		}
		
		Object rawOrderTypeId = params[0];
		Object rawShipFirstName = params[1];
		Object rawShipMiddleName = params[2];
		Object rawShipLastName = params[3];
		Object rawShipAddress1 = params[4];
		Object rawShipAddress2 = params[5];
		Object rawShipCity = params[6];
		Object rawShipState = params[7];
		Object rawShipPostalCode = params[8];
		Object rawShipPhone = params[9];
	
		Object rawPaymentTypeId = params[10];
		Object rawPromoKey = params[11];
		Object rawShippingAndHandling = params[12];
		Object rawPayByInstallmentsFlag = params[13];
		Object rawNumberOfInstallments = params[14];
	
		Object rawCreditCardTypeId = params[15];
		Object rawCreditCardNumber = params[16];
		Object rawCreditCardExpirationMonth = params[17];
		Object rawCreditCardExpirationYear = params[18];
		Object rawProductNumber = params[19];
		Object rawQuantity = params[20];
		Object rawOrderSequenceNumber = params[21];
		Object rawCost = params[22];
		Object rawOrderId = params[23];
		Object rawOrderLinesWritten = params[24];
		Object rawClientAbbreviation = params[25];
		Object rawSubmittedProductType = params[26];
		Object rawOrderCalculationMethod = params[27];
		Object rawSubmittedPrice = params[28];
		Object rawSubmittedShippingAndHandling = params[29];
		Object rawBillbillCountryId = params[31];
		
		// params[0] must be a non-null Integer; unboxing null throws NullPointerException and
		// another type throws ClassCastException.
		int orderTypeId = ((Integer) rawOrderTypeId).intValue();
		
		final boolean isOwn = orderTypeId == ORDER_TYPE_OWN;
		final boolean isGift = orderTypeId == ORDER_TYPE_GIFT;
		boolean isCCPassThrough = false;

		temp = new StringBuffer();
			
		// Only non-own orders produce a record; for own orders the buffer stays empty and convert
		// returns "".
		if(!isOwn) {
			String name = null;
			String apt = null;
			String address1 = null;
			StringBuffer city = null;
			String state = null;
			String zipCode = null;
			StringBuffer zipBuffer = null;
			StringBuffer phone = null;
			String internetOrderNumber = null;
			String auditTrailNo = null;
			int  paymentType = 0;
			Integer expMonth = null;
			Integer expYear = null;
			String ccExp = null;
			String quantity = null;
			Integer orderCalculationMethod = null;
			Double shippingAndHandling = null;
			Double itemPrice = null;
			double shippingAndHandlingDouble = 0.0;
			int shippingAndHandlingInt = 0;
			String shippingAndHandlingString = null;
			double orderAmountDouble = 0.0;
			int orderAmountInt = 0;
			String orderAmountString = null; 
			String clientAbbreviation = null; 
			String productLineAbbreviation = null;
			int billCountryId = 0;
			
			// set Client Abbreviation 
			if(rawClientAbbreviation != null && !((String)rawClientAbbreviation).trim().equals("")) {
				clientAbbreviation = (String)rawClientAbbreviation;
			} else {
				clientAbbreviation = CLIENT_ABBREVIATION; 
			}
			
			// The product-line code comes from the submitted product type rather than from a fixed
			// constant.
			productLineAbbreviation = CDSTextUtils.getProductLineAbbreviation((Integer)rawSubmittedProductType);
			
			// getName already returns formatted text, so formatName is applied to it a second time
			// here.
			name = CDSTextUtils.formatName(
					getName((String) rawShipFirstName,
							 (String) rawShipMiddleName,
							 (String) rawShipLastName));

			address1 = CDSTextUtils.formatStreet((String) rawShipAddress1);
			
			apt = CDSTextUtils.formatApt((String) rawShipAddress2);			

			// A missing city becomes an empty buffer, so the 24-character city field is still
			// written, as spaces.
			if(rawShipCity != null)
				city =  new StringBuffer(((String) rawShipCity).toUpperCase());
			else
				city = new StringBuffer("");	
			
			CDSTextUtils.removePunc(city, new char[]{});

			if(rawShipState != null)
				state = ((String) rawShipState).toUpperCase();
			else
				state = "";

			state = CDSTextUtils.fitToSpace(state, 2, 0, ' ');

			// fitToSpace runs on the raw value even when it is null; that result stays in zipCode
			// only when no postal code was supplied.
			zipCode = CDSTextUtils.fitToSpace(
							(String) rawShipPostalCode, 6, 0, ' ');
							
			if(rawShipPostalCode != null){
				zipBuffer = new StringBuffer(zipCode);
				if(rawBillbillCountryId != null) {
					billCountryId = (Integer)rawBillbillCountryId; 
				} 
				// Canadian postal codes keep their letters and are stripped at their full length
				if(billCountryId == COUNTRY_ID_CA) {
					zipBuffer = new StringBuffer((String) rawShipPostalCode);
					CDSTextUtils.removePunc(zipBuffer, new char[] {}, true);
				} else {
				CDSTextUtils.removeNonDigits(zipBuffer);
				}
				zipCode = zipBuffer.toString();
			}
			
			// Both branches can change the length, so the code is fitted to 6 characters again to
			// keep the following fields at their positions.
			zipCode = CDSTextUtils.fitToSpace(zipCode, 6, 0, ' ');

			// Only digits of the phone are kept; the result is later fitted to 10 characters with
			// '0'.
			if(rawShipPhone != null) {
				phone = new StringBuffer((String) rawShipPhone);
				CDSTextUtils.removeNonDigits(phone);
			}
			else {
				phone = new StringBuffer("");
			}

			// Sequence number, payment type, order id and lines written are cast and unboxed
			// directly, so each must be a non-null Integer.
			sequenceNo = ((Integer) rawOrderSequenceNumber).intValue();

			paymentType = ((Integer) rawPaymentTypeId).intValue();
			isCCPassThrough = paymentType == PAY_TYPE_ACC || paymentType == PAY_TYPE_NCC; 

			// shipping and handling and item price depend on the calculation method
			orderCalculationMethod = (Integer) rawOrderCalculationMethod;
			// Calculation methods 2 and 5 take the submitted shipping and price; any other method,
			// including null, uses the standard shipping charge and the cost. A missing amount
			// stays null and later gives an all-zero field.
			if (orderCalculationMethod != null && (orderCalculationMethod.intValue() == OFFER_SUBMITTED_PRICE_CALCULATION_METHOD_ID)) {
				// promo calculation method is 'Offer submitted prices'	
				if (rawSubmittedShippingAndHandling != null) {
					shippingAndHandling = CDSTextUtils.castAmount(rawSubmittedShippingAndHandling);
				}

				if (rawSubmittedPrice != null) {
					itemPrice = CDSTextUtils.castAmount(rawSubmittedPrice);
				}
			} else if (orderCalculationMethod != null && (orderCalculationMethod.intValue() == OTHER_SUBMITTED_PRICE_CALCULATION_METHOD_ID)) {
				// is calculation method is 'Other (specify in comments)''	
				if (rawSubmittedShippingAndHandling != null) {
					shippingAndHandling = CDSTextUtils.castAmount(rawSubmittedShippingAndHandling);
				}

				if (rawSubmittedPrice != null) {
					itemPrice = CDSTextUtils.castAmount(rawSubmittedPrice);
				}
			} else { 
				// all other promo calculation methods
				if (rawShippingAndHandling != null) {
					shippingAndHandling = CDSTextUtils.castAmount(rawShippingAndHandling);
				}

				if (rawCost != null) {
					itemPrice = CDSTextUtils.castAmount(rawCost);
				}
			}
			
			// This block runs only for non-own orders, so the test holds only for gift orders; any
			// other order type gets a zero shipping field.
			if (isOwn || isGift) {	
				if (shippingAndHandling != null) {
					// Amounts become whole cents rounded up. Double.toString gives BigDecimal the
					// decimal text instead of the binary expansion, so 4.95 becomes 495, not 496,
					// while 4.951 becomes 495.1 and rounds up to 496.
					shippingAndHandlingDouble = new BigDecimal(Double.toString(shippingAndHandling.doubleValue())).movePointRight(2).setScale(0, RoundingMode.CEILING).doubleValue();
					shippingAndHandlingInt = new Double(shippingAndHandlingDouble).intValue();
					shippingAndHandlingString = CDSTextUtils.fitToSpace(Integer.toString(shippingAndHandlingInt), 5, 1, '0');
				} else {
					shippingAndHandlingString = CDSTextUtils.fitToSpace("", 5, 0, '0');
				}	
			} else {
				shippingAndHandlingString = CDSTextUtils.fitToSpace("", 5, 0, '0');
			}

			// this is internet order number
			internetOrderNumber = ((Integer)rawOrderId).toString();
			// The order id is joined to the lines-written count fitted to 7 characters, e.g. order
			// 12345 with count 2 gives 12 characters, which are then fitted to the 16-character
			// order-number field.
			internetOrderNumber = CDSTextUtils.fitToSpace(internetOrderNumber+
						CDSTextUtils.fitToSpace(""+((Integer)rawOrderLinesWritten).intValue()
						, 7, 1, '0'),  16, 1, '0');

			// The key index at params[30] decides whether the expiry month and year are decrypted
			// or parsed as plain numbers.
			String keyIndex = (String)params[30];
			
			String strExpMonth = (String) rawCreditCardExpirationMonth;
			
			// The decryption path is taken when the key index is non-null and not blank; either
			// path throws NumberFormatException if the text is not an integer.
			if(keyIndex != null && ((keyIndex == null || !keyIndex.trim().equals("")))) {
				if(strExpMonth != null && !strExpMonth.trim().equals("")) {
					expMonth = Integer.valueOf(CDSTextUtils.decryptText(strExpMonth, keyIndex));
				}
			} else {
				if(strExpMonth != null && !strExpMonth.trim().equals("")) {
					expMonth = Integer.valueOf(strExpMonth);
				}
			}				
			String strExpYear = (String) rawCreditCardExpirationYear;
			
			if(keyIndex != null && ((keyIndex == null || !keyIndex.trim().equals("")))) {
				if(strExpYear != null && !strExpYear.trim().equals("")) {
					expYear = Integer.valueOf(CDSTextUtils.decryptText(strExpYear, keyIndex));
				}
			} else {
				if(strExpYear != null && !strExpYear.trim().equals("")) {
					expYear = Integer.valueOf(strExpYear);
				}
			}
			
			// The expiry is formatted only when both month and year are present; otherwise it is
			// empty and later written as four '0' characters.
			if ((expMonth != null) && (expYear != null)) {
				ccExp = CDSTextUtils.formatCCExp(expMonth, expYear);
			} 
			else {
				ccExp = "";
			}
		
			quantity = "1";
			// Quantity defaults to "1" and uses the supplied value only for gift orders with a
			// positive quantity.
			if ((isOwn || isGift) && rawQuantity != null && ((Integer) rawQuantity).intValue() > 0) {
					quantity = ((Integer) rawQuantity).toString();
			}
		
			if (isOwn || isGift) {
				if (itemPrice != null) {
					orderAmountDouble = new BigDecimal(Double.toString(itemPrice.doubleValue())).movePointRight(2).setScale(0, RoundingMode.CEILING).doubleValue();
					orderAmountInt = new Double(orderAmountDouble).intValue();
					orderAmountString = CDSTextUtils.fitToSpace(Integer.toString(orderAmountInt), 7, 1, '0');
				} else {
					orderAmountString = CDSTextUtils.fitToSpace("", 7, 0, '0');
				}
			} else {
				orderAmountString = CDSTextUtils.fitToSpace("", 7, 0, '0');
			}
			// cliet abbreviation 
			temp.append(CDSTextUtils.fitToSpace(clientAbbreviation, 3, 0, ' '));

			// business line abbreviation 
			temp.append(productLineAbbreviation);

			// transaction type
			temp.append(TRANSACTION_TYPE);

			temp.append(ACCOUNT_NUMBER);	// account number

			temp.append(CDSTextUtils.fitToSpace(name,  30, 0, ' '));
			temp.append(CDSTextUtils.fitToSpace(address1, 30, 0, ' '));
			// apt must be non-null here; a non-blank value is prefixed with "APT ", and a blank
			// one leaves the 30-character second address line as spaces.
			if(!apt.trim().equals("")) {
				temp.append(CDSTextUtils.fitToSpace("APT "+apt, 30, 0, ' '));
			} else { 
				temp.append(CDSTextUtils.fitToSpace("",  30, 0, ' '));
			}
			// Address 3
			temp.append(CDSTextUtils.fitToSpace("",  30, 0, ' '));
			temp.append(CDSTextUtils.fitToSpace(city.toString(), 24, 0, ' '));
			temp.append(state);
			temp.append(zipCode);
			temp.append(CDSTextUtils.fitToSpace("", 4, 0, ' ')); 
			temp.append(CDSTextUtils.fitToSpace(phone.toString(), 10, 0, '0'));
			// Order Number # 
			
			temp.append(CDSTextUtils.fitToSpace("", 10, 0, '0'));
			
			// income
			temp.append(CDSTextUtils.fitToSpace("", 10, 0, '0'));
			
			temp.append(MARKETING_DATABASE_ACCOUNT_NUMBER);
			temp.append(CLIENT_ACCOUNT_NUMBER);
			temp.append(BIRTHDAY_MONTH);
			temp.append(BIRTHDAY_DAY);
			temp.append(BIRTHDAY_YEAR);
			// The sequence number is fitted to 7 characters with '0'.
			temp.append(CDSTextUtils.fitToSpace(""+sequenceNo, 7, 1, '0')); 
			temp.append(RECORD_TYPE);
			temp.append("C"); // record event type
			
			// Payment method code: charged gives "A", the two card pass-through types (3 and 4)
			// give "C", and bill-me or any other type gives "B".
			if(paymentType == PAY_TYPE_CHARGED) {
				temp.append("A");
			} else if(paymentType == PAY_TYPE_ACC || paymentType == PAY_TYPE_NCC) {
				temp.append("C");
			}	else {
				temp.append("B");
			}							
			temp.append(CDSTextUtils.fitToSpace((String)rawPromoKey, 10, 0, ' '));
			
			temp.append("10"); // ship method source
			temp.append(DELIVERY_METHOD);
			temp.append(SHIPPING_AND_HANDLING_CALCULATION_METHOD); 
			temp.append(TAXES);
			
			temp.append(shippingAndHandlingString);
			
			temp.append(MISCELLANEOUS_CHARGES);
			temp.append(DISCOUNTS);
			temp.append(COUPONS);
			
			temp.append(PURCHASE_ORDER_NUMBER);
			temp.append(TAX_EXEMPT_CODE);
			
			temp.append(SALES_REPRESENTATIVE_NUMBER);
			
			// The installment flag matches "Y" in any case, and the count must then be a non-null
			// Integer, fitted to 2 characters with '0'. Otherwise a space and "00" keep the width.
			if (rawPayByInstallmentsFlag != null && ((String) rawPayByInstallmentsFlag).equalsIgnoreCase("Y")) {
				temp.append("Y");
				temp.append(CDSTextUtils.fitToSpace(((Integer) rawNumberOfInstallments).toString(), 2, 1, '0'));
			} else {
				temp.append(" ");
				temp.append("00");
			}
			// account history note: the internet order number as @orderNumber
			temp.append("@"+internetOrderNumber);
			
			temp.append(ORDER_RECEIVE_DATE);
			temp.append(BATCH_DATE);
			temp.append(BATCH_NUMBER);
			temp.append(OLD_BATCH_NUMBER);
			
			// The ServPF card type code is looked up from the card type id and fitted to 2
			// characters.
			temp.append(CDSTextUtils.fitToSpace(CDSTextUtils.getServPFCCType((Integer) rawCreditCardTypeId), 2, 0, ' '));
			String ccNumber = (String) rawCreditCardNumber;
			// A non-blank card number is always passed through decryptText with the key index,
			// then fitted to 17 characters with '0'; a blank or null number gives seventeen '0'
			// characters.
			if(ccNumber != null && !ccNumber.trim().equals("")) {
				ccNumber = CDSTextUtils.decryptText(ccNumber, keyIndex);
				temp.append(CDSTextUtils.fitToSpace(ccNumber, 17, 1, '0'));
			} else {
				temp.append(CDSTextUtils.fitToSpace("", 17, 0, '0'));
			}

			temp.append(CDSTextUtils.fitToSpace(ccExp, 4, 0, '0'));
			// params[19] is the same slot as the product number read earlier, fitted to 12
			// characters with spaces.
			temp.append(CDSTextUtils.fitToSpace((String)params[19], 12, 0, ' '));
			
			temp.append(PRODUCT_SIZE);
			temp.append(PRODUCT_STYLE);
			temp.append(PRODUCT_COLOR);
			
			// quantity 
			temp.append(CDSTextUtils.fitToSpace(quantity, 5, 1, '0'));
			
			// form price
			temp.append(orderAmountString);
			
			temp.append(REQUESTED_SHIP_DATE);
			// personalization
			temp.append(PRODUCT_PERSONALIZATION);
			
			temp.append(EXPIRE_DATE_INDICATOR); // expire date indicator
			
			// The payment-received field repeats the form price only for charged orders; any other
			// payment type writes seven zeros.
			if (paymentType == PAY_TYPE_CHARGED) {
				temp.append(orderAmountString); // payment received amount
			}	else {
				temp.append(CDSTextUtils.fitToSpace("", 7, 0, '0'));
			}

			temp.append(NAME_TYPE); // name type
			temp.append(ENCRYPTED_CC_NUMBER);
			
			temp.append(ENCRYPTION_SOURCE); 
			
			temp.append(AUTHORIZATION_CODE);
			
			temp.append(AUTHORIZATION_DATE);
			
			temp.append(AUTHORIZATION_REFERENCE_CODE);
			
			temp.append(PREVIEW_ITEM); // preview items 
			
			temp.append(PREVIEW_DOLLARS); // preview dollars 
			
			temp.append(PREVIEW_DAYS); // preview days 
			
			temp.append(COUPON_KEY); // coupon key 
			
			temp.append(MEDIA_CHANNEL); // media channel 
			
			temp.append(FORCE_CONTINUITY); // force continuity
			
			temp.append(FILLER); // filler 2 
			
			temp.append(SITE_ID);		
			
			temp.append(VEHICLE_ID);
			
		}
		
		// Returns the record built above, or an empty string for own orders.
		return temp.toString();
    }
}
