/*
 * Builds one fixed-width text record for an order owner from a 31-element parameter array. convert
 * checks the array length, reads the parameters by position and normalizes the name, address and
 * phone through CDSTextUtils, using getName to join the name parts. It then picks the item price
 * and shipping amounts by calculation method, converts them to whole cents, and decrypts card
 * fields when a key index is supplied. Finally it appends every field in a fixed order, so the
 * position of each value in the output depends only on the widths of the fields before it. The
 * class keeps no instance state, and every value for a record lives in the locals of one convert
 * call.
 */
package com.zalvedex.util;

/**
 * Holds no fields besides constants, so a single instance can convert any number of records in
 * turn.
 */
public class PromoFusionOwnerRecord implements TextConverter {

	/**
	 * Order type ids compared with params[0]. Any other value is neither own nor gift, and it then
	 * takes the gift-side branches: "D" flag, quantity "0", zero item amount and zero product
	 * number, and also a blank shipping field.
	 */
	public static final int ORDER_TYPE_OWN  = 1;
	public static final int ORDER_TYPE_GIFT = 2;
	
    /**
     * Payment type ids compared with params[10]. CHARGED writes flag "A" and repeats the item
     * amount in the charged field, ACC and NCC write "C", and BILL_ME or any other value writes
     * "B".
     */
    public static final int PAY_TYPE_BILL_ME = 1;
    public static final int PAY_TYPE_CHARGED = 2;
    public static final int PAY_TYPE_ACC     = 3;
    public static final int PAY_TYPE_NCC = 4;
    
    /**
     *  Get the name in format as follows:
     *  firstName middleName lastName
     */
    public String getName(String fname, String mname, String lname) {

        // A null first name makes the StringBuffer constructor throw NullPointerException, and a
        // null last name is concatenated as the text "null".
        StringBuffer temp = new StringBuffer(fname);
        // A null or empty middle name leaves one space between first and last, so "Ann", "", "Lee"
        // becomes "Ann Lee" before packing.
        if ( (mname == null) || (mname.equals(""))) {
            temp.append(" " + lname);
        }
        else {
            temp.append(" " + mname + " " + lname);
        }
        // The buffer is packed in place before formatName, and convert passes this result through
        // formatName a second time.
        CDSTextUtils.pack(temp);
        return CDSTextUtils.formatName(temp.toString());
    }


    /**
     *  Input:  A parameters array containing all the data for this file type
     * Ouput:   A formatted String ready to be written to the file
     */
    public String convert(Object[] params) throws IllegalArgumentException {

        // Used only when params[25] is null or blank after trimming, so "  " also falls back to
        // this value.
        final String CLIENT_ABBREVIATION = "QRM";
        final String PRODUCT_LINE_ABBREVIATION = "RM1";
        final String TRANSACTION_TYPE = "10";
        // Fields this record never fills are built here by fitToSpace from an empty string, with
        // the field width as the second argument and '0' as the pad for numeric fields or ' ' for
        // text fields.
        final String ACCOUNT_NUMBER = CDSTextUtils.fitToSpace("", 11, 0 , '0');
        final String MARKETING_DATABASE_ACCOUNT_NUMBER =CDSTextUtils.fitToSpace("", 11, 0, '0');
        final String CLIENT_ACCOUNT_NUMBER =CDSTextUtils.fitToSpace("", 12, 0, ' ');
        final String BIRTHDAY_MONTH =CDSTextUtils.fitToSpace("", 2, 0, '0');
        final String BIRTHDAY_DAY =CDSTextUtils.fitToSpace("", 2, 0, '0');
        final String BIRTHDAY_YEAR =CDSTextUtils.fitToSpace("", 2, 0, '0');
        final String RECORD_TYPE = "I";
        final String DELIVERY_METHOD = " ";
        final String SHIPPING_AND_HANDLING_CALCULATION_METHOD = " ";
        final String TAXES =CDSTextUtils.fitToSpace("", 5, 0, '0');
        final String MISCELLANEOUS_CHARGES =CDSTextUtils.fitToSpace("", 5, 0, '0');
        final String DISCOUNTS =CDSTextUtils.fitToSpace("", 5, 0, '0');
        final String COUPONS =CDSTextUtils.fitToSpace("", 5, 0, '0');
        final String PURCHASE_ORDER_NUMBER =
                CDSTextUtils.fitToSpace("", 17, 0, ' ');
        final String TAX_EXEMPT_CODE =
                CDSTextUtils.fitToSpace("", 17, 0, ' ');
        final String SALES_REPRESENTATIVE_NUMBER =
                CDSTextUtils.fitToSpace("", 5, 0, '0');
        final String SALES_REPRESENTATIVE_NAME =
                CDSTextUtils.fitToSpace("", 17, 0, ' ');
        final String ORDER_RECEIVE_DATE =
                CDSTextUtils.fitToSpace("", 6, 0, '0');
        final String BATCH_DATE =
                CDSTextUtils.fitToSpace("", 6, 0, '0');
        final String BATCH_NUMBER =
                CDSTextUtils.fitToSpace("", 5, 0, '0');
        final String OLD_BATCH_NUMBER =
                CDSTextUtils.fitToSpace("", 5, 0, '0');
        final String PRODUCT_SIZE =
                CDSTextUtils.fitToSpace("", 2, 0, ' ');
        final String PRODUCT_STYLE =
                CDSTextUtils.fitToSpace("", 2, 0, ' ');
        final String PRODUCT_COLOR =
                CDSTextUtils.fitToSpace("", 2, 0, ' ');
        final String QUANTITY = "00001";
        final String REQUESTED_SHIP_DATE =
                CDSTextUtils.fitToSpace("", 6, 0, '0');
        final String PRODUCT_PERSONALIZATION =
                CDSTextUtils.fitToSpace("", 48, 0, ' ');
        final String EXPIRE_DATE_INDICATOR = " ";
        final String NAME_TYPE = " ";
        final String ENCRYPTED_CC_NUMBER =CDSTextUtils.fitToSpace("", 32, 0, ' ');
        final String ENCRYPTION_SOURCE =CDSTextUtils.fitToSpace("", 3, 0, ' ');
        final String AUTHORIZATION_CODE =CDSTextUtils.fitToSpace("", 6, 0, ' ');
        final String AUTHORIZATION_DATE =CDSTextUtils.fitToSpace("", 6, 0, '0');
        final String AUTHORIZATION_REFERENCE_CODE =CDSTextUtils.fitToSpace("", 19, 0, ' ');
        final String PREVIEW_ITEM = " ";
        final String PREVIEW_DOLLARS =CDSTextUtils.fitToSpace("", 7, 0, '0');
        final String PREVIEW_DAYS =CDSTextUtils.fitToSpace("", 3, 0, '0');
        final String COUPON_KEY =CDSTextUtils.fitToSpace("", 10, 0, ' ');
        final String MEDIA_CHANNEL =CDSTextUtils.fitToSpace("", 6, 0, ' ');
        final String FORCE_CONTINUITY = " ";
        final String FILLER =CDSTextUtils.fitToSpace("", 37, 0, ' ');
        final String SITE_ID = "CLT";
        
        final String VEHICLE_ID = CDSTextUtils.fitToSpace("", 2, 0, '0');
        StringBuffer temp = null;
        int sequenceNo = 0;                
        // The array must hold exactly 31 entries: 30 named values in fixed positions, and then the
        // key index at the end. A null or mis-sized array fails here, before any cast is
        // attempted.
        if (params == null || params.length != 31) {

            throw new IllegalArgumentException("Incorrect Number of parameters passed");
        }
        else {
            // Callers must fill the array in exactly this order. A value of the wrong type makes
            // its later cast throw ClassCastException, and a null in a slot that is unboxed, such
            // as params[0], throws NullPointerException.
            Object rawOrderTypeId                  = params[0];
            Object rawBillFirstName                = params[1];
            Object rawBillMiddleName               = params[2];
            Object rawBillLastName                 = params[3];
            Object rawBillAddress1                 = params[4];
            Object rawBillAddress2                 = params[5];
            Object rawBillCity                     = params[6];
            Object rawBillState                    = params[7];
            Object rawBillPostalCode               = params[8];
            Object rawBillPhone                    = params[9];
            Object rawPaymentTypeId                = params[10];
            Object rawPromoKey                     = params[11];
            Object rawShippingAndHandling          = params[12];
            Object rawPayByInstallmentsFlag        = params[13];
            Object rawNumberOfInstallments         = params[14];
            Object rawCreditCardTypeId             = params[15];
            Object rawCreditCardNumber             = params[16];
            Object rawCreditCardExpirationMonth    = params[17];
            Object rawCreditCardExpirationYear     = params[18];
            Object rawProductNumber                = params[19];
            Object rawQuantity                     = params[20];
            Object rawOrderSequenceNumber          = params[21];
            Object rawCost                         = params[22];
            Object rawOrderId                      = params[23];
            Object rawOrderLinesWritten            = params[24];
            Object rawClientAbbreviation           = params[25];
            Object rawSubmittedProductType         = params[26];
            Object rawOrderCalculationMethod       = params[27];
            Object rawSubmittedPrice               = params[28];
            Object rawSubmittedShippingAndHandling = params[29];
            final int orderTypeId = ( (Integer) rawOrderTypeId).intValue();
            boolean isOwn = orderTypeId == ORDER_TYPE_OWN;
            boolean isGift = orderTypeId == ORDER_TYPE_GIFT;
            boolean isCCPassThrough = false;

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
            int paymentType = 0;
            Integer expMonth = null;
            Integer expYear = null;
            String ccExp = null;
            String quantity = null;
            Integer orderCalculationMethod = null;
            Double shippingAndHandling = null;
            Double itemPrice = null;
            double shippingAndHandlingDouble = 0;
            int shippingAndHandlingInt = 0;
            String shippingAndHandlingString = null;
            double orderAmountDouble = 0;
            int orderAmountInt = 0;
            String orderAmountString = null;
            String clientAbbreviation = null;
            int orderNumberInt = 0;

            // Client abbreviation, default when none is given
            if (rawClientAbbreviation != null && !((String) rawClientAbbreviation).trim().equals( ""))
                clientAbbreviation = (String) rawClientAbbreviation;
            else
                clientAbbreviation = CLIENT_ABBREVIATION;

            // Owner Name
            name = CDSTextUtils.formatName(getName( (String) rawBillFirstName,
                                                    (String) rawBillMiddleName,
                                                    (String) rawBillLastName));
            //  Owner Address
            address1 = CDSTextUtils.formatStreet( (String) rawBillAddress1);
            // The result must be non-null, because the append step calls trim on it to decide
            // whether an apartment line is written.
            apt = CDSTextUtils.formatApt( (String) rawBillAddress2);

            // Owner City
            if (rawBillCity != null)
                city = new StringBuffer( ( (String) rawBillCity).toUpperCase());
            else
                city = new StringBuffer("");
            // City text is uppercased before punctuation removal, and a null city becomes an empty
            // buffer, so the 24-character city field is still written.
            CDSTextUtils.removePunc(city, new char[] {});

            // Owner Province
            if (rawBillState != null)
                state = ( (String) rawBillState).toUpperCase();
            else
                state = "";
            // State is fitted to 2 characters here because the append step writes it as it stands,
            // without another fit.
            state = CDSTextUtils.fitToSpace(state, 2, 0, ' ');

            // Owner Postal
            zipCode = CDSTextUtils.fitToSpace( (String) rawBillPostalCode, 6, 0, ' ');
            // Only the letters and digits of the postal code are kept, and the result is then
            // fitted to 6 characters. Stripping can shorten it below 6.
            if (rawBillPostalCode != null) {

                // The value fitted from the raw postal code just above is only kept when the
                // postal code is null. Otherwise it is replaced by the stripped text.
                zipBuffer = new StringBuffer( (String) rawBillPostalCode);
                CDSTextUtils.removePunc(zipBuffer, new char[] {}, true);
                zipCode = zipBuffer.toString();
            }
            // Fitting again after stripping keeps the postal field at exactly 6 characters, the
            // width the following fields rely on.
            zipCode = CDSTextUtils.fitToSpace(zipCode, 6, 0, ' ');

            // Owner Phone
            if (rawBillPhone != null) {

                // Only a non-null phone is passed through removeNonDigits, and the result is later
                // fitted to 10 characters with '0' padding.
                phone = new StringBuffer( (String) rawBillPhone);
                CDSTextUtils.removeNonDigits(phone);
            }
            else
                phone = new StringBuffer("");
            
            // Auto-unboxing throws NullPointerException when params[21] is null. The value is
            // written as a 7-character sequence field.
            sequenceNo = (Integer) rawOrderSequenceNumber;
            // The payment type chooses the payment flag, the charged amount and the pass-through
            // status.
            paymentType = ( (Integer) rawPaymentTypeId).intValue();

            isCCPassThrough = paymentType == PAY_TYPE_ACC || paymentType == PAY_TYPE_NCC;
            
            // methods 2 and 5 take the submitted amounts, all others the stored ones
            orderCalculationMethod = (Integer) rawOrderCalculationMethod;
            // A null calculation method also falls through to the stored amounts. If the raw
            // amount for the chosen branch is null, the amount stays null and its field is written
            // as zeros below.
            if (orderCalculationMethod != null && orderCalculationMethod.intValue() == 2) {
				if (rawSubmittedShippingAndHandling != null)
					shippingAndHandling = CDSTextUtils.castAmount(rawSubmittedShippingAndHandling);
				if (rawSubmittedPrice != null) {
					itemPrice = CDSTextUtils.castAmount(rawSubmittedPrice);
				}
			} else if (orderCalculationMethod != null && orderCalculationMethod.intValue() == 5) {
				if (rawSubmittedShippingAndHandling != null)
					shippingAndHandling = CDSTextUtils.castAmount(rawSubmittedShippingAndHandling);
				if (rawSubmittedPrice != null) {
					itemPrice = CDSTextUtils.castAmount(rawSubmittedPrice);
				}
			} else {
	            // The stored amounts come from params[12] for shipping and params[22] for cost,
	            // and the submitted ones from params[29] and params[28].
	            if (rawShippingAndHandling != null)
	                shippingAndHandling = CDSTextUtils.castAmount(rawShippingAndHandling);
	            if (rawCost != null) {
	                itemPrice = CDSTextUtils.castAmount(rawCost);
	            }
    		}
            
            // Shipping and Handling
            if ( (isOwn || isGift) && shippingAndHandling != null) {
                // Amounts are converted to whole cents, rounding up. For example, 4.99 becomes 499
                // and 4.991 becomes 500. The decimal value is scaled, so a floating-point error
                // just above a whole cent adds no cent.
                shippingAndHandlingDouble = java.math.BigDecimal.valueOf(shippingAndHandling.doubleValue()).movePointRight(2).setScale(0, java.math.RoundingMode.CEILING).doubleValue();
                // The rounded cents value is already whole, so truncating to int drops nothing.
                // For example, 499.0 becomes 499.
                shippingAndHandlingInt = new Double(shippingAndHandlingDouble).intValue();
                // Numeric amounts are fitted with alignment argument 1, and blank fields with 0. A
                // null shipping amount, or an order that is neither own nor gift, writes the
                // zero-filled 5-character field from the else branch.
                shippingAndHandlingString = CDSTextUtils.fitToSpace(Integer.toString(shippingAndHandlingInt),
                    5, 1, '0');
            }
            else
                shippingAndHandlingString = CDSTextUtils.fitToSpace("", 5, 0, '0');
                 
            // Internet Order Number: order id followed by the zero-padded order line count
            internetOrderNumber = ((Integer) rawOrderId).toString();
            // Order id 12345 with 3 order lines written gives "12345" followed by the line count
            // fitted to 7 characters, a 12-character string that is then fitted to 16. It is
            // written after an '@' later.
            internetOrderNumber = CDSTextUtils.fitToSpace(internetOrderNumber +
                                                          CDSTextUtils.fitToSpace( "" + ((Integer) rawOrderLinesWritten).intValue(),
                    7, 1, '0'), 16, 1, '0');
            // the last parameter is the decryption key index
            String keyIndex = (String)params[params.length-1];
            
			// Credit Card Expiration Month
			String strExpMonth = (String) rawCreditCardExpirationMonth;
			
            // With no key index the expiry month is parsed as plain digits; with one, it is
            // decrypted first. Text that is not a whole number makes Integer.valueOf throw
            // NumberFormatException, and a blank month leaves expMonth null.
            if (keyIndex == null || keyIndex.trim().equals("")) {                
                if (strExpMonth != null && !strExpMonth.trim().equals("")) {
                    expMonth = Integer.valueOf(strExpMonth);
                }
            } else {                
                if (strExpMonth != null && !strExpMonth.trim().equals("")) {
                    strExpMonth = CDSTextUtils.decryptText(strExpMonth, keyIndex);
                    expMonth = Integer.valueOf(strExpMonth);
                }
            }
            
            //	Credit Card Expiration Year
			String strExpYear = (String) rawCreditCardExpirationYear;
			
            // The year follows the same rule as the month: parsed directly without a key index,
            // decrypted first with one.
            if (keyIndex == null || keyIndex.trim().equals("")) {
                if (strExpYear != null && !strExpYear.trim().equals("")) {
                    expYear = Integer.valueOf(strExpYear);
                }
            } else {
                if (strExpYear != null && !strExpYear.trim().equals("")) {
                    strExpYear = CDSTextUtils.decryptText(strExpYear, keyIndex);
                    expYear = Integer.valueOf(strExpYear);
                }
            }

            // The expiry is formatted only when both month and year were parsed. Otherwise it is
            // empty and becomes a zero-filled 4-character field at append time.
            if (expMonth != null && expYear != null)
                ccExp = CDSTextUtils.formatCCExp(expMonth, expYear);
            else
                ccExp = "";

            // Quantity
            if (isOwn) {

                // For own orders a null, zero or negative quantity leaves quantity null, and only
                // a positive value is turned into text.
                if (rawQuantity != null && ( ( (Integer) rawQuantity).intValue() > 0))
                    quantity = ( (Integer) rawQuantity).toString();
            }
            else // gift
                quantity = "0";

            // Item Price
            if (isOwn) {

                if (itemPrice != null) {

                    // Item price uses the same round-up-to-cents rule as shipping, so 19.95
                    // becomes 1995 and 19.951 becomes 1996, fitted to 7 characters.
                    orderAmountDouble = java.math.BigDecimal.valueOf(itemPrice.doubleValue()).movePointRight(2).setScale(0, java.math.RoundingMode.CEILING).doubleValue();
                    orderAmountInt = new Double(orderAmountDouble).intValue();
                    orderAmountString = CDSTextUtils.fitToSpace(Integer.toString(orderAmountInt),
                        7, 1, '0');
                }
                else
                    orderAmountString = CDSTextUtils.fitToSpace("", 7, 0, '0');
            }
            else
            // gift
                orderAmountString = CDSTextUtils.fitToSpace("", 7, 0, '0');

            // append all the record variables
            temp = new StringBuffer();
            // The record starts with 120 blank characters. From here the append order is the
            // layout, so reordering or changing any width shifts every later field.
            temp.append(CDSTextUtils.fitToSpace("", 120, 0, ' '));
            temp.append(CDSTextUtils.fitToSpace(clientAbbreviation, 3, 0, ' '));
            temp.append(PRODUCT_LINE_ABBREVIATION);
            temp.append(TRANSACTION_TYPE);
            temp.append(ACCOUNT_NUMBER);
            temp.append(CDSTextUtils.fitToSpace(name, 30, 0, ' '));
            temp.append(CDSTextUtils.fitToSpace(address1, 30, 0, ' '));
            // A non-blank apartment is prefixed with "APT ", so "4B" is written as "APT 4B" in a
            // 30-character field.
            if (!apt.trim().equals( ""))
                temp.append(CDSTextUtils.fitToSpace("APT " + apt,
                                                       30, 0, ' '));
            else
                temp.append(CDSTextUtils.fitToSpace("", 30, 0, ' '));
            // The next 30-character address field is always written blank.
            temp.append(CDSTextUtils.fitToSpace("", 30, 0, ' '));
            temp.append(CDSTextUtils.fitToSpace(city.toString(), 24, 0, ' '));
            temp.append(state);
            temp.append(zipCode);
            temp.append(CDSTextUtils.fitToSpace("", 4, 0, ' '));
            // Digits from the phone are fitted to 10 characters with '0' padding, and an empty
            // phone still takes up the full width.
            temp.append(CDSTextUtils.fitToSpace(phone.toString(), 10, 0, '0'));
            temp.append(CDSTextUtils.fitToSpace("", 10, 0, '0'));
            temp.append(CDSTextUtils.fitToSpace("", 10, 0, '0'));
            temp.append(MARKETING_DATABASE_ACCOUNT_NUMBER);
            temp.append(CLIENT_ACCOUNT_NUMBER);
            temp.append(BIRTHDAY_MONTH);
            temp.append(BIRTHDAY_DAY);
            temp.append(BIRTHDAY_YEAR);
            // The sequence number from params[21] fills a 7-character field using the numeric
            // alignment.
            temp.append(CDSTextUtils.fitToSpace("" + sequenceNo, 7,
                                                   1, '0'));
            temp.append(RECORD_TYPE);
            // Only own orders get "A". Gift and unrecognized order types get "D".
            if (isOwn)
                temp.append("A");
            else
                temp.append("D");
            // The three-way check mirrors the payment type constants, and any unlisted payment
            // type is treated as bill me.
            if (paymentType == PAY_TYPE_CHARGED)
                temp.append("A"); // Paid
            else if ( (paymentType == PAY_TYPE_ACC) || (paymentType == PAY_TYPE_NCC))
                temp.append("C"); // ACC
            else
                temp.append("B"); // Bill Me
            // The promo key from params[11] is fitted to 10 characters as text.
            temp.append(CDSTextUtils.fitToSpace( (String) rawPromoKey, 10,
                                                   0, ' '));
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
            // The installment flag matches "Y" in any case. params[14] must then be a non-null
            // Integer, and it is fitted to 2 characters.
            if (rawPayByInstallmentsFlag != null &&
                ( (String) rawPayByInstallmentsFlag).equalsIgnoreCase("Y")) {

                temp.append("Y");
                temp.append(CDSTextUtils.fitToSpace( ( (Integer) rawNumberOfInstallments).toString(),
                    2, 1, '0'));
            }
            else {

                // Without installments, a space and "00" keep the same 3-character width as the
                // installment branch.
                temp.append(" ");
                temp.append("00");
            }
            // The "@" prefix plus the 16-character order number takes up 17 characters.
            temp.append(new StringBuffer("@" +internetOrderNumber));
            temp.append(ORDER_RECEIVE_DATE);
            temp.append(BATCH_DATE);
            temp.append(BATCH_NUMBER);
            temp.append(OLD_BATCH_NUMBER);
            // The card type id from params[15] is mapped by getServPFCCType and fitted to 2
            // characters.
            temp.append(CDSTextUtils.fitToSpace(CDSTextUtils.getServPFCCType( (Integer) rawCreditCardTypeId), 2,
                                                   0, ' '));
            String ccNumber = (String) rawCreditCardNumber;
            // Any non-blank card number is passed to decryptText with the key index from the last
            // parameter. A blank one writes a zero-filled 17-character field instead.
            if (ccNumber != null && !ccNumber.trim().equals("")) {                
                ccNumber = CDSTextUtils.decryptText((String)rawCreditCardNumber,keyIndex);
                temp.append(CDSTextUtils.fitToSpace(ccNumber, 17, 1, '0'));
            } else {
                temp.append(CDSTextUtils.fitToSpace("", 17, 0, '0'));
            }
            // The empty expiry from the missing-month or missing-year case becomes a 4-character
            // zero field here.
            temp.append(CDSTextUtils.fitToSpace(ccExp, 4, 0, '0'));
            // Only own orders write the product number as 12 characters of text. Other orders
            // write a zero-filled field of the same width.
            if (isOwn)
                temp.append(CDSTextUtils.fitToSpace( (String) rawProductNumber, 12,
                                                       0, ' '));
            else
                temp.append(CDSTextUtils.fitToSpace("", 12, 0, '0'));
            temp.append(PRODUCT_SIZE);
            temp.append(PRODUCT_STYLE);
            temp.append(PRODUCT_COLOR);
            // Quantity is fitted to 5 characters. Gift and unrecognized order types write "0"
            // here.
            temp.append(CDSTextUtils.fitToSpace(quantity, 5, 1, '0'));
            // This is the item amount in cents, or zeros for non-own orders and for a null price.
            temp.append(orderAmountString);
            temp.append(REQUESTED_SHIP_DATE);
            temp.append(PRODUCT_PERSONALIZATION);
            temp.append(EXPIRE_DATE_INDICATOR);
            // Only charged payments repeat the item amount in this 7-character field. All other
            // payment types write zeros.
            if (paymentType == PAY_TYPE_CHARGED)
                temp.append(orderAmountString);
            else
                temp.append(CDSTextUtils.fitToSpace("", 7, 0, '0'));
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
            // No line separator is appended, so the caller decides how records are separated when
            // writing them.
            return temp.toString();
        }
    }
}
