/*
 * Turns one order's fifteen billing values into a single fixed-width email record line. Each value
 * is checked, cleaned and padded field by field, then appended in a set order between constant
 * filler fields. convert is the entry point, reached through the TextConverter interface, and it
 * calls getName to join the name parts first. The class keeps no per-call state, so one instance
 * can convert any number of records.
 */
package com.zalvedex.util;

public class CDSServPFEmailRecord implements TextConverter
{
	/**
	 * Compared case-insensitively with the opt status. A match marks the email as do-not-use; any
	 * other value, including null, leaves it active.
	 */
	public static final String OPT_OUT = "Y";
	/**
	 * This country id switches postal code cleaning from keeping only digits to calling removePunc
	 * on the raw value.
	 */
	public static final int COUNTRY_ID_CA = 2;

	/**
	 * Default Constructor
	 */
	public CDSServPFEmailRecord()
	{
	}

	/**
	 * @return  Formatted name
	 * @param   fname  First name
	 * @param   mname  Middle name
	 * @param   lname  Last name
	 */
	public String getName(String fname, String mname, String lname)
	{
		// Joins the parts with single spaces and leaves out the middle name when it is null or
		// empty, so "Ann", "", "Lee" becomes "Ann Lee" before packing and formatting.
		StringBuffer temp = new StringBuffer(fname);

		if ((mname == null) || (mname.equals("")))
		{
			temp.append(" " + lname);
		}
		else
		{
			temp.append(" " + mname + " " + lname);
		}

		CDSTextUtils.pack(temp);

		return CDSTextUtils.formatName(temp.toString());
	}

	/**
	 * Expects exactly 15 values in this order: first, middle and last name, two address lines,
	 * city, state, postal code, phone, order sequence number (Integer), client abbreviation,
	 * product type (Integer), opt status, email and country id (Integer). A null array or any
	 * other count throws IllegalArgumentException before anything is read.
	 */
	public String convert(Object[] params) throws IllegalArgumentException {

		// These constants make up the record layout. The zero- and space-filled values fill fields
		// this record leaves empty, at widths of 11, 11, 12 and 2.
		String CLIENT_ABBREVIATION = "RDB";
		String PRODUCT_LINE_ABBREVIATION = "BHE";
		String TRANSACTION_TYPE = "10";
		String ACCOUNT_NUMBER = CDSTextUtils.fitToSpace("", 11, 0, '0');
		String MARKETING_DATABASE_ACCOUNT_NUMBER = CDSTextUtils.fitToSpace("", 11, 0, '0');
		String CLIENT_ACCOUNT_NUMBER = CDSTextUtils.fitToSpace("", 12, 0, ' ');
		String BIRTHDAY_MONTH = CDSTextUtils.fitToSpace("", 2, 0, '0');
		String BIRTHDAY_DAY = CDSTextUtils.fitToSpace("", 2, 0, '0');
		String BIRTHDAY_YEAR= CDSTextUtils.fitToSpace("", 2, 0, '0');
		String RECORD_TYPE = "E";
		String EMAIL_NORMAL = "A";
		String EMAIL_DO_NOT_USE = "D";

		StringBuffer temp = null;

		int sequenceNo = 0;

		if ((params == null) || (params.length != 15))
			throw new IllegalArgumentException("Incorrect Number of parameters passed");
		else
		{
			Object rawBillFirstName = params[0];
			Object rawBillMiddleName = params[1];
			Object rawBillLastName = params[2];
			Object rawBillAddress1 = params[3];
			Object rawBillAddress2 = params[4];
			Object rawBillCity = params[5];
			Object rawBillState = params[6];
			Object rawBillPostalCode = params[7];
			Object rawBillPhone = params[8];
			Object rawOrderSequenceNumber = params[9] ;
			Object rawClientAbbreviation = params[10];
			Object rawSubmittedProductType = params[11];
			Object rawBillOptStatus = params[12];
			Object rawBillEmail = params[13];
			Object rawBillbillCountryId = params[14];

			String name = null;
			String apt = null;
			String address1 = null;
			StringBuffer city = null;
			String state = null;
			String zipCode = null;
			StringBuffer zipBuffer = null;
			StringBuffer phone = null;

			String clientAbbreviation = null;
			String productLineAbbreviation = null;
			String billOptStatus = null;

			int billCountryId = 0;

			// A null or blank client abbreviation falls back to the default. A non-blank value is
			// used untrimmed and is only fitted to three characters when the record is built.
			if ((rawClientAbbreviation == null) || (((String) rawClientAbbreviation).trim().equals("")))
			{
				clientAbbreviation = CLIENT_ABBREVIATION;
			}
			else
			{
				clientAbbreviation = (String)rawClientAbbreviation;
			}

			productLineAbbreviation = CDSTextUtils.getProductLineAbbreviation((Integer)rawSubmittedProductType);


			name = CDSTextUtils.formatName(this.getName((String)rawBillFirstName, (String)rawBillMiddleName, (String)rawBillLastName));

			address1 = CDSTextUtils.formatStreet((String)rawBillAddress1);

			apt = CDSTextUtils.formatApt((String)rawBillAddress2);

			// A missing city becomes an empty buffer, so the punctuation pass and the later
			// 24-character fit still run.
			if (rawBillCity != null)
			{
				city = new StringBuffer(((String)rawBillCity).toUpperCase());
			}
			else
			{
				city = new StringBuffer("");
			}

			CDSTextUtils.removePunc(city, new char[0]);

	        if (rawBillState != null)
	        {
				state = ((String)rawBillState).toUpperCase();
	        }
	        else
	        {
				state = "";
	        }

	        state = CDSTextUtils.fitToSpace(state, 2, 0, ' ');

	        zipCode = CDSTextUtils.fitToSpace((String)rawBillPostalCode, 6, 0, ' ');

	        // Without a postal code, the first fitted value is kept. A non-Canadian code has its
	        // non-digits stripped after the first six-character fit. A Canadian code is instead
	        // rebuilt from the raw value and passed to removePunc with the extra true argument.
	        if (rawBillPostalCode != null)
	        {
				zipBuffer = new StringBuffer(zipCode);

				// A null country id leaves the id at 0, so the code takes the non-Canadian,
				// digits-only path.
				if (rawBillbillCountryId != null)
					billCountryId = (Integer)rawBillbillCountryId;

				if (billCountryId == COUNTRY_ID_CA)
				{
					zipBuffer = new StringBuffer((String)rawBillPostalCode);
					CDSTextUtils.removePunc(zipBuffer, new char[0], true);
				}
				else
				{
					CDSTextUtils.removeNonDigits(zipBuffer);
				}

				zipCode = zipBuffer.toString();
	        }


	        // Fitted again because stripping characters can shorten the code below six characters,
	        // and a Canadian code is stripped at its full length.
	        zipCode = CDSTextUtils.fitToSpace(zipCode, 6, 0, ' ');


			if (rawBillPhone != null)
			{
				phone = new StringBuffer((String)rawBillPhone);

				CDSTextUtils.removeNonDigits(phone);
			}
			else
			{
				phone = new StringBuffer("");
			}

			// Unboxed directly, so this slot must hold an Integer. The extract builder overwrites
			// the email parameter whose source column is orderSequenceNumber with the owner
			// record's sequence number.
			sequenceNo = ((Integer)rawOrderSequenceNumber).intValue();

			billOptStatus = (String)rawBillOptStatus;


			// Build up output record
			temp = new StringBuffer(CDSTextUtils.fitToSpace(clientAbbreviation, 3, 0, ' '));  // 3
			temp.append(productLineAbbreviation);                                              // 6
			temp.append(TRANSACTION_TYPE);                                                     // 8
			temp.append(ACCOUNT_NUMBER);                                                       // 8 +11
			temp.append(CDSTextUtils.fitToSpace(name, 30, 0, ' '));                            // 19+30 = 49
			temp.append(CDSTextUtils.fitToSpace(address1, 30, 0, ' '));                        // 49+30 = 79
			// A blank apartment value leaves the 30-character line as spaces. Otherwise the value
			// gets an "APT " prefix, so "4B" is written as "APT 4B" fitted to 30.
			if (! apt.trim().equals(""))
			{
				temp.append(CDSTextUtils.fitToSpace("APT " + apt, 30, 0, ' '));     // 79+30 = 109
			}
			else
			{
				// Populate APT field with spaces.
				temp.append(CDSTextUtils.fitToSpace("", 30, 0, ' '));    			// 79+30 = 109
			}
			temp.append(CDSTextUtils.fitToSpace("", 30, 0, ' '));     			// 109 + 30 = 139
			temp.append(CDSTextUtils.fitToSpace(city.toString(), 24, 0, ' '));                 // 139 + 24 = 163
			temp.append(state);                                                                // 163 + 2 = 165
			temp.append(zipCode);                                                              // 165 + 6 = 171
			temp.append(CDSTextUtils.fitToSpace("", 4, 0, ' '));                               // 171 + 4 = 175
			temp.append(CDSTextUtils.fitToSpace(phone.toString(), 10, 0, '0'));                // 175 + 10 = 185
			temp.append(CDSTextUtils.fitToSpace("", 10, 0, '0'));                              // 185 + 10 = 195
			temp.append(CDSTextUtils.fitToSpace("", 10, 0, '0'));                              // 195 + 10 = 205

			temp.append(MARKETING_DATABASE_ACCOUNT_NUMBER);                                    // 205 + 11 = 216

			temp.append(CLIENT_ACCOUNT_NUMBER);                                                // 216 + 12 = 228

			temp.append(BIRTHDAY_MONTH);    // 2                                               // 228 + 2 = 230
			temp.append(BIRTHDAY_DAY);      // 2                                               // 230 + 2 = 232
			temp.append(BIRTHDAY_YEAR);     // 2                                               // 232 + 2 = 234

			// This is the only field fitted with 1 as the third argument. The sequence number is
			// turned into text and fitted to seven characters with '0' as filler.
			temp.append(CDSTextUtils.fitToSpace("" + sequenceNo, 7, 1, '0'));                  // 234 + 7 = 241

			temp.append(RECORD_TYPE);       // 1                                               // 241 + 1 = 242
			temp.append(CDSTextUtils.fitToSpace("", 72, 0, ' '));                              // 242 + 72 = 314
			temp.append(CDSTextUtils.fitToSpace((String)rawBillEmail, 50, 0, ' '));            // 314 + 50 = 364
			// Exactly one flag character follows the 50-character email, taking the running width
			// from 364 to 365 before the final filler.
			if (billOptStatus != null && billOptStatus.equalsIgnoreCase(OPT_OUT))
			{
				temp.append(EMAIL_DO_NOT_USE);
			}
			else
			{
				temp.append(EMAIL_NORMAL);
			}
			temp.append(CDSTextUtils.fitToSpace("", (251), 0, ' '));                           // 365 + 251 = 616

			return temp.toString();
		}
	}


}
