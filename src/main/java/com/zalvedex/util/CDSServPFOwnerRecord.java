/*
 * Builds one fixed-width text line for an order item, following the field table listed inside
 * convert, from a 33-element parameter array. convert unpacks the array by position and cleans the
 * billing name, address, postal code and phone through CDSTextUtils. It works out money fields in
 * whole cents, then appends every field in table order to one StringBuffer and returns the result.
 * The order type (own or gift) and the payment type decide which amounts, recipient and payment
 * codes and card fields are written. Card number and expiry may be decrypted with the key index
 * taken from the array. The class holds no per-call state, only static constant codes.
 */
package com.zalvedex.util;

import java.math.BigDecimal;

/**
 * Implements TextConverter through convert; getName is the helper convert uses to build the
 * billing name.
 */
public class CDSServPFOwnerRecord implements TextConverter
{
	/**
	 * Order type codes compared against params[0]; any other value counts as neither own nor gift,
	 * which zeroes shipping, price and the quantity override.
	 */
	public static final int	ORDER_TYPE_OWN	= 1;
	public static final int	ORDER_TYPE_GIFT	= 2;

	/**
	 * Payment type codes compared against params[10]; types 1, 2 and 14 carry no card data in the
	 * record, while 3, 4, 9 and 14 mark a card pass-through recipient.
	 */
	public static final int	PAY_TYPE_BILL_ME	= 1;
	public static final int	PAY_TYPE_CHARGED	= 2;
	public static final int	PAY_TYPE_ACC		= 3;
	public static final int	PAY_TYPE_NCC		= 4;
	public static final int	PAY_TYPE_AUTH		= 9;
	public static final int	PAY_TYPE_PAYPAL		= 14;

	/**
	 * Bill country code that switches postal code cleaning to the Canadian path.
	 */
	public static final int	COUNTRY_ID_CA = 2;

	/**
	 * Joins first, optional middle and last name with single spaces, packs the buffer and formats
	 * it; the middle name is skipped when null or empty, and a null first name makes the
	 * StringBuffer constructor throw NullPointerException.
	 */
	public String getName(String fname, String mname, String lname)
	{
		StringBuffer temp = new StringBuffer(fname);
		if ( (mname!=null) && !mname.equals("") )
			temp.append(new StringBuffer().append(" ").append(mname).append(" ").append(lname).toString());
		else
			temp.append(new StringBuffer().append(" ").append(lname).toString());
		CDSTextUtils.pack(temp);
		return CDSTextUtils.formatName(temp.toString());
	}

	public String convert(Object[] params) throws IllegalArgumentException
	{
		// ---------------------------------------------------- //
		// 		Field Name											Length
		// 									 					 (p:f)
		// ---------------------------------------------------- //
		// 1. Client Abbreviation									3:0
		// 2. Product Line Abbrevation								3:0
		// 3. Transaction Type										2:0
		// 4. Account Number										11:0
		// 5. Name													30:0
		// 6. Street												30:0
		// 7. Second Line of Address								30:0
		// 8. Third Line of Address									30:0
		// 9. City													24:0
		// 10. State												2:0
		// 11. Zip Code												6:0
		// 12. Zip Plus 4											4:0
		// 13. Phone Number											10:0
		// 14. Account Number (Do Not Exchange)						10:0
		// 15. Credit Check Number									10:0
		// 16. MDB Account Number									11:0
		// 17. Client Account Number								12:0
		// 18. Birthday: Month (01-12)								2:0
		// 19. Birthday: Day (01-31)								2:0
		// 20. Birthday: Year (Last 2 digits)						2:0
		// 21. Invoice Number/Sales Order Number Sequence Number	7:1
		// 22. Record Type = "I"									1:0
		// 23. Recipient Flag (A=Self, B=Card Pass-Through, D=Other)	1:0
		// 24. Payment code (A=Paid, B=Bill, C=Other)				1:0
		// 25. Promotions Code										10:0
		// 26. Renewal Yes Flag										2:0
		// 27. Delivery Method										1:0
		// 28. Shipping And Handling Calculation Method 			1:0
		// 29. Tax															5:1
		// 30. Shipping													5:1
		// 31. Miscellaneous Charges									5:0
		// 32. Discounts												5:0
		// 33. Coupons													5:0
		// 34. Purchase Order Number									17:0
		// 35. Tax Exemption Code										17:0
		// 36. Sales Representative Number								5:0
		// 37. Reference Number (not written)							17:0
		// 38. Y (Payment By Installments Flag)							1:0
		// 39. Number Of Installment Billings							2:1
		// 40. At Symbol + Internet Order # + Internet Order Sequence #	17:0
		// 41. Order Receipt Date										6:0
		// 42. Processing Version Date									6:0
		// 43. New Batch Number											5:0
		// 44. Old Batch Number											5:0
		// 45. Credit Card Type											2:0
		// 46. Credit Card Number										17:1
		// 47. Credit Card Expiration Date								4:0
		// 48. Product Number											12:0
		// 49. Product Size												2:0
		// 50. Product Style											2:0
		// 51. Product Color											2:0
		// 52. Product Quantity											5:1
		// 53. Sales Price, Net Of Tax And S&H							7:1
		// 54. Requested Ship Date										6:0
		// 55. Product Personalization									48:0
		// 56. Expiration Date Indicator								1:0
		// 57. Credit Card Payment Amount								7:1
		// 58. Name Type												1:0
		// 59. Encrypted Credit Card Number								32:0
		// 60. Encryption Source										3:0
		// 61. Credit Card Authorization Code							6:0
		// 62. Credit Card Authorization Date							6:0
		// 63. Credit Card Authorization Reference Code					19:0
		// 64. Preview Item Indicator 									1:0
		// 65. Preview Total In Dollar And Cents						7:0
		// 66. Preview Tme In Days										3:0
		// 67. Required Coupon Key										10:0
		// 68. Media Channel											6:0
		// 69. Froce continuity											1:0
		// 70. Filler													37:0
		// 71. Customer Service Team Id									3:0
		// 72. Vehicle Id												2:0
		// ---------------------------------------------------- //

		String CLIENT_ABBREVIATION = "RDB";
		String PRODUCT_LINE_ABBREVIATION = "BHE";
		String TRANSACTION_TYPE = "10";
		// Fields never filled from params are prebuilt here as blank or zero-padded strings at
		// their table width, so the append sequence below can use them directly.
		String ACCOUNT_NUMBER = CDSTextUtils.fitToSpace("", 11, 0, '0');
		String MARKETING_DATABASE_ACCOUNT_NUMBER = CDSTextUtils.fitToSpace("", 11, 0, '0');
		String CLIENT_ACCOUNT_NUMBER = CDSTextUtils.fitToSpace("", 12, 0, ' ');
		String BIRTHDAY_MONTH = CDSTextUtils.fitToSpace("", 2, 0, '0');
		String BIRTHDAY_DAY = CDSTextUtils.fitToSpace("", 2, 0, '0');
		String BIRTHDAY_YEAR = CDSTextUtils.fitToSpace("", 2, 0, '0');
		String RECORD_TYPE = "I";
		String DELIVERY_METHOD = " ";
		String SHIPPING_AND_HANDLING_CALCULATION_METHOD = " ";
		String MISCELLANEOUS_CHARGES = CDSTextUtils.fitToSpace("", 5, 0, '0');
		String DISCOUNTS = CDSTextUtils.fitToSpace("", 5, 0, '0');
		String COUPONS = CDSTextUtils.fitToSpace("", 5, 0, '0');
		String PURCHASE_ORDER_NUMBER = CDSTextUtils.fitToSpace("", 17, 0, ' ');
		String TAX_EXEMPT_CODE = CDSTextUtils.fitToSpace("", 17, 0, ' ');
		String SALES_REPRESENTATIVE_NUMBER = CDSTextUtils.fitToSpace("", 5, 0, '0');
		// Not required
		CDSTextUtils.fitToSpace("", 17, 0, ' ');
		// Y is present if there is payment by Installments
		// Filled per order level
		String ORDER_RECEIVE_DATE = CDSTextUtils.fitToSpace("", 6, 0, '0');
		String BATCH_DATE = CDSTextUtils.fitToSpace("", 6, 0, '0');
		String BATCH_NUMBER = CDSTextUtils.fitToSpace("", 5, 0, '0');
		String OLD_BATCH_NUMBER = CDSTextUtils.fitToSpace("", 5, 0, '0');
		// Mapped via cc types.
		String PRODUCT_SIZE = CDSTextUtils.fitToSpace("", 2, 0, ' ');
		String PRODUCT_STYLE = CDSTextUtils.fitToSpace("", 2, 0, ' ');
		String PRODUCT_COLOR = CDSTextUtils.fitToSpace("", 2, 0, ' ');
		// The quantity actually written comes from the local quantity variable built further down.
		String QUANTITY = "00001";
		String REQUESTED_SHIP_DATE = CDSTextUtils.fitToSpace("", 6, 0, '0');
		String PRODUCT_PERSONALIZATION = CDSTextUtils.fitToSpace("", 48, 0, ' ');
		String EXPIRE_DATE_INDICATOR =" ";
		String NAME_TYPE = " ";
		String ENCRYPTED_CC_NUMBER = CDSTextUtils.fitToSpace("", 32, 0, ' ');
		String ENCRYPTION_SOURCE = CDSTextUtils.fitToSpace("", 3, 0, ' ');
		String AUTHORIZATION_CODE = CDSTextUtils.fitToSpace("", 6, 0, ' ');
		String AUTHORIZATION_DATE = CDSTextUtils.fitToSpace("", 6, 0, '0');
		String AUTHORIZATION_REFERENCE_CODE = CDSTextUtils.fitToSpace("", 19, 0, ' ');
		String PREVIEW_ITEM = " ";
		String PREVIEW_DOLLARS = CDSTextUtils.fitToSpace("", 7, 0, '0');
		String PREVIEW_DAYS = CDSTextUtils.fitToSpace("", 3, 0, '0');
		String COUPON_KEY = CDSTextUtils.fitToSpace("", 10, 0, ' ');
		String MEDIA_CHANNEL = CDSTextUtils.fitToSpace("", 6, 0, ' ');
		String FORCE_CONTINUITY = " ";
		String FILLER = CDSTextUtils.fitToSpace("", 37, 0, ' ');
		// Written as field 71, the customer service team id.
		String SITE_ID = "CLT";
		String VEHICLE_ID = CDSTextUtils.fitToSpace("", 2, 0, '0');

		// ------------------ Local scope variables --------------- //
		StringBuffer temp = null;
		// keyIndex comes from params[30] and is used for every decryption below.
		String keyIndex;
		int orderTypeId;
		// Taken from params[21] and written as field 21.
		int sequenceNo = 0;

		// Exactly 33 elements are required; any other length or a null array goes to the
		// IllegalArgumentException at the end.
		if (params != null && params.length == 33)
		{
			// Order Level Fields
			Object rawOrderTypeId = params[0];

			// Billing
			Object rawBillFirstName = params[1];
			// Each slot is cast without a type check, so a value of the wrong class throws
			// ClassCastException where it is first used.
			Object rawBillMiddleName = params[2];
			Object rawBillLastName = params[3];
			Object rawBillAddress1 = params[4];
			Object rawBillAddress2 = params[5];
			Object rawBillCity = params[6];
			Object rawBillState = params[7];
			Object rawBillPostalCode = params[8];
			Object rawBillPhone = params[9];

			// Payment
			Object rawPaymentTypeId = params[10];
			Object rawPromoKey = params[11];
			Object rawShippingAndHandling = params[12];
			Object rawPayByInstallmentsFlag = params[13];
			Object rawNumberOfInstallments = params[14];
			Object rawCreditCardTypeId = params[15];
			Object rawCreditCardNumber = params[16];
			Object rawCreditCardExpirationMonth = params[17];
			Object rawCreditCardExpirationYear = params[18];

			// Product Fields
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
			// Index 30 is skipped here because it is read later as the key index.
			Object rawBillbillCountryId = params[31];

			Object rawAmountCharged = params[32];

			// Unboxing throws NullPointerException if params[0] is null, so an order type is
			// always required.
			orderTypeId = ((Integer)rawOrderTypeId).intValue();

			boolean isOwn = false;
			boolean isGift = false;
			boolean isCCPassThrough = false;

			isOwn = (orderTypeId == ORDER_TYPE_OWN);
			isGift = (orderTypeId == ORDER_TYPE_GIFT);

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
			double shippingAndHandlingDouble = 0.0;
			int shippingAndHandlingInt = 0;
			String shippingAndHandlingString = null;
			double itemPriceDouble = 0.0;
			int itemPriceInt = 0;
			String itemPriceString = null;
			String clientAbbreviation = null;
			String productLineAbbreviation = null;
			int orderNumberInt = 0;
			int billCountryId = 0;

			double orderTotalDouble = 0.0;			
			int orderTotalInt = 0;
			String orderTotalString = null;

			Double amountCharged = null;
			double amountChargedDouble = 0.0;
			int amountChargedInt = 0;
			String amountChargedString = null;
			int taxesInt = 0;
						
			// A null or blank client abbreviation falls back to the constant, so field 1 is never
			// empty.
			if (rawClientAbbreviation != null && !((String)rawClientAbbreviation).trim().equals(""))
			{
				clientAbbreviation = (String) rawClientAbbreviation;
			}
			else
			{
				clientAbbreviation = CLIENT_ABBREVIATION;
			}

			// Field 2 comes from the submitted product type, not from the product line constant.
			productLineAbbreviation = CDSTextUtils.getProductLineAbbreviation (((Integer)rawSubmittedProductType));
			name = CDSTextUtils.formatName(getName(((String)rawBillFirstName), ((String)rawBillMiddleName), ((String)rawBillLastName)));
			address1 = CDSTextUtils.formatStreet(((String)rawBillAddress1));
			apt = CDSTextUtils.formatApt(((String)rawBillAddress2));

			if (rawBillCity != null)
				city = new StringBuffer(((String)rawBillCity).toUpperCase());
			else
				city = new StringBuffer("");
			// The empty char array is passed as the second argument to removePunc.
			CDSTextUtils.removePunc(city, new char[0]);

			if (rawBillState != null)
				state = ((String)rawBillState).toUpperCase();
			else
				state = "";
			state = CDSTextUtils.fitToSpace(state, 2, 0, ' ');
			// The postal code is cut to 6 characters before cleaning (a Canadian one is cleaned at
			// its full length) and fitted again afterwards, so field 11 is always 6 characters wide.
			zipCode = CDSTextUtils.fitToSpace(((String)rawBillPostalCode), 6, 0, ' ');
			if ((rawBillPostalCode) != null)
			{
				zipBuffer = new StringBuffer(zipCode);
				// A null country id leaves billCountryId at 0, which takes the non-Canadian
				// digits-only path.
				if (rawBillbillCountryId != null)
					billCountryId = ((Integer)rawBillbillCountryId).intValue();
				if (billCountryId == COUNTRY_ID_CA)
				{
					// The buffer is rebuilt from the raw, uncut postal code, so the 6-character
					// cut above is not used here.
					zipBuffer = new StringBuffer((String)rawBillPostalCode);
					CDSTextUtils.removePunc(zipBuffer, new char[0], true);
				}
				else
				{
					// Digits are stripped from the already cut 6-character value.
					CDSTextUtils.removeNonDigits(zipBuffer);
				}
				zipCode = zipBuffer.toString();
			}

			zipCode = CDSTextUtils.fitToSpace(zipCode, 6, 0, ' ');
			if (rawBillPhone != null)
			{
				phone = new StringBuffer(((String)rawBillPhone));
				// Only digits are kept; field 13 later fits them to 10 characters padded with '0'.
				CDSTextUtils.removeNonDigits(phone);
			}
			else
			{
				phone = new StringBuffer("");
			}

			sequenceNo = ((Integer)rawOrderSequenceNumber).intValue();

			paymentType = ((Integer)rawPaymentTypeId).intValue();
			// Set CC pass through flag.
			isCCPassThrough = ((paymentType == PAY_TYPE_ACC) ||  (paymentType == PAY_TYPE_NCC) ||
							   (paymentType == PAY_TYPE_AUTH) || (paymentType == PAY_TYPE_PAYPAL));


			// Get the order calculation method and populate double fields appropriately
			orderCalculationMethod = ((Integer)rawOrderCalculationMethod);
			// Calculation methods 2 and 5 both read the submitted price and shipping from
			// params[28] and params[29]; every other value, including null, uses params[22] and
			// params[12].
			if ((orderCalculationMethod!=null) && (orderCalculationMethod.intValue()==2))
			{
				if (rawSubmittedShippingAndHandling != null)
	    			shippingAndHandling = CDSTextUtils.castAmount(rawSubmittedShippingAndHandling);

	    		if ((rawSubmittedPrice != null))
	    			itemPrice = CDSTextUtils.castAmount(rawSubmittedPrice);
			}
			else if ((orderCalculationMethod!=null) && (orderCalculationMethod.intValue()==5))
			{
				if (rawSubmittedShippingAndHandling != null)
	    			shippingAndHandling = CDSTextUtils.castAmount(rawSubmittedShippingAndHandling);

	    		if (rawSubmittedPrice != null)
	    			itemPrice = CDSTextUtils.castAmount(rawSubmittedPrice);
			}
			else
			{
				if (rawShippingAndHandling != null)
	    			shippingAndHandling = CDSTextUtils.castAmount(rawShippingAndHandling);

	    		if ((rawCost != null))
				{
	    			itemPrice = CDSTextUtils.castAmount(rawCost);
				}
			}

			// Shipping is only written for own or gift orders; any other order type keeps
			// shippingAndHandlingInt at 0.
			if (isOwn || isGift)
			{
				if (shippingAndHandling != null)
				{
					// Converts dollars to whole cents, rounding any fraction upward: 3.945 becomes
					// 394.5 after movePointRight(2), and ROUND_CEILING makes it 395. Going through
					// Double.toString keeps 3.95 as exactly 395 instead of a binary fraction.
					shippingAndHandlingDouble = new BigDecimal(Double.toString(shippingAndHandling.doubleValue())).movePointRight(2).setScale(0, BigDecimal.ROUND_CEILING).doubleValue();
					shippingAndHandlingInt = (new Double(shippingAndHandlingDouble)).intValue();
					shippingAndHandlingString = CDSTextUtils.fitToSpace(Integer.toString(shippingAndHandlingInt), 5, 1, '0');
				}
				else
				{
					shippingAndHandlingString = CDSTextUtils.fitToSpace("", 5, 0, '0');
				}
			}
			else
			{
				shippingAndHandlingString = CDSTextUtils.fitToSpace("", 5, 0, '0');
			}

			internetOrderNumber = ((Integer)rawOrderId).toString();
			temp = new StringBuffer("");
			temp.append(((Integer)rawOrderLinesWritten).intValue());
			// The order lines count is fitted to 7 characters with '0', appended after the order
			// id, and the whole is fitted to 16 characters. With the '@' added at field 40 this
			// fills that field's 17 characters.
			internetOrderNumber = CDSTextUtils.fitToSpace(internetOrderNumber + CDSTextUtils.fitToSpace(temp.toString(), 7, 1, '0'), 16, 1, '0');

			int iPaymentTypeId = paymentType;

			keyIndex = (String)params[30];

			// Bill-me, charged and PayPal payments have no card expiry, so field 47 becomes all
			// zeros.
			if ((iPaymentTypeId == PAY_TYPE_BILL_ME) || (iPaymentTypeId == PAY_TYPE_CHARGED) || (iPaymentTypeId == PAY_TYPE_PAYPAL))
			{
				ccExp = "";
			}
			else
			{
				String strExpMonth = (String)rawCreditCardExpirationMonth;
				// A non-blank key index means the expiry values are encrypted and must be
				// decrypted before parsing. Otherwise they are parsed as plain numbers, and
				// non-numeric text throws NumberFormatException.
				if ((keyIndex != null) && ((keyIndex == null) || !keyIndex.trim().equals("")))
				{
					if (strExpMonth != null && !strExpMonth.trim().equals(""))
						expMonth = Integer.valueOf(CDSTextUtils.decryptText(strExpMonth, keyIndex));
				}
				else
				{
					if (strExpMonth != null && !strExpMonth.trim().equals(""))
					{
						expMonth = Integer.valueOf(strExpMonth);
					}
				}

				String strExpYear = (String)rawCreditCardExpirationYear;
				if ((keyIndex != null) && ((keyIndex == null) || !keyIndex.trim().equals("")))
				{
					if (strExpYear != null && !strExpYear.trim().equals(""))
						expYear = Integer.valueOf(CDSTextUtils.decryptText(strExpYear, keyIndex));
				}
				else
				{
					if (strExpYear != null && !strExpYear.trim().equals(""))
					{
						expYear = Integer.valueOf(strExpYear);
					}
				}

				// Both month and year are needed; if either is missing the expiry is empty and
				// field 47 is zero-filled.
				if (expMonth != null && expYear != null)
					ccExp = CDSTextUtils.formatCCExp(expMonth, expYear);
				else
					ccExp = "";
			}

			// The default quantity of one is replaced only for own or gift orders with a positive
			// quantity; zero, negative or null keeps "1".
			quantity = "1";
			if( (isOwn || isGift) && (rawQuantity != null) && ((Integer)rawQuantity).intValue() > 0)
				quantity = ((Integer)rawQuantity).toString();

			if (isOwn || isGift)
			{
				if (itemPrice != null)
				{
					itemPriceDouble = new BigDecimal(Double.toString(itemPrice.doubleValue())).movePointRight(2).setScale(0, BigDecimal.ROUND_CEILING).doubleValue();
					itemPriceInt = (new Double(itemPriceDouble)).intValue();
					// The order total in cents is set only when an item price exists, so a missing
					// price leaves it at 0 even when shipping was computed.
					orderTotalInt = itemPriceInt + shippingAndHandlingInt;
					itemPriceString = CDSTextUtils.fitToSpace(Integer.toString(itemPriceInt), 7, 1, '0');
				}
				else
				{
					itemPriceString = CDSTextUtils.fitToSpace("", 7, 0, '0');
				}
			}
			else
			{
				itemPriceString = CDSTextUtils.fitToSpace("", 7, 0, '0');
			}

			// Charged payments always read the amount; PayPal reads it only when params[32] is
			// non-null, leaving amountChargedString null otherwise.
			if ( ((iPaymentTypeId == PAY_TYPE_CHARGED)) || ((iPaymentTypeId == PAY_TYPE_PAYPAL) && rawAmountCharged!=null) )
			{
				amountCharged = CDSTextUtils.castAmount(rawAmountCharged);
				amountChargedDouble = new BigDecimal(Double.toString(amountCharged.doubleValue())).movePointRight(2).setScale(0, BigDecimal.ROUND_CEILING).doubleValue();
				amountChargedInt = (new Double( amountChargedDouble )).intValue();
				amountChargedString = CDSTextUtils.fitToSpace(Integer.toString(amountChargedInt), 7, 1, '0');

				// Tax is whatever the charged amount exceeds price plus shipping, in cents:
				// charged 25.00 gives 2500, price 19.99 gives 1999 and shipping 3.95 gives 395, so
				// the total is 2394 and the tax is 106. For other payment types taxesInt stays 0.
				taxesInt = amountChargedInt - orderTotalInt;
			}

			// From here every field is appended in the order of the table at fixed width, so
			// adding, removing or reordering an append shifts every later column of the record.
			temp = new StringBuffer(CDSTextUtils.fitToSpace(clientAbbreviation, 3, 0, ' '));
			temp.append(productLineAbbreviation);
			temp.append(TRANSACTION_TYPE);
			temp.append(ACCOUNT_NUMBER);
			temp.append(CDSTextUtils.fitToSpace(name, 30, 0, ' '));
			temp.append(CDSTextUtils.fitToSpace(address1, 30, 0, ' '));
			// Field 7 carries the apartment with an "APT " prefix, or blanks when it is empty.
			if (!apt.trim().equals(""))
				temp.append(CDSTextUtils.fitToSpace("APT " + apt, 30, 0, ' '));
			else
				temp.append(CDSTextUtils.fitToSpace("", 30, 0, ' '));

			// Field 8, the third address line, is always blank.
			temp.append(CDSTextUtils.fitToSpace("", 30, 0, ' '));
			temp.append(CDSTextUtils.fitToSpace(city.toString(), 24, 0, ' '));
			temp.append(state);
			temp.append(zipCode);
			// Field 12, zip plus 4, is always blank.
			temp.append(CDSTextUtils.fitToSpace("", 4, 0, ' '));
			temp.append(CDSTextUtils.fitToSpace(phone.toString(), 10, 0, '0'));
			// Fields 14 and 15 are always zero-filled.
			temp.append(CDSTextUtils.fitToSpace("", 10, 0, '0'));
			temp.append(CDSTextUtils.fitToSpace("", 10, 0, '0'));
			temp.append(MARKETING_DATABASE_ACCOUNT_NUMBER);
			temp.append(CLIENT_ACCOUNT_NUMBER);
			temp.append(BIRTHDAY_MONTH);
			temp.append(BIRTHDAY_DAY);
			temp.append(BIRTHDAY_YEAR);
			// Field 21 is the order sequence number, fitted to 7 characters with '0'.
			temp.append(CDSTextUtils.fitToSpace("" + sequenceNo, 7, 1, '0'));
			temp.append(RECORD_TYPE);

			// Field 23 recipient flag: own gives A; otherwise a pass-through payment gives B, and
			// everything else, such as a gift paid by bill-me, gives D.
			if (isOwn)
			{
				temp.append("A");
			}
			else if(isCCPassThrough)
			{
				temp.append("B");
			}
			else
			{
				temp.append("D");
			}

			// Field 24 payment code: charged or PayPal gives A, bill-me gives B, and any other
			// type gives C.
			if ((paymentType == PAY_TYPE_CHARGED) || (paymentType == PAY_TYPE_PAYPAL))
			{
				temp.append("A");
			}
			else if (paymentType == PAY_TYPE_BILL_ME)
			{
				temp.append("B");
			}
			else
			{
				temp.append("C");
			}

			temp.append(CDSTextUtils.fitToSpace(((String)rawPromoKey), 10, 0, ' '));
			// Field 26, the renewal flag, is written as the literal "10" rather than from params.
			temp.append("10");
			temp.append(DELIVERY_METHOD);
			temp.append(SHIPPING_AND_HANDLING_CALCULATION_METHOD);
			// Field 29 tax, in cents, fitted to 5 characters.
			temp.append(CDSTextUtils.fitToSpace(Integer.toString(taxesInt), 5, 1, '0'));
			temp.append(shippingAndHandlingString);
			temp.append(MISCELLANEOUS_CHARGES);
			temp.append(DISCOUNTS);
			temp.append(COUPONS);
			temp.append(PURCHASE_ORDER_NUMBER);
			temp.append(TAX_EXEMPT_CODE);
			temp.append(SALES_REPRESENTATIVE_NUMBER);

			// Fields 38 and 39: with the flag Y the installment count from params[14] must be a
			// non-null Integer, or toString throws NullPointerException. Without Y the fields
			// become a space and "00".
			if (rawPayByInstallmentsFlag != null && ((String)rawPayByInstallmentsFlag).equalsIgnoreCase("Y"))
			{
				temp.append("Y");
				temp.append(CDSTextUtils.fitToSpace(
							((Integer)rawNumberOfInstallments).toString(),
							2,
							1,
							'0'));
			}
			else
			{
				temp.append(" ");
				temp.append("00");
			}

			temp.append("@" + internetOrderNumber);
			temp.append(ORDER_RECEIVE_DATE);
			temp.append(BATCH_DATE);
			temp.append(BATCH_NUMBER);
			temp.append(OLD_BATCH_NUMBER);
			// Field 45 maps the card type id through getServPFCCType and fits it to 2 characters.
			temp.append(CDSTextUtils.fitToSpace(CDSTextUtils.getServPFCCType(((Integer)rawCreditCardTypeId)), 2, 0, ' '));

			// Field 46 carries a card number only for types with card data; the decrypted number
			// is fitted to 17 characters with '0'. Bill-me, charged and PayPal get zeros.
			if ((iPaymentTypeId == PAY_TYPE_BILL_ME)
				|| (iPaymentTypeId == PAY_TYPE_CHARGED)
				|| (iPaymentTypeId == PAY_TYPE_PAYPAL))
			{
				temp.append(CDSTextUtils.fitToSpace("", 17, 0, '0'));
			}
			else
			{
				String ccNumber = ((String)rawCreditCardNumber);
				if ((ccNumber!=null) && !ccNumber.trim().equals(""))
				{
					ccNumber = CDSTextUtils.decryptText (ccNumber, keyIndex);
					temp.append(CDSTextUtils.fitToSpace(ccNumber, 17, 1, '0'));
				}
				else
				{
					temp.append(CDSTextUtils.fitToSpace("", 17, 0, '0'));
				}
			}

			// Field 47, the expiry computed above, fitted to 4 characters with '0'.
			temp.append(CDSTextUtils.fitToSpace(ccExp, 4, 0, '0'));
			temp.append(CDSTextUtils.fitToSpace(((String)rawProductNumber), 12, 0, ' '));
			temp.append(PRODUCT_SIZE);
			temp.append(PRODUCT_STYLE);
			temp.append(PRODUCT_COLOR);
			// Field 52, the quantity fitted to 5 characters, followed by field 53, the item price
			// in cents.
			temp.append(CDSTextUtils.fitToSpace(quantity, 5, 1, '0'));
			temp.append(itemPriceString);
			temp.append(REQUESTED_SHIP_DATE);
			temp.append(PRODUCT_PERSONALIZATION);
			temp.append(EXPIRE_DATE_INDICATOR);

			// Field 57 is the amount charged only for charged or PayPal payments that produced
			// one; otherwise it is 7 zeros.
			if( ((iPaymentTypeId == PAY_TYPE_CHARGED) || (iPaymentTypeId == PAY_TYPE_PAYPAL)) && (amountChargedString != null))
			{
				temp.append(amountChargedString);
			}
			else
			{
				temp.append(CDSTextUtils.fitToSpace("", 7, 0, '0'));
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

			// The returned line has no terminator; the caller decides how lines are separated.
			return temp.toString();
		}
		else
		{
			// Reached for a null array or any length other than 33.
			throw new IllegalArgumentException("Incorrect Number of parameters passed");
		}
	}
}
