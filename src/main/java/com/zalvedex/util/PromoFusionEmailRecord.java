/*
 * Builds one fixed-layout text record from fourteen positional billing and order values, for use
 * through the TextConverter interface. The convert method checks the argument count, casts each
 * value to String (the sequence number to Integer), normalises the name, street, apartment, city,
 * state, postal code and phone through CDSTextUtils, and appends every field in a fixed order with
 * fixed widths, padding blocks and constant codes. The getName method joins the three name parts
 * for convert.
 */
package com.zalvedex.util;

public class PromoFusionEmailRecord implements TextConverter {
	public static final String OPT_IN = "Y";
	public static final String OPT_OUT = "N";

	public PromoFusionEmailRecord() {
	}

	/**
	 * Joins the parts with single spaces and leaves out the middle name when it is null or empty,
	 * so ("ann", "", "lee") gives "ann lee" before packing and formatting. fname must not be null,
	 * because the StringBuffer constructor rejects null.
	 */
	public String getName(String fname, String mname, String lname) {
		StringBuffer temp = new StringBuffer(fname);

		if (mname != null && !mname.equals("")) {
			temp.append(" " + mname + " " + lname);
		} else {
			temp.append(" " + lname);
		}

		CDSTextUtils.pack(temp);

		return CDSTextUtils.formatName(temp.toString());
	} // end getName method


	/**
	 * The order of the appends below is the record layout, so moving, dropping or resizing any
	 * field shifts every later column. A null array or any length other than 14 throws
	 * IllegalArgumentException, and a value of the wrong type fails its cast with
	 * ClassCastException.
	 */
	public String convert(Object[] params) throws IllegalArgumentException {
		final String CLIENT_ABBREVIATION = "QRM";
		final String PRODUCT_LINE_ABBREVIATION = "RM1";
		final String TRANSACTION_TYPE = "10";
		// Placeholder fields that carry no customer data; each is an empty string passed through
		// fitToSpace with its own width and fill character.
		final String ACCOUNT_NUMBER = CDSTextUtils.fitToSpace("", 11, 0, '0');
		final String MARKETING_DATABASE_ACCOUNT_NUMBER = CDSTextUtils.fitToSpace("", 11, 0, '0');
		final String CLIENT_ACCOUNT_NUMBER = CDSTextUtils.fitToSpace("", 12, 0, ' ');
		final String BIRTHDAY_MONTH = CDSTextUtils.fitToSpace("", 2, 0, '0');
		final String BIRTHDAY_DAY = CDSTextUtils.fitToSpace("", 2, 0, '0');
		final String BIRTHDAY_YEAR = CDSTextUtils.fitToSpace("", 2, 0, '0');
		final String RECORD_TYPE = "E";

		StringBuffer temp = null;
		String name, address1, apt, billOptStatus;
		String clientAbbreviation;
		String state, zipCode;
		StringBuffer city, zipBuffer, phone;
		int sequenceNo = 0;

		if(params != null && params.length == 14) {
			Object rawBillFirstName = 				params[0];
			Object rawBillMiddleName = 				params[1];
			Object rawBillLastName = 				params[2];
			Object rawBillAddress1 = 				params[3];
			Object rawBillAddress2 = 				params[4];
			Object rawBillCity = 					params[5];
			Object rawBillState = 					params[6];
			Object rawBillPostalCode = 				params[7];
			Object rawBillPhone = 					params[8];
			Object rawOrderSequenceNumber = 		params[9];
			Object rawClientAbbreviation = 			params[10];
			Object rawSubmittedProductType = 		params[11];
			Object rawBillOptStatus = 				params[12];
			Object rawBillEmail = 					params[13];


			// A null or all-blank client code falls back to "QRM", so "  " gives "QRM"; a
			// non-blank value is used without trimming.
			if (rawClientAbbreviation != null && !((String) rawClientAbbreviation).trim().equals(""))
				clientAbbreviation = (String) rawClientAbbreviation;
			else {
				clientAbbreviation = CLIENT_ABBREVIATION;
			} // end if-else block

			name = CDSTextUtils.formatName(
						getName((String) rawBillFirstName, (String) rawBillMiddleName, (String) rawBillLastName));
			address1 = CDSTextUtils.formatStreet((String) rawBillAddress1);
			apt = CDSTextUtils.formatApt((String)rawBillAddress2);

			if (rawBillCity != null)
				city = new StringBuffer(((String) rawBillCity).toUpperCase());
			else
				city = new StringBuffer("");

			CDSTextUtils.removePunc(city, new char[0]);

			if (rawBillState != null)
				state = ((String) rawBillState).toUpperCase();
			else
				state = "";

			state = CDSTextUtils.fitToSpace(state, 2, 0, ' ');

			// Only the letters and digits of the postal code are kept, then it is fitted to 6;
			// "K1A 0B1" becomes "K1A0B1".
			zipCode = CDSTextUtils.fitToSpace((String) rawBillPostalCode, 6, 0, ' ');

			if (rawBillPostalCode != null) {
				zipBuffer = new StringBuffer((String) rawBillPostalCode);
				CDSTextUtils.removePunc(zipBuffer, new char[] {}, true);
				zipCode = zipBuffer.toString();
			}

			zipCode = CDSTextUtils.fitToSpace(zipCode, 6, 0, ' ');

			if (rawBillPhone != null) {
				String tmpPhone = (String) rawBillPhone;
				phone = new StringBuffer(tmpPhone);
				CDSTextUtils.removeNonDigits(phone);
			} else {
				phone = new StringBuffer("");
			}

			// Unboxing means a null sequence number throws NullPointerException here.
			sequenceNo 		= (Integer) rawOrderSequenceNumber;
			billOptStatus 	= (String) rawBillOptStatus;

			temp = new StringBuffer();
			temp.append(CDSTextUtils.fitToSpace("", 120, 0, ' '));
			temp.append(CDSTextUtils.fitToSpace(clientAbbreviation, 3, 0, ' '));
			temp.append(PRODUCT_LINE_ABBREVIATION);
			temp.append(TRANSACTION_TYPE);
			temp.append(ACCOUNT_NUMBER);
			temp.append(CDSTextUtils.fitToSpace(name, 30, 0, ' '));
			temp.append(CDSTextUtils.fitToSpace(address1, 30, 0, ' '));

			// A non-blank apartment gets the "APT " prefix, so "4B" becomes "APT 4B"; a blank one
			// leaves the whole column as padding.
			if (!apt.trim().equals(""))
				temp.append(CDSTextUtils.fitToSpace("APT " + apt, 30, 0, ' '));
			else
				temp.append(CDSTextUtils.fitToSpace("", 30, 0, ' '));

			temp.append(CDSTextUtils.fitToSpace("", 30, 0, ' '));
			temp.append(CDSTextUtils.fitToSpace(city.toString(), 24, 0, ' '));
			temp.append(state);
			temp.append(zipCode);
			temp.append(CDSTextUtils.fitToSpace("", 4, 0, ' '));
			temp.append(CDSTextUtils.fitToSpace(phone.toString(), 10, 0, '0'));
			temp.append(CDSTextUtils.fitToSpace("", 10, 0, '0'));
			temp.append(CDSTextUtils.fitToSpace("", 10, 0, '0'));
			temp.append(MARKETING_DATABASE_ACCOUNT_NUMBER);
			temp.append(CLIENT_ACCOUNT_NUMBER);
			temp.append(BIRTHDAY_MONTH);
			temp.append(BIRTHDAY_DAY);
			temp.append(BIRTHDAY_YEAR);
			// The number becomes text first (42 gives "42") and is then fitted to 7 with '0' fill;
			// unlike the other fields, the third argument here is 1 rather than 0.
			temp.append(
				CDSTextUtils.fitToSpace(("" + sequenceNo), 7, 1, '0'));
			temp.append(RECORD_TYPE);
			temp.append(CDSTextUtils.fitToSpace("", 72, 0, ' '));
			temp.append(CDSTextUtils.fitToSpace((String)rawBillEmail, 50, 0, ' '));
			temp.append(OPT_IN);
			temp.append(OPT_IN);
			temp.append(OPT_IN);

			// Three fixed "Y" flags are followed by the billing opt status written twice, so "Y"
			// gives "YYYYY", while a null or blank status gives "YYYNN".
			if (billOptStatus != null && !billOptStatus.trim().equals("")) {
				temp.append(billOptStatus);
				temp.append(billOptStatus);
			} else {
				temp.append(OPT_OUT);
				temp.append(OPT_OUT);
			} // end if-else block

			temp.append(CDSTextUtils.fitToSpace("", 246, 0, ' '));

		} else {
			throw new IllegalArgumentException("Incorrect Number of parameters passed");
		} // end if-else block

		return temp.toString();
	}


}
