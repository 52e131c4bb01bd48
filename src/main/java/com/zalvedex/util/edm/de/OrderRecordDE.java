package com.zalvedex.util.edm.de;

import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.Mod10Util;
import com.zalvedex.util.TextConverter;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Builds one fixed-width record for an order. The numbers in comments give the start position and
 * width. params must have exactly 6 entries: 1 marketing key, 2 product number, 3 cross reference,
 * 4 issue date; entries 0 and 5 are not read here.
 */
public class OrderRecordDE implements TextConverter {

	public static final int OPTIN = 2;	
	public static final int OPTOUT = 3;
	
	public static final int BILL_PAYMENT_TYPE = 1;
	public static final int COD_PAYMENT_TYPE = 13;

	public String convert(Object[] params) throws IllegalArgumentException {
		if ((params == null) || (params.length != 6)) {
			throw new IllegalArgumentException("Incorrect Number of parameters passed");
		}

		StringBuffer temp = new StringBuffer();
		
		/***************************************************************
		 *  Data Area 1
		 ***************************************************************/
		
		// Identifier - B (1, 1)
		temp.append(CDSTextUtils.fitToSpace("B", 1, 0, ' '));
		
		// Consumer ID - blanks (2, 9)
		temp.append(CDSTextUtils.fitToSpace("", 9, 0, ' '));

		// Sex - E (11, 1)
		temp.append(CDSTextUtils.fitToSpace("E", 1, 0, ' '));		
		
		// Invoicing code intention - blanks (12, 4)
		temp.append(CDSTextUtils.fitToSpace("", 4, 0, ' '));
		
		// Shipping code intention - blanks (16, 1)
		temp.append(CDSTextUtils.fitToSpace("", 1, 0, ' '));

		// Order area - blanks (17, 3)
		temp.append(CDSTextUtils.fitToSpace("", 3, 0, ' '));
		
		// Country No - 422 (20, 3)
		temp.append(CDSTextUtils.fitToSpace("422", 3, 0, ' '));
		
		// Custom date - blanks (23, 1)
		temp.append(CDSTextUtils.fitToSpace("", 1, 0, ' '));

		// Cost advice - blanks (24, 1)
		temp.append(CDSTextUtils.fitToSpace("", 1, 0, ' '));

		// Preprint - blanks (25, 6)
		temp.append(CDSTextUtils.fitToSpace("", 6, 0, ' '));
		
		// Source code (31, 1)
		temp.append(CDSTextUtils.fitToSpace("2", 1, 0, ' '));
		
		// Reference week plus day of week- correlates to issue date.
		Date ts = (Date) params[4];
		
		// Indicates the calendar week.
		// Blanks: If the calendar week of the reference date is already present.)
		// (DE)
		Calendar cal = Calendar.getInstance(Locale.GERMANY);
		// With the German locale, weeks start on Monday and week 1 is the first week with at least
		// four days. This matches ISO week numbering, which WEEK_OF_YEAR depends on.
		cal.setTime(ts);

		// need to twiddle with Calendar values to get this to work
		// right		
		String dayOfWeek = String.valueOf(cal.get(Calendar.DAY_OF_WEEK) - 1); 
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so after subtracting 1, Monday is 1 and
		// Sunday is 0. Week 5 gives "5" plus the day digit, a string shorter than the 3-character
		// field.
		String weekOfYear = String.valueOf(cal.get(Calendar.WEEK_OF_YEAR));
				
		temp.append(CDSTextUtils.fitToSpace(weekOfYear + dayOfWeek, 3, 0, ' ' ));
		
		// Address Type E (composition type) (34, 1)
		temp.append(CDSTextUtils.fitToSpace("E", 1, 0, ' '));
		
		// Campaign Reference - for reports 450 (35, 3)
		temp.append(CDSTextUtils.fitToSpace("450", 3, 0, ' '));

		// Factory-defined statistic key - 001 
		temp.append(CDSTextUtils.fitToSpace("001", 3, 0, ' '));
		
		// Addressing code intention - blanks (41, 59)
		temp.append(CDSTextUtils.fitToSpace("", 59, 0, ' '));
		
		// Year indicator for Advice Date (101) - * International advice date is 6    
		temp.append(CDSTextUtils.fitToSpace("6", 1, 0, ' '));
		
		// Reference Year and Week advice date - blanks if reference week/year WW-JJ already present 
		temp.append(CDSTextUtils.fitToSpace("", 13, 0, ' '));
		
		/***************************************************************
		 *  Data Area 2
		 ***************************************************************/
		
		// Marketing key 3-digit Campaign Reference for Solicitation (115) (74, 3)
		// This code is the lowest 3 digits of the marketing key.
		String marketingKey = (String) params[1];
		// An empty marketing key leaves this field, the year and the campaign fields all blank.
		String majorMinor = "";
		
		// A non-blank key is assumed to be at least 11 characters long, because the later
		// substrings take positions 4-6 and 8-11. A shorter key throws
		// StringIndexOutOfBoundsException.
		if ((marketingKey != null) && (!marketingKey.trim().equals("")))
			majorMinor = marketingKey.substring(marketingKey.length() - 3);

		temp.append(CDSTextUtils.fitToSpace(majorMinor, 3, 0, ' '));
		
		// Check digit Vendor product number + Solicitation MajMin    
		// which is 6 and 3 digits, followed by 1's calc.  
		String productNumber = (String) params[2];
		// A null product number becomes the text "null" here. With no marketing key, the check
		// digit covers the product number alone.
		String prodMM = productNumber + majorMinor;
		System.out.println("prodMM: " + prodMM);
		
		String c1 = Mod10Util.generateCheckDigit(prodMM); 
		temp.append(CDSTextUtils.fitToSpace(c1, 1, 0, ' '));

		
		// Blanks - blanks (78, 9)
		temp.append(CDSTextUtils.fitToSpace("", 9, 0, ' '));

		// Invoice number/cross ref plus Mod10 check digit,
		// padded to 10 char with leading blanks.
		String xrefText = (String) params[3];
		String checkSumXref = String.valueOf(Mod10Util.getInstance().generateCheckDigit(xrefText)); 
		// Alignment mode 1 pads the left side, as the comment above describes. For example,
		// "1234567" plus check digit 4 becomes "   12345674".
		temp.append(CDSTextUtils.fitToSpace(xrefText + checkSumXref, 10, 1, ' '));
		
		// Mailing code intention (98, 1)
		temp.append(CDSTextUtils.fitToSpace("", 1, 0, ' '));
		
		// Shipping code intension - I (99, 1)
		temp.append(CDSTextUtils.fitToSpace("I", 1, 0, ' '));
		
		// Blanks - 9
		temp.append(CDSTextUtils.fitToSpace("", 9, 0, ' '));
		
		// Vendor product number - from Column I (110, 6)
		temp.append(CDSTextUtils.fitToSpace(productNumber, 6, 0, ' '));

		// Blanks - 25
		temp.append(CDSTextUtils.fitToSpace("", 25, 0, ' '));
		
		// Year Int (141, 2 - 2 digits for year)
		String fiscalYear = "";
		// Characters 4-5 of the key hold the two-digit year.
		if ((marketingKey != null) && (!marketingKey.trim().equals("")))
			fiscalYear = marketingKey.substring(4, 6);
		temp.append(CDSTextUtils.fitToSpace(fiscalYear, 2, 0, ' '));
		
		// Campaign-Id-Num (143, 4)
		String campaignKey = "";
		if ((marketingKey != null) && (!marketingKey.trim().equals("")))
			campaignKey = marketingKey.substring(8, 11);
		temp.append(CDSTextUtils.fitToSpace(campaignKey, 4, 0, ' '));
		
		// Blanks - 147, 6
		temp.append(CDSTextUtils.fitToSpace("", 6, 0, ' '));
		
		
		// Day of year    
		String dayOfYear = String.valueOf(cal.get(Calendar.DAY_OF_YEAR)); 
		temp.append(CDSTextUtils.fitToSpace(dayOfYear, 3, 0, ' '));
		
		// Solicitation code (156, 5)
		String solicitationCode = "EDM";
		temp.append(CDSTextUtils.fitToSpace(solicitationCode, 5, 0, ' '));
		

		return temp.toString();
	}
}
