/*
 * Builds one fixed-width ASCII order record from a 33-element parameter array. convert checks the
 * array length and casts each slot to its expected type. It then normalizes the name, address,
 * postal code and phone, and picks amounts by the order calculation method, converting them to
 * whole cents. Finally it appends every field in a fixed order to a StringBuffer. getName joins
 * the billing name parts for convert, and no state is kept between calls because the class holds
 * only constants.
 */
package com.zalvedex.util.na_int;

import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.TextConverter;

/**
 * Implements conversion to ASCII field centrix format.
 * This is the NA Interactive version.
 */
public class NaIntCatalogOwnerRecord implements TextConverter {
	
    /**
     * Order type codes compared against params[0]. Amounts and quantity are written only when the
     * order type matches one of these two.
     */
    public final static int ORDER_TYPE_OWN = 1;
    public final static int ORDER_TYPE_GIFT = 2;
    
    /**
     * Payment type codes compared against params[10]. Bill me, charged and PayPal skip all
     * card-number and expiration handling. ACC, NCC, AUTH and PayPal count as pass-through when
     * choosing the owner letter.
     */
    public final static int PAY_TYPE_BILL_ME = 1;
    public final static int PAY_TYPE_CHARGED = 2;
    public final static int PAY_TYPE_ACC = 3;
    public final static int PAY_TYPE_NCC = 4;
    public final static int PAY_TYPE_AUTH = 9;
    public final static int PAY_TYPE_PAYPAL = 14;

	/**
	 * Bill country id that sends the postal code down the punctuation-removal path instead of the
	 * digits-only path.
	 */
	public final static int COUNTRY_ID_CA = 2;
	
	/**
     * Constructor.
     *
     */
    public NaIntCatalogOwnerRecord() {
		super();
    }
    
    /**
     * 
     * @param fname
     * @param mname
     * @param lname
     * @return String name
     */
    public String getName (String fname, String mname, String lname) {
       // Joins first, optional middle and last name with single spaces, then packs the buffer and
       // formats the result. An empty or null middle name is left out, so "ANN", "", "LEE" becomes
       // "ANN LEE" before packing. fname is passed straight to the StringBuffer constructor, so it
       // must not be null.
       StringBuffer temp = new StringBuffer(fname);      
       if ((mname != null) && (!(mname.equals(""))))
           {
           temp.append(" " + mname + " " + lname);
           }
           else {
              temp.append(" " + lname);
             }      
           CDSTextUtils.pack (temp);
      return CDSTextUtils.formatName (temp.toString() );
    }
    
	/**
	 * This method return an ASCII field Centrix String
	 * based on the parameters passed in, see method body
	 * for details of field centrix format.
	 * 
	 * @param params Array that contains the order centrix data. 
	 * 
	 * The parameters passed should be in the following order:
	 * <ol>
	 * <li>Order type identifier</li>
	 * <li>Billing first name</li>
	 * <li>Billing middle name</li>  
	 * <li>Billing last name</li>
	 * <li>Billing address 1</li>
	 * <li>Billing address 2</li>
	 * <li>Billing city</li>
	 * <li>Billing state</li>
	 * <li>Billing postal code</li>
	 * <li>Billing phone</li>
	 * <li>Payment method identifier</li>
	 * <li>Promotion key</li>
	 * <li>Shipping and handling</li>
	 * <li>Pay by installment flag</li>
	 * <li>Number of installments</li>
	 * <li>Credit card type identifier</li>
	 * <li>Credit card number</li>
	 * <li>Credit card expiration month</li>
	 * <li>Credit card expiration year</li>
	 * <li>Product number</li>
	 * <li>Item quantity</li>
	 * <li>Order sequence number</li>
	 * <li>Price</li>
	 * <li>Order id</li>
	 * <li>Order line number</li>
	 * <li>Client abbreviation</li>
	 * <li>Submitted product type</li>
	 * <li>Order calculation method</li>
	 * <li>Submitted price</li>
	 * <li>Submitted shipping and handling</li>
	 * <li>Credit card encryption key</li>
	 * <li>Bill country id</li>
	 * <li>Tracking id</li>
	 * </ol>
	 * 
	 * @return String Field Centrix
	 * @throws IllegalArgumentException If params is null or there are less or more parameters passed.
	 */
	public String convert (Object[] params) throws IllegalArgumentException {
		
    	// Values for fields this record never fills, each built by fitToSpace at its fixed width
    	// with a '0' pad for numeric fields or a ' ' pad for text fields. They are appended in the
    	// assembly section below exactly as built here.
    	final String CLIENT_ABBREVIATION = "RDB";
    	final String PRODUCT_LINE_ABBREVIATION = "BHE";
    	final String TRANSACTION_TYPE = "10";
    	final String ACCOUNT_NUMBER = CDSTextUtils.fitToSpace("",11,0,'0');
    	final String MARKETING_DATABASE_ACCOUNT_NUMBER = CDSTextUtils.fitToSpace("",11,0,'0');
    	final String CLIENT_ACCOUNT_NUMBER = CDSTextUtils.fitToSpace("",12,0,' ');
    	final String BIRTHDAY_MONTH = CDSTextUtils.fitToSpace("",2,0,'0');
    	final String BIRTHDAY_DAY = CDSTextUtils.fitToSpace("",2,0,'0');
    	final String BIRTHDAY_YEAR = CDSTextUtils.fitToSpace("",2,0,'0');
    	final String RECORD_TYPE = "I";
    	final String DELIVERY_METHOD = " ";
    	final String SHIPPING_AND_HANDLING_CALCULATION_METHOD = " "; 
    	final String TAXES = CDSTextUtils.fitToSpace("",5,0,'0');
    	final String MISCELLANEOUS_CHARGES = CDSTextUtils.fitToSpace("",5,0,'0');
    	final String DISCOUNTS = CDSTextUtils.fitToSpace("",5,0,'0');
    	final String COUPONS = CDSTextUtils.fitToSpace("",5,0,'0');
    	final String PURCHASE_ORDER_NUMBER = CDSTextUtils.fitToSpace("",17,0,' ');
    	final String TAX_EXEMPT_CODE = CDSTextUtils.fitToSpace("",17,0,' ');
    	final String SALES_REPRESENTATIVE_NUMBER = CDSTextUtils.fitToSpace("",5,0,'0');
    	final String INTERNET_ORDER_NUMBER = CDSTextUtils.fitToSpace("",17,0,' ');
    	final String ORDER_RECEIVE_DATE = CDSTextUtils.fitToSpace("",6,0,'0');
    	final String BATCH_DATE = CDSTextUtils.fitToSpace("",6,0,'0');
    	final String BATCH_NUMBER = CDSTextUtils.fitToSpace("",5,0,'0');
    	final String OLD_BATCH_NUMBER = CDSTextUtils.fitToSpace("",5,0,'0');
    	final String PRODUCT_SIZE = CDSTextUtils.fitToSpace("",2,0,' ');
    	final String PRODUCT_STYLE = CDSTextUtils.fitToSpace("",2,0,' ');
    	final String PRODUCT_COLOR = CDSTextUtils.fitToSpace("",2,0,' ');
    	final String QUANTITY = "00001"; // since field is 5, add another 0 to the left of 1
    	final String REQUESTED_SHIP_DATE = CDSTextUtils.fitToSpace("",6,0,'0');
    	final String PRODUCT_PERSONALIZATION = CDSTextUtils.fitToSpace("",48,0,' ');
    	final String EXPIRE_DATE_INDICATOR = " ";
    	final String NAME_TYPE = " ";
    	final String ENCRYPTED_CC_NUMBER = CDSTextUtils.fitToSpace("",32,0,' ');
    	final String ENCRYPTION_SOURCE = CDSTextUtils.fitToSpace("",3,0,' ');
    	final String AUTHORIZATION_CODE = CDSTextUtils.fitToSpace("",6,0,' ');
    	final String AUTHORIZATION_DATE = CDSTextUtils.fitToSpace("",6,0,'0');
    	final String AUTHORIZATION_REFERENCE_CODE = CDSTextUtils.fitToSpace("",19,0,' ');
    	final String PREVIEW_ITEM = " ";
    	final String PREVIEW_DOLLARS = CDSTextUtils.fitToSpace("",7,0,'0');
    	final String PREVIEW_DAYS = CDSTextUtils.fitToSpace("",3,0,'0');
    	final String COUPON_KEY = CDSTextUtils.fitToSpace("",10,0,' ');
    	final String MEDIA_CHANNEL = CDSTextUtils.fitToSpace("",6,0,' ');
    	final String FORCE_CONTINUITY = " ";
    	final String FILLER = CDSTextUtils.fitToSpace("",37,0,' ');
		final String SITE_ID = "CLT";
		final String VEHICLE_ID = CDSTextUtils.fitToSpace("",2,0,'0');

		StringBuffer temp = null;
		int sequenceNo = 0;
		 
		// Only a non-null array of exactly 33 elements is accepted; anything else throws
		// IllegalArgumentException. Because of this, temp is always built before the return. Each
		// slot must hold the type it is cast to, or a ClassCastException follows.
		if ((params!= null) && (params.length == 33)) {
    		Object rawOrderTypeId = params[0];
    		Object rawBillFirstName = params[1];
    		Object rawBillMiddleName = params[2];
    		Object rawBillLastName = params[3];
    		Object rawBillAddress1 = params[4];
    		Object rawBillAddress2 = params[5];
    		Object rawBillCity = params[6];
    		Object rawBillState = params[7];
    		Object rawBillPostalCode = params[8];
    		Object rawBillPhone = params[9];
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
			Object rawTrackingId = params[32];

			// params[0] must be a non-null Integer because it is unboxed here. Any value other
			// than 1 or 2 makes both flags false, and the amount and quantity fields then fall
			// back to zero or "1".
			boolean isOwn = (((Integer)rawOrderTypeId).intValue() == NaIntCatalogOwnerRecord.ORDER_TYPE_OWN) ? true : false;
			boolean isGift = (((Integer)rawOrderTypeId).intValue() == NaIntCatalogOwnerRecord.ORDER_TYPE_GIFT) ? true : false;
			boolean isCCPassThrough = false;
			 
			String name = null;
			String apt = null;
			String address1 =null;
			StringBuffer city = null;
			String state = null;
			String zipCode = null;
			StringBuffer zipBuffer = null;
			StringBuffer phone = null; 
			String internetOrderNumber = null;
			String auditTrailNo = null;
			int paymentType	= 0;
			Integer expMonth = null;
			Integer expYear = null;
			String ccExp =null;			 
    		String quantity  = null;
    		Integer orderCalculationMethod = null;
			Double shippingAndHandling = null;
			Double itemPrice = null;
			double shippingAndHandlingDouble = 0.0d;
			int shippingAndHandlingInt = 0;
			String shippingAndHandlingString= null;
			double orderAmountDouble = 0.0d;
			int orderAmountInt = 0;
			String orderAmountString = null;
			String clientAbbreviation = null;
			String productLineAbbreviation = null;
			int orderNumberInt = 0;
			int billCountryId = 0;
			
			// A blank or whitespace-only client abbreviation falls back to the built-in default;
			// otherwise the submitted value is used untrimmed.
			if (rawClientAbbreviation != null && ((String)rawClientAbbreviation).trim().equals("") == false) {
				clientAbbreviation = (String)rawClientAbbreviation;
			}
			else {
				clientAbbreviation = CLIENT_ABBREVIATION;
			}

			productLineAbbreviation = CDSTextUtils.getProductLineAbbreviation((Integer)rawSubmittedProductType);
			 
			name = CDSTextUtils.formatName(getName ((String)rawBillFirstName, (String)rawBillMiddleName, (String)rawBillLastName));
			address1 = CDSTextUtils.formatStreet((String)rawBillAddress1);
			apt = CDSTextUtils.formatApt((String)rawBillAddress2);
			
			// A null city becomes an empty buffer, so the city field later comes out as all
			// spaces.
			if (rawBillCity != null){
				city = new StringBuffer(((String)rawBillCity).toUpperCase());
			}
			else {
				city = new StringBuffer("");
			}
			 
			CDSTextUtils.removePunc(city, new char[]{});
			
			if (rawBillState != null){
				state = ((String)rawBillState).toUpperCase();
			}
			else {
				state = "";
			}
			 
			// The state is upper-cased and fitted to exactly two characters.
			state = CDSTextUtils.fitToSpace(state,2,0,' ');
			zipCode = CDSTextUtils.fitToSpace((String)rawBillPostalCode ,6,0,' ');
			
			// For a non-Canadian country, non-digits are stripped from the value already fitted to
			// six characters, not from the raw postal code. For Canada the raw code is used and
			// punctuation is removed instead, so letters are kept. Either result is refitted to
			// six characters below.
			if (rawBillPostalCode != null){
				zipBuffer = new StringBuffer(zipCode);
				
				// A null country id leaves billCountryId at 0, which takes the digits-only path.
				if (rawBillbillCountryId != null){
					billCountryId = ((Integer)rawBillbillCountryId).intValue();
				}
					
				if (billCountryId == COUNTRY_ID_CA)	{
					zipBuffer = new StringBuffer((String)rawBillPostalCode);
					CDSTextUtils.removePunc(zipBuffer, new char[]{},true);
				}
				else {
					CDSTextUtils.removeNonDigits(zipBuffer);
				}
				zipCode = zipBuffer.toString();
			}
			 
			zipCode = CDSTextUtils.fitToSpace(zipCode,6,0,' ');
			
			// Only the digits of the phone are kept, so "(555) 123-4567" becomes "5551234567". A
			// null phone gives an empty buffer, which later fills with zeros.
			if (rawBillPhone != null){
				phone = new StringBuffer((String)rawBillPhone);
				CDSTextUtils.removeNonDigits(phone);
			}
			else {
				phone = new StringBuffer("");
			}
			
			// params[21] and params[10] are unboxed, so both must be non-null Integers.
			sequenceNo = (Integer)rawOrderSequenceNumber;
			paymentType	= ((Integer)rawPaymentTypeId).intValue();
			isCCPassThrough = (paymentType == PAY_TYPE_ACC || paymentType == PAY_TYPE_NCC || paymentType == PAY_TYPE_AUTH || paymentType == PAY_TYPE_PAYPAL) ? true : false;
			orderCalculationMethod = (Integer)rawOrderCalculationMethod;

			// Calculation methods 2 and 5 take shipping and price from the
			// submitted values; otherwise the regular shipping and handling
			// and cost values are used.
			if (orderCalculationMethod != null && orderCalculationMethod.intValue() == 2) {
				// A null submitted amount leaves shippingAndHandling or itemPrice null, which
				// later produces an all-zero amount field.
				if (rawSubmittedShippingAndHandling != null) {
					shippingAndHandling = CDSTextUtils.castAmount(rawSubmittedShippingAndHandling);
				}
				
				if (rawSubmittedPrice != null) {
					itemPrice = CDSTextUtils.castAmount(rawSubmittedPrice);
				}
			}
			else if (orderCalculationMethod != null && orderCalculationMethod.intValue() == 5) {
				if (rawSubmittedShippingAndHandling != null) {
					shippingAndHandling = CDSTextUtils.castAmount(rawSubmittedShippingAndHandling);
				}
				
				if (rawSubmittedPrice != null) {
					itemPrice = CDSTextUtils.castAmount(rawSubmittedPrice);
				}
			} else {
				if (rawShippingAndHandling != null){
					shippingAndHandling = CDSTextUtils.castAmount(rawShippingAndHandling);
				}
		
				if (rawCost != null){
					itemPrice = CDSTextUtils.castAmount(rawCost);
				}
			}

			// Shipping is turned into whole cents, rounding up. For example, 4.991 moves to 499.1,
			// the ceiling gives 500, and "500" is fitted into five characters with a '0' pad.
			// Order types other than own or gift always get a zero shipping field.
			if (isOwn == true || isGift == true) {
				if(shippingAndHandling != null) {		
					shippingAndHandlingDouble = java.math.BigDecimal.valueOf(shippingAndHandling.doubleValue()).movePointRight(2).setScale(0, java.math.RoundingMode.CEILING).doubleValue(); 
					shippingAndHandlingInt = (new Double(shippingAndHandlingDouble)).intValue();
					shippingAndHandlingString = CDSTextUtils.fitToSpace(Integer.toString(shippingAndHandlingInt),5,1,'0');
				}
				else {
					shippingAndHandlingString = CDSTextUtils.fitToSpace("",5,0,'0');
				}
					
			}
			else {
				shippingAndHandlingString = CDSTextUtils.fitToSpace("",5,0,'0');
			}
			
			internetOrderNumber = ((Integer)rawOrderId).toString();
			internetOrderNumber = CDSTextUtils.fitToSpace(internetOrderNumber + CDSTextUtils.fitToSpace("" + ((Integer)rawOrderLinesWritten).intValue() ,7,1,'0'),16,1,'0');

			// params[30] is the key used to decrypt the expiration month, expiration year and card
			// number below.
			String keyIndex = (String)params[30];
			// Bill me, charged and PayPal payments carry no expiration date, and the
			// four-character field is zero-filled at assembly.
			if (paymentType == PAY_TYPE_BILL_ME || paymentType == PAY_TYPE_CHARGED || paymentType == PAY_TYPE_PAYPAL) {
				ccExp ="";
			}
			else {
				String strExpMonth = (String)rawCreditCardExpirationMonth;
	
				// With a non-blank key, the stored month is decrypted before parsing; otherwise
				// the plain text is parsed. A value that is not numeric after this step throws
				// NumberFormatException from Integer.valueOf.
				if (keyIndex != null && (keyIndex == null || !keyIndex.trim().equals(""))) {
					if ((strExpMonth != null) && (!(strExpMonth.trim().equals("")))) {
						expMonth = Integer.valueOf(CDSTextUtils.decryptText(strExpMonth, keyIndex));
					}
		 		}
	
				else {
					if ((strExpMonth != null) && (!(strExpMonth.trim().equals("")))) {
						expMonth = Integer.valueOf(strExpMonth);
					}
				}
	
				String strExpYear = (String)rawCreditCardExpirationYear;
	
				if (keyIndex != null && (keyIndex == null || !keyIndex.trim().equals(""))) {
					if ((strExpYear != null) && (!(strExpYear.trim().equals("")))) {
						expYear = Integer.valueOf(CDSTextUtils.decryptText(strExpYear, keyIndex));
					}
				}
	
				else {
					if ((strExpYear != null) && (!(strExpYear.trim().equals("")))) {
						expYear = Integer.valueOf(strExpYear);
					}
				}
	
	 			// The date is formatted only when both month and year were found. If either is
	 			// missing, ccExp stays empty and becomes four zeros at assembly.
	 			if(expMonth!= null && expYear!= null){
	    			ccExp = CDSTextUtils.formatCCExp(expMonth,expYear);
				} else {
	    			ccExp = "";
				}
			}

			// Quantity defaults to "1" and is replaced only for own or gift orders with a positive
			// quantity. A quantity of 0 or -2 therefore still writes "1".
			quantity = "1";
			if ((isOwn == true || isGift == true) && rawQuantity != null && (((Integer)rawQuantity).intValue() > 0)) {
				quantity = ((Integer)rawQuantity).toString();
			}

			if ((isOwn == true || isGift == true)) {
				if(itemPrice != null) {
					// The item price becomes whole cents, rounding up. For example, 19.999 moves
					// to 1999.9 and the ceiling gives 2000, fitted into seven characters with a
					// '0' pad. The same string is reused later for charged and PayPal payments.
					orderAmountDouble = java.math.BigDecimal.valueOf(itemPrice.doubleValue()).movePointRight(2).setScale(0, java.math.RoundingMode.CEILING).doubleValue(); 
					orderAmountInt = (new Double(orderAmountDouble)).intValue();
					orderAmountString = CDSTextUtils.fitToSpace(Integer.toString(orderAmountInt),7,1,'0');
				}
				else {
					orderAmountString = CDSTextUtils.fitToSpace("",7,0,'0');
				}	
			}
			else {
				orderAmountString = CDSTextUtils.fitToSpace("",7,0,'0');
			}

			// From here each append fills the next fixed position in the record. Reordering,
			// dropping or changing the width of any append shifts every field after it.
			temp = new StringBuffer(CDSTextUtils.fitToSpace(clientAbbreviation,3,0,' '));
			
			temp.append(productLineAbbreviation);
			temp.append(TRANSACTION_TYPE);
			temp.append(ACCOUNT_NUMBER);			
			temp.append(CDSTextUtils.fitToSpace(name,30,0,' '));
			temp.append(CDSTextUtils.fitToSpace(address1,30,0,' '));
			
			// A non-blank apartment is written with an "APT " prefix. The next 30-character
			// address line is always blank.
			if(apt.trim().equals(""))
			{
				temp.append(CDSTextUtils.fitToSpace("",30,0,' '));	
			}
			else
			{
				temp.append(CDSTextUtils.fitToSpace("APT " + apt,30,0,' '));
			}
			
			temp.append(CDSTextUtils.fitToSpace("",30,0,' '));
			temp.append(CDSTextUtils.fitToSpace(city.toString(),24,0,' '));
			temp.append(state);
			temp.append(zipCode);
			temp.append(CDSTextUtils.fitToSpace("",4,0,' '));
			temp.append(CDSTextUtils.fitToSpace(phone.toString(),10,0,'0'));
			temp.append(CDSTextUtils.fitToSpace("",10,0,'0'));
			temp.append(CDSTextUtils.fitToSpace("",10,0,'0'));
			temp.append(MARKETING_DATABASE_ACCOUNT_NUMBER);
			temp.append(CLIENT_ACCOUNT_NUMBER);
			temp.append(BIRTHDAY_MONTH);
			temp.append(BIRTHDAY_DAY);
			temp.append(BIRTHDAY_YEAR);
			// The order sequence number is written as a seven-character numeric field.
			temp.append(CDSTextUtils.fitToSpace("" + sequenceNo,7,1,'0')); 
			temp.append(RECORD_TYPE);
			
			// Owner letter: "A" for an own order, otherwise "B" for pass-through payment types,
			// otherwise "D".
			if (isOwn == true) {
				temp.append("A");
			}
			else if (isCCPassThrough == true) {
				temp.append("B");
			}
			else {
				temp.append("D");
			}
			
			// Payment letter: "A" for charged or PayPal, "B" for bill me, and "C" for every other
			// payment type.
			if (paymentType == PAY_TYPE_CHARGED || paymentType == PAY_TYPE_PAYPAL) {
				temp.append("A");
			}
			else if (paymentType == PAY_TYPE_BILL_ME) {
				temp.append("B");
			}
			else {
				temp.append("C");
			}
			
			temp.append(CDSTextUtils.fitToSpace((String)rawPromoKey ,10,0,' '));
			temp.append("10");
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
			// "Y" is matched case-insensitively. In that case params[14] must be a non-null
			// Integer, which is written as two characters with a '0' pad. Otherwise the record
			// gets a space and "00".
			if (rawPayByInstallmentsFlag != null && ((String)rawPayByInstallmentsFlag).equalsIgnoreCase("Y") == true)
			{
				temp.append("Y");
				temp.append(CDSTextUtils.fitToSpace(((Integer)rawNumberOfInstallments).toString(),2,1,'0'));
			}
			else {
				temp.append(" ");
				temp.append("00");
			}
			
			// The "@" marker directly precedes the sixteen-character order number.
			temp.append("@" + internetOrderNumber);
			temp.append(ORDER_RECEIVE_DATE);
			temp.append(BATCH_DATE);
			temp.append(BATCH_NUMBER);
			temp.append(OLD_BATCH_NUMBER);
			// The card type id is mapped through getServPFCCType and fitted to two characters.
			temp.append(CDSTextUtils.fitToSpace(CDSTextUtils.getServPFCCType((Integer)rawCreditCardTypeId), 2, 0, ' '));

			// The card number is decrypted with the same key and fitted to seventeen characters
			// with a '0' pad. A blank number, or a bill me, charged or PayPal payment, writes
			// seventeen zeros.
			if (paymentType == PAY_TYPE_BILL_ME || paymentType == PAY_TYPE_CHARGED || paymentType == PAY_TYPE_PAYPAL) {
				temp.append(CDSTextUtils.fitToSpace("",17,0,'0')); 
			}
			else {
				String ccNumber = (String)rawCreditCardNumber;
				
				if ((ccNumber != null) && (!(ccNumber.trim().equals("")))) {
					ccNumber = CDSTextUtils.decryptText(ccNumber, keyIndex);
					temp.append(CDSTextUtils.fitToSpace(ccNumber,17,1,'0'));
				}
				else {
					temp.append(CDSTextUtils.fitToSpace("",17,0,'0'));
				}
			}
			
			temp.append(CDSTextUtils.fitToSpace(ccExp,4,0,'0'));
			temp.append(CDSTextUtils.fitToSpace((String)rawProductNumber ,12,0,' '));
			temp.append(PRODUCT_SIZE);
			temp.append(PRODUCT_STYLE);
			temp.append(PRODUCT_COLOR);
			temp.append(CDSTextUtils.fitToSpace(quantity,5,1,'0'));
			temp.append(orderAmountString);
			temp.append(REQUESTED_SHIP_DATE);
			temp.append(PRODUCT_PERSONALIZATION);
			temp.append(EXPIRE_DATE_INDICATOR);
			// Charged and PayPal payments repeat the item amount here; every other payment type
			// writes seven zeros.
			if (paymentType == PAY_TYPE_CHARGED || paymentType == PAY_TYPE_PAYPAL) {
				temp.append(orderAmountString);
			}
			else {
				temp.append(CDSTextUtils.fitToSpace("",7,0,'0'));
			}
			temp.append(NAME_TYPE);
			temp.append(ENCRYPTED_CC_NUMBER);
			temp.append(ENCRYPTION_SOURCE);
			temp.append(AUTHORIZATION_CODE);
			temp.append(AUTHORIZATION_DATE);
			temp.append(AUTHORIZATION_REFERENCE_CODE);
			temp.append(PREVIEW_ITEM);
			temp.append(PREVIEW_DOLLARS);
			temp.append(PREVIEW_DAYS);
			temp.append(COUPON_KEY);
			temp.append(MEDIA_CHANNEL);
			temp.append(FORCE_CONTINUITY);
			temp.append(FILLER);
			temp.append(SITE_ID);
			temp.append(VEHICLE_ID);
		}
		else {
   			throw new IllegalArgumentException("Incorrect Number of parameters passed");
		}

		// The record is returned as one string with no line terminator added.
		return temp.toString();
	}
    
}
